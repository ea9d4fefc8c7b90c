/*
 * Lets a signed-in user move their account to a new phone number. The send button first checks the
 * number's format, then asks the server whether area code plus number is free; only when the
 * reply's data is true does it start a 60-second countdown and request a verification code. The
 * submit button posts the same receiver with the typed code and the stored token, and on success
 * opens PasswordLoginActivity. A background thread drives the countdown through the shared
 * volatile flag isCountDowm, which also blocks new sends and is cleared on destroy.
 */
package com.dravinix.up.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.utils.RescousUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.login.LoginUtil;
import com.dravinix.up.login.PasswordLoginActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用: 确定并修改手机号
 */
public class ComfirmPhoneActivity extends BaseActivity {
    @BindView(R.id.title_image_iv_left)
    ImageView mTitleImageIvLeft;
    @BindView(R.id.title_image_tv_name)
    TextView mTitleImageTvName;
    @BindView(R.id.comfirm_phone_tv_area)
    TextView mComfirmPhoneTvArea;
    @BindView(R.id.comfirm_phone_rl_select)
    RelativeLayout mComfirmPhoneRlSelect;
    @BindView(R.id.error_text)
    TextView mErrorText;
    @BindView(R.id.frame_error)
    FrameLayout mFrameError;
    @BindView(R.id.comfirm_phone_ll_layout)
    LinearLayout mComfirmPhoneLlLayout;
    @BindView(R.id.comfirm_phone_sv)
    ScrollView mComfirmPhoneSv;
    @BindView(R.id.comfirm_phone_et_verification_code)
    EditText mComfirmPhoneEtVerificationCode;
    @BindView(R.id.comfirm_phone_send)
    TextView mComfirmPhoneSend;
    @BindView(R.id.comfirm_phone_tv)
    TextView mComfirmPhoneTv;
    @BindView(R.id.comfirm_phone_et_phone)
    EditText mComfirmPhoneEtPhone;

