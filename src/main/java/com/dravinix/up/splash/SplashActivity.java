/*
 * Startup screen that first starts copying the city and area data files to local storage on a
 * background thread. After a one-second delay it sends the user on: to the guide on first run,
 * otherwise to login or the main screen. The delayed step is posted on a Handler. onStop clears it
 * and onRestart posts it again, so leaving and coming back restarts the wait instead of letting it
 * fire while the screen is hidden.
 */
package com.dravinix.up.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.query.CityQueryUtil;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.APPUtil;
import com.dravinix.up.common.utils.model.SPUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.login.LoginActivity;
import com.dravinix.up.main.MainActivity;

import java.io.File;

public class SplashActivity extends BaseActivity {

    public static File file;

    /**
     * Built while the activity is constructed on the main thread, so the posted Runnable runs on
     * the UI thread, where starting activities and finish are allowed.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initCityData();
        check();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        check();
    }

    @Override
    protected void onStop() {
        // Passing null removes every pending callback, so a queued routing Runnable cannot open
        // another screen after this one has stopped.
        mHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    private void check() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {


                // A false isFirst value counts as the first launch: the current app version number
                // is saved and the guide screen opens instead of login or main.
                if (!((Boolean) SPUtil.readIsFirst().get("isFirst"))) {
                    SPUtil.saveNowVersion(APPUtil.getAppVersionNo(SplashActivity.this));
                    //第一次
                    startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                    finish();

                } else {
                    //非第一次
                    intentToActivity();

                }
            }
        }, 1000);
    }

    private void initCityData() {
        // The copy runs off the main thread so the layout is not held up. Nothing waits for it, so
        // the one-second routing can happen before both files are copied.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CityQueryUtil.copyFiletolocal(SplashActivity.this, CityQueryUtil.dbName);
                CityQueryUtil.copyFiletolocal(SplashActivity.this, CityQueryUtil.areaFileName);
            }
        }).start();
    }

    //做跳转
    private void intentToActivity(){

        //token为空且没有游客时进入登录页
        if(TextUtils.isEmpty(GreenDaoUtil.getUser().getToken()) &&
                UserQueryUtil.getTourist() == null){

            // Login opens only when the stored user's token is empty and no tourist record exists.
            // Either one alone is enough to go to the main screen.
            Intent toLoginIntent = new Intent(this, LoginActivity.class);
            startActivity(toLoginIntent);
        }else{
            Intent toMainIntent = new Intent(this, MainActivity.class);
            // Tags the main screen's launch with from=splash.
            toMainIntent.putExtra("from", "splash");
            startActivity(toMainIntent);
        }

        // Finishing after either branch takes the splash off the back stack, so Back from login or
        // main does not return here.
        finish();
    }
}
