/*
 * Lets a signed-in user change their password in two server calls: first the current password is
 * checked, then the new one is sent. Each of the three inputs has an eye button that flips its own
 * flag and re-masks that input, and one shared change listener enables the confirm control only
 * once all three inputs hold at least six characters. Confirm shows a loading popup and calls
 * confirmPassword with the stored user's token. Only when the reply's data reads "true" is the new
 * password checked locally (at least six characters, equal to the repeat) before modifyPassword
 * posts it through initPassword. Every error goes through showError into the error frame, and both
 * requests are bound to the DESTROY event, so they are dropped once the activity is destroyed.
 */
package com.dravinix.up.my;

import android.content.Intent;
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
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.views.InputEditText;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.login.FindPasswordActivity;
import com.dravinix.up.login.LoginUtil;
import com.dravinix.up.my.set.SettingsActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ModifyPassWordActivity extends BaseObserable {

    @BindView(R.id.modify_password_tv_comfirm)
    TextView mModifyPasswordTvComfirm;
    @BindView(R.id.modify_password_bt_current)
    Button mModifyPasswordBtCurrent;
    @BindView(R.id.modify_password_bt_new)
    Button mModifyPasswordBtNew;
    @BindView(R.id.modify_password_bt_again)
    Button mModifyPasswordBtAgain;
    @BindView(R.id.error_text)
    TextView mErrorText;
    @BindView(R.id.frame_error)
    FrameLayout mFrameError;
    @BindView(R.id.modify_password_tv_forget)
    TextView mModifyPasswordTvForget;
    @BindView(R.id.modify_password_et_input)
    InputEditText mModifyPasswordEtInput;
    @BindView(R.id.modify_password_et_new_password)
    InputEditText mModifyPasswordEtNewPassword;
    @BindView(R.id.modify_password_et_input_again)
    InputEditText mModifyPasswordEtInputAgain;
    @BindView(R.id.modify_password_ll_layout)
    LinearLayout mModifyPasswordLlLayout;
    @BindView(R.id.modify_password_sv)
    ScrollView mModifyPasswordSv;
    @BindView(R.id.title_image_tv_name)
    TextView mTitleImageTvName;
    @BindView(R.id.title_image_iv_left)
    ImageView mTitleImageIvLeft;

    //变量，原始密码是否可见
    private boolean currentVisible = false;
    //变量，新密码是否可见
    private boolean newVisible = false;
    //变量，确认密码是否可见
    private boolean againVisible = false;

    /**
     * The layout must be set and bound before initUI runs, because initUI and the listeners it
     * installs use the bound fields, which are null until bind fills them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_password);
        ButterKnife.bind(this);

        initUI();
    }

    private void initUI() {
        //显示左侧图标
        mTitleImageIvLeft.setVisibility(View.VISIBLE);
        //隐藏中间文字
        mTitleImageTvName.setVisibility(View.GONE);
        LoginUtil.moveLayout(mModifyPasswordLlLayout, this, mModifyPasswordSv);
        setEditListener();
    }

    /**
     * Each eye button negates its flag and passes it to setPasswordVisble, so the flag alone
     * decides that input's masking; all three flags start false, meaning masked.
     */
    @OnClick({R.id.title_image_iv_left, R.id.modify_password_bt_current,
            R.id.modify_password_bt_new, R.id.modify_password_bt_again,
            R.id.modify_password_tv_comfirm, R.id.modify_password_tv_forget})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_image_iv_left:
                this.finish();
                break;
            case R.id.modify_password_bt_current:
                currentVisible = !currentVisible;
                setPasswordVisble(currentVisible, mModifyPasswordEtInput, mModifyPasswordBtCurrent);
                break;
            case R.id.modify_password_bt_new:
                newVisible = !newVisible;
                setPasswordVisble(newVisible, mModifyPasswordEtNewPassword, mModifyPasswordBtNew);
                break;
            case R.id.modify_password_bt_again:
                againVisible = !againVisible;
                setPasswordVisble(againVisible, mModifyPasswordEtInputAgain, mModifyPasswordBtAgain);
                break;
            case R.id.modify_password_tv_comfirm:
                checkPassword();
                break;
            case R.id.modify_password_tv_forget:
                // The forgotten-password screen is opened without finishing this activity, so Back
                // returns here.
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;
        }
    }

    //进行密码验证
    private void checkPassword() {
        // The loading popup is shown first, and every branch of both callbacks below dismisses it
        // through LoginUtil.PopupWindow.
        LoginUtil.showLodingPopupWindows(this, R.layout.activity_my_password);
        JsonObject jsonObject = new JsonObject();
        // The request body is the JSON object {"password": <current input>}; the token comes from
        // the user record held by GreenDaoUtil.
        jsonObject.addProperty("password", mModifyPasswordEtInput.getText().toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        //retrofit网络连接
        RetrofitFactory.getRetrofitService().confirmPassword(GreenDaoUtil.getUser().getToken(), body)
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String t) throws JSONException {
                        JSONObject data = new JSONObject(t);
                        // The data value is compared by its string form, so a boolean true and the
                        // string "true" both pass; a reply without a data key makes get throw
                        // JSONException out of this callback.
                        if (data.get("data").toString().equals("true")) {
                            // The new password is rejected here under six characters even though
                            // the current one was accepted, e.g. "abc12" (5) shows
                            // password_length_error and sends nothing.
                            if (mModifyPasswordEtNewPassword.getText().toString().length() < 6){
                                showError(RescousUtil.getRescousString(R.string.password_length_error));
                            }else if (mModifyPasswordEtNewPassword.getText().toString().equals(mModifyPasswordEtInputAgain.getText().toString())) {
                                //原始密码输入正确，且新密码两次输入相同
                               modifyPassword();
                            } else {
                                //原始密码输入正确，但新密码两次输入不同
                                showError(RescousUtil.getRescousString(R.string.password_again_error));
                            }
                            // The popup is dismissed as soon as modifyPassword has issued its
                            // request, not when that request completes.
                            LoginUtil.PopupWindow.dismiss();
                        } else {
                            //原始密码输入错误
                            showError(RescousUtil.getRescousString(R.string.original_password_error));
                            LoginUtil.PopupWindow.dismiss();
                        }
                    }

                    @Override
                    protected void onHandleFail(String m) throws JSONException {
                        showError(LoginUtil.checkError(m));
                        LoginUtil.PopupWindow.dismiss();
                    }
                });
    }
    /**
     * Called only from checkPassword once both local checks pass; on success it opens
     * SettingsActivity and shows a toast without finishing this activity, and on failure it routes
     * the server message through LoginUtil.checkError into the error frame.
     */
    private void modifyPassword(){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("password", mModifyPasswordEtNewPassword.getText().toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        //retrofit网络连接
        RetrofitFactory.getRetrofitService().initPassword(GreenDaoUtil.getUser().getToken(), body)
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String t) throws JSONException {
                        startActivity(new Intent(ModifyPassWordActivity.this, SettingsActivity.class));
                        ToastUtil.show("修改成功");
                        Log.i("", "onHandleSuccess: " + t);
                    }
                    @Override
                    protected void onHandleFail(String m) throws JSONException {
                        showError(LoginUtil.checkError(m));
                        Log.i("", "onHandleSuccess: " + m);
                    }
                });
    }
    /**
     * true swaps in HideReturnsTransformationMethod so the text shows plainly with the black eye;
     * false restores dot masking with the gray eye.
     */
    private void setPasswordVisble(Boolean visble, EditText editText, Button button) {
        if (visble) {
            button.setBackgroundResource(R.drawable.ic_eye_black);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            button.setBackgroundResource(R.drawable.ic_eye_gray);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        //让光标停在文字最后
        editText.setSelection(editText.getText().toString().length());
    }

    /**
     * 设置监听
     */
    private void setEditListener() {
        // One listener instance serves all three inputs, so an edit to any of them re-evaluates
        // all three together.
        InputEditText.Change change = new InputEditText.Change() {
            @Override
            public void changeText() {
                setButton();
            }
        };
        mModifyPasswordEtInput.addListener(change);
        mModifyPasswordEtNewPassword.addListener(change);
        mModifyPasswordEtInputAgain.addListener(change);
    }

    /**
     * 通过监听设置按钮状态
     */
    private void setButton() {
        // If any input reports a null sequence, the confirm control keeps whatever state it
        // already had.
        if (null != mModifyPasswordEtInput.getCharSequence() && null != mModifyPasswordEtNewPassword.getCharSequence()
                && null != mModifyPasswordEtInputAgain.getCharSequence()) {
            // length > 5 means at least six characters, the same bound checkPassword applies; e.g.
            // lengths 6, 6 and 5 leave confirm disabled with the translucent background.
            if (mModifyPasswordEtInput.getCharSequence().length() > 5 && mModifyPasswordEtNewPassword.getCharSequence().length() > 5
                    && mModifyPasswordEtInputAgain.getCharSequence().length() > 5){
                mModifyPasswordTvComfirm.setEnabled(true);
                mModifyPasswordTvComfirm.setBackground(RescousUtil.getRescousDrawable(R.drawable.bg_register));
            } else {
                mModifyPasswordTvComfirm.setEnabled(false);
                mModifyPasswordTvComfirm.setBackground(RescousUtil.getRescousDrawable(R.drawable.bg_register_translucent));
            }
        }
    }

    /**
     * The message text is set before the frame is shown, so the frame never appears with the
     * previous error.
     */
    private void showError(String error) {
        mErrorText.setText(error);
        LoginUtil.showErrorMassage(this, mFrameError);
    }
}
