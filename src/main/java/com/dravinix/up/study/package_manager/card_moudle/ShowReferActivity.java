/*
 * Displays a web page given by the "refer_url" intent extra in a WebView, with a progress bar, a
 * title that follows the page's title, and an overlay shown when the main page fails to load.
 * onCreate binds the views, reads the extra, and then configures and loads the WebView. The back
 * icon and the system back key both walk the WebView's history before leaving. The more icon opens
 * ReferMorePopupWindow, which shares this screen's WebView and URL.
 */
package com.dravinix.up.study.package_manager.card_moudle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.utils.ToastUtil;

public class ShowReferActivity extends BaseActivity {
  private static final String TAG = "ShowReferActivity";

  @BindView(R.id.show_refer_pb_progress)
  ProgressBar showReferPbProgress;

  @BindView(R.id.show_refer_wv_detail)
  WebView showReferWvDetail;

  @BindView(R.id.show_refer_fl_load_error)
  FrameLayout showReferFlLoadError;

  @BindView(R.id.show_refer_tv_title_name)
  TextView showReferTvTitleName;

  @BindView(R.id.show_refer_iv_title_back)
  ImageView showReferIvTitleBack;

  @BindView(R.id.show_refer_iv_title_more)
  ImageView showReferIvTitleMore;

  @BindView(R.id.show_refer_title)
  RelativeLayout showReferTitle;

  @BindView(R.id.show_refer_tv_close)
  TextView showReferTvClose;

  /**
   * Recreated on each tap of the more icon and kept so the back key can close the latest one.
   */
  private ReferMorePopupWindow popupWindow;
  private View mRootView;
  private String refer_url;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_show_refer);
    ButterKnife.bind(this);

    // A second, separate inflation of the same layout, used only as the parent argument of
    // showAtLocation.
    mRootView = View.inflate(this, R.layout.activity_show_refer, null);

    initData();

    initWebView();
  }

  /**
   * Leaves refer_url null when the extra is missing or empty; initWebView checks for that before
   * loading.
   */
  private void initData() {
    Intent intent = getIntent();
    if (intent != null) {
      if (!TextUtils.isEmpty(intent.getStringExtra("refer_url"))) {
        refer_url = intent.getStringExtra("refer_url");
      }
    }
  }

  private void initWebView() {
    WebSettings webSettings = showReferWvDetail.getSettings();
    webSettings.setJavaScriptEnabled(true);
    // setMixedContentMode exists only from Lollipop, so older devices keep the platform's default
    // mixed-content handling.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }

    showReferWvDetail.setWebViewClient(new WebViewClient());
    showReferWvDetail.setWebChromeClient(
        new WebChromeClient() {

          // At 100 the bar is hidden, and any lower value, such as 40, shows it at that position.
          // A new load that starts below 100 brings the bar back.
          @Override
          public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
              showReferPbProgress.setVisibility(View.GONE);
            } else {
              showReferPbProgress.setVisibility(View.VISIBLE);
              showReferPbProgress.setProgress(newProgress);
            }
          }

          @Override
          public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            showReferTvTitleName.setText(title);
          }
        });
    showReferWvDetail.setWebViewClient(
        new WebViewClient() {

          @Override
          public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Every new page start hides the error overlay, so a reload or a followed link after a
            // failure clears it.
            showReferFlLoadError.setVisibility(View.GONE);
          }

          @Override
          public void onReceivedError(
              WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only a main-frame failure shows the overlay; a failing image or script inside an
            // otherwise loaded page leaves it hidden.
            if (request.isForMainFrame()) {
              showReferFlLoadError.setVisibility(View.VISIBLE);
            }
          }
        });

    // With no URL, nothing is loaded and only a toast is shown.
    if (!TextUtils.isEmpty(refer_url)) {
      showReferWvDetail.loadUrl(refer_url);
    } else {
      ToastUtil.show(R.string.show_refer_error);
    }
  }

  @OnClick({
    R.id.show_refer_iv_title_back, R.id.show_refer_iv_title_more, R.id.show_refer_tv_close
  })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.show_refer_iv_title_back:
        // Going back reveals the close text, so the user can leave in one tap instead of stepping
        // through the whole history.
        if (showReferWvDetail.canGoBack()) {
          showReferTvClose.setVisibility(View.VISIBLE);
          showReferWvDetail.goBack();
          showReferFlLoadError.setVisibility(View.GONE);
        } else {
          finish();
        }
        break;
      case R.id.show_refer_iv_title_more:
        // The popup is created even when refer_url is empty, but it is shown only when the URL is
        // not empty.
        popupWindow = new ReferMorePopupWindow(this, showReferWvDetail, refer_url);
        if (!TextUtils.isEmpty(refer_url)) {
          popupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
        }
        break;
      case R.id.show_refer_tv_close:
        finish();
        break;
    }
  }

  @Override
  public void onBackPressed() {
    // An open popup takes the back key first and slides out rather than vanishing.
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismissAnimation();
      return;
    }
    // Next comes the WebView's history, as with the back icon; only when no history is left does
    // the activity handle back itself.
    if (showReferWvDetail.canGoBack()) {
      showReferTvClose.setVisibility(View.VISIBLE);
      showReferWvDetail.goBack();
      showReferFlLoadError.setVisibility(View.GONE);
    } else {
      super.onBackPressed();
    }
  }
}