    private CharSequence mPhoneChar;//获取编辑的数据
    private CharSequence mVerificationCodeChar;//获取填写的验证码
    /**
     * The countdown thread reads this flag while the UI thread writes it, hence volatile. While it
     * is true it gates the send button and keeps the loop alive.
     */
    private volatile boolean isCountDowm = false;//是否在计时状态
    /**
     * Seconds left, changed only on the UI thread.
     */
    private int countDowm;//计时时间
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_phone_modify);
        ButterKnife.bind(this);
        initUI();
        App.moveObservable.update(5);
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag lets a running countdown thread leave its loop after its current
        // one-second sleep instead of posting more ticks.
        isCountDowm = false;
        super.onDestroy();
    }

    private void initUI() {
        mTitleImageIvLeft.setVisibility(View.VISIBLE);
        mTitleImageTvName.setVisibility(View.GONE);
        LoginUtil.moveLayout(mComfirmPhoneLlLayout, this, mComfirmPhoneSv);
    mComfirmPhoneEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mPhoneChar = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit in either field re-evaluates the submit button.
                setButton();
            }
        });
        mComfirmPhoneEtVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mVerificationCodeChar = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setButton();
            }
        });
    }

    /**
     * 设置按钮是否可点及颜色变化
     */
    private void setButton() {
        // Submit is enabled only when both fields hold at least one character. Format is not
        // checked here; the format check is on the send path.
        if (mComfirmPhoneEtPhone.length() > 0 && mComfirmPhoneEtVerificationCode.length() > 0) {
            mComfirmPhoneTv.setEnabled(true);
            mComfirmPhoneTv.setBackground(RescousUtil.getRescousDrawable(R.drawable.bg_register));
        } else {
            mComfirmPhoneTv.setEnabled(false);
            mComfirmPhoneTv.setBackground(RescousUtil.getRescousDrawable(R.drawable.bg_register_translucent));
        }
    }

    @OnClick({R.id.title_image_iv_left, R.id.comfirm_phone_rl_select, R.id.comfirm_phone_et_phone, R.id.comfirm_phone_et_verification_code, R.id.comfirm_phone_send, R.id.comfirm_phone_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_image_iv_left:
                finish();
                break;
            case R.id.comfirm_phone_rl_select:
                LoginUtil.showPopupWindows(this,R.layout.activity_my_phone_modify,mComfirmPhoneTvArea);
                break;
            case R.id.comfirm_phone_et_phone:
                break;
            case R.id.comfirm_phone_et_verification_code:
                break;
            case R.id.comfirm_phone_send:
                // While a countdown runs, taps on send do nothing, which stops duplicate code
                // requests.
                if (!isCountDowm) {
                    if (LoginUtil.judgmentFormat(mComfirmPhoneEtPhone.getText().toString())) {
                        isNewPhone();
                    } else {
                        showError(RescousUtil.getRescousString(R.string.phone_error));
                    }
                }
                break;
            case R.id.comfirm_phone_tv:
                Log.i("", "onHandleSuccess: 执行了");
                modifyPhone();
                break;
        }
    }

    /**
     * 修改手机号
     */
    private void modifyPhone() {
        LoginUtil.showLodingPopupWindows(this,R.layout.activity_my_phone_modify);
        JsonObject jsonObject=new JsonObject();
        // The receiver is the area text joined directly to the number, so area "+1" and number
        // "5550100" become "+15550100".
        jsonObject.addProperty("receiver",mComfirmPhoneTvArea.getText().toString()+mComfirmPhoneEtPhone.getText().toString());
        jsonObject.addProperty("code",mComfirmPhoneEtVerificationCode.getText().toString());
        RequestBody requestBody=RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
        RetrofitFactory.getRetrofitService().modifyPhone(GreenDaoUtil.getUser().getToken(),requestBody)
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver(this) {

                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        // A reply whose success field is not the literal string true counts as
                        // failure, and its error field is shown. The loading popup is closed on
                        // both success and failure.
                        if(new JSONObject(response).get("success").toString().equals("true")){
                            startActivity(new Intent(ComfirmPhoneActivity.this, PasswordLoginActivity.class));
                            ToastUtil.show(RescousUtil.getRescousString(R.string.modify_successful));
                        }else {
                            showError(new JSONObject(response).get("error").toString());
                        }
                LoginUtil.closePopup();
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        showError(LoginUtil.checkError(response));
                LoginUtil.closePopup();
                    }
                });
    }

    /**
     * 判断是否已经注册
     */
    private void isNewPhone() {
        RetrofitFactory.getRetrofitService()
                .checkPhoneState(mComfirmPhoneTvArea.getText().toString() + mComfirmPhoneEtPhone.getText().toString())
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        // A data value of true lets the flow continue; any other value shows the
                        // account_registered message.
                        if (new JSONObject(response).get("data").toString().equals("true")) {
                            // The countdown starts before the code request so the button locks at
                            // once. The second startCountdown call in sendMassage then returns
                            // early because the flag is already set.
                            startCountdown();
                            sendMassage();
                        } else {
                            showError(RescousUtil.getRescousString(R.string.account_registered));
                        }
                    }

                    // A failed check shows the error message to the user.
                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        showError(LoginUtil.checkError(response));
                    }
                });
    }

    /**
     * 发送手机验证码
     */
    private void sendMassage() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("receiver", mComfirmPhoneTvArea.getText().toString() + mComfirmPhoneEtPhone.getText().toString());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RetrofitFactory.getRetrofitService().sendCaptcha(GreenDaoUtil.getUser().getToken(), requestBody)
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {

                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        if (new JSONObject(response).get("success").toString().equals("true")) {
                            showSuccess(RescousUtil.getRescousString(R.string.verification_code_send_success));
                            startCountdown();
                        } else {
                            showError(response);
                        }
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        showError(LoginUtil.checkError(response));
                    }
                });
    }

    /**
     * 开始计时
     */
    private void startCountdown() {
        // Keeps a single countdown thread at a time.
        if (isCountDowm) {
            return;
        }
        isCountDowm = true;
        countDowm = 60;
        // The thread only sleeps and posts ticks; all view and counter changes run on the UI
        // thread. The first tick shows 重新获取(60) and drops the count to 59. The tick that shows 1
        // drops it to 0, restores the button label and clears the flag, so the loop stops after
        // about 60 seconds.
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (isCountDowm) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mComfirmPhoneSend.setText("重新获取(" + countDowm + ")");
                            countDowm--;
                            if (countDowm == 0) {
                                mComfirmPhoneSend.setText(R.string.modify_phone_verification_code);
                                isCountDowm = false;
                            }
                        }
                    });
                    try {
                        // The sleep paces one tick per second; an interruption is only logged and
                        // the loop goes on.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 错误提示
     */
    private void showError(String error) {
        // Errors and successes share the same text view and frame, so a newer message replaces the
        // previous one.
        mErrorText.setText(error);
        LoginUtil.showErrorMassage(this, mFrameError);
    }

    /**
     * 成功提示
     */
    private void showSuccess(String error) {
        mErrorText.setText(error);
        LoginUtil.showSuccessMassage(this, mFrameError);
    }

}
