/*
 * Stores small pieces of app state in Android SharedPreferences. The generic boolean and string
 * methods share one lazily opened handle on the "comfig" file. Each feature-specific save/read
 * pair opens its own named file through App.getApp() on every call. Every write goes through
 * commit(), which is synchronous. clearSPAllData empties the eight feature files but leaves
 * "comfig", "version" and "first" untouched.
 */
package com.dravinix.up.common.utils.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravinix.up.App;
import com.dravinix.up.study.package_manager.modle.DefaultPackageBean;

import java.util.HashMap;
import java.util.Map;

/**
 * desc：SharedPreference 的管理类
 */


public class SPUtil {

    /**
     * Name of the preferences file for reading positions; the keys inside it are article version
     * ids, one entry per article.
     */
    private static final String ARTICLE_POSITION = "article_position";

    /**
     * Used both as the file name and as the single key inside that file, so only the most recent
     * camera value is kept.
     */
    public static final String CAMEAR_NAME = "camera_name";

    public static final String DEFAULT_PACKAGE = "default_package";

    /**
     * File name for the package id map; its keys are caller-chosen ids rather than fixed names.
     */
    public static final String PACKAGE_UUID = "package_uuid";

    public static final String CARD_UUID = "card_uuid";

    public static final String QINIU_TOKEN = "qiniu_token";

    /**
     * Like CAMEAR_NAME, this is both the file name and the only key stored in it.
     */
    private static final String SPEED_POSITION = "speed_position";

    private static final String REPLY_ID = "reply_id";

    /**
     * Shared handle on "comfig", opened by whichever generic method runs first and reused after
     * that; the feature methods never touch it.
     */
    private static SharedPreferences sp = null;


    /**
     * SharedPreference实现bool类型存放
     * @param key
     * @param value
     */
    public static void putBoolean(String key, Boolean value) {
        // Opens the file on first use, so no setup call is needed before the generic methods.
        if (sp == null) {
            sp = App.getApp().getSharedPreferences("comfig", Context.MODE_PRIVATE);
        }
        // value is unboxed by putBoolean, so passing a null Boolean throws NullPointerException;
        // commit() returns only after the write reaches disk.
        sp.edit().putBoolean(key, value).commit();
    }


    /**
     * SharedPreference 实现bool类型取出
     * @param key
     * @param defValue
     * @return
     */
    public static boolean getBoolean(String key, boolean defValue) {
        if (sp == null) {
            sp = App.getApp().getSharedPreferences("comfig", Context.MODE_PRIVATE);
        }
        // Returns defValue when the key has never been written.
        return sp.getBoolean(key, defValue);
    }


    /**
     * SharedPreference实现字符串类型存放
     * @param key
     * @param value
     */
    public static void putString(String key,String value){
        if(sp == null){
            sp = App.getApp().getSharedPreferences("comfig", Context.MODE_PRIVATE);
        }
        sp.edit().putString(key, value).commit();
    }

    /**
     * SharedPreference 实现字符串类型取出
     * @param key
     * @param defValue
     * @return
     */
    public static String getString(String key,String defValue){
        if (sp == null) {
            sp = App.getApp().getSharedPreferences("comfig",
                    Context.MODE_PRIVATE);
        }
        // A null defValue is passed through as-is, so callers passing null must handle a null
        // result.
        return sp.getString(key, defValue);
    }


    /**
     * SharedPreference 实现key值的删除
     * @param ctx
     * @param key
     */
    public static void remove(Context ctx, String key) {
        if (sp == null) {
            // Opens the handle from the given context rather than App, but uses the same "comfig"
            // file name, so the generic getters read the same store.
            sp = ctx.getSharedPreferences("comfig", Context.MODE_PRIVATE);
        }
        sp.edit().remove(key).commit();
    }

    /**
     * 保存拍照时相机生成的uri
     * @param imageName 需要存储的图片名称
     */
    public static void saveCameraUri(String imageName) {
        SharedPreferences preferences = App.getApp().getSharedPreferences(CAMEAR_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CAMEAR_NAME,imageName);
        editor.commit();
    }

