package com.dravinix.up;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dravinix.up.common.base.moveObservable;
import com.dravinix.up.common.utils.ActivityManagerUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：全局Context、播放状态总线、微信API，并记录当前打开的Activity
 */
public class App extends Application {

    private static App app;

    /**
     * 播放器、悬浮播放框与各页面之间共用的播放状态总线
     */
    public static moveObservable moveObservable = new moveObservable();

    private static IWXAPI iwxapi;

    /**
     * Activities still alive, oldest first. A started activity moves to the end, so the last one
     * is the activity on top.
     */
    private List<Activity> activityList = new ArrayList<>();

    /**
     * The resumed activity; null while none is in the foreground.
     */
    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // The database is opened before any activity or service asks for a DAO.
        GreenDaoUtil.initDataBase(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityList.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Runs inside Activity.onStart, before BaseActivity.onStart asks for the top
                // activity.
                activityList.remove(activity);
                activityList.add(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityList.remove(activity);
                ActivityManagerUtil.getInstance().removeActivity(activity);
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public static App getApp() {
        return app;
    }

    /**
     * 微信API，第一次使用时创建。
     * The code holds no WeChat app id: the pay request carries the appid sent by the server
     * (PurchasePopupWindow), so the API is created without one and is not registered here.
     */
    public static IWXAPI getWXAPI() {
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(app, null);
        }
        return iwxapi;
    }

    /**
     * 最上层（最后启动）的Activity，没有时为null
     */
    public Activity getTopActivity() {
        if (activityList.isEmpty()) {
            return null;
        }
        return activityList.get(activityList.size() - 1);
    }

    /**
     * 当前处于前台（resumed）的Activity，没有时为null
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
