/*
 * Edits the stored user's nickname. The input is filled with the current username and the cursor
 * is placed at its end. Confirm accepts text from 1 to 20 characters and shows
 * username_length_error otherwise. An unchanged name just closes; a new one is saved with the sync
 * code set to GreenDaoConstant.SYNC_FAIL and result code 103.
 */
package com.dravinix.up.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseObserable;
import com.dravinix.up.common.utils.KeyboardUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.views.ModiyfUserNameEdit;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.User;

public class ModifyUsernameActivity extends BaseObserable {

    private static int FINISH = -10000;

    @BindView(R.id.title_image_iv_left)
    ImageView mTitleImageIvLeft;
    @BindView(R.id.title_image_tv_right)
    TextView mTitleImageTvRight;
    @BindView(R.id.title_image_tv_name)
    TextView mTitleImageTvName;
    @BindView(R.id.username_et_input)
    ModiyfUserNameEdit mUsernameEtInput;
    @BindView(R.id.username_tv_hint)
    TextView mUsernameTvHint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_username);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        mTitleImageTvName.setText(R.string.modify_nickname);
        mTitleImageIvLeft.setVisibility(View.VISIBLE);
        mTitleImageTvRight.setVisibility(View.VISIBLE);
        mTitleImageTvRight.setText(R.string.dialog_confirm);
        mUsernameEtInput.setText(GreenDaoUtil.getUser().getUsername());
        // Puts the cursor after the pre-filled name so typing continues at the end.
        mUsernameEtInput.setSelection(mUsernameEtInput.getText().length());
    }

    @OnClick({R.id.title_image_iv_left, R.id.title_image_tv_right,R.id.username_et_input})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_image_iv_left:
                finish();
                break;
            case R.id.title_image_tv_right:
                // Length is counted in chars: "" and a 21-character name both show the toast,
                // while a 20-character name is saved. A name of only spaces is not empty, so it
                // passes.
                if (!mUsernameEtInput.getText().toString().equals("")
                        && mUsernameEtInput.getText().toString().length() <= 20) {
                    savaNickName(mUsernameEtInput.getText().toString());
                } else {
                    ToastUtil.show(R.string.username_length_error);
                }
                break;
            case R.id.username_et_input: //点击显示软件盘
                KeyboardUtil.showKeyboard(this);
                break;
        }
    }

    /**
     * 保存昵称
     */
    private void savaNickName(String nickname) {
        User user = GreenDaoUtil.getUser();
        // A name equal to the stored one skips the database write and setResult, so the caller
        // gets the default RESULT_CANCELED.
        if (nickname.equals(user.getUsername())) {
            finish();
            return;
        }
        user.setUsername(nickname);
        user.setSyncCode(GreenDaoConstant.SYNC_FAIL);
        // The update through the DAO happens before setResult(103) and finish, so the caller sees
        // the new nickname when the result arrives.
        GreenDaoUtil.getUserDao().update(user);
        setResult(103);
        finish();
    }
}
