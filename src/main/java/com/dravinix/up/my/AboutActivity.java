/*
 * Shows the about screen. After binding its views it fills the title bar and the version label,
 * and routes the back arrow and the user-agreement link through one click handler.
 */
package com.dravinix.up.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.login.UpAgreementActivity;

/**
 * 作用: 关于up的界面
 */
public class AboutActivity extends BaseActivity {
    @BindView(R.id.title_image_iv_left)
    ImageView mTitleImageIvLeft;
    @BindView(R.id.title_image_tv_name)
    TextView mTitleImageTvName;
    @BindView(R.id.about_tv_version)
    TextView mAboutTvVersion;
    @BindView(R.id.about_tv_user_agrenment)
    TextView mAboutTvUserAgrenment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_about);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        mTitleImageIvLeft.setVisibility(View.VISIBLE);
        mTitleImageTvName.setText(R.string.about);
        // VersionCode is a static field that this class never assigns, so it must be set before
        // the screen opens; while it is still null the label reads "V null".
        mAboutTvVersion.setText("V "+VersionCode);
    }

    @OnClick({R.id.title_image_iv_left, R.id.about_tv_user_agrenment})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_image_iv_left:
                finish();
                break;
            case R.id.about_tv_user_agrenment:
                Intent intent=new Intent(this, UpAgreementActivity.class);
                // The agreement page address is passed as a string extra under the key
                // userAgreenment.
                intent.putExtra("userAgreenment","https://api.sample-app.example/misc/service-pact");
                startActivity(intent);
                break;
        }
    }

    public static String VersionCode;
}
