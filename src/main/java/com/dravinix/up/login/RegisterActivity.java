/*
 * Runs a phone-number sign-up screen. ButterKnife binds the views and routes taps into onClick,
 * while change listeners on the three InputEditText fields keep the register button enabled only
 * when all of them are filled. Tapping send checks the phone number and posts the area code plus
 * number to the send endpoint; on success it saves the number and the is_new flag and starts a
 * 60-second countdown on a background thread. Tapping register checks network, phone and password,
 * asks the server whether the full number is free, and only then posts the code and password,
 * stores the returned user and opens MainActivity. Every request is bound to the activity's
 * DESTROY event, and messages appear in one shared banner.
 */
package com.dravinix.up.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.RescousUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.utils.model.SPUtil;
import com.dravinix.up.common.views.InputEditText;
import com.dravinix.up.main.MainActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.title_image_tv_name)
    TextView mTitleImageTvName;
    @BindView(R.id.register_tv_area)
    TextView mRegisterTvArea;
    @BindView(R.id.register_et_phone)
    InputEditText mRegisterEtPhone;
    @BindView(R.id.register_et_verification_code)
    InputEditText mRegisterEtVerificationCode;
    @BindView(R.id.register_tv_password)
    TextView mRegisterTvPassword;
    @BindView(R.id.register_et_password)
    InputEditText mRegisterEtPassword;
    @BindView(R.id.error_text)
    TextView mErrorText;
    @BindView(R.id.frame_error)
    FrameLayout mFrameError;
    @BindView(R.id.register_bt_eye)
    Button mRegisterBtEye;
    @BindView(R.id.register_tv_send)
    TextView mRegisterTvSend;
    @BindView(R.id.register_rl_select)
    RelativeLayout mRegisterRlSelect;
    @BindView(R.id.register_tv)
    TextView mRegisterTv;
    @BindView(R.id.register_et_text)
    EditText mRegisterEtText;
    @BindView(R.id.title_image_iv_left)
    ImageView mTitleImageIvLeft;
    @BindView(R.id.register_ll_layout)
    LinearLayout mRegisterLlLayout;
    @BindView(R.id.register_tv_agreement)
    TextView mRegisterTvAgreement;
    @BindView(R.id.register_sv)
    ScrollView mRegisterSv;
    /**
     * Whether the password is shown in plain text; it starts hidden and each eye tap flips it.
     */
    private boolean isOnclick = false;
    /**
     * True while no countdown runs. It is volatile because the countdown thread reads it in its
     * loop while the UI thread writes it.
     */
    private volatile boolean isCountDowm = true;
    /**
     * Seconds left on the resend label. Only the Runnable posted to the UI thread reads or changes
     * it.
     */
    private int countDowm;
    private boolean ifs = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        ButterKnife.bind(this);
        intiUI();
    }

    @Override
    protected void onDestroy() {
        // Setting the idle flag ends the countdown thread's loop and makes any tick already posted
        // return before it touches views.
        isCountDowm = true;
        super.onDestroy();
    }

    private void intiUI() {
        mTitleImageIvLeft.setVisibility(View.VISIBLE);
        mTitleImageTvName.setVisibility(View.GONE);
        LoginUtil.moveLayout(mRegisterLlLayout,this,mRegisterSv);
        setEditListener();
    }

    /**
     * The phone and code fields are registered here but have no case below, so tapping them does
     * nothing in this switch, and the password case is empty too.
     */
    @OnClick({R.id.title_image_iv_left, R.id.register_rl_select, R.id.register_et_phone,
            R.id.register_et_verification_code, R.id.register_et_password, R.id.register_bt_eye,
            R.id.register_tv_agreement, R.id.register_tv_send, R.id.register_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_image_iv_left:
                RegisterActivity.this.finish();
                break;
            case R.id.register_rl_select:
                LoginUtil.showPopupWindows(this,R.layout.activity_login_register,mRegisterTvArea);
                break;
            case R.id.register_et_password:
                break;
            case R.id.register_bt_eye:
                // The flag is flipped before the call so setInputType gets the new state: the
                // first tap passes true.
                isOnclick = !isOnclick;
                LoginUtil.setInputType(mRegisterEtPassword,mRegisterBtEye,isOnclick);
                break;

            case R.id.register_tv:
                register();
                break;
            case R.id.register_tv_agreement:
                enterActivity(UpAgreementActivity.class);
                break;
            case R.id.register_tv_send:
                // Taps are ignored while a countdown runs, so no second code can be requested
                // until the label resets.
                if (isCountDowm) {
                    // The phone format is checked before the network here, the reverse of the
                    // order in register.
                    if (LoginUtil.judgmentFormat(mRegisterEtPhone.getText().toString())) {
                        if (LoginUtil.getNetWorkState()) {
                            sendMassmge();
                        } else {
                            showError(RescousUtil.getRescousString(R.string.network_error));
                        }
                    } else {
                        showError(RescousUtil.getRescousString(R.string.phone_error));
                    }
                }
                break;
        }
    }

    /**
     * Checks run in order (network, phone format, password format), and the first failure shows
     * its own message. Only when all pass does checkPhoneState start the server round-trip.
     */
    public void register() {
        if (LoginUtil.getNetWorkState()) {
            if (LoginUtil.judgmentFormat(mRegisterEtPhone.getText().toString())) {
                if (LoginUtil.judgmentPasswordFormat(mRegisterEtPassword.getText().toString())) {
                    checkPhoneState();
                } else {
                    showError(RescousUtil.getRescousString(R.string.password_length_error));
                }
            } else {
                showError(RescousUtil.getRescousString(R.string.phone_error));
            }
        } else {
            showError(RescousUtil.getRescousString(R.string.network_error));
        }
    }

    private void checkPhoneState() {
        // The loading popup stays open across this request and, if the number is free, across
        // verificationCodeRegister, which closes it.
        LoginUtil.showLodingPopupWindows(this, R.layout.activity_login_register);

        // The receiver is the area text joined directly to the typed number: "+1" and "2025550100"
        // become "+12025550100".
        RetrofitFactory.getRetrofitService().checkPhoneState(mRegisterTvArea.getText().toString()
                + mRegisterEtPhone.getText().toString()).compose(compose(bindUntilEvent(ActivityEvent.DESTROY))).subscribe(new BaseObserver<Object>(this) {
            @Override
            protected void onHandleSuccess(String response) throws JSONException {
                // data is compared as text, so a JSON boolean true and the string "true" both
                // count as a free number.
                if (new JSONObject(response).get("data").toString().equals("true")) {
                    verificationCodeRegister();
                } else {
                    LoginUtil.showRegisteredDialog(RegisterActivity.this);
                    LoginUtil.PopupWindow.dismiss();
                }
            }

            @Override
            protected void onHandleFail(String response) throws JSONException {
                showError(LoginUtil.checkError(response));
                Log.i("", "onHandleFail: " + response);
                LoginUtil.PopupWindow.dismiss();
            }
        });
    }

    /**
     * Requests a verification code for the full number. Its callbacks do not touch the loading
     * popup, because send never opens one.
     */
    private void sendMassmge() {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", "phone");
        jsonObject.addProperty("receiver", mRegisterTvArea.getText().toString() + mRegisterEtPhone.getText().toString());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        RetrofitFactory.getRetrofitService().send(requestBody).compose(compose(bindUntilEvent(ActivityEvent.DESTROY))).subscribe(new BaseObserver<Object>(this) {
            @Override
            protected void onHandleSuccess(String response) throws JSONException {
                if (new JSONObject(response).get("success").toString().equals("true")) {
                    showSuccess(RescousUtil.getRescousString(R.string.verification_code_send_success));
                    JSONObject data = (JSONObject) new JSONObject(response).get("data");
                    // Only the typed number is saved, without the area code.
                    SPUtil.putString("phone", mRegisterEtPhone.getText().toString());
                    if (data.get("is_new").equals("true")) {
                        SPUtil.putBoolean("is_new", true);
                    } else {
                        SPUtil.putBoolean("is_new", false);
                    }
                    // The countdown starts only when the success field reads "true", and
                    // startCountdown itself returns early if one is already running.
                    startCountdown();
                }
            }

            @Override
            protected void onHandleFail(String response) throws JSONException {
                // The failure text is matched against the account_registered string so that an
                // existing account opens the dialog instead of the banner.
                if (LoginUtil.checkError(response).equals(RescousUtil.getRescousString(R.string.account_registered))) {
                    LoginUtil.showRegisteredDialog(RegisterActivity.this);
                } else {
                    showError(LoginUtil.checkError(response));
                }
            }
        });
    }

    /**
     * Sends receiver, code and password together. It runs only from checkPhoneState after the
     * server reports the number as free, and it relies on register's earlier checks of phone and
     * password format.
     */
    private void verificationCodeRegister() {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", "phone");
        jsonObject.addProperty("receiver", mRegisterTvArea.getText().toString() + mRegisterEtPhone.getText().toString());
        jsonObject.addProperty("code", mRegisterEtVerificationCode.getText().toString());
        jsonObject.addProperty("password", mRegisterEtPassword.getText().toString());

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RetrofitFactory.getRetrofitService().verificationCodeRegister(requestBody).compose(compose(bindUntilEvent(ActivityEvent.DESTROY))).subscribe(new BaseObserver<Object>(this) {
            @Override
            protected void onHandleSuccess(String response) throws JSONException {
                if (new JSONObject(response).get("success").toString().equals("true")) {

                    // The whole response is handed to UserQueryUtil, which is expected to parse
                    // out the user itself.
                    UserQueryUtil.insertUser(response);

                    ToastUtil.show(RescousUtil.getRescousString(R.string.register_success));
                    Intent toMainIntent = new Intent(RegisterActivity.this, MainActivity.class);
                    toMainIntent.putExtra("from", "login");
                    startActivity(toMainIntent);
                    Log.i("", "onHandleSuccess: " + response);
                } else {
                    Log.i("", "onHandleSuccessFail: " + new JSONObject(response).get("success").toString());
                    showError(LoginUtil.checkError(response));
                }
                // The popup is closed whether or not the success field is "true", so the screen
                // never stays blocked after a reply.
                LoginUtil.closePopup();
            }

            @Override
            protected void onHandleFail(String response) throws JSONException {
                showError(LoginUtil.checkError(response));
                LoginUtil.closePopup();
                Log.i("", "onHandleFail: " + response);
            }
        });
    }

    /**
     * Trace: countDowm is set to 60, and the first tick shows "(60)" and drops it to 59. The 60th
     * tick shows "(1)", drops it to 0, restores the label and background, and sets the idle flag,
     * so the loop ends after its next sleep.
     */
    private void startCountdown() {
        if (!isCountDowm) {
            return;
        }
        isCountDowm = false;
        countDowm = 60;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The background thread only paces the ticks. Each second it posts one update to
                // the UI thread and stops once the flag turns idle.
                while (!isCountDowm) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A tick posted before a reset, such as one from onDestroy, must not
                            // redraw the label or count below zero.
                            if (isCountDowm) {
                                return;
                            }
                            mRegisterTvSend.setText("重新获取(" + countDowm + ")");
                            mRegisterTvSend.setBackground(RescousUtil.getRescousDrawable(R.drawable.bg_register_translucent));
                            countDowm--;
                            if (countDowm == 0) {
                                mRegisterTvSend.setText(R.string.modify_phone_verification_code);
                                mRegisterTvSend.setBackground(RescousUtil.getRescousDrawable(R.drawable.bg_register));
                                isCountDowm = true;
                            }
                        }
                    });
                    try {
                        // The one-second pause sets the tick rate: 60 ticks take about a minute.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    private void setPasswoedEditText() {
        if (isOnclick) {
            mRegisterBtEye.setBackgroundResource(R.drawable.ic_eye_black);
            mRegisterEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mRegisterBtEye.setBackgroundResource(R.drawable.ic_eye_gray);
            mRegisterEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        mRegisterEtPassword.setSelection(mRegisterEtPassword.getText().toString().length());
    }

    /**
     * showError and showSuccess write to the same text view and frame and differ only in which
     * LoginUtil display call they make.
     */
    private void showError(String error) {
        mErrorText.setText(error);
        LoginUtil.showErrorMassage(this, mFrameError);
    }

    private void showSuccess(String error) {
        mErrorText.setText(error);
        LoginUtil.showSuccessMassage(this, mFrameError);
    }

    /**
     * Trace: with a 6-character password and non-empty phone and code, the button is enabled; with
     * 5 characters it is dimmed and disabled. Below JELLY_BEAN the enabling branch changes
     * nothing, so the button keeps its last state.
     */
    private void showButtonColor() {
        if (mRegisterEtPhone.getCharSequence() != null && mRegisterEtVerificationCode.getCharSequence() != null
                && mRegisterEtPassword.getCharSequence() != null) {
            if (mRegisterEtPhone.getCharLength() > 0 && mRegisterEtVerificationCode.getCharLength() > 0
                    && mRegisterEtPassword.getCharLength() > 5) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mRegisterTv.setBackgroundResource(R.drawable.bg_register);
                    mRegisterTv.setEnabled(true);
                }
            } else {
                mRegisterTv.setBackgroundResource(R.drawable.bg_register_translucent);
                mRegisterTv.setEnabled(false);
            }
        }
    }

    private void enterActivity(Class activity) {
        startActivity(new Intent(this, activity));
    }


    /**
     * One listener instance is shared by all three fields, so an edit to any of them re-checks all
     * three.
     */
    private void setEditListener(){
        InputEditText.Change change = new InputEditText.Change() {
            @Override
            public void changeText() {
                showButtonColor();
            }
        };
        mRegisterEtPhone.addListener(change);
        mRegisterEtVerificationCode.addListener(change);
        mRegisterEtPassword.addListener(change);
    }
}
