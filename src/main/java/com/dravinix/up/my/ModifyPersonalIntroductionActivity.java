/*
 * Edits the user's signature held in the local GreenDao user record. initUI fills the field from
 * the stored signature, shows a count out of 60 and keeps it updated through a TextWatcher.
 * Confirm writes the text back only if it differs from the stored value: it sets the sync code to
 * SYNC_FAIL, updates the record through the DAO and returns result code 110, while unchanged text
 * just finishes.
 */
package com.dravinix.up.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseObserable;
import com.dravinix.up.common.utils.KeyboardUtil;
import com.dravinix.up.common.utils.RescousUtil;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.User;

public class ModifyPersonalIntroductionActivity extends BaseObserable {

    @BindView(R.id.title_image_tv_name)
    TextView mTitleImageTvName;
    @BindView(R.id.title_image_iv_left)
    ImageView mTitleImageIvLeft;
    @BindView(R.id.title_image_tv_right)
    TextView mTitleImageTvRight;
    @BindView(R.id.personal_introduction_text)
    EditText mPersonalIntroductionText;
    @BindView(R.id.personal_introduction_number)
    TextView mPersonalIntroductionNumber;
    @BindView(R.id.personal_introduction_rl)
    RelativeLayout mPersonalIntroductionRl;

    /**
     * Holds the sequence handed to beforeTextChanged; afterTextChanged reads its length for the
     * counter.
     */
    private CharSequence length;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_personal_introduction);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        mTitleImageIvLeft.setVisibility(View.VISIBLE);
        mTitleImageTvName.setText(R.string.personal_introduction);
        mTitleImageTvRight.setVisibility(View.VISIBLE);
        mTitleImageTvRight.setText(R.string.dialog_confirm);
        mTitleImageTvRight.setTextColor(RescousUtil.getRescousColor(R.color.text_orange));
        // The field is filled only when the stored signature, passed through getNullString, is not
        // the empty string.
        if (!RescousUtil.getNullString(GreenDaoUtil.getUser().getSignature()).equals("")){
            mPersonalIntroductionText.setText(RescousUtil.getNullString(GreenDaoUtil.getUser().getSignature()));
            // The cursor is placed after the prefilled text, ready for appending.
            mPersonalIntroductionText.setSelection(mPersonalIntroductionText.getText().length());
        }
        // The counter starts at the current text length, e.g. a stored "hello" shows "5/60".
        mPersonalIntroductionNumber.setText(mPersonalIntroductionText.getText().length() + "/60");
        mPersonalIntroductionText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                length = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                mPersonalIntroductionNumber.setText(length.length() + "/60");
            }
        });
    }

    @OnClick({R.id.title_image_iv_left, R.id.title_image_tv_right, R.id.personal_introduction_rl})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_image_iv_left:
                finish();
                break;
            case R.id.title_image_tv_right:
                User user = GreenDaoUtil.getUser();
                // The comparison is against the raw stored signature, so with a null signature
                // even an empty field counts as a change and is written as "".
                if (mPersonalIntroductionText.getText().toString().equals(user.getSignature())){
                    finish();
                    break;
                }
                user.setSignature(mPersonalIntroductionText.getText().toString());
                // The sync code is set before update, so the saved record carries SYNC_FAIL
                // together with the new text.
                user.setSyncCode(GreenDaoConstant.SYNC_FAIL);
                GreenDaoUtil.getUserDao().update(user);
                // 110 is set only on this path; finishing with unchanged text or from the back
                // icon leaves the default result, so the caller can tell that a save happened.
                setResult(110);
                finish();
                break;
            case R.id.personal_introduction_rl:
                // The text field takes focus and the soft keyboard is then hidden.
                mPersonalIntroductionText.requestFocus();
                KeyboardUtil.hideKeyboard(this);
        }
    }
}
