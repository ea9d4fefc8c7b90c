/*
 * Asks the signed-in user to re-enter their password before changing the phone number, and opens
 * ComfirmPhoneActivity only when the server confirms it. A text-change listener enables the next
 * button once the input holds more than five characters. Tapping next checks the network, shows a
 * loading popup and posts the password with the stored user token through confirmPassword. The
 * reply either opens the next screen or shows an error in the shared error frame, and both
 * callbacks close the popup. The eye button toggles whether the typed text is masked.
 */
package com.dravinix.up.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.dravinix.up.common.base.BaseObserable;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.utils.RescousUtil;
import com.dravinix.up.common.views.InputEditText;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.login.FindPasswordActivity;
import com.dravinix.up.login.LoginUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneActivity extends BaseObserable {

    @BindView(R.id.modify_phone_sv)
    ScrollView mModifyPhoneSv;
    /**
     * Enabled, with the solid background, only while the input holds more than five characters;
     * the listener set up in initUI keeps this in step with each edit.
     */
    @BindView(R.id.modify_phone_tv_next)
    TextView mModifyPhoneTvNext;
    @BindView(R.id.modify_phone_tv_forget)
    TextView mModifyPhoneTvForget;
    @BindView(R.id.title_image_tv_name)
    TextView mTitleImageTvName;
    @BindView(R.id.title_image_iv_left)
    ImageView mTitleImageIvLeft;
    @BindView(R.id.modify_phone_et_input)
    InputEditText mModifyPhoneEtInput;
    @BindView(R.id.modify_phone_bt_eye)
    Button mModifyPhoneBtEye;
    /**
     * showError writes the message here and passes mFrameError to LoginUtil.showErrorMassage, so
     * these two views always work as a pair.
     */
    @BindView(R.id.error_text)
    TextView mErrorText;
    @BindView(R.id.frame_error)
    FrameLayout mFrameError;
    @BindView(R.id.modify_phone_ll_layout)
    LinearLayout mModifyPhoneLlLayout;
    /**
     * 判断小眼睛是否被点击过
     */
    private boolean  isOnclick;
    private CharSequence mychar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks the views up in
        // it; initUI then depends on the bound fields being filled.
        setContentView(R.layout.activity_my_phone);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        mTitleImageTvName.setVisibility(View.GONE);
        mTitleImageIvLeft.setVisibility(View.VISIBLE);
        //当弹出键盘时防止界面挤压变形
        LoginUtil.moveLayout(mModifyPhoneLlLayout, this,mModifyPhoneSv);

        mModifyPhoneEtInput.addListener(new InputEditText.Change() {
            @Override
            public void changeText() {
                // The threshold is strict: "12345" (length 5) keeps next disabled, while "123456"
                // (length 6) enables it. Deleting back to five characters disables it again.
                if (mModifyPhoneEtInput.getCharSequence().length() > 5) {
                    mModifyPhoneTvNext.setBackground(RescousUtil.getRescousDrawable(R.drawable.bg_register));
                    mModifyPhoneTvNext.setEnabled(true);
                } else {
                    mModifyPhoneTvNext.setBackground(RescousUtil.getRescousDrawable(R.drawable.bg_register_translucent));
                    mModifyPhoneTvNext.setEnabled(false);
                }
            }
        });
    }

    @OnClick({R.id.title_image_iv_left, R.id.modify_phone_bt_eye, R.id.modify_phone_tv_forget, R.id.modify_phone_tv_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_image_iv_left:
                finish();
                break;
            case R.id.modify_phone_bt_eye:
                setPasswoedEditText();
                break;
            case R.id.modify_phone_tv_forget:
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;
            case R.id.modify_phone_tv_next:
                // The network is checked before the loading popup opens, so an offline tap only
                // shows network_error and never leaves a popup to dismiss.
                if(LoginUtil.getNetWorkState()) {
                    inspectPassword();
                }else {
                    showError(RescousUtil.getRescousString(R.string.network_error));
                }
                break;
        }
    }

    /**
     * 验证密码是否正确
     */
    private void inspectPassword() {

        // The popup opened here is closed in both onHandleSuccess and onHandleFail below. Any new
        // exit path from the request must close it too.
        LoginUtil.showLodingPopupWindows(this, R.layout.activity_my_phone);
        JsonObject json = new JsonObject();
        json.addProperty("password", mModifyPhoneEtInput.getText().toString());
        // The body is the JSON object {"password": <typed text>}, built with Gson so quotes or
        // backslashes in the password are escaped.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        Log.i("", "inspectPassword");
        // The locally stored user's token authorizes the call. Binding until ActivityEvent.DESTROY
        // drops the subscription when the activity is destroyed, so the callbacks do not run after
        // that.
        RetrofitFactory.getRetrofitService().confirmPassword(GreenDaoUtil.getUser().getToken(), body)
                .compose(this.<Object>compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String s) throws JSONException {
                        JSONObject json = new JSONObject(s);
                        // Only a data value whose string form is exactly "true" counts as a
                        // correct password. Any other value, for example false, shows
                        // password_text_error and stays on this screen.
                        if (json.get("data").toString().equals("true")){
                            //密码正确跳转页面
                            startActivity(new Intent(ModifyPhoneActivity.this,ComfirmPhoneActivity.class));
                        }else {
                            showError(RescousUtil.getRescousString(R.string.password_text_error));
                        }
                        LoginUtil.PopupWindow.dismiss();
                    }

                    @Override
                    protected void onHandleFail(String s) throws JSONException {
                        // LoginUtil.checkError turns the raw failure text into the message that is
                        // shown.
                        showError(LoginUtil.checkError(s));
                        LoginUtil.PopupWindow.dismiss();
                    }
                });
    }


    /**
     * 设置密码是否可见
     */
    private void setPasswoedEditText() {
        // The flag starts false, so the first tap shows the text as plain characters with the
        // black eye, and the next tap masks it again with the gray eye.
        isOnclick = !isOnclick;
        if (isOnclick) {
            mModifyPhoneBtEye.setBackgroundResource(R.drawable.ic_eye_black);
            mModifyPhoneEtInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            //输入密码可见
        } else {
            //输入密码不可见
            mModifyPhoneBtEye.setBackgroundResource(R.drawable.ic_eye_gray);
            mModifyPhoneEtInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        //把输入框光标放在最后
        mModifyPhoneEtInput.setSelection(mModifyPhoneEtInput.getText().toString().length());
    }

    private void showError(String error){
        mErrorText.setText(error);
        LoginUtil.showErrorMassage(this,mFrameError);
    }
}
