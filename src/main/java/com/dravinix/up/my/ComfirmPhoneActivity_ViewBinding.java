/*
 * Binds ComfirmPhoneActivity's views and click handling to a layout. The constructor looks up each
 * required view by id, casts it into the matching activity field, and for the six clickable views
 * installs a debounced listener that forwards to the activity's onClick. Each clickable view is
 * also kept in its own field so unbind can detach its listener later. unbind nulls every field and
 * listener and may run only once per binding.
 */
package com.dravinix.up.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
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

/**
 * 作用: 确定并修改手机号视图绑定
 */
public class ComfirmPhoneActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, and that null is how a second unbind is detected.
   */
  private ComfirmPhoneActivity target;

  /**
   * Kept only so unbind can remove the listener from this view.
   */
  private View view2131232134;
  private View view2131230956;
  private View view2131230953;
  private View view2131230954;
  private View view2131230957;
  private View view2131230959;

  @UiThread
  public ComfirmPhoneActivity_ViewBinding(ComfirmPhoneActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set;
    // the activity meets this by binding right after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComfirmPhoneActivity_ViewBinding(final ComfirmPhoneActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception whose message includes the description string when the
    // id is absent from the layout or the view has the wrong type.
    target.mTitleImageTvName = Utils.findRequiredViewAsType(source, R.id.title_image_tv_name, "field 'mTitleImageTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_image_iv_left, "field 'mTitleImageIvLeft' and method 'onClick'");
    target.mTitleImageIvLeft = Utils.castView(view, R.id.title_image_iv_left, "field 'mTitleImageIvLeft'", ImageView.class);
    view2131232134 = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread has processed
    // the re-enable it posts after each click. This filters out near-simultaneous taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.comfirm_phone_rl_select, "field 'mComfirmPhoneRlSelect' and method 'onClick'");
    target.mComfirmPhoneRlSelect = Utils.castView(view, R.id.comfirm_phone_rl_select, "field 'mComfirmPhoneRlSelect'", RelativeLayout.class);
    view2131230956 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two text fields also route taps to onClick, where their cases do nothing.
    view = Utils.findRequiredView(source, R.id.comfirm_phone_et_phone, "field 'mComfirmPhoneEtPhone' and method 'onClick'");
    target.mComfirmPhoneEtPhone = Utils.castView(view, R.id.comfirm_phone_et_phone, "field 'mComfirmPhoneEtPhone'", EditText.class);
    view2131230953 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.comfirm_phone_et_verification_code, "field 'mComfirmPhoneEtVerificationCode' and method 'onClick'");
    target.mComfirmPhoneEtVerificationCode = Utils.castView(view, R.id.comfirm_phone_et_verification_code, "field 'mComfirmPhoneEtVerificationCode'", EditText.class);
    view2131230954 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'mErrorText'", TextView.class);
    target.mFrameError = Utils.findRequiredViewAsType(source, R.id.frame_error, "field 'mFrameError'", FrameLayout.class);
    target.mComfirmPhoneTvArea = Utils.findRequiredViewAsType(source, R.id.comfirm_phone_tv_area, "field 'mComfirmPhoneTvArea'", TextView.class);
    target.mComfirmPhoneLlLayout = Utils.findRequiredViewAsType(source, R.id.comfirm_phone_ll_layout, "field 'mComfirmPhoneLlLayout'", LinearLayout.class);
    target.mComfirmPhoneSv = Utils.findRequiredViewAsType(source, R.id.comfirm_phone_sv, "field 'mComfirmPhoneSv'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.comfirm_phone_send, "field 'mComfirmPhoneSend' and method 'onClick'");
    target.mComfirmPhoneSend = Utils.castView(view, R.id.comfirm_phone_send, "field 'mComfirmPhoneSend'", TextView.class);
    view2131230957 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.comfirm_phone_tv, "field 'mComfirmPhoneTv' and method 'onClick'");
    target.mComfirmPhoneTv = Utils.castView(view, R.id.comfirm_phone_tv, "field 'mComfirmPhoneTv'", TextView.class);
    view2131230959 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ComfirmPhoneActivity target = this.target;
    // A second unbind throws here instead of failing later on the already-nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to every bound view.
    target.mTitleImageTvName = null;
    target.mTitleImageIvLeft = null;
    target.mComfirmPhoneRlSelect = null;
    target.mComfirmPhoneEtPhone = null;
    target.mComfirmPhoneEtVerificationCode = null;
    target.mErrorText = null;
    target.mFrameError = null;
    target.mComfirmPhoneTvArea = null;
    target.mComfirmPhoneLlLayout = null;
    target.mComfirmPhoneSv = null;
    target.mComfirmPhoneSend = null;
    target.mComfirmPhoneTv = null;

    // Listeners are removed so the views no longer hold the anonymous listeners, which capture the
    // target activity.
    view2131232134.setOnClickListener(null);
    view2131232134 = null;
    view2131230956.setOnClickListener(null);
    view2131230956 = null;
    view2131230953.setOnClickListener(null);
    view2131230953 = null;
    view2131230954.setOnClickListener(null);
    view2131230954 = null;
    view2131230957.setOnClickListener(null);
    view2131230957 = null;
    view2131230959.setOnClickListener(null);
    view2131230959 = null;
  }
}
