// Stand-in for com.umeng.socialize.UMShareAPI (Umeng social SDK): signing in answers with a plain local identity for the platform.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** The action code passed to UMAuthListener for a user-info request. */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;

    private UMShareConfig mConfig = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public void setShareConfig(UMShareConfig config) {
        mConfig = config;
    }

    /**
     * There is no platform app to authorise in: onStart is called at once, then onComplete, on the main thread, with
     * the local identity for the platform under the keys the platform SDKs use (uid, screen_name, accessToken).
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(platform, ACTION_GET_PROFILE, localIdentity(platform));
                    }
                });
            }
        });
    }

    private static Map<String, String> localIdentity(SHARE_MEDIA platform) {
        String name = platform.name().toLowerCase();
        Map<String, String> data = new HashMap<>();
        data.put("uid", "local-" + name);
        data.put("screen_name", name + "用户");
        data.put("accessToken", "local-token-" + name);
        return data;
    }

    /** No authorising screen is ever started, so there is no result to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
