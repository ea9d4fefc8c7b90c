/*
 * Reads the app's version from the PackageManager and device details from the static Build fields
 * and the ActivityManager, returning each as a number or display string. Only getAppVersionNo
 * takes a caller's Context; getAppVersionName and getAppRuntimeRAM go through App.getApp(), so
 * that application object must already exist.
 */
package com.dravinix.up.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dravinix.up.App;

/**
 * 应用和设备信息：版本号、系统版本、机型、设备标识、内存
 */
public class APPUtil {

    /**
     * 应用版本号（versionCode），取不到时为0
     */
    public static int getAppVersionNo(Context context) {
        try {
            // Flag 0 asks for no extra package details. A NameNotFoundException for the app's own
            // package name is turned into 0 instead of being thrown.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 应用版本名（versionName），取不到时为""
     */
    public static String getAppVersionName() {
        try {
            PackageInfo packageInfo = App.getApp().getPackageManager().getPackageInfo(App.getApp().getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 设备序列号，游客登录用它识别设备
     */
    public static String getOsSerial() {
        return Build.SERIAL;
    }

    /**
     * 由设备硬件信息拼出的伪唯一标识，不需要任何权限。
     * "35" followed by the last digit of the length of each build field.
     */
    public static String getPesudoUniqueID() {
        // The leading string literal makes every + a concatenation, so each length % 10 is
        // appended as one digit rather than summed. With twelve fields the result is always 14
        // characters; for example, a 12-char BOARD adds the digit 2.
        return "35" +
                Build.BOARD.length() % 10 +
                Build.BRAND.length() % 10 +
                Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 +
                Build.HOST.length() % 10 +
                Build.ID.length() % 10 +
                Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 +
                Build.TYPE.length() % 10 +
                Build.USER.length() % 10;
    }

    /**
     * 系统版本，例如 "8.1.0"
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 设备总内存，单位MB
     */
    public static String getAppRuntimeRAM() {
        ActivityManager activityManager = (ActivityManager) App.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // totalMem is in bytes. The integer division runs before the concatenation and truncates,
        // so 4,000,000,000 bytes gives "3814MB".
        return memoryInfo.totalMem / (1024 * 1024) + "MB";
    }
}
