/*
 * Static entry points the app uses to start the floating player and pass show, hide, remove,
 * status and destroy requests to FloatActionController.
 */
package com.dravinix.up.audio.float_view;

import android.content.Context;
import android.os.Build;

public class FloatViewUtil {

    /**
     * 申请浮窗权限
     */
    public static void startFloatView(Context context) {
        boolean isPermission = FloatPermissionManager.getInstance().applyFloatWindow(context);
            // The service starts when applyFloatWindow returns true, or on any SDK below 24
            // regardless of its result.
            if (isPermission || Build.VERSION.SDK_INT < 24) {
                //通过服务开启浮动窗口
                FloatActionController.getInstance().startPlayerService(context);
            }

    }

    public static void showFloat() {
        FloatActionController.getInstance().showFloat();
    }

    public static void hideFloat() {
        FloatActionController.getInstance().hideFloat();
    }

    public static void removeFloat() {
        FloatActionController.getInstance().remove();
    }

    public static int getFloatStatus() {
        return FloatActionController.getInstance().getFloatViewStatus();
    }

    /**
     * 关闭浮动窗口
     */
    public static void destroyView() {
        FloatActionController.getInstance().destroy();
    }

}
