/*
 * Lets a user attach a phone number and set a password for the account named by the "token" and
 * "uid" extras of the launching intent. The send button checks the number format and the network,
 * asks the server about the number, then requests a verification code and starts a 60-second
 * countdown thread that blocks resending. The finish button starts the phone-change and password
 * requests together. Each success sets its own flag and calls bindingSuccess, which goes on only
 * once both flags are set: it stores the uid and token on the local user and opens MainActivity.
 * Errors from any step show in the same banner.
 */
package com.dravinix.up.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.RescousUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.views.InputEditText;
import com.dravinix.up.common.views.PromptDialog;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.User;
import com.dravinix.up.main.MainActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.annotations.Nullable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingPhoneActivity extends BaseActivity {
    @BindView(R.id.title_image_tv_name)
    TextView mTitleImageTvName;
    @BindView(R.id.title_image_iv_left)
    ImageView mTitleImageIvLeft;
    @BindView(R.id.binding_phone_tv_area)
    TextView mBindingPhoneTvArea;
    @BindView(R.id.binding_phone_rl_select)
    RelativeLayout mBindingPhoneRlSelect;
    @BindView(R.id.binding_phone_et_phone)
    InputEditText mBindingPhoneEtPhone;
    @BindView(R.id.binding_phone_et_verification_code)
    InputEditText mBindingPhoneEtVerificationCode;
    @BindView(R.id.binding_phone_et_password)
    InputEditText mBindingPhoneEtPassword;
    @BindView(R.id.binding_phone_bt_eye)
    Button mBindingPhoneBtEye;
    @BindView(R.id.error_text)
    TextView mErrorText;
    @BindView(R.id.frame_error)
    FrameLayout mFrameError;
    @BindView(R.id.binding_phone_tv_send)
    TextView mBindingPhoneTvSend;
    @BindView(R.id.binding_phone_tv_finish)
    TextView mBindingPhoneTvFinish;
    @BindView(R.id.binding_phone_ll_layout)
    LinearLayout mBindingPhoneLlLayout;
    @BindView(R.id.binding_phone_sv)
    ScrollView mBindingPhoneSv;
    /**
     * Current visibility toggle for the password field; it flips on each eye-button click and is
     * passed to LoginUtil.setInputType.
     */
    private boolean isOnclick = false;
    private CharSequence phoneChar;
    private CharSequence codeChar;
    private CharSequence passwordChar;
    /**
     * True while no countdown is running. While it is false the send click does nothing and
     * startCountdown returns early; the worker loop runs only as long as it stays false.
     */
    private boolean isCountDowm = true;
    /**
     * Seconds left in the countdown; read and decremented only inside the runnable posted to the
     * UI thread.
     */
    private int countDowm;
    /**
     * Worker that drives the countdown; kept so onDestroy can interrupt it.
     */
    private Thread countDowmThread;
    /**
     * Set by a successful phone change and by a successful password set, respectively;
     * bindingSuccess needs both to be true.
     */
    private boolean modifyPhone = false;
    private boolean modifyPasword = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // ButterKnife.bind must come after setContentView because it looks views up in the content
        // just set, and initUI then uses the bound fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_binding_phone);
        ButterKnife.bind(this);
        initUI();

    }

    @Override
    protected void onDestroy() {
        // Interrupting the thread makes its sleep throw, and the catch returns, so the loop stops
        // posting updates to this activity's views after it is destroyed.
        if (countDowmThread != null) {
            countDowmThread.interrupt();
        }
        super.onDestroy();
    }

    private void initUI() {
        // The title bar shows only the back icon; its text is hidden.
        mTitleImageIvLeft.setVisibility(View.VISIBLE);
        mTitleImageTvName.setVisibility(View.GONE);
        LoginUtil.moveLayout(mBindingPhoneLlLayout, this, mBindingPhoneSv);
        addListener();
    }

    /**
     * One handler for all five clickable views; the bindings send each click here and the view id
     * picks the action.
     */
    @OnClick({R.id.title_image_iv_left, R.id.binding_phone_tv_finish, R.id.binding_phone_tv_send, R.id.binding_phone_rl_select, R.id.binding_phone_bt_eye})
    public void onClick(View view) {
        switch (view.getId()) {
          case R.id.title_image_iv_left:
             //点击头部返回键事件
              showLoginCancelDialog();
              break;
            case R.id.binding_phone_bt_eye:
                //显示/隐藏密码
                isOnclick = !isOnclick;
                LoginUtil.setInputType(mBindingPhoneEtPassword, mBindingPhoneBtEye, isOnclick);
                break;
            case R.id.binding_phone_rl_select:
                //弹出地区popupwindows
                LoginUtil.showPopupWindows(this, R.layout.activity_login_binding_phone, mBindingPhoneTvArea);
                break;
            case R.id.binding_phone_tv_send:
                //发送手机验证码
                if (isCountDowm) {
                    if (LoginUtil.judgmentFormat(mBindingPhoneEtPhone.getText().toString())) {
                        if (LoginUtil.getNetWorkState()) {
                            checkPhoneState();
                        }else {
                            //网络访问错误
                            showError(RescousUtil.getRescousString(R.string.network_error));
                        }
                    } else {
                        //手机号码格式错误或无法使用
                        showError(RescousUtil.getRescousString(R.string.phone_error));
                    }
                }
                break;
            case R.id.binding_phone_tv_finish:
                //完成绑定
                if (LoginUtil.getNetWorkState()) {
                    // Only the password format is checked here; the phone and code go out as typed
                    // and the server judges them.
                    if (LoginUtil.judgmentPasswordFormat(mBindingPhoneEtPassword.getText().toString())) {
                        // Both requests start at once and neither waits for the other; whichever
                        // succeeds second completes the binding through bindingSuccess.
                        modifyPhone();
                        modifyPassword();
                    } else {
                        //密码长度错误
                        showError(RescousUtil.getRescousString(R.string.password_length_error));
                    }
                }else {
                    //网络访问错误
                    showError(RescousUtil.getRescousString(R.string.network_error));
                }
                break;
            default:
                break;
        }
    }

    private void checkPhoneState() {
        // The full number is the area text followed by the phone text, so area "+1" and phone
        // "5550100" give "+15550100". Binding to DESTROY ends the request if the activity is
        // destroyed first, so its callbacks are dropped.
        RetrofitFactory.getRetrofitService()
                .checkPhoneState(mBindingPhoneTvArea.getText().toString() + mBindingPhoneEtPhone.getText().toString())
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {

                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        // Only a "data" value whose string form is exactly "true" moves on to
                        // sending the code; any other value opens the registered-number dialog. A
                        // missing "data" key makes JSONObject.get throw JSONException.
                        if (new JSONObject(response).get("data").toString().equals("true")) {
                            sendMassmge();
                        } else {
                            LoginUtil.showRegisteredDialog(BindingPhoneActivity.this);
                        }
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        showError(LoginUtil.checkError(response));
                        Log.i("", "onHandleFail: " + response);
                    }
                });
    }

    private void modifyPhone() {
        // Shows the loading popup, then posts the receiver, built as in checkPhoneState, and the
        // typed code along with the intent's token. The launching intent must carry a "token"
        // extra, because it is dereferenced before the call is made.
        LoginUtil.showLodingPopupWindows(this, R.layout.activity_login_binding_phone);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("receiver", mBindingPhoneTvArea.getText().toString() + mBindingPhoneEtPhone.getText().toString());
        jsonObject.addProperty("code", mBindingPhoneEtVerificationCode.getText().toString());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RetrofitFactory.getRetrofitService().modifyPhone(getIntent().getStringExtra("token").toString(), requestBody)
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {

                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        // Success needs the response's "success" field to read "true"; any other
                        // value shows the raw response text.
                        if (new JSONObject(response).get("success").toString().equals("true")) {
                            modifyPhone = true;
                            bindingSuccess();
                        } else {
                            showError(response);
                            Log.i("", "onHandleSuccess: " + response);
                        }
                        // The loading popup is dismissed on both outcomes, after the flag and any
                        // navigation have been handled.
                        LoginUtil.PopupWindow.dismiss();
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        showError(LoginUtil.checkError(response));
                        LoginUtil.PopupWindow.dismiss();
                        Log.i("", "onHandleFail: " + response);
                    }
                });
    }

    private void bindingSuccess() {
        // Called after each successful request but acts only when both flags are true, that is, on
        // the second success.
        if (modifyPhone == true && modifyPasword ==true){
            //注册/登录成功 将数据库 Uid和Token保存到本地
            LoginUtil.closePopup();
            // Writes the intent's uid and token onto the stored user and saves it with update, so
            // GreenDaoUtil.getUser is expected to return an existing user.
            User user = GreenDaoUtil.getUser();
            user.setUid(getIntent().getStringExtra("uid"));
            user.setToken(getIntent().getStringExtra("token"));
            GreenDaoUtil.getUserDao().update(user);
            UserQueryUtil.clearTourist();
            //注册/登录成功提示信息
            ToastUtil.show(RescousUtil.getRescousString(R.string.login_success));
            //跳转到主页
            Intent toMainIntent = new Intent(this, MainActivity.class);
            toMainIntent.putExtra("from", "login");
            startActivity(toMainIntent);
        }
    }


    private void modifyPassword() {
        // Sets the account password from the typed text and passes the intent's token as
        // modifyPhone does; it does not show or dismiss the loading popup itself.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("password", mBindingPhoneEtPassword.getText().toString());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RetrofitFactory.getRetrofitService().initPassword(getIntent().getStringExtra("token").toString(), requestBody)
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {

                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        if (new JSONObject(response).get("success").toString().equals("true")) {
                            modifyPasword = true;
                            bindingSuccess();
                        } else {
                            showError(response);
                            Log.i("", "onHandleSuccess: " + response);
                        }
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        showError(LoginUtil.checkError(response));
                        Log.i("", "onHandleFail: " + response);
                    }
                });
    }

    private void sendMassmge() {
        // Requests a verification code for the full number. Only a "success" value of "true"
        // starts the countdown and shows the sent message, so a rejected request leaves the send
        // button usable.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("receiver", mBindingPhoneTvArea.getText().toString() + mBindingPhoneEtPhone.getText().toString());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RetrofitFactory.getRetrofitService().sendCaptcha(getIntent().getStringExtra("token").toString(), requestBody)
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {

                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        if (new JSONObject(response).get("success").toString().equals("true")) {
                            startCountdown();
                            showSuccess(RescousUtil.getRescousString(R.string.verification_code_send_success));
                        } else {
                            showError(response);
                            Log.i("", "onHandleSuccess: " + response);
                        }
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        showError(LoginUtil.checkError(response));
                        Log.i("", "onHandleFail: " + response);
                    }
                });
    }

    private void startCountdown() {
        // This guard stops a second countdown from starting while one runs. The flag turns false
        // before the thread starts, so the loop condition holds when the thread enters it.
        if (!isCountDowm) {
            return;
        }
        isCountDowm = false;
        countDowm = 60;
        countDowmThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass posts one tick to the UI thread and then sleeps one second. Starting
                // at 60, the first tick shows "(60)" and leaves 59. The tick that shows "(1)"
                // brings it to 0, restores the original label and background and sets isCountDowm,
                // so the loop check after the next sleep ends the thread.
                while (!isCountDowm) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBindingPhoneTvSend.setText("重新获取" + "(" + countDowm + ")");
                            mBindingPhoneTvSend.setBackground(RescousUtil.getRescousDrawable(R.drawable.bg_register_translucent));
                            countDowm--;
                            if (countDowm == 0) {
                                mBindingPhoneTvSend.setText(R.string.modify_phone_verification_code);
                                mBindingPhoneTvSend.setBackground(RescousUtil.getRescousDrawable(R.drawable.bg_register));
                                isCountDowm = true;
                            }
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        });
        countDowmThread.start();
    }

    private void showLoginCancelDialog() {
        // Confirms before leaving. Only the positive button is wired here, and it finishes the
        // activity.
        final PromptDialog promptDialog = new PromptDialog(this, -1);
        promptDialog.getPromptTvPositive().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        promptDialog.show();


    }


    /**
     * Both banners share mErrorText and mFrameError; they differ only in the LoginUtil call that
     * shows the frame.
     */
    private void showError(String error) {
        mErrorText.setText(error);
        LoginUtil.showErrorMassage(this, mFrameError);
    }

    private void showSuccess(String error) {
        mErrorText.setText(error);
        LoginUtil.showSuccessMassage(this, mFrameError);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so it opens the same leave confirmation as
        // the title back icon instead of finishing the activity directly; other keys fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showLoginCancelDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void addListener() {
        // One listener instance is shared by all three inputs, so any edit re-checks the finish
        // button.
        InputEditText.Change change = new InputEditText.Change() {
            @Override
            public void changeText() {
                setButton();
            }
        };
        mBindingPhoneEtPhone.addListener(change);
        mBindingPhoneEtVerificationCode.addListener(change);
        mBindingPhoneEtPassword.addListener(change);


    }
    private void setButton() {
        // Finish is enabled only when the phone has more than five characters (six or more) and
        // the code and password each have at least one. A null sequence in any field, or shorter
        // input, disables it and gives it the translucent background.
        if (mBindingPhoneEtPhone.getCharSequence() != null && mBindingPhoneEtVerificationCode.getCharSequence() != null
                && mBindingPhoneEtPassword.getCharSequence() != null) {
            if (mBindingPhoneEtPhone.getCharLength() > 5 && mBindingPhoneEtVerificationCode.getCharLength() > 0
                    && mBindingPhoneEtPassword.getCharLength() > 0) {
                mBindingPhoneTvFinish.setEnabled(true);
                mBindingPhoneTvFinish.setBackground(RescousUtil.getRescousDrawable(R.drawable.bg_register));
            } else {
                mBindingPhoneTvFinish.setEnabled(false);
                mBindingPhoneTvFinish.setBackground(RescousUtil.getRescousDrawable(R.drawable.bg_register_translucent));
            }
        } else {
            mBindingPhoneTvFinish.setEnabled(false);
            mBindingPhoneTvFinish.setBackground(RescousUtil.getRescousDrawable(R.drawable.bg_register_translucent));
        }
    }
}
