/*
 * Runs a sign-in screen that uses a phone number and an SMS code. Tapping send checks the number
 * format and the network state, then calls checkPhone. Only when that reply's data is not "true"
 * does sendMassmge request a code, and a successful send starts a 60-second countdown on a worker
 * thread. Tapping login posts the area text, phone number and code as JSON. On success it stores
 * the reply as the user, clears the tourist record and opens MainActivity with from=login. Every
 * request is bound to the DESTROY event, and every failure is shown in the one shared error frame.
 */
package com.dravinix.up.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.dravinix.up.common.views.InputEditText;
import com.dravinix.up.main.MainActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationCodeLoginActivity extends BaseActivity{

    @BindView(R.id.title_image_tv_name)
    TextView mTitleImageTvName;
    @BindView(R.id.title_image_iv_left)
    ImageView mTitleImageIvLeft;
    @BindView(R.id.verification_code_tv_area)
    TextView mVerificationCodeTvArea;
    @BindView(R.id.verification_code_rl_select)
    RelativeLayout mVerificationCodeRlSelect;
    @BindView(R.id.verification_code_et_phone)
    InputEditText mVerificationCodeEtPhone;
    @BindView(R.id.find_password_et_verification_code)
    InputEditText mFindPasswordEtVerificationCode;
    @BindView(R.id.verification_code_tv_agreement)
    TextView mVerificationCodeTvAgreement;
    @BindView(R.id.error_text)
    TextView mErrorText;
    @BindView(R.id.frame_error)
    FrameLayout mFrameError;
    @BindView(R.id.verification_code_tv_send)
    TextView mVerificationCodeTvSend;
    @BindView(R.id.verification_code_tv_password_login)
    TextView mVerificationCodeTvPasswordLogin;
    @BindView(R.id.verification_code_tv_login)
    TextView mVerificationCodeTvLogin;
    @BindView(R.id.verification_code_ll_layout)
    LinearLayout mVerificationCodeLlLayout;
    @BindView(R.id.verification_code_sv)
    ScrollView mVerificationCodeSv;

    /**
     * True while no countdown runs and the send button accepts taps; startCountdown sets it false
     * and the UI-thread tick sets it back to true at zero, as does onDestroy. The worker loop reads
     * it, so it is also the loop's only exit condition.
     */
    private volatile boolean isCountDowm = true;
    /**
     * Seconds left on the send button. startCountdown sets it to 60 and each posted UI tick lowers
     * it by one; the worker thread itself only reads isCountDowm.
     */
    private int countDowm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_verification_code);
        // Views must be bound first, because initUI and setEditListener use the bound fields
        // straight away.
        ButterKnife.bind(this);
        initUI();
    }

    @Override
    protected void onDestroy() {
        // Flipping the flag makes the countdown worker leave its loop when it next checks, so it
        // posts no more ticks to this activity's views.
        isCountDowm = true;
        super.onDestroy();
    }

    private void initUI() {
        mTitleImageIvLeft.setVisibility(View.VISIBLE);
        mTitleImageTvName.setVisibility(View.GONE);

        LoginUtil.moveLayout(mVerificationCodeLlLayout,this,mVerificationCodeSv);
        setEditListener();
    }

    @OnClick({R.id.title_image_iv_left,
              R.id.verification_code_rl_select,R.id.verification_code_tv_agreement
            ,R.id.verification_code_tv_password_login,
              R.id.verification_code_tv_login,R.id.verification_code_tv_send})
    public void onClick(View view){
        // Login checks only network state and does not validate the code locally. Send does
        // nothing at all while a countdown runs; otherwise it checks the number format, then the
        // network, and shows the message of the first check that fails.
        switch (view.getId()){
            case R.id.title_image_iv_left:
                // The back arrow leads to LoginActivity, the same as the hardware back key in
                // onKeyDown.
                enterActivity(LoginActivity.class);
                break;
            case R.id.verification_code_rl_select:
                LoginUtil.showPopupWindows(this,R.layout.activity_login_verification_code,mVerificationCodeTvArea);
                break;
            case R.id.verification_code_tv_login:
                if(LoginUtil.getNetWorkState()){
                    verificationCodeLogin();
                }else {
                    showError(RescousUtil.getRescousString(R.string.network_error));
                }
                break;
            case R.id.verification_code_tv_send:
                if (isCountDowm){
                    if(LoginUtil.judgmentFormat(mVerificationCodeEtPhone.getText().toString())){
                        if(LoginUtil.getNetWorkState()){
                            checkPhone();
                        }else{
                            showError(RescousUtil.getRescousString(R.string.network_error));
                        }
                    }else{
                        showError(RescousUtil.getRescousString(R.string.phone_error));
                    }
                }
                break;
            case R.id.verification_code_tv_password_login:
                enterActivity(PasswordLoginActivity.class);
                break;
            case R.id.verification_code_tv_agreement:
                enterActivity(UpAgreementActivity.class);
                break;
        }
    }

    //登录
    private void verificationCodeLogin() {
        // Both callbacks close this loading popup through LoginUtil.PopupWindow after showing
        // their result.
        LoginUtil.showLodingPopupWindows(this,R.layout.activity_login_verification_code);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type","phone");
        // The receiver is the area text joined directly to the typed number: area "+1" and number
        // "5551234" give "+15551234". checkPhone and sendMassmge build it the same way, so all
        // three calls refer to the same receiver.
        jsonObject.addProperty("receiver", mVerificationCodeTvArea.getText().toString()+mVerificationCodeEtPhone.getText().toString());
        jsonObject.addProperty("code", mFindPasswordEtVerificationCode.getText().toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RetrofitFactory.getRetrofitService().verificationCodeLogin(body).compose(this.<Object>compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String s) throws JSONException {
                        // success is compared in its string form, so both a JSON boolean true and
                        // the string "true" count. A reply with no success key makes
                        // JSONObject.get throw JSONException.
                        if(new JSONObject(s).get("success").toString().equals("true")){
                            UserQueryUtil.insertUser(s);
                            UserQueryUtil.clearTourist();
                            Intent toMainIntent = new Intent(VerificationCodeLoginActivity.this, MainActivity.class);
                            toMainIntent.putExtra("from","login");
                            startActivity(toMainIntent);
                            ToastUtil.show(RescousUtil.getRescousString(R.string.login_success));
                        }else{
                            showError(LoginUtil.checkError(s));
                        }
                        LoginUtil.PopupWindow.dismiss();
                    }

                    @Override
                    protected void onHandleFail(String s) throws JSONException {
                        showError(LoginUtil.checkError(s));
                        LoginUtil.PopupWindow.dismiss();
                    }
                });
    }

    //发送短信前的验证
    private void checkPhone(){
        RetrofitFactory.getRetrofitService().checkPhoneState(mVerificationCodeTvArea.getText().toString()+mVerificationCodeEtPhone.getText().toString())
                .compose(this.<Object>compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String s) throws JSONException {
                        // A data value of "true" means the account is unregistered and ends the
                        // flow here; any other value goes on to send the code.
                        if (new JSONObject(s).get("data").toString().equals("true")){
                            showError(getResources().getString(R.string.account_unregistered));
                        }else{
                            sendMassmge();
                        }
                    }

                    @Override
                    protected void onHandleFail(String s) throws JSONException {
                        showError(LoginUtil.checkError(s));
                        Log.i("", "onHandleFail: "+s);
                    }
                });
    }

    //短信信息发送
    private void sendMassmge(){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type","phone");
        jsonObject.addProperty("receiver", mVerificationCodeTvArea.getText().toString()+mVerificationCodeEtPhone.getText().toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RetrofitFactory.getRetrofitService().send(body).compose(this.<Object>compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String s) throws JSONException {
                        // The countdown starts only after a confirmed send, so a rejected send
                        // leaves the button ready for another try.
                        if(new JSONObject(s).get("success").toString().equals("true")){
                            showSuccess(RescousUtil.getRescousString(R.string.verification_code_send_success));
                            startCountdown();
                        }else{
                            showError(LoginUtil.checkError(s));
                            Log.i("", "onHandleSuccessFail: "+s);
                        }
                    }

                    @Override
                    protected void onHandleFail(String s) throws JSONException {
                        showError("请求失败："+s);
                        Log.i("", "onHandleFail: "+s);
                    }
                });
    }

    /**
     * showError and showSuccess write into the same text view and frame and differ only in how
     * LoginUtil shows it, so each new message replaces the one before.
     */
    private void showError(String ss){
        mErrorText.setText(ss);
        LoginUtil.showErrorMassage(this,mFrameError);
    }

    private void showSuccess(String ss){
        mErrorText.setText(ss);
        LoginUtil.showSuccessMassage(this,mFrameError);
    }

    //倒计时发送验证码
    private void startCountdown(){
        // This guard keeps a second worker from starting while one is running, which would post
        // two ticks per second.
        if (!isCountDowm) {
            return;
        }
        isCountDowm = false;
        countDowm = 60;
        // The worker only sleeps and posts; the label, the background and the decrement all change
        // on the UI thread. The first tick shows 60 and leaves 59. The tick that shows 1 brings
        // the count to 0, restores the label and background and sets the flag, and the worker
        // exits after its next sleep.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isCountDowm){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mVerificationCodeTvSend.setText("重新获取("+ countDowm +")");
                            mVerificationCodeTvSend.setBackground(RescousUtil.getRescousDrawable(R.drawable.bg_register_translucent));
                            countDowm--;
                            if (countDowm == 0){
                                mVerificationCodeTvSend.setText(R.string.modify_phone_verification_code);
                                mVerificationCodeTvSend.setBackground(RescousUtil.getRescousDrawable(R.drawable.bg_register));
                                isCountDowm = true;
                            }
                        }
                    });
                    try {
                        // An interrupt is only logged; the loop goes on until isCountDowm becomes
                        // true.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    //界面跳转
    private void enterActivity(Class mActivity){
        Intent intent = new Intent(VerificationCodeLoginActivity.this,mActivity);
        startActivity(intent);
    }

    private void setEditListener(){
        // One listener serves both inputs, so an edit to either field re-evaluates the login
        // button from both of them.
        InputEditText.Change change = new InputEditText.Change() {
            @Override
            public void changeText() {
                showButtonColor();
            }
        };

        mVerificationCodeEtPhone.addListener(change);
        mFindPasswordEtVerificationCode.addListener(change);
    }

    private void showButtonColor(){
        // This changes only how the login button looks, not whether it responds. A tap on the
        // translucent button still reaches onClick, which checks only the network.
        if (mVerificationCodeEtPhone.getCharSequence() == null || mFindPasswordEtVerificationCode.getCharSequence() == null){
            mVerificationCodeTvLogin.setBackgroundResource(R.drawable.bg_register_translucent);
        }else{
            if (mVerificationCodeEtPhone.getCharLength() > 0 && mFindPasswordEtVerificationCode.getCharLength() > 0){
                // Below API 16 the background is not changed in this case.
                if (android.os.Build.VERSION.SDK_INT >= 16){
                    mVerificationCodeTvLogin.setBackgroundResource(R.drawable.bg_register);
                }
            }else{
                mVerificationCodeTvLogin.setBackgroundResource(R.drawable.bg_register_translucent);
            }
        }
    }


    // 监听键盘的事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens LoginActivity instead of the default handling, and returning true consumes
        // the key event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 是否触发按键为back键
            enterActivity(LoginActivity.class);
            return true;
        } else { // 如果不是back键正常响应
            return super.onKeyDown(keyCode, event);
        }
    }
}
