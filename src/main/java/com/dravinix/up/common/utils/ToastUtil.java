/*
 * Shows short toasts through one shared Toast built with the application context. Later calls
 * replace its text and show it again instead of creating new toasts, so rapid messages don't queue
 * up.
 */
package com.dravinix.up.common.utils;

import android.widget.Toast;

import com.dravinix.up.App;

public class ToastUtil {

    private static Toast mToast;

    public static void show(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(App.getApp(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }


    public static void show(int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(App.getApp(), App.getApp().getResources().getString(resId), Toast.LENGTH_SHORT);
        } else {
            mToast.setText(App.getApp().getResources().getString(resId));
        }
        mToast.show();
    }
}
