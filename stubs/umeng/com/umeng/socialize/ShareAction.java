// Stand-in for com.umeng.socialize.ShareAction (Umeng social SDK): sharing sends nothing and answers through the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Setters store the share's parts for chaining; share() reads only the platform and the listener.
 */
public class ShareAction {

    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private String mText;
    private UMWeb mMedia;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        mMedia = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /** Nothing leaves the device: the listener hears onStart, then onResult, on the main thread. */
    public void share() {
        // With no listener nothing happens, whereas the real SDK still opens the share screen.
        if (mListener == null) {
            return;
        }
        final UMShareListener listener = mListener;
        final SHARE_MEDIA platform = mPlatform;
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(platform);
                    }
                });
            }
        });
    }
}
