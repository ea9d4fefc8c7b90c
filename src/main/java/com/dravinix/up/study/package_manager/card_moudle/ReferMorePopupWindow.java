/*
 * Shows a full-screen popup with four actions for the page shown in a WebView: cancel, copy the
 * URL, reload, and open the URL in an external app. The constructor inflates the layout, finds the
 * views, starts a slide-in animation of the main panel and attaches the click handlers, in that
 * order. Every action first calls dismissAnimation(), which slides the panel down and only then
 * dismisses the window. Each action's own work therefore runs while the panel is still leaving.
 */
package com.dravinix.up.study.package_manager.card_moudle;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dravinix.up.R;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.utils.UIUtil;

public class ReferMorePopupWindow extends PopupWindow {

  private Context mContext;
  /**
   * URL given by the caller; the copy action and the browser action both use it unchanged.
   */
  private String mReferUrl;
  private View mRootView;
  private RelativeLayout popupReferMoreMain, popupReferMoreRlCancel;
  private LinearLayout popupReferMoreLlBrowser, popupReferMoreLlCopy, popupReferMoreLlRefresh;
  /**
   * WebView owned by the calling screen; the refresh action reloads it in place.
   */
  private WebView mWebView;

  public ReferMorePopupWindow(Context cxt, WebView webView, String refer_url) {
    mContext = cxt;
    mReferUrl = refer_url;
    mWebView = webView;
    // Inflated without a parent, so the popup's size comes from setWidth and setHeight below.
    mRootView = LayoutInflater.from(cxt).inflate(R.layout.popup_refer_more, null, false);
    setContentView(mRootView);
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    // The window animation is turned off because the slide is done by ObjectAnimators on the inner
    // panel.
    setAnimationStyle(R.style.popup_window_no_animation);
    setBackgroundDrawable(new ColorDrawable());
    // initView must run first, because both the animation setup and the click setup dereference
    // the views it finds.
    initView();
    initPopupAnimation();
    initClick();
  }

  private void initView() {
    popupReferMoreRlCancel =
        (RelativeLayout) mRootView.findViewById(R.id.popup_refer_more_rl_cancel);
    popupReferMoreLlRefresh =
        (LinearLayout) mRootView.findViewById(R.id.popup_refer_more_ll_refresh);
    popupReferMoreLlCopy = (LinearLayout) mRootView.findViewById(R.id.popup_refer_more_ll_copy);
    popupReferMoreLlBrowser =
        (LinearLayout) mRootView.findViewById(R.id.popup_refer_more_ll_browser);
    popupReferMoreMain = (RelativeLayout) mRootView.findViewById(R.id.popup_refer_more_rl_main);
  }

  /** popup弹出动画 */
  private void initPopupAnimation() {
    // Animates translationY from the screen height to 0, so the panel starts one screen below its
    // place and slides up over 200 ms. The animation starts in the constructor, before the caller
    // shows the window.
    ObjectAnimator translationYIn =
        ObjectAnimator.ofFloat(
            popupReferMoreMain, "translationY",
                new float[] {UIUtil.getScreenHeight(), 0});
    AnimatorSet animatorSetIn = new AnimatorSet();
    animatorSetIn.play(translationYIn);
    animatorSetIn.setDuration(200);
    animatorSetIn.start();
  }

  private void initClick() {
    // 取消
    popupReferMoreRlCancel.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dismissAnimation();
          }
        });
    // 复制链接
    popupReferMoreLlCopy.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dismissAnimation();
            ClipboardManager cm =
                (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // Stored as plain text with the label url, and a success toast follows.
            ClipData clipData = ClipData.newPlainText("url", mReferUrl);
            cm.setPrimaryClip(clipData);
            ToastUtil.show(R.string.success_copy);
          }
        });
    // 刷新
    popupReferMoreLlRefresh.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dismissAnimation();
            mWebView.reload();
          }
        });
    // 浏览器打开
    popupReferMoreLlBrowser.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dismissAnimation();
            Intent toBrowser = new Intent();
            toBrowser.setAction(Intent.ACTION_VIEW);
            // An ACTION_VIEW intent with the URL as its data lets the system pick an app that can
            // display it.
            Uri content_url = Uri.parse(mReferUrl);
            toBrowser.setData(content_url);
            mContext.startActivity(toBrowser);
          }
        });
  }

  /**
   * Mirrors the entrance, animating from 0 to the screen height over 200 ms. dismiss() runs only
   * from onAnimationEnd, so isShowing() stays true until the slide finishes.
   */
  public void dismissAnimation() {
    ObjectAnimator translationYOut =
        ObjectAnimator.ofFloat(
            popupReferMoreMain, "translationY", new float[] {0, UIUtil.getScreenHeight()});
    AnimatorSet animatorSetOut = new AnimatorSet();
    animatorSetOut.play(translationYOut);
    animatorSetOut.setDuration(200);
    animatorSetOut.start();
    // The listener is added after start(); this still catches the end because the end callback
    // comes 200 ms later.
    animatorSetOut.addListener(
        new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animation) {}

          @Override
          public void onAnimationEnd(Animator animation) {
            dismiss();
          }

          @Override
          public void onAnimationCancel(Animator animation) {}

          @Override
          public void onAnimationRepeat(Animator animation) {}
        });
  }
}
