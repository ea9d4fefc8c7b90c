/*
 * Shows the app's rules page in a WebView under a title bar. The left title text closes the screen
 * and the right title text is hidden. onCreate sets the layout and binds the fields before initUI
 * runs, because initUI uses those bound fields.
 */
package com.dravinix.up.my;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;

public class RegulationsActivity extends BaseActivity {

    @BindView(R.id.regulation_webview)
    WebView mRegulationWebview;
    @BindView(R.id.title_text_tv_name)
    TextView mTitleTextTvName;
    @BindView(R.id.title_text_tv_left)
    TextView mTitleTextTvLeft;
    @BindView(R.id.title_text_tv_right)
    TextView mTitleTextTvRight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_regulations);
        ButterKnife.bind(this);
        initUI();
    }

    /**
     * The page is loaded from a fixed remote address each time the activity is created.
     */
    private void initUI() {
        mTitleTextTvLeft.setText(R.string.dialog_confirm);
        mTitleTextTvRight.setVisibility(View.GONE);
        mTitleTextTvName.setText(R.string.App_Rule);
        mRegulationWebview.loadUrl("https://api.app.example/v1/misc/license");

    }

    @OnClick(R.id.title_text_tv_left)
    public void onClick(View v) {
        // Only the left title text is routed to this method, so the switch has a single case.
        switch (v.getId()) {
            case R.id.title_text_tv_left:
                finish();
                break;
        }
    }
}
