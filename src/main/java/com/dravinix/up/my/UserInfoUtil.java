/*
 * Fetches the user's profile from the server using an access token on an IO thread. On success it
 * copies fields from the response's "data" object and its nested "detail" object onto the locally
 * stored User, then updates that record.
 */
package com.dravinix.up.my;

import android.content.Context;
import android.util.Log;

import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.User;

import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 : 解析 Json 用户数据
 */
public class UserInfoUtil {
    /**
     * No observeOn is applied, so the success handler and the database update run off the main
     * thread.
     */
    public static void getUserData(Context context, String access_token) {
        RetrofitFactory.getRetrofitService().getServerUserDate(access_token)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver(context) {
                    @Override
                    protected void onHandleSuccess(String result) throws JSONException {
                        JSONObject json = new JSONObject(result);
                        // The cast throws if "data" is not a JSON object, and get throws
                        // JSONException if the key is absent.
                        JSONObject userDate = (JSONObject) json.get("data");
                        initLocalUserData(userDate);
                    }

                    @Override
                    protected void onHandleFail(String result) throws JSONException {
                        Log.i("", "onHandleFail: 获取失败"+result);
                    }
                });
    }

    private static void initLocalUserData(JSONObject userDate) throws JSONException {
        User user = GreenDaoUtil.getUser();
        // get throws JSONException for any missing key, so one absent field stops the whole copy
        // before update is reached.
        user.setUid(userDate.get("uid").toString());
        user.setUsername(userDate.get("username").toString());
        user.setPhone(userDate.get("phone") + "");
        user.setEmail(userDate.get("email").toString());
        JSONObject detail = (JSONObject) userDate.get("detail");
        user.setAvatar(detail.get("avatar").toString());
        // getInt accepts numbers or numeric strings and throws on anything else.
        user.setGender(detail.getInt("gender"));
        user.setBirthday(detail.getInt("birthday"));
        user.setAddress(detail.get("address").toString());
        user.setEducation(detail.getInt("education"));
        user.setIndustry(detail.get("industry").toString());
        user.setProfession(detail.get("profession").toString());
        // The server's "intro" value is stored as the user's signature.
        user.setSignature(detail.get("intro").toString());
        GreenDaoUtil.getUserDao().update(user);
    }
}
