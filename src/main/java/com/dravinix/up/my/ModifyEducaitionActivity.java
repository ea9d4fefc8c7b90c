/*
 * Shows a list of education levels. Tapping one saves a matching number to the stored user,
 * returns result 105 and closes. The back icon closes without saving or setting a result.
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
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.User;

public class ModifyEducaitionActivity extends BaseActivity {
    @BindView(R.id.title_image_tv_)
    TextView mTitleImageTvName;
    @BindView(R.id.title_image_iv_left)
    ImageView mTitleImageIvLeft;
    @BindView(R.id.education_tv_Ph_D)
    TextView mEducationTvPhD;
    @BindView(R.id.education_tv_maste)
    TextView mEducationTvMaste;
    @BindView(R.id.education_tv_bachelor)
    TextView mEducationTvBachelor;
    @BindView(R.id.education_tv_junior_college)
    TextView mEducationTvJuniorCollege;
    @BindView(R.id.education_tv_technical)
    TextView mEducationTvTechnical;
    @BindView(R.id.education_tv_senior)
    TextView mEducationTvSenior;
    @BindView(R.id.education_tv_polytechnic)
    TextView mEducationTvPolytechnic;
    @BindView(R.id.education_tv_junior)
    TextView mEducationTvJunior;
    @BindView(R.id.education_tv_primary)
    TextView mEducationTvPrimary;
    @BindView(R.id.education_tv_other)
    TextView mEducationTvOther;
    /**
     * Last chosen code. onClick sets it back to 1 before each selection.
     */
    private int education_code=1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_education);
        ButterKnife.bind(this);
        initUI();
    }


    private void initUI() {
        mTitleImageIvLeft.setVisibility(View.VISIBLE);
        mTitleImageTvName.setText(R.string.education);
    }

    @OnClick({R.id.education_tv_Ph_D, R.id.education_tv_maste, R.id.education_tv_bachelor,
            R.id.education_tv_junior_college, R.id.education_tv_technical, R.id.education_tv_senior, R.id.education_tv_polytechnic, R.id.education_tv_junior, R.id.education_tv_primary, R.id.education_tv_other,R.id.title_image_iv_left})
    public void onClick(View view) {
        // Reset on every click; for the back icon the value is never used.
        education_code=1;
        // Codes run from 9 for the doctorate option down to 1 for primary, with 10 for other. For
        // example, tapping the bachelor row stores 7.
        switch (view.getId()) {
            case R.id.title_image_iv_left:
                finish();
                break;
            case R.id.education_tv_Ph_D:
                education_code = 9;
                savaEducation(education_code);

                break;
            case R.id.education_tv_maste:
                education_code = 8;
                savaEducation(education_code);
                break;
            case R.id.education_tv_bachelor:
                education_code = 7;
                savaEducation(education_code);
                break;
            case R.id.education_tv_junior_college:
                education_code = 6;
                savaEducation(education_code);
                break;
            case R.id.education_tv_technical:
                education_code = 5;
                savaEducation(education_code);
                break;
            case R.id.education_tv_senior:
                education_code = 4;
                savaEducation(education_code);
                break;
            case R.id.education_tv_polytechnic:
                education_code = 3;
                savaEducation(education_code);
                break;
            case R.id.education_tv_junior:
                education_code = 2;
                savaEducation(education_code);
                break;
            case R.id.education_tv_primary:
                education_code = 1;
                savaEducation(education_code);
                break;
            case R.id.education_tv_other:
                education_code = 10;
                savaEducation(education_code);
                break;
        }
    }

    /**
     * Loads the user through GreenDaoUtil, sets the code, sets the sync code to SYNC_FAIL, writes
     * the row back, then returns 105 and finishes. A null user would throw at setEducation.
     */
    private void savaEducation(int education_code) {
        User user = GreenDaoUtil.getUser();
        user.setEducation(education_code);
        // The sync code is set on each local change, so the record carries the same state as a
        // failed upload.
        user.setSyncCode(GreenDaoConstant.SYNC_FAIL);
        GreenDaoUtil.getUserDao().update(user);
        // Result 105 lets the caller tell this screen's result apart; a back press leaves the
        // default cancelled result.
        setResult(105);
        finish();
    }
}
