/*
 * Holds the credentials typed on the login screen, checks their format through LoginUtil and sends
 * a phone login request. login builds a JSON body with account_type "phone" plus the phone and
 * password, posts it on a new thread and handles the answer on the main thread. A reply whose
 * success field is true stores the user, clears tourist data and calls onSeccess on the
 * presenter's view; any other reply, or a failed request, ends in onFail.
 */
package com.dravinix.up.login.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.login.LoginUtil;
import com.dravinix.up.login.presenter.LoginPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel {
    String phone;
    String password;
    boolean is_new;


    public boolean isIs_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Phone and password both go through the same LoginUtil.judgmentFormat check.
     */
    public boolean checkPhoneFormat() {
        return LoginUtil.judgmentFormat(phone);
    }


    public boolean checkPasswordFormat() {
        return LoginUtil.judgmentFormat(password);
    }


    public void login(LoginPresenter lp) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("account_type", "phone");
        jsonObject.addProperty("phone", getPhone());
        jsonObject.addProperty("password", getPassword());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RetrofitFactory.getRetrofitService().login(requestBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new BaseObserver<Object>(((Context) lp.getView())) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        // Calling toString on the value lets both a JSON boolean true and the
                        // string "true" count as success.
                        if ((new JSONObject(response)).get("success").toString().equals("true")) {
                            // Both store calls finish before onSeccess, so the view is told only
                            // after the user is saved and tourist data cleared.
                            UserQueryUtil.insertUser(response);
                            UserQueryUtil.clearTourist();
                            lp.getView().onSeccess();
                        } else {
                            // An unsuccessful reply passes its raw text, while onHandleFail passes
                            // what LoginUtil.checkError makes of it.
                            lp.getView().onFail(response);
                        }
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        Log.i("", "onHandleFail: " + response);
                        lp.getView().onFail(LoginUtil.checkError(response));
                    }
                });

    }
}
