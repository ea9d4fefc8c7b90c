/*
 * Lets the user set a new password, then opens the login screen. After the views are bound, one
 * shared text watcher enables the finish button only when both fields hold text and the first has
 * more than five characters. Each eye button toggles the visibility of its own field. Tapping
 * finish checks the network, then the password format, then that both entries match, and shows the
 * first failure in the error frame. If all pass, it posts the password with the access token from
 * the launching intent, inside a loading popup that both callbacks dismiss.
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
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.views.InputEditText;
import com.trello.rxlifecycle2.android.ActivityEvent;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

//重置密码
public class ResetPasswordActivity extends BaseActivity {
    @BindView(R.id.title_image_tv_name)
    TextView mTitleImageTvName;
    @BindView(R.id.title_image_iv_left)
    ImageView mTitleImageIvLeft;
    @BindView(R.id.error_text)
    TextView mErrorText;
    @BindView(R.id.frame_error)
    FrameLayout mFrameError;
    @BindView(R.id.reset_password_et_input)
    InputEditText mResetPasswordEtInput;
    @BindView(R.id.reset_password_bt_eye)
    Button mResetPasswordBtEye;
    @BindView(R.id.reset_password_et_again)
    InputEditText mResetPasswordEtAgain;
    @BindView(R.id.reset_password_bt_eve_again)
    Button mResetPasswordBtEveAgain;
    @BindView(R.id.reset_password_tv_finish)
    TextView mResetPasswordTvFinish;
    @BindView(R.id.reset_password_ll_layout)
    LinearLayout mResetPasswordLlLayout;
    @BindView(R.id.reset_password_sv)
    ScrollView mResetPasswordSv;
    /**
     * Visibility state of each field, starting hidden (false); each eye button flips its own flag
     * before passing it to LoginUtil.setInputType.
     */
    private boolean isPasswordOnclick = false;//显示密码
    private boolean isAgainOnclick = false;//显示确认密码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_reset_password);
        ButterKnife.bind(this);
        // Must run after ButterKnife.bind, because intiUI and the listeners it adds dereference
        // the bound view fields.
        intiUI();
        // Logs only whether the token extra exists, never its value.
        Log.i("", "onCreate: access_token present: " + (getIntent().getStringExtra("access_token") != null));
    }

    private void intiUI() {
        mTitleImageIvLeft.setVisibility(View.VISIBLE);
        mTitleImageTvName.setVisibility(View.GONE);
        LoginUtil.moveLayout(mResetPasswordLlLayout, this, mResetPasswordSv);
        setEditListener();
    }

    /**
     * One handler for all four clickable views; it picks the action by view id.
     */
    @OnClick({R.id.title_image_iv_left, R.id.reset_password_bt_eye, R.id.reset_password_bt_eve_again, R.id.reset_password_tv_finish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_image_iv_left:
                finish();
                break;
            case R.id.reset_password_bt_eye://输入密码切换
                // The flag is flipped before the call, so the first tap passes true and the second
                // passes false.
                isPasswordOnclick = !isPasswordOnclick;
                LoginUtil.setInputType(mResetPasswordEtInput, mResetPasswordBtEye, isPasswordOnclick);
                break;
            case R.id.reset_password_bt_eve_again://确认密码切换
                isAgainOnclick = !isAgainOnclick;
                LoginUtil.setInputType(mResetPasswordEtAgain, mResetPasswordBtEveAgain, isAgainOnclick);
                break;
            case R.id.reset_password_tv_finish:
                // Only the first field is format-checked; the confirmation only has to equal it.
                // For example, two entries that both pass the format check but differ in one
                // character reach password_again_error, and no request is sent.
                if (LoginUtil.getNetWorkState()) {
                    if (LoginUtil.judgmentPasswordFormat(mResetPasswordEtInput.getText().toString())) {
                        if (mResetPasswordEtInput.getText().toString().equals(mResetPasswordEtAgain.getText().toString())) {
                            initPassword();
                        } else {
                            showError(RescousUtil.getRescousString(R.string.password_again_error));
                        }
                    } else {
                        showError(RescousUtil.getRescousString(R.string.password_length_error));
                    }
                } else {
                    showError(RescousUtil.getRescousString(R.string.network_error));
                }
                break;
        }
    }

    /*
     * @description 修改/初始化密码
     */
    private void initPassword() {
        // Shown before the request so both callbacks below can close it through
        // LoginUtil.PopupWindow.
        LoginUtil.showLodingPopupWindows(this, R.layout.activity_login_reset_password);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("password", mResetPasswordEtInput.getText().toString());
        // The body is a single-key JSON object, for example {"password":"abc123"}, sent as
        // application/json.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RetrofitFactory.getRetrofitService()
                .initPassword(getIntent().getStringExtra("access_token"), requestBody)
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver(this) {
                    @Override
                    protected void onHandleSuccess(String value) throws JSONException {
                        JSONObject jsonObject = new JSONObject(value);
                        // Compares the string form of "success", so both a JSON boolean true and
                        // the string "true" count as success; org.json's get throws JSONException
                        // if the key is absent.
                        if (jsonObject.get("success").toString().equals("true")) {
                            startActivity(new Intent(ResetPasswordActivity.this, LoginActivity.class));
                            ToastUtil.show("修改成功");
                        } else {
                            showError(LoginUtil.checkError(value));
                        }
                        LoginUtil.PopupWindow.dismiss();
                    }

                    @Override
                    protected void onHandleFail(String value) throws JSONException {
                        // Turns the failure body into a message through LoginUtil.checkError and
                        // shows it in the same error frame as the local checks.
                        showError(LoginUtil.checkError(value));
                        LoginUtil.PopupWindow.dismiss();
                        Log.i("", "onHandleSuccess: "+value);
                    }
                });

    }

    /*
     * @description 显示错误信息
     */
    private void showError(String value) {
        // The text is set before LoginUtil shows the frame, so the frame appears with the new
        // message.
        mErrorText.setText(value);
        LoginUtil.showErrorMassage(ResetPasswordActivity.this,mFrameError);
    }

    /*
     * @description 监听输入框
     */
    private void setEditListener() {
        // One Change instance serves both fields, so an edit in either one re-evaluates the finish
        // button.
        InputEditText.Change change = new InputEditText.Change() {
            @Override
            public void changeText() {
                showButtonColor();
            }
        };
        mResetPasswordEtInput.addListener(change);
        mResetPasswordEtAgain.addListener(change);
    }

    /*
     * @description 按钮颜色值
     */
    private void showButtonColor() {
        // A null sequence in either field disables the button.
        if (mResetPasswordEtInput.getCharSequence() == null || mResetPasswordEtAgain.getCharSequence() == null) {
            mResetPasswordTvFinish.setBackgroundResource(R.drawable.bg_register_translucent);
            mResetPasswordTvFinish.setEnabled(false);
        } else if (mResetPasswordEtInput.getCharLength() > 5 && mResetPasswordEtAgain.getCharLength() > 0) {
            // Below API level 16 this branch does nothing, so the button keeps its previous
            // background and enabled state.
            if (Build.VERSION.SDK_INT >= 16) {
                mResetPasswordTvFinish.setBackgroundResource(R.drawable.bg_register);
                mResetPasswordTvFinish.setEnabled(true);
            }
        } else {
            mResetPasswordTvFinish.setBackgroundResource(R.drawable.bg_register_translucent);
            mResetPasswordTvFinish.setEnabled(false);
        }
    }
}
