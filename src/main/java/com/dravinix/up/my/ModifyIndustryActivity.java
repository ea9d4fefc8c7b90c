/*
 * Shows a list of industries. Tapping one stores that industry's display text on the user, returns
 * result 109 and closes. The back icon closes without saving. Unlike the education screen, the
 * saved value is the text from RescousUtil for a string resource, not a number.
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

public class ModifyIndustryActivity extends BaseActivity {
    @BindView(R.id.title_image_tv_)
    TextView mTitleImageTvName;
    @BindView(R.id.title_image_iv_left)
    ImageView mTitleImageIvLeft;
    @BindView(R.id.industry_tv_logistics_or_transportation)
    TextView mIndustryTvLogisticsOrTransportation;
    @BindView(R.id.industry_tv_finance)
    TextView mIndustryTvFinance;
    @BindView(R.id.industry_tv_undergraduate)
    TextView mIndustryTvUndergraduate;
    @BindView(R.id.industry_tv_IT)
    TextView mIndustryTvIT;
    @BindView(R.id.industry_education_or_training)
    TextView mIndustryEducationOrTraining;
    @BindView(R.id.industry_tv_retail)
    TextView mIndustryTvRetail;
    @BindView(R.id.industry_tv_advertising_or_media)
    TextView industry_tv_mAdvertisingOrMedia;
    @BindView(R.id.industry_tv_government_office)
    TextView mIndustryTvGovernmentOffice;
    @BindView(R.id.industry_tv_service_industry)
    TextView mIndustryTvServiceIndustry;
    @BindView(R.id.industry_tv_Building_or_real_estate)
    TextView mIndustryTvBuildingOrRealEstate;
    @BindView(R.id.industry_tv_chemical_energy)
    TextView mIndustryTvChemicalEnergy;
    @BindView(R.id.industry_tv_manufacturing_industry)
    TextView mIndustryTvManufacturingIndustry;
    @BindView(R.id.industry_tv_Agroforestry_or_fishing)
    TextView mIndustryTvAgroforestryOrFishing;
    @BindView(R.id.industry_tv_medical_aor_pharmaceutical)
    TextView mIndustryTvMedicalAorPharmaceutical;
    @BindView(R.id.industry_tv_other)
    TextView mIndustryTvOther;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_industry);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        mTitleImageTvName.setText(R.string.info_industry);
        mTitleImageIvLeft.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.industry_tv_logistics_or_transportation, R.id.industry_tv_finance, R.id.industry_tv_undergraduate,
            R.id.industry_tv_IT, R.id.industry_education_or_training, R.id.industry_tv_retail, R.id.industry_tv_advertising_or_media,
            R.id.industry_tv_government_office, R.id.industry_tv_service_industry, R.id.industry_tv_Building_or_real_estate,
            R.id.industry_tv_chemical_energy, R.id.industry_tv_manufacturing_industry, R.id.industry_tv_Agroforestry_or_fishing, R.id.industry_tv_medical_aor_pharmaceutical, R.id.industry_tv_other,R.id.title_image_iv_left})
    public void onClick(View view) {
        // Each industry id maps to the string resource with a matching name, except that the
        // education/training row's id has no tv segment.
        switch (view.getId()) {
            // Closes with no result set, so the caller sees the default cancelled result.
            case R.id.title_image_iv_left:
                finish();
                break;
            case R.id.industry_tv_logistics_or_transportation:
                // The value saved is whatever RescousUtil returns for the resource, not the
                // resource id.
                saveIndustry(RescousUtil.getRescousString(R.string.logistics_or_transportation));
                break;
            case R.id.industry_tv_finance:
                saveIndustry(RescousUtil.getRescousString(R.string.finance));
                break;
            case R.id.industry_tv_undergraduate:
                saveIndustry(RescousUtil.getRescousString(R.string.undergraduate));
                break;
            case R.id.industry_tv_IT:
                saveIndustry(RescousUtil.getRescousString(R.string.IT));
                break;
            case R.id.industry_education_or_training:
                saveIndustry(RescousUtil.getRescousString(R.string.education_or_training));
                break;
            case R.id.industry_tv_retail:
                saveIndustry(RescousUtil.getRescousString(R.string.retail));
                break;
            case R.id.industry_tv_advertising_or_media:
                saveIndustry(RescousUtil.getRescousString(R.string.advertising_or_media));
                break;
            case R.id.industry_tv_government_office:
                saveIndustry(RescousUtil.getRescousString(R.string.government_office));
                break;
            case R.id.industry_tv_service_industry:
                saveIndustry(RescousUtil.getRescousString(R.string.service_industry));
                break;
            case R.id.industry_tv_Building_or_real_estate:
                saveIndustry(RescousUtil.getRescousString(R.string.Building_or_real_estate));
                break;
            case R.id.industry_tv_chemical_energy:
                saveIndustry(RescousUtil.getRescousString(R.string.chemical_energy));
                break;
            case R.id.industry_tv_manufacturing_industry:
                saveIndustry(RescousUtil.getRescousString(R.string.manufacturing_industry));
                break;
            case R.id.industry_tv_Agroforestry_or_fishing:
                saveIndustry(RescousUtil.getRescousString(R.string.Agroforestry_or_fishing));
                break;
            case R.id.industry_tv_medical_aor_pharmaceutical:
                saveIndustry(RescousUtil.getRescousString(R.string.medical_aor_pharmaceutical));
                break;
            case R.id.industry_tv_other:
                // The other option saves the text of the shared other string resource.
                saveIndustry(RescousUtil.getRescousString(R.string.other));
                break;
        }
    }

    /**
     * Loads the user, sets the industry text, marks the row with SYNC_FAIL, writes it back, then
     * sets result 109 and finishes. A null user would throw at setIndustry.
     */
    private void saveIndustry(String industry) {
        User user = GreenDaoUtil.getUser();
        user.setIndustry(industry);
        // The row is marked on each local change, so the record carries the same state as a failed
        // upload.
        user.setSyncCode(GreenDaoConstant.SYNC_FAIL);
        GreenDaoUtil.getUserDao().update(user);
        // Result 109 differs from the education screen's 105, so a caller can tell which field
        // changed.
        setResult(109);
        finish();

    }
}
