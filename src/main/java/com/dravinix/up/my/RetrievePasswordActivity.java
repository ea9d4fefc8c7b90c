/*
 * Runs a password-recovery form with a phone-number field and a verification-code field. Each
 * field's underline turns green while it has focus and reverts when focus leaves. Each field's
 * text watcher stores the text in beforeTextChanged and then calls showButton, which switches the
 * submit button between an inactive background and an active one. Tapping the verification-code
 * button checks that the number is exactly 11 digits and shows an animated error under the number
 * field if it is not.
 */
package com.dravinix.up.my;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.utils.ErrorAnimationUtil;
import com.dravinix.up.common.utils.RescousUtil;

public class RetrievePasswordActivity extends BaseActivity {

    @BindView(R.id.comfirm_iv_back)
    ImageView mComfirmIvBack;
    @BindView(R.id.retrieve_et_number)
    EditText mRetrieveEtNumber;
    @BindView(R.id.retrieve_bt_verifitioncode)
    Button mRetrieveBtVerifitioncode;
    @BindView(R.id.retrieve_et_verificationCode)
    EditText mRetrieveEtVerificationCode;
    @BindView(R.id.retrieve_bt_comit)
    Button mRetrieveBtComit;
    @BindView(R.id.error_text)
    TextView mErrorText;
    @BindView(R.id.retrieve_number_text)
    TextView mRetrieveNumberText;
    @BindView(R.id.retrieve_password_line)
    View mRetrievePasswordLine;
    @BindView(R.id.verificationCode_line)
    View mVerificationCodeLine;
    @BindView(R.id.frame_error)
    FrameLayout mFrameError;


    /**
     * Null until the number field is first edited. showButton treats null the same as empty.
     */
    private CharSequence phoneLength;
    private CharSequence codeLength;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_passwoed_retrieve);
        ButterKnife.bind(this);
        initUI();

    }


    private void initUI() {
        mRetrieveEtNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mRetrievePasswordLine.setBackgroundResource(R.color.green);
                } else {
                    mRetrievePasswordLine.setBackgroundResource(R.color.login_horizontal_line);
                }
            }
        });
        // Both fields' watchers call showButton after every edit, so the submit button's look
        // reflects both fields together.
        mRetrieveEtNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the reference is stored. showButton reads its length after the edit.
                phoneLength = charSequence;

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                showButton();
            }
        });

        mRetrieveEtVerificationCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mVerificationCodeLine.setBackgroundResource(R.color.green);
                } else {
                    mVerificationCodeLine.setBackgroundResource(R.color.login_horizontal_line);
                }
            }
        });
        mRetrieveEtVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                codeLength = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                showButton();
            }
        });
    }

    /**
     * Example: after typing only into the number field, codeLength is still null, so the button
     * keeps button_next. Once both values are non-null and non-empty, image_btn is applied, but
     * only on API 16 or later; on older versions the background is left unchanged.
     */
    private void showButton() {
        if (phoneLength == null || codeLength == null) {
            mRetrieveBtComit.setBackgroundResource(R.drawable.button_next);
        } else if (phoneLength.length() == 0 || codeLength.length() == 0) {
            mRetrieveBtComit.setBackgroundResource(R.drawable.button_next);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mRetrieveBtComit.setBackgroundResource(R.mipmap.image_btn);
        }
    }

    @OnClick({R.id.comfirm_iv_back, R.id.retrieve_bt_verifitioncode, R.id.retrieve_bt_comit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comfirm_iv_back:
                finish();
                break;
            case R.id.retrieve_bt_verifitioncode:
                // Show an error for a phone number that is not 11 digits
                if (!mRetrieveEtNumber.getText().toString().matches("^[0-9]{11}$")) {
                    errorInfo(RescousUtil.getRescousString(R.string.phone_error));
                }
                break;
        }
    }

    /**
     * Always marks the number field's line and label, whatever the message, so it fits errors
     * about the number only.
     */
    private void errorInfo(String text) {
        mErrorText.setText(text);
        ErrorAnimationUtil.getInstance().setErrorColorChange(mRetrievePasswordLine, mRetrieveNumberText);
        ErrorAnimationUtil.getInstance().setErrorAnimation(mFrameError);
    }
}
