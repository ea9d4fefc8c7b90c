/*
 * Shows a list of professions as tappable views and saves the one chosen on the locally stored
 * user. Each listed id maps to exactly one string resource, and the resolved text, not the id, is
 * what is stored. saveProfession writes it with the sync code set to GreenDaoConstant.SYNC_FAIL,
 * returns result code 108 and closes. The back arrow closes without setting a result, so the
 * caller gets Android's default RESULT_CANCELED.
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

public class ModifyProfessionActivity extends BaseActivity {

    @BindView(R.id.title_image_tv_name)
    TextView mTitleImageTvName;
    @BindView(R.id.title_image_iv_left)
    ImageView mTitleImageIvLeft;
    @BindView(R.id.profession_tv_student)
    TextView mProfessionTvStudent;
    @BindView(R.id.profession_tv_programmer)
    TextView mProfessionTvProgrammer;
    @BindView(R.id.profession_tv_seller)
    TextView mProfessionTvSeller;
    @BindView(R.id.profession_tv_engineer)
    TextView mProfessionTvEngineer;
    @BindView(R.id.profession_tv_managers)
    TextView mProfessionTvManagers;
    @BindView(R.id.profession_tv_entrepreneur)
    TextView mProfessionTvEntrepreneur;
    @BindView(R.id.profession_tv_other)
    TextView mProfessionTvOther;
    @BindView(R.id.profession_operators)
    TextView mProfessionOperators;
    @BindView(R.id.profession_tv_business_owner)
    TextView mProfessionTvBusinessOwner;
    @BindView(R.id.profession_tv_civil_servant)
    TextView mProfessionTvCivilServant;
    @BindView(R.id.profession_tv_white_collar)
    TextView mProfessionTvWhiteCollar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profession);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        mTitleImageIvLeft.setVisibility(View.VISIBLE);
        // Unlike the phone screen, the title text stays visible and is set to the profession
        // label.
        mTitleImageTvName.setText(R.string.info_profession);
    }

    /**
     * Every id listed here needs a matching case below; an id with no case would be clicked
     * without any effect.
     */
    @OnClick({R.id.title_image_iv_left, R.id.profession_tv_student,
            R.id.profession_tv_programmer, R.id.profession_tv_seller,
            R.id.profession_tv_managers, R.id.profession_tv_white_collar,
            R.id.profession_tv_civil_servant, R.id.profession_tv_business_owner,
            R.id.profession_operators, R.id.profession_tv_entrepreneur,
            R.id.profession_tv_other, R.id.profession_tv_engineer})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_image_iv_left:
                finish();
                break;
            // Each case passes the display string of its resource. The stored profession is that
            // text, for example the resolved student string, not R.string.student.
            case R.id.profession_operators:
                saveProfession(RescousUtil.getRescousString(R.string.operators));
                break;
            case R.id.profession_tv_business_owner:
                saveProfession(RescousUtil.getRescousString(R.string.business_owner));
                break;
            case R.id.profession_tv_civil_servant:
                saveProfession(RescousUtil.getRescousString(R.string.civil_servant));
                break;
            case R.id.profession_tv_engineer:
                saveProfession(RescousUtil.getRescousString(R.string.engineer));
                break;
            case R.id.profession_tv_entrepreneur:
                saveProfession(RescousUtil.getRescousString(R.string.entrepreneur));
                break;
            case R.id.profession_tv_managers:
                saveProfession(RescousUtil.getRescousString(R.string.middle_and_senior_managers));
                break;
            case R.id.profession_tv_other:
                saveProfession(RescousUtil.getRescousString(R.string.other));
                break;
            case R.id.profession_tv_programmer:
                saveProfession(RescousUtil.getRescousString(R.string.programmer));
                break;
            case R.id.profession_tv_seller:
                saveProfession(RescousUtil.getRescousString(R.string.seller));
                break;
            case R.id.profession_tv_student:
                saveProfession(RescousUtil.getRescousString(R.string.student));
                break;
            case R.id.profession_tv_white_collar:
                saveProfession(RescousUtil.getRescousString(R.string.white_collar));
                break;
        }
    }

    /**
     * The order matters: the row is changed and written through the DAO before setResult(108) and
     * finish, so the caller sees the stored value once it gets the result. The sync code is set to
     * SYNC_FAIL in the same update.
     */
    protected void saveProfession(String profession){
        User user = GreenDaoUtil.getUser();
        user.setProfession(profession);
        user.setSyncCode(GreenDaoConstant.SYNC_FAIL);
        GreenDaoUtil.getUserDao().update(user);
        setResult(108);
        finish();
    }
}
