/*
 * Routes commands from the app to the floating player through one registered IFloatCallBack.
 * FloatPlayerService registers itself when it is created and clears the registration when it is
 * destroyed. Until a callback is registered, each forwarding call does nothing, and the status
 * query reports FLOAT_STATUS_SHOW_NONE.
 */
package com.dravinix.up.audio.float_view;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class FloatActionController {

    private static FloatActionController sInstance;
    private IFloatCallBack mFloatCallBack;

    /**
     * Lazy singleton without locking, so it is meant for use from one thread.
     */
    public static FloatActionController getInstance() {
        if (sInstance == null)
            sInstance = new FloatActionController();
        return sInstance;
    }

    /*******************app和服务之间的交互******************/
     /******************************************************/

    public void startPlayerService(Context context) {
        // Starts FloatPlayerService, whose onCreate registers the callback used by the other
        // methods here.
        Intent intent = new Intent(context, FloatPlayerService.class);
        context.startService(intent);
    }


     /*******************浮窗view显示后的回调方法******************/


    /**
     * 显示浮窗
     */
    public void showFloat() {
        if (mFloatCallBack != null)
            mFloatCallBack.show();
    }

    /**
     * 隐藏浮窗
     */
    public void hideFloat() {
        if (mFloatCallBack != null)
            mFloatCallBack.hide();
    }

    public void remove() {
        Log.i("TEST", "remove: 1");
        if (mFloatCallBack != null){
            Log.i("TEST", "remove: 0");
            mFloatCallBack.remove();
        }

    }

    public void destroy() {
        if (mFloatCallBack != null)
            mFloatCallBack.destroy();
    }

    /*************接入接口，回调结果回来**********************/

    public void registerCallLittleMonk(IFloatCallBack callBack) {
        // Replaces any earlier callback; passing null turns every forwarding call back into a
        // no-op.
        this.mFloatCallBack = callBack;
    }


    /*******************浮窗中点击事件的方法******************/


    public void audioControl() {
        if (mFloatCallBack != null)
            mFloatCallBack.audioControl();
    }


    public int getFloatViewStatus() {
        // While a callback is registered, this returns whatever the callback reports, not the
        // layout's own status.
        return mFloatCallBack != null ? mFloatCallBack.floatStatus() : FloatLayout.FLOAT_STATUS_SHOW_NONE;
    }

    public void toAudioPlayer(int code) {
        if (mFloatCallBack != null)
            mFloatCallBack.toAudioPlayer(code);
    }
}
