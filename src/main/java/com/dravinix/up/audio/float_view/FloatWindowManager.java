/*
 * Keeps the one floating window as static state: the FloatLayout, its LayoutParams and whether it
 * is attached. createFloatWindow must run first, because every other method uses the layout it
 * builds and the WindowManager it caches. show and remove attach and detach the view, tracked by
 * hasShown, while hide and the audio methods only change what the layout shows.
 */
package com.dravinix.up.audio.float_view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class FloatWindowManager {

    private static WindowManager mWindowManager;
    private static FloatLayout mFloatLayout;
    private static FloatPlayboxOnWindow view;
    private static WindowManager.LayoutParams wmParams;
    /**
     * True while the layout is believed to be attached to the window manager.
     */
    private static boolean hasShown = false;

    /**
     * 初始化小窗口的属性
     */
    public static void createFloatWindow(Context context) {
        wmParams = new WindowManager.LayoutParams();
        WindowManager windowManager = getWindowManager(context);
        //设置 FloatLayout
        mFloatLayout = new FloatLayout(context);
        // From SDK 24 on, TYPE_PHONE is always used. Below that, TYPE_TOAST is the fallback when
        // the overlay permission is not granted.
        if (Build.VERSION.SDK_INT >= 24) {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            String packname = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            boolean permission = (PackageManager.PERMISSION_GRANTED ==
                    pm.checkPermission("android.permission.SYSTEM_ALERT_WINDOW", packname));
            if (permission)
                wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            else
                wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        //图片支持的格式
        wmParams.format = PixelFormat.RGBA_8888;
        //得到容易接触的焦点并使窗口的其他地方都可以相应外部的按键事件
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 调整悬浮窗显示的停靠位置为左侧置顶
        wmParams.gravity = Gravity.START | Gravity.TOP;
        wmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        mFloatLayout.setParams(wmParams);

        windowManager.addView(mFloatLayout, wmParams);
        // The view is attached but hidden; show later makes it visible without adding it twice.
        mFloatLayout.setVisibility(View.GONE);
        hasShown = true;
    }

    public static void createPalyBoxOnWindow(Context context) {

    }

    private static WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    public static void hide(){
        mFloatLayout.hideFloat();
    }

    public static void remove() {
        boolean isAttach = true;
        // Before SDK 19, isAttachedToWindow is unavailable, so the view is assumed to be attached.
        if (Build.VERSION.SDK_INT >= 19) {
            isAttach = mFloatLayout.isAttachedToWindow();
        }
        if (hasShown && isAttach&&mWindowManager!=null) {
            mWindowManager.removeViewImmediate(mFloatLayout);
            hasShown = false;
        }
    }

    public static void show() {
        // Re-adds the view only after remove has detached it.
        if (!hasShown) {
            mWindowManager.addView(mFloatLayout, wmParams);
        }
        mFloatLayout.setVisibility(View.VISIBLE);
        hasShown = true;
    }

    public static void audioPause() {
        mFloatLayout.audioPause();
    }

    public static void audioPlay() {
        mFloatLayout.audioPlay();
    }

    public static int getFloatStatus() {
        return mFloatLayout.getFloatStatus();
    }

    public static void setAudioCover(String url) {
        mFloatLayout.setAudioCover(url);
    }

}
