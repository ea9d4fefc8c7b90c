/*
 * Shows an agreement page in a WebView under a title bar with a back button. initUI picks the
 * title and address from intent extras, falling back to a default address. It then loads the
 * chosen address after passing it through RetrofitFactory.hostUrl.
 */
package com.dravinix.up.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.http.RetrofitFactory;

//协议页面
public class UpAgreementActivity extends BaseActivity {
    @BindView(R.id.title_image_iv_left)
    ImageView mTitleImageIvLeft;
    @BindView(R.id.title_image_tv_name)
    TextView mTitleImageTvName;
    @BindView(R.id.agreement_web_view)
    WebView mAgreementWebView;
    /**
     * Default address, used when no extra replaces it in initUI.
     */
    private String Url = "https://api.agreement-host.example/misc/license";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_agreement);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        mTitleImageIvLeft.setVisibility(View.VISIBLE);
        mTitleImageTvName.setText(R.string.agreement_name);
        Intent intent=getIntent();
        // A "userAgreenment" extra supplies the address itself and switches the title to the user
        // agreement.
        if (intent.getStringExtra("userAgreenment")!=null){
            Url =intent.getStringExtra("userAgreenment");
            mTitleImageTvName.setText(R.string.up_user_agreement);
        }
        // Read after "userAgreenment", so type "usage" overrides that address; type "privacy"
        // changes only the title and keeps whichever address was already chosen.
        if (intent.getStringExtra("type")!=null){
            if (intent.getStringExtra("type").equals("usage")){
                Url ="https://api.agreement-host.example/misc/service-pact";
                mTitleImageTvName.setText(R.string.usage_agreement);
            }if (intent.getStringExtra("type").equals("privacy")){
                mTitleImageTvName.setText(R.string.privacy_agreements);
            }
        }
        // Only the final choice is loaded.
        mAgreementWebView.loadUrl(RetrofitFactory.hostUrl(Url));
    }

    @OnClick(R.id.title_image_iv_left)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_image_iv_left:
                finish();
                break;
        }
    }
}