    /**
     * 获取uri
     * @return 返回存储的uri
     */
    public static String readCameraUri() {
        SharedPreferences preferences = App.getApp().getSharedPreferences(CAMEAR_NAME, Context.MODE_PRIVATE);
        // Returns an empty string, not null, when nothing has been saved.
        String imgUri = preferences.getString(CAMEAR_NAME, "");
        return imgUri;
    }

    /**
     * 存储默认的BookPackage
     * @param defaultPackageBean 需要存储的默认包
     */
    public static void saveDefaultPackageBean(DefaultPackageBean defaultPackageBean) {
        SharedPreferences preferences = App.getApp().getSharedPreferences(DEFAULT_PACKAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Both fields go into one commit, so the name and the flag are written together.
        editor.putString("package_name",defaultPackageBean.getPackageName());
        editor.putBoolean("auto_learn",defaultPackageBean.isAutoLearn());
        editor.commit();
    }

    /**
     * 获取默认BookPackage
     * @return 返回存储的默认BookPackage
     */
    public static DefaultPackageBean readDefaultPackageBean() {
        SharedPreferences preferences = App.getApp().getSharedPreferences(DEFAULT_PACKAGE, Context.MODE_PRIVATE);
        // Defaults for a file that was never written: name null and autoLearn true. A fresh
        // install therefore yields a bean whose name is null and whose autoLearn is true.
        String packageName = preferences.getString("package_name", null);
        boolean autoLearn = preferences.getBoolean("auto_learn", true);
        DefaultPackageBean defaultPackageBean = new DefaultPackageBean();
        defaultPackageBean.setPackageName(packageName);
        defaultPackageBean.setAutoLearn(autoLearn);
        return defaultPackageBean;
    }

    /**
     * 保存package的uuid
     * @param cUuid packageGroup_position
     * @param sUuid sql中的id
     */
    public static void savePackageUuId(String cUuid,String sUuid) {
        SharedPreferences preferences = App.getApp().getSharedPreferences(PACKAGE_UUID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // cUuid is the key and sUuid the value; saving the same cUuid again overwrites the earlier
        // sUuid.
        editor.putString(cUuid,sUuid);
        editor.commit();
    }

    /**
     * 获取package的uuid
     * @return a string
     */
    public static String readPackageUuid(String cUuid) {
        SharedPreferences preferences = App.getApp().getSharedPreferences(PACKAGE_UUID, Context.MODE_PRIVATE);
        // Returns null for a cUuid that was never saved.
        String sUuid = preferences.getString(cUuid, null);
        return sUuid;
    }

    /**
     * 保存card的uuid
     * @param cUuId cardGroup_position
     * @param sUuid sql中的id
     */
    public static void saveCardUuId(String cUuId,String sUuid) {
        SharedPreferences preferences = App.getApp().getSharedPreferences(CARD_UUID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Same scheme as the package map, but kept in a separate file, so the same cUuid can map
        // to different values here and in the package map.
        editor.putString(cUuId,sUuid);
        editor.commit();
    }

    /**
     * 获取card的uuid
     * @param cUuid
     * @return a string
     */
    public static String readCardUuid(String cUuid) {
        SharedPreferences preferences = App.getApp().getSharedPreferences(CARD_UUID, Context.MODE_PRIVATE);
        String sUuid = preferences.getString(cUuid, null);
        return sUuid;
    }

    /**
     * 保存qiniuToken
     * @param token token
     * @param expire_at 七牛token时效
     */
    public static void saveQiNiuToken(String token,int expire_at) {
        SharedPreferences preferences = App.getApp().getSharedPreferences(QINIU_TOKEN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("token",token);
        // expire_at is stored as given; this class does no check against the current time.
        editor.putInt("expire_at",expire_at);
        editor.commit();
    }

    /**
     * 获取qiniuToken
     * @return 包含token和expire_at的map
     */
    public static Map<String,Object> getQiNiuToken() {
        // The map always holds two keys. "token" is a String, or null if never saved, and
        // "expire_at" is a boxed Integer, 0 if never saved, so callers must cast. Example before
        // any save: {token=null, expire_at=0}.
        Map<String, Object> map = new HashMap<>();
        SharedPreferences preferences = App.getApp().getSharedPreferences(QINIU_TOKEN, Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        int expire_at = preferences.getInt("expire_at",0);
        map.put("token",token);
        map.put("expire_at",expire_at);
        return map;
    }

    /**
     * 保存阅读位置
     * @param articleVersionId
     * @param position
     */
    public static void saveArticlePosition(String articleVersionId,int position) {
        SharedPreferences sharedPreferences = App.getApp().getSharedPreferences(ARTICLE_POSITION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(articleVersionId, position);
        editor.commit();
    }

    /**
     * 读取阅读位置
     * @param articleVersionId
     * @return
     */
    public static int readArticlePosition(String articleVersionId) {
        SharedPreferences sharedPreferences = App.getApp().getSharedPreferences(ARTICLE_POSITION, Context.MODE_PRIVATE);
        // Returns 0 for an article with no saved position.
        int position = sharedPreferences.getInt(articleVersionId, 0);
        return position;
    }

    /**
     * 保存阅读速度位置
     * @param speedPosition
     */
    public static void saveSpeedPosition(int speedPosition) {
        SharedPreferences sharedPreferences = App.getApp().getSharedPreferences(SPEED_POSITION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SPEED_POSITION,speedPosition);
        editor.commit();
    }

    /**
     * 获取阅读速度位置
     * @return
     */
    public static int readSpeedPosition() {
        SharedPreferences sharedPreferences = App.getApp().getSharedPreferences(SPEED_POSITION, Context.MODE_PRIVATE);
        // The default here is 1, not 0, so an unset speed reads as position 1.
        int position = sharedPreferences.getInt(SPEED_POSITION, 1);
        return position;
    }

    /**
     * 存储replyId
     * @param replyId
     */
    public static void saveReplyId(String replyId) {
        SharedPreferences sharedPreferences = App.getApp().getSharedPreferences(REPLY_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(REPLY_ID, replyId);
        editor.commit();
    }

    /**
     * 读取replyId
     * @return
     */
    public static String readReplyId() {
        SharedPreferences sharedPreferences = App.getApp().getSharedPreferences(REPLY_ID, Context.MODE_PRIVATE);
        // Returns an empty string when no reply id is stored.
        String replyId = sharedPreferences.getString(REPLY_ID, "");
        return replyId;
    }

    /**
     * 清空SP里面所有的数据
     */
    public static void clearSPAllData() {
        // Only these files are cleared; a new feature file must be added here to be wiped too.
        String[] spName = new String[]{
                CAMEAR_NAME,
                DEFAULT_PACKAGE,
                PACKAGE_UUID,
                CARD_UUID,
                QINIU_TOKEN,
                ARTICLE_POSITION,
                SPEED_POSITION,
                REPLY_ID
        };
        for(int i = 0; i < spName.length; i++){
            SharedPreferences sp = App.getApp().getSharedPreferences(spName[i], Context.MODE_PRIVATE);
            if(sp != null) {
                // clear() followed by commit() removes every key in that file in one synchronous
                // write.
                sp.edit().clear().commit();
            }
        }
    }

    public static void saveNowVersion(int version) {
        // Kept in its own "version" file, which clearSPAllData does not include, so the value
        // survives a clear.
        SharedPreferences sp = App.getApp().getSharedPreferences("version", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("version", version);
        editor.commit();
    }

    public static int readNowVersion() {
        SharedPreferences sp = App.getApp().getSharedPreferences("version", Context.MODE_PRIVATE);
        // Returns 0 when no version has been saved.
        int version = sp.getInt("version", 0);
        return version;
    }

    public static Map<String, Boolean> readIsFirst() {

        // The map has the single key "isFirst", which is false when nothing has been saved.
        Map<String, Boolean> data = new HashMap<>();
        SharedPreferences sp = App.getApp().getSharedPreferences("first", Context.MODE_PRIVATE);
        boolean isFirst = sp.getBoolean("isFirst", false);
        data.put("isFirst", isFirst);
        return data;
    }

    public static void saveIsFirst(Boolean isFirst) {
        SharedPreferences sp = App.getApp().getSharedPreferences("first", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // isFirst is unboxed here, so a null argument throws NullPointerException.
        editor.putBoolean("isFirst", isFirst);
        editor.commit();
    }
}
