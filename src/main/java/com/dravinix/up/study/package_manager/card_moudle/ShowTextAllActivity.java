/*
 * Picks which card side to show from the intent, letting an "html" name stand in for a missing
 * "slide" extra. It then either hands the card and side to ReadHtmlUtil to fill the WebView or
 * loads a generated error page.
 */
package com.dravinix.up.study.package_manager.card_moudle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.utils.model.CreateHtmlUtil;
import com.dravinix.up.common.utils.model.ReadHtmlUtil;
import com.dravinix.up.greendao.entity.Card;

/**
 * Shows a card's full slide text as HTML in a WebView, or an error page when neither the "slide"
 * nor the "html" extra is given.
 */
public class ShowTextAllActivity extends BaseActivity {

  @BindView(R.id.show_text_all_web_view)
  WebView showTextAllWebView;

  private Card mCard;
  /**
   * Error-page HTML, built on every start but loaded only when no side is known.
   */
  private String htmlString;
  @BindView(R.id.title_image_iv_left)
  ImageView titleImageIvLeft;
  @BindView(R.id.title_image_tv_name)
  TextView titleImageTvName;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_show_text_all);
    ButterKnife.bind(this);

    titleImageIvLeft.setVisibility(View.VISIBLE);

    titleImageTvName.setText(getResources().getString(R.string.show_html_all));
    initData();
  }

  private void initData() {
    htmlString =
        CreateHtmlUtil.createHtml(getResources().getString(R.string.text_all_error), null, 1);

    Intent intent = getIntent();
    // FindCardView sends the card's html name ("<cuuid>_front") as "html"; its suffix is the slide.
    if (intent != null && intent.getStringExtra("slide") == null && !TextUtils.isEmpty(intent.getStringExtra("html"))) {
      String html = intent.getStringExtra("html");
      // The underscore is kept, so "abc_front" becomes "_front". Writing the result back into the
      // intent lets the next check handle both paths alike.
      intent.putExtra("slide", html.substring(html.lastIndexOf("_")));
    }
    if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("slide"))) {
      // Taken from the "card" extra; ReadHtmlUtil receives it together with the slide text.
      mCard = intent.getParcelableExtra("card");
      if (intent.getStringExtra("slide") != null) {
        String slide_text = intent.getStringExtra("slide");
        ReadHtmlUtil.getHtml(mCard, slide_text, showTextAllWebView);
      }
    } else {
      // 错误页面
      showTextAllWebView.loadDataWithBaseURL(
          null, htmlString, "text/html", "UTF-8", null);
    }
  }

  /**
   * The left title icon, made visible in onCreate, just closes the screen.
   */
  @OnClick(R.id.title_image_iv_left)
  public void onViewClicked() {
    finish();
  }
}
