/*
 * Drives a password-recovery screen where the user picks a dialing prefix, enters a phone number,
 * asks for an SMS code and then submits that code. Both requests send a JSON body whose receiver
 * is the area-code text joined directly to the phone text. A successful send starts a 60-second
 * countdown that locks the send button. A successful check opens ResetPasswordActivity with the
 * returned access_token. The volatile isCountDowm flag is shared by the UI thread and a background
 * countdown thread, and onDestroy sets it to stop that thread.
 */
package com.dravinix.up.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.utils.RescousUtil;
import com.dravinix.up.common.views.InputEditText;
import com.trello.rxlifecycle2.android.ActivityEvent;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity {
    @BindView(R.id.title_image_iv_left)
    ImageView mTitleImageIvLeft;              //顶部左箭头按钮
    @BindView(R.id.find_password_rl_select)
    RelativeLayout mFindPasswordRlSelect;    //国际区号选择
    @BindView(R.id.find_password_et_phone)
    InputEditText mFindPasswordEtPhone;     //手机号输入框
    @BindView(R.id.find_password_et_verification_code)
    InputEditText mFindPasswordEtVerificationCode;      //验证码输入框
    @BindView(R.id.find_password_tv_area)
    TextView mFindPasswordTvArea;          //国际区号
    @BindView(R.id.error_text)
    TextView mErrorText;                     //成功错误的提示
    @BindView(R.id.frame_error)
    FrameLayout mFrameError;                  //成功错误提示的frame
    @BindView(R.id.find_password_tv_send)
    TextView mFindPasswordTvSend;                 //发送验证码
    @BindView(R.id.find_password_tv_next)
    Button mFindPasswordTvNext;                  //下一步
    @BindView(R.id.find_password_ll_layout)
    LinearLayout mFindPasswordLlLayout;
    @BindView(R.id.find_password_sv)
    ScrollView mFindPasswordSv;
    @BindView(R.id.title_image_tv_name)
    TextView mTitleImageTvName;
    /**
     * True when no countdown is running, so the send button accepts taps; written on the UI thread
     * and read by the countdown thread, hence volatile.
     */
    private volatile boolean isCountDowm = true;
    /**
     * Seconds left before a resend is allowed; set to 60 on start and changed only inside the
     * runnable posted to the UI thread.
     */
    private int countDowm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_find_password);
        ButterKnife.bind(this);
        initUI();
    }

    @Override
    protected void onDestroy() {
        // Setting the flag ends the countdown thread's loop after its current sleep, so it stops
        // posting updates for a finished activity.
        isCountDowm = true;
        super.onDestroy();
    }

    private void initUI() {
        mTitleImageIvLeft.setVisibility(View.VISIBLE);
        mTitleImageTvName.setVisibility(View.GONE);
        LoginUtil.moveLayout(mFindPasswordLlLayout,this,mFindPasswordSv);
        // Registers text listeners so the enabled state of the next button follows the two inputs
        // from the start.
        setEditListener();
    }

    @OnClick({R.id.title_image_iv_left, R.id.find_password_rl_select, R.id.find_password_et_verification_code, R.id.find_password_tv_send, R.id.find_password_tv_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_image_iv_left:
                finish();
                break;
            case R.id.find_password_rl_select:
                LoginUtil.showPopupWindows(this,R.layout.activity_login_find_password,mFindPasswordTvArea);
                break;
            case R.id.find_password_tv_send:
                // While a countdown runs the flag is false and send taps are ignored; the phone
                // text must also pass LoginUtil.judgmentFormat before any request goes out.
                if (isCountDowm) {
                    if(LoginUtil.judgmentFormat(mFindPasswordEtPhone.getText().toString())){
                        sendMassmge();
                    }else {
                        showError(RescousUtil.getRescousString(R.string.phone_error));
                    }
                }
                break;
            case R.id.find_password_tv_next:
                // Network state is checked only for the verification step; the send step makes its
                // request without this check.
                if(LoginUtil.getNetWorkState()){
                    verificationCodeLogin();
                }else {
                    showError(RescousUtil.getRescousString(R.string.network_error));
                }
                break;
        }
    }

    /**
     * Shows a loading popup, then posts type, receiver and code; e.g. area "+1" and phone
     * "5550100" give receiver "+15550100". The popup is dismissed on every branch of the reply,
     * and only a "success" value that stringifies to "true" leads to ResetPasswordActivity with
     * data.access_token.
     */
    private void verificationCodeLogin() {
        LoginUtil.showLodingPopupWindows(this,R.layout.activity_login_find_password);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", "phone");
        jsonObject.addProperty("receiver", mFindPasswordTvArea.getText().toString() + mFindPasswordEtPhone.getText().toString());
        jsonObject.addProperty("code", mFindPasswordEtVerificationCode.getText().toString());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // bindUntilEvent(DESTROY) ties the subscription to the activity's destruction event.
        RetrofitFactory.getRetrofitService()
                .verificationCodeLogin(requestBody)
                .compose(compose(this.bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String data) throws JSONException {
                        // The reply string is parsed afresh for each lookup; a missing "success",
                        // "data" or "access_token" key makes get throw JSONException out of this
                        // handler.
                        if (new JSONObject(data).get("success").toString().equals("true")) {
                            LoginUtil.PopupWindow.dismiss();
                            JSONObject jsonObject1 = (JSONObject) new JSONObject(data).get("data");
                            Intent intent = new Intent(FindPasswordActivity.this, ResetPasswordActivity.class);
                            intent.putExtra("access_token", jsonObject1.get("access_token").toString());
                            startActivity(intent);
                        } else {
                            showError(LoginUtil.checkError(data));
                            Log.i("", "onHandleSuccess: "+ data);
                            LoginUtil.PopupWindow.dismiss();
                        }
                    }

                    @Override
                    protected void onHandleFail(String data) throws JSONException {
                        showError(LoginUtil.checkError(data));
                        Log.i("", "onHandleFail: "+ data);
                        LoginUtil.PopupWindow.dismiss();
                    }

                });
    }

    /**
     * Requests an SMS code for the same receiver string; only a reply whose success field is
     * "true" shows the success message and starts the countdown.
     */
    private void sendMassmge() {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", "phone");
        jsonObject.addProperty("receiver", mFindPasswordTvArea.getText().toString() + mFindPasswordEtPhone.getText().toString());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RetrofitFactory.getRetrofitService()
                .send(requestBody)
                .compose(compose(this.bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String data) throws JSONException {
                        if (new JSONObject(data).get("success").toString().equals("true")) {
                            showSuccess(RescousUtil.getRescousString(R.string.verification_code_send_success));
                            startCountdown();
                        } else {
                            showError(LoginUtil.checkError(data));
                            Log.i("", "onHandleSuccessFail: ");
                        }
                    }

                    @Override
                    protected void onHandleFail(String data) throws JSONException {
                        showError(LoginUtil.checkError(data));
                    }
                });
    }

    /**
     * The guard makes a call during a running countdown do nothing. Each second the thread posts
     * one runnable that shows the count and then decrements it. From 60 the button reads 60, 59
     * and so on down to 1. The runnable that shows 1 brings the count to 0, restores label and
     * background, and sets the flag, so the loop exits after its next sleep.
     */
    private void startCountdown(){
        if (!isCountDowm) {
            return;
        }
        isCountDowm = false;
        countDowm = 60;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The condition reads the volatile flag, so either the final tick or onDestroy
                // ends the loop.
                while (!isCountDowm) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The label is a fixed prefix followed by the remaining seconds in
                            // parentheses; the faded background marks the button as waiting.
                            mFindPasswordTvSend.setText("\u91cd\u65b0\u83b7\u53d6(" + countDowm + ")");
                            mFindPasswordTvSend.setBackground(RescousUtil.getRescousDrawable(R.drawable.bg_register_translucent));
                            countDowm--;
                            if (countDowm == 0) {
                                mFindPasswordTvSend.setText(R.string.modify_phone_verification_code);
                                mFindPasswordTvSend.setBackground(RescousUtil.getRescousDrawable(R.drawable.bg_register));
                                isCountDowm = true;
                            }
                        }
                    });
                    try {
                        // Roughly one second passes between ticks; an interrupt is only printed
                        // and the loop keeps going.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * showError and showSuccess write into the same text view; only the LoginUtil call differs,
     * and it decides how the frame is shown.
     */
    private void showError(String text) {
        mErrorText.setText(text);
        LoginUtil.showErrorMassage(this, mFrameError);
    }

    private void showSuccess(String text) {
        mErrorText.setText(text);
        LoginUtil.showSuccessMassage(this, mFrameError);
    }

    /**
     * One listener instance is attached to both inputs, so a change in either one re-evaluates the
     * next button.
     */
    private void setEditListener() {
        InputEditText.Change change = new InputEditText.Change() {
            @Override
            public void changeText() {
                showButtonColor();
            }
        };
        mFindPasswordEtPhone.addListener(change);
        mFindPasswordEtVerificationCode.addListener(change);
    }

    private void showButtonColor() {
        // The next button is enabled only when both inputs are non-null and non-empty; e.g. a
        // filled phone with an empty code takes the else path and disables it. Below JELLY_BEAN
        // the both-filled branch changes nothing, so the button keeps its earlier state.
        if (mFindPasswordEtPhone.getCharSequence() != null && mFindPasswordEtVerificationCode.getCharSequence() != null) {
            if (mFindPasswordEtPhone.getCharLength() > 0 && mFindPasswordEtVerificationCode.getCharLength() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mFindPasswordTvNext.setBackgroundResource(R.drawable.bg_register);
                    mFindPasswordTvNext.setEnabled(true);
                }
            } else {
                mFindPasswordTvNext.setBackgroundResource(R.drawable.bg_register_translucent);
                mFindPasswordTvNext.setEnabled(false);
            }
        } else {
            mFindPasswordTvNext.setBackgroundResource(R.drawable.bg_register_translucent);
            mFindPasswordTvNext.setEnabled(false);
        }
    }
}
