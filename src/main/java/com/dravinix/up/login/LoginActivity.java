/*
 * Login screen offering phone-password login, registration, guest access, QQ and WeChat sign-in,
 * and links to the two agreement pages. Guest access fetches a token tied to the device serial,
 * saves the guest user and opens MainActivity. Social sign-in runs in three steps: the Umeng share
 * SDK returns a profile map, socialLogin posts it to the server for an access token, and
 * getUserInfo uses that token to route the user to phone binding or, after storing the token on
 * the local user, to MainActivity. The loading popup held statically in LoginUtil is shown before
 * each SDK or guest request and is closed or dismissed when the SDK or server replies.
 */
package com.dravinix.up.login;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.APPUtil;
import com.dravinix.up.common.utils.JsonDataUtil;
import com.dravinix.up.common.utils.RescousUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.User;
import com.dravinix.up.main.MainActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.login_bt_phone)
    Button mLoginBtPhone;
    @BindView(R.id.login_wechat)
    ImageView mLoginWechat;
    @BindView(R.id.login_qq)
    ImageView mLoginQq;
    /**
     * Resolved from string resources when the activity object is constructed; in this class they
     * serve only as log tags in the QQ and WeChat error and cancel callbacks.
     */
    public String WEIXIN_TAG = RescousUtil.getRescousString(R.string.login_wechat);
    public String QQ_TAG = RescousUtil.getRescousString(R.string.login_qq);
    @BindView(R.id.login_tourist)
    TextView loginTourist;
    @BindView(R.id.login_tv_register)
    TextView mLoginTvRegister;
    @BindView(R.id.login_usage_agreement)
    TextView loginUsageAgreement;
    @BindView(R.id.login_privacy_agreement)
    TextView loginPrivacyAgreement;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Pans the window instead of resizing it when the soft keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Must follow setContentView so the @BindView fields and the @OnClick handler find their
        // views in the inflated layout.
        ButterKnife.bind(this);
        intiUI();
    }

    private void intiUI() {
        // isNeedAuthOnGetUserInfo(true) makes the later getPlatformInfo calls authorize with the
        // platform before the profile is returned; the value 5 is then pushed to
        // App.moveObservable.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        App.moveObservable.update(5);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @OnClick({R.id.login_bt_phone, R.id.login_qq, R.id.login_wechat, R.id.login_tourist, R.id.login_tv_register,
            R.id.login_usage_agreement, R.id.login_privacy_agreement})
    public void onClick(View view) {
        // Each bound view maps to one action; ids not listed in @OnClick never reach this switch,
        // so the default branch does nothing.
        switch (view.getId()) {
            case R.id.login_bt_phone:
                enterActivity(PasswordLoginActivity.class);
                break;
            case R.id.login_tv_register:
                enterActivity(RegisterActivity.class);
                break;
            case R.id.login_tourist:
                // When the launching intent carries a "model" extra, the guest button just closes
                // this screen and returns to what started it; without the extra it requests a
                // guest token.
                if (this.getIntent().getStringExtra("model") != null) {
                    finish();
                } else {
                    touristLogin();
                }
                break;
            case R.id.login_qq:
                qqLogin();
                break;
            case R.id.login_wechat:
                weChatlogin();
                break;
            case R.id.login_usage_agreement:
                enterAgreement("usage");
                break;
            case R.id.login_privacy_agreement:
                enterAgreement("privacy");
                break;
            default:
        }
    }

    private void enterAgreement(String type) {
        // The "type" extra is either "usage" or "privacy", set by the two agreement links.
        Intent intent = new Intent(this, UpAgreementActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    private void touristLogin() {
        // Shows the loading popup, then requests a guest token keyed by APPUtil.getOsSerial();
        // bindUntilEvent(DESTROY) ties the subscription to this activity's lifetime.
        LoginUtil.showLodingPopupWindows(this, R.layout.activity_login);
        RetrofitFactory.getRetrofitService().getTouristToken(APPUtil.getOsSerial())
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String body) throws JSONException {
                        JSONObject jsonObject = new JSONObject(body);
                        // Accepts the reply only when "status" is the string "200" and "success"
                        // the string "true"; only then is the guest user built from "data", saved,
                        // and MainActivity started.
                        if (jsonObject.getString("status").equals("200") && jsonObject.getString("success").equals("true")) {
                            UserQueryUtil.saveTourist(JsonDataUtil.INSTANCE.getTouristUser(jsonObject.getJSONObject("data")));
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        } else {
                            ToastUtil.show(R.string.synchronization_fail);
                        }
                        // Closes the loading popup whether or not the reply was accepted.
                        LoginUtil.closePopup();
                    }

                    @Override
                    protected void onHandleFail(String errorMsg) throws JSONException {
                        ToastUtil.show(R.string.synchronization_fail);
                        LoginUtil.closePopup();
                    }
                });
    }


    private void qqLogin() {
        // requestPermissions returns at once, so the QQ request below does not wait for the user's
        // answer to the permission dialog.
        getPromission();
        // onStart shows the loading popup, onComplete passes the profile map to socialLogin with
        // platform name "qq", and onError and onCancel only log and close the popup.
        UMShareAPI.get(App.getApp()).getPlatformInfo(this, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                LoginUtil.showLodingPopupWindows(LoginActivity.this, R.layout.activity_login);
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // The popup stays open here; socialLogin dismisses or closes it once the server
                // replies.
                socialLogin(map, "qq");
                Log.i("qqLogin", "onComplete");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Log.i(QQ_TAG, "onError: " + throwable.getMessage());
                LoginUtil.closePopup();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Log.i(QQ_TAG, "onCancel: " + share_media.toString());
                LoginUtil.closePopup();
            }
        });
    }

    /**
     * 使用微信登录
     */
    private void weChatlogin() {
        getPromission();
        // Same flow as qqLogin but with SHARE_MEDIA.WEIXIN and platform name "wxsession"; an error
        // also shows the uninstall_wechat message, while cancel only closes the popup.
        UMShareAPI.get(App.getApp()).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                LoginUtil.showLodingPopupWindows(LoginActivity.this, R.layout.activity_login);
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                socialLogin(map, "wxsession");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Log.i(WEIXIN_TAG, "onError: " + throwable.getMessage());
                LoginUtil.closePopup();
                ToastUtil.show(RescousUtil.getRescousString(R.string.uninstall_wechat));
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                LoginUtil.closePopup();
            }
        });
    }

    /**
     * 三方登录接口
     *
     * @param map          三方授权返回的用户信息
     * @param platformName 平台名称
     */
    private void socialLogin(Map<String, String> map, String platformName) {
        // Sends the third-party profile to the server. A reply whose "success" reads "true" closes
        // the popup and continues with data.access_token. Other replies and failures are logged,
        // close the popup and show a message.
        RetrofitFactory.getRetrofitService().socialLogin(LoginUtil.getThirdPartyInfo(map, platformName))
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String body) throws JSONException {
                        // The body is parsed once to test "success" and again to read "data";
                        // get(...).toString() matches both a JSON boolean true and the string
                        // "true".
                        if (new JSONObject(body).get("success").toString().equals("true")) {
                            // The loading popup is dismissed before getUserInfo, which shows none
                            // of its own.
                            LoginUtil.PopupWindow.dismiss();
                            JSONObject json = new JSONObject(body).getJSONObject("data");
                            // The server-issued access_token, not the platform token, is what
                            // getUserInfo and the stored user carry from here on.
                            getUserInfo(json.get("access_token").toString());
                        } else {
                            Log.i("", "onHandleSuccess: 请求失败");
                            LoginUtil.closePopup();
                            ToastUtil.show(R.string.synchronization_fail);
                        }
                    }

                    @Override
                    protected void onHandleFail(String errorMsg) throws JSONException {
                        Log.i("", "onHandleFail: " + errorMsg);
                        LoginUtil.closePopup();
                        ToastUtil.show(R.string.synchronization_fail);
                    }
                });
    }

    /**
     * 获取用户信息接口
     */
    private void getUserInfo(String token) {
        RetrofitFactory.getRetrofitService().getUserInfo(token)
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String body) throws JSONException {
                        // Routes on the profile: a "phone" of JSON null (whose toString is "null")
                        // sends the user to BindingPhoneActivity with the token and uid so a phone
                        // can be bound first; any other value completes login.
                        JSONObject json = new JSONObject(body);
                        if (json.get("success").toString().equals("true")) {
                            // "data" is re-parsed from its string form, so it has to be a JSON
                            // object.
                            JSONObject json1 = new JSONObject(json.get("data").toString());
                            if (json1.get("phone").toString().equals("null")) {
                                Intent intent = new Intent(LoginActivity.this, BindingPhoneActivity.class);
                                intent.putExtra("token", token);
                                intent.putExtra("uid", json1.get("uid").toString());
                                startActivity(intent);
                            } else {
                                Log.i("", "onHandleSuccess: " + body);
                                // The token is written onto the User returned by
                                // GreenDaoUtil.getUser() through a DAO update, which rewrites an
                                // existing row rather than inserting one; the guest record is then
                                // cleared.
                                User user = GreenDaoUtil.getUser();
                                user.setToken(token);
                                GreenDaoUtil.getUserDao().update(user);
                                UserQueryUtil.clearTourist();
                                ToastUtil.show(RescousUtil.getRescousString(R.string.login_success));
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                // MainActivity receives from=login to tell this entry apart from
                                // the guest path, which passes no extra.
                                intent.putExtra("from", "login");
                                startActivity(intent);
                            }
                        } else {
                            // Failures here are only logged: the loading popup is already gone and
                            // no message is shown.
                            Log.i("", "onHandleSuccessButFail: " + body);
                        }
                    }

                    @Override
                    protected void onHandleFail(String errorMsg) throws JSONException {
                        Log.i("", "onHandleFail: " + errorMsg);
                    }
                });
    }

    public void getPromission() {
        // Runtime permissions exist from API 23; on older devices they are granted at install
        // time, so nothing is requested there.
        int phoneSDK = Build.VERSION.SDK_INT;
        if (phoneSDK >= 23) {
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
            // Request code 123 is the value onRequestPermissionsResult switches on.
            ActivityCompat.requestPermissions(this, mPermissionList, 123);
        }
    }

    private void enterActivity(Class activity) {
        // A plain intent with no extras; this screen stays on the back stack below the new one.
        Intent intent = new Intent(this, activity);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is not inspected: every result for code 123 writes the same log line, and
        // the QQ or WeChat login already in progress carries on either way.
        switch (requestCode) {
            case 123:
                Log.i("", "onRequestPermissionsResult: 友盟权限获取失败");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to UMShareAPI so the platform authorization started by
        // getPlatformInfo can report back to its listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not finish this screen: it launches the home screen and returns true so the
        // default back handling is skipped, leaving this activity in place.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void finish() {
        // Only delegates to the superclass; the guest button calls it when a "model" extra is
        // present.
        super.finish();
    }
}
