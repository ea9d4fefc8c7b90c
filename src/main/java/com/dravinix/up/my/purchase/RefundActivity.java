/*
 * Lets the user apply for a refund of one purchase, identified by the journal id in the launching
 * Intent. The form is a page in a WebView. When the page navigates to a URL with scheme "js" and
 * authority "webview", the URL's query string is sent as survey JSON, together with the journal
 * id, to refundApply. If the response "data" is true, the activity returns REFUND_SUCCESS under
 * REFUND_STATUS and finishes. Otherwise it shows a retry message and stays open.
 */
package com.dravinix.up.my.purchase;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundActivity extends BaseActivity {

    private static final String TAG = "RefundActivity";

    @BindView(R.id.refund_et_info)
    EditText refundEtInfo;
    @BindView(R.id.title_image_tv_name)
    TextView titleImageTvName;
    @BindView(R.id.title_image_tv_right)
    TextView titleImageTvRight;
    @BindView(R.id.title_image_iv_left)
    ImageView titleImageIvLeft;
    @BindView(R.id.refund_web_view)
    WebView refundWebView;

    private String journalId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        ButterKnife.bind(this);
        initTitle();
        Intent intent = getIntent();
        // journalId stays null when the extra is missing or empty.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra(PurchasedActivity.JOURNAL_ID))) {
            journalId = intent.getStringExtra(PurchasedActivity.JOURNAL_ID);
        }
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = refundWebView.getSettings();
        // JavaScript and windows opened by script are allowed for the loaded page.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        refundWebView.loadUrl(RetrofitFactory.hostUrl("https://s.vendor.example/question/refund?os=2"));
        refundWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final Uri uri = Uri.parse(url);
                if (uri.getScheme().equals("js")) {
                    if (uri.getAuthority().equals("webview")) {
                        String surveyJson = uri.getQuery();
                        applyRefund(surveyJson);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private void initTitle() {
        titleImageTvName.setText(getResources().getString(R.string.activity_refund));
        titleImageIvLeft.setVisibility(View.VISIBLE);
        // The right title text is hidden, and its click case does nothing.
        titleImageTvRight.setVisibility(View.GONE);
        titleImageTvRight.setTextColor(getResources().getColor(R.color.text_orange));
    }

    @OnClick({R.id.title_image_iv_left, R.id.title_image_tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_image_iv_left://返回上一界面
                finish();
                break;
            case R.id.title_image_tv_right:
                break;
        }
    }

    private void applyRefund(String surveyJson) {
        // bindUntilEvent(ActivityEvent.DESTROY) ends the subscription when the activity is
        // destroyed, so no result is handled after that.
        RetrofitFactory.getRetrofitService().refundApply(UserQueryUtil.getUserToken
                (), journalId, surveyJson).compose
                (compose(bindUntilEvent(ActivityEvent.DESTROY))).subscribe
                (new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        JSONObject responseObject = new JSONObject(response);
                        boolean isSuccess = responseObject.getBoolean("data");
                        if (isSuccess) {
                            Intent intent = new Intent();
                            intent.putExtra(PurchasedActivity.REFUND_STATUS, PurchasedActivity.REFUND_SUCCESS);
                            // REFUND_APPLY is also the result code here; PurchasedActivity checks
                            // its request code and the REFUND_STATUS extra.
                            setResult(PurchasedActivity.REFUND_APPLY, intent);
                            finish();
                        } else {
                            ToastUtil.show(R.string.refund_retry);
                        }
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        Log.i(TAG, "onHandleFail: " + response);
                        ToastUtil.show(R.string.refund_retry);
                    }
                });
    }
}
