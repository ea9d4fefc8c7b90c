/*
 * Runs a phone-and-password sign-in screen. onCreate sets the layout, binds the views with
 * ButterKnife, runs initUI and only then creates the LoginPresenter, which does the network check
 * and the login request. Every tap arrives in oncClick, which opens another screen, toggles
 * password visibility, opens the area picker or starts a login. The presenter reports back through
 * the LoginView callbacks: onSeccess opens MainActivity, closes the loading popup and shows a
 * toast, while onFail shows the message in the error frame and closes the popup.
 */
package com.dravinix.up.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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

import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.utils.RescousUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.views.InputEditText;
import com.dravinix.up.login.presenter.LoginPresenter;
import com.dravinix.up.login.view.LoginView;
import com.dravinix.up.main.MainActivity;

public class PasswordLoginActivity extends BaseActivity implements LoginView {
    /**
     * These view fields stay null until ButterKnife.bind runs in onCreate, so no code that touches
     * them may run before that call.
     */
    @BindView(R.id.title_image_tv_name)
    TextView mTitleImageTvName;
    @BindView(R.id.title_image_iv_left)
    ImageView mTitleImageIvLeft;
    @BindView(R.id.login_password_et_phone)
    InputEditText mLoginPasswordEtPhone;
    @BindView(R.id.login_password_et_input)
    InputEditText mLoginPasswordEtInput;
    @BindView(R.id.login_password_tv_forget)
    TextView mLoginPasswordTvForget;
    @BindView(R.id.login_password_tv_code)
    TextView mLoginPasswordTvCode;
    @BindView(R.id.login_password_tv_agreement)
    TextView mLoginPasswordTvAgreement;
    @BindView(R.id.login_password_bt_eye)
    Button mLoginPasswordBtEye;
    @BindView(R.id.login_rl_select)
    RelativeLayout mLoginRlSelect;
    @BindView(R.id.login_password_tv_area)
    TextView mLoginPasswordTvArea;
    @BindView(R.id.error_text)
    TextView mErrorText;
    @BindView(R.id.frame_error)
    FrameLayout mFrameError;
    @BindView(R.id.login_password_tv_login)
    TextView mLoginPasswordTvLogin;
    @BindView(R.id.password_login_ll_layout)
    LinearLayout mPasswordLoginLlLayout;
    @BindView(R.id.password_login_sv)
    ScrollView mPasswordLoginSv;


