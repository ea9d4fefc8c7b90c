/*
 * Binds each view and click handler of VerificationCodeLoginActivity by resource id. The
 * constructor finds every required view under the source view, casts it to the field's type and
 * assigns it to the target. Each of the six clickable views gets a debouncing listener that
 * forwards to target.onClick, and each is also kept here so unbind can detach it. unbind nulls
 * every target field and listener and may be called only once.
 */
package com.dravinix.up.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;
import com.dravinix.up.common.views.InputEditText;

public class VerificationCodeLoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here is how a second unbind call is detected.
   */
  private VerificationCodeLoginActivity target;

  /**
   * These references exist so unbind can remove the click listeners without relying on the
   * target's fields, which it has already cleared.
   */
  private View titleImageIvLeftView;
  private View rlSelectView;
  private View agreementView;
  private View sendView;
  private View passwordLoginView;
  private View loginView;

  @UiThread
  public VerificationCodeLoginActivity_ViewBinding(VerificationCodeLoginActivity target) {
    // Searching from the window's decor view lets any id in the activity's content be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerificationCodeLoginActivity_ViewBinding(final VerificationCodeLoginActivity target,
      View source) {
    this.target = target;

    View view;
    // If the id is not found, the required-view lookups throw an exception that includes the
    // description string, so a layout missing any of these views fails at bind time and not at
    // first use.
    target.mTitleImageTvName = Utils.findRequiredViewAsType(source, R.id.title_image_tv_name, "field 'mTitleImageTvName'", TextView.class);
    // Each clickable view is first fetched as a plain View, so the same object can be cast into
    // the field and also stored for its listener.
    view = Utils.findRequiredView(source, R.id.title_image_iv_left, "field 'mTitleImageIvLeft' and method 'onClick'");
    target.mTitleImageIvLeft = Utils.castView(view, R.id.title_image_iv_left, "field 'mTitleImageIvLeft'", ImageView.class);
    titleImageIvLeftView = view;
    // The debouncing listener ignores further clicks until the main thread runs its re-enable
    // step, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mVerificationCodeTvArea = Utils.findRequiredViewAsType(source, R.id.verification_code_tv_area, "field 'mVerificationCodeTvArea'", TextView.class);
    view = Utils.findRequiredView(source, R.id.verification_code_rl_select, "field 'mVerificationCodeRlSelect' and method 'onClick'");
    target.mVerificationCodeRlSelect = Utils.castView(view, R.id.verification_code_rl_select, "field 'mVerificationCodeRlSelect'", RelativeLayout.class);
    rlSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mVerificationCodeEtPhone = Utils.findRequiredViewAsType(source, R.id.verification_code_et_phone, "field 'mVerificationCodeEtPhone'", InputEditText.class);
    target.mFindPasswordEtVerificationCode = Utils.findRequiredViewAsType(source, R.id.find_password_et_verification_code, "field 'mFindPasswordEtVerificationCode'", InputEditText.class);
    view = Utils.findRequiredView(source, R.id.verification_code_tv_agreement, "field 'mVerificationCodeTvAgreement' and method 'onClick'");
    target.mVerificationCodeTvAgreement = Utils.castView(view, R.id.verification_code_tv_agreement, "field 'mVerificationCodeTvAgreement'", TextView.class);
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'mErrorText'", TextView.class);
    target.mFrameError = Utils.findRequiredViewAsType(source, R.id.frame_error, "field 'mFrameError'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.verification_code_tv_send, "field 'mVerificationCodeTvSend' and method 'onClick'");
    target.mVerificationCodeTvSend = Utils.castView(view, R.id.verification_code_tv_send, "field 'mVerificationCodeTvSend'", TextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.verification_code_tv_password_login, "field 'mVerificationCodeTvPasswordLogin' and method 'onClick'");
    target.mVerificationCodeTvPasswordLogin = Utils.castView(view, R.id.verification_code_tv_password_login, "field 'mVerificationCodeTvPasswordLogin'", TextView.class);
    passwordLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.verification_code_tv_login, "field 'mVerificationCodeTvLogin' and method 'onClick'");
    target.mVerificationCodeTvLogin = Utils.castView(view, R.id.verification_code_tv_login, "field 'mVerificationCodeTvLogin'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mVerificationCodeLlLayout = Utils.findRequiredViewAsType(source, R.id.verification_code_ll_layout, "field 'mVerificationCodeLlLayout'", LinearLayout.class);
    target.mVerificationCodeSv = Utils.findRequiredViewAsType(source, R.id.verification_code_sv, "field 'mVerificationCodeSv'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerificationCodeLoginActivity target = this.target;
    // A repeated call fails at once instead of dereferencing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleImageTvName = null;
    target.mTitleImageIvLeft = null;
    target.mVerificationCodeTvArea = null;
    target.mVerificationCodeRlSelect = null;
    target.mVerificationCodeEtPhone = null;
    target.mFindPasswordEtVerificationCode = null;
    target.mVerificationCodeTvAgreement = null;
    target.mErrorText = null;
    target.mFrameError = null;
    target.mVerificationCodeTvSend = null;
    target.mVerificationCodeTvPasswordLogin = null;
    target.mVerificationCodeTvLogin = null;
    target.mVerificationCodeLlLayout = null;
    target.mVerificationCodeSv = null;

    // Clearing each listener drops the anonymous class that holds the final target reference, so
    // the views no longer reach the activity through it.
    titleImageIvLeftView.setOnClickListener(null);
    titleImageIvLeftView = null;
    rlSelectView.setOnClickListener(null);
    rlSelectView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    passwordLoginView.setOnClickListener(null);
    passwordLoginView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
