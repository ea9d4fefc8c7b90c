/*
 * Lets the user pick one of three gender options and saves it on the locally stored user as an int
 * code. The code is written with the sync code set to GreenDaoConstant.SYNC_FAIL, result code 104
 * is returned and the screen closes. The back arrow closes without setting a result.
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
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.utils.RescousUtil;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.User;

public class ModifySexActivity extends BaseActivity {

    /**
     * These values are what the gender field of User stores: 0 for other, 1 for man, 2 for woman.
     * Changing them changes the meaning of rows already saved.
     */
    public static final int OTHER = 0;
    public static final int MAN = 1;
    public static final int WOMAN = 2;
    @BindView(R.id.title_image_tv_name)
    TextView mTitleImageTvName;
    @BindView(R.id.title_image_iv_left)
    ImageView mTitleImageIvLeft;
    @BindView(R.id.sex_tv_man)
    TextView mSexTvMan;
    @BindView(R.id.sex_tv_woman)
    TextView mSexTvWoman;
    @BindView(R.id.sex_tv_other)
    TextView mSexTvOther;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sex);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        mTitleImageTvName.setText(RescousUtil.getRescousString(R.string.sex));
        mTitleImageIvLeft.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.title_image_iv_left, R.id.sex_tv_man, R.id.sex_tv_other, R.id.sex_tv_woman})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_image_iv_left:
                finish();
                break;
            case R.id.sex_tv_man:
                savaSex(MAN);
                break;
            case R.id.sex_tv_other:
                savaSex(OTHER);
                break;
            case R.id.sex_tv_woman:
                savaSex(WOMAN);
                break;
        }
    }

    /**
     * Writes the code through the user DAO before setResult(104) and finish, so the caller reads
     * the updated row.
     */
    private void savaSex(int sex) {
        User user = GreenDaoUtil.getUser();
        user.setGender(sex);
        user.setSyncCode(GreenDaoConstant.SYNC_FAIL);
        GreenDaoUtil.getUserDao().update(user);
        setResult(104);
        finish();
    }
}
