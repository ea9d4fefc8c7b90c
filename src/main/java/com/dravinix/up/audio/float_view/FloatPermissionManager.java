package com.dravinix.up.audio.float_view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 浮窗权限管理：检查悬浮窗（SYSTEM_ALERT_WINDOW）权限，没有时打开系统的授权页面。
 */
public class FloatPermissionManager {

    private static FloatPermissionManager sInstance;

    public static FloatPermissionManager getInstance() {
        if (sInstance == null) {
            sInstance = new FloatPermissionManager();
        }
        return sInstance;
    }

    /**
     * 申请浮窗权限
     *
     * @return true when the overlay may be shown now. Below API 23 the permission is granted at
     * install, so it is always true there. Otherwise, without the permission, the settings page
     * is opened and false is returned.
     */
    public boolean applyFloatWindow(Context context) {
        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context)) {
            return true;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return false;
    }
}