    //是否监听密码可见不可见按钮
    private boolean isOnclick = false;
    /**
     * Created in onCreate after the views are bound and set to null in onDestroy; oncClick reads
     * it on every login tap.
     */
    private LoginPresenter mLoginPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks each id up in the
        // window's views and throws when a required id is absent.
        setContentView(R.layout.activity_login_password);
        ButterKnife.bind(this);
        // initUI reads the bound fields, so it has to follow the bind call.
        initUI();
        //初始化登录Presenter类
        mLoginPresenter = new LoginPresenter(this);

    }

    private void initUI() {
        mTitleImageIvLeft.setVisibility(View.VISIBLE);
        mTitleImageTvName.setVisibility(View.GONE);
        LoginUtil.moveLayout(mPasswordLoginLlLayout, this, mPasswordLoginSv);
        // After this call each edit in either field recomputes the login button's state.
        setEditListener();
    }

    /**
     * One handler serves all seven clickable ids; the binding class puts a debouncing listener on
     * each of them that forwards here, so the ids listed here must match those it wires.
     */
    @OnClick({R.id.title_image_iv_left, R.id.login_password_bt_eye, R.id.login_password_tv_forget,
            R.id.login_password_tv_code, R.id.login_password_tv_agreement, R.id.login_password_tv_login,
            R.id.login_rl_select})
    public void oncClick(View view) {
        switch (view.getId()) {
            case R.id.title_image_iv_left:
                enterActivity(LoginActivity.class);
                break;
            case R.id.login_password_bt_eye:
                // The flag starts false, so the first tap passes true, the second false, and so
                // on.
                isOnclick = !isOnclick;
                LoginUtil.setInputType(mLoginPasswordEtInput, mLoginPasswordBtEye, isOnclick);
                break;
            case R.id.login_password_tv_forget:
                enterActivity(FindPasswordActivity.class);
                break;
            case R.id.login_password_tv_code:
                enterActivity(VerificationCodeLoginActivity.class);
                break;
            case R.id.login_password_tv_agreement:
                enterActivity(UpAgreementActivity.class);
                break;
            case R.id.login_password_tv_login:
                if (mLoginPresenter.chckNet()) {
                    // The account is the area text joined to the phone text with no separator; for
                    // example area "+1" and phone "5550100" give "+15550100".
                    mLoginPresenter.login(mLoginPasswordTvArea.getText().toString() + mLoginPasswordEtPhone.getText().toString(), mLoginPasswordEtInput.getText().toString());
                    // The loading popup opened here is closed again in onSeccess or onFail.
                    showLoadingView();
                } else {
                    // When the network check fails no request is made, and the message uses the
                    // same error frame as server errors.
                    showError(RescousUtil.getRescousString(R.string.network_error));
                }
                break;
            case R.id.login_rl_select:
                LoginUtil.showPopupWindows(this, R.layout.activity_login_password, mLoginPasswordTvArea);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the given screen with no extras and leaves this activity running; it is an overload of
     * the LoginView enterActivity().
     */
    private void enterActivity(Class activity) {
        startActivity(new Intent(this, activity));
    }

    private void showError(String error) {
        mErrorText.setText(error);
        LoginUtil.showErrorMassage(this, mFrameError);
    }

    /**
     * @Description 监听输入框的输入，来改变按钮的颜色
     */
    private void setEditListener() {
        // The same listener instance is registered on both fields.
        InputEditText.Change change = new InputEditText.Change() {
            @Override
            public void changeText() {
                showButtonColor();
            }
        };
        mLoginPasswordEtPhone.addListener(change);
        mLoginPasswordEtInput.addListener(change);
    }

    private void showButtonColor() {
        // A null char sequence in either field counts as empty, so the button turns translucent
        // and is disabled.
        if (mLoginPasswordEtPhone.getCharSequence() == null || mLoginPasswordEtInput.getCharSequence() == null) {
            mLoginPasswordTvLogin.setBackgroundResource(R.drawable.bg_register_translucent);
            mLoginPasswordTvLogin.setEnabled(false);
        } else {
            // The phone needs at least one character and the password at least six; a one-digit
            // phone with "abcdef" enables the button, while "abcde" disables it.
            if (mLoginPasswordEtPhone.getCharLength() > 0 && mLoginPasswordEtInput.getCharLength() > 5) {
                // Below SDK 16 the valid-input branch changes nothing, so the button keeps
                // whatever state it had before.
                if (Build.VERSION.SDK_INT >= 16) {
                    mLoginPasswordTvLogin.setBackgroundResource(R.drawable.bg_register);
                    mLoginPasswordTvLogin.setEnabled(true);
                }
            } else {
                mLoginPasswordTvLogin.setBackgroundResource(R.drawable.bg_register_translucent);
                mLoginPasswordTvLogin.setEnabled(false);
            }
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens LoginActivity explicitly, and returning true consumes the event; every other
        // key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            enterActivity(LoginActivity.class);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showErrorInfo(String errorinfo) {
        mErrorText.setText(errorinfo);
        LoginUtil.showErrorMassage(this, mFrameError);
    }

    @Override
    public void showSuccessInfo(String info) {

    }

    @Override
    public void showLoadingView() {
        LoginUtil.showLodingPopupWindows(this, R.layout.activity_login_password);
    }

    @Override
    public void closeLoadingView() {
        LoginUtil.closePopup();
    }

    @Override
    public void enterActivity() {
        Intent toMainIntent = new Intent(this, MainActivity.class);
        // MainActivity receives the extra "from" with the value "login".
        toMainIntent.putExtra("from", "login");
        startActivity(toMainIntent);
    }

    @Override
    public void showToast() {
        ToastUtil.show(RescousUtil.getRescousString(R.string.login_success));
    }

    /**
     * Starts MainActivity first, then closes the loading popup, then shows the success toast; this
     * activity is not finished.
     */
    @Override
    public void onSeccess() {
        enterActivity();
        closeLoadingView();
        showToast();
    }

    @Override
    public void onFail(String errorInfo) {
        // The error text is set before the loading popup closes.
        showError(errorInfo);
        closeLoadingView();
    }

    @Override
    protected void onDestroy() {
        // Drops the presenter reference before the base class runs its own teardown.
        mLoginPresenter = null;
        super.onDestroy();
    }
}
