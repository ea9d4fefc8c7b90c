/*
 * Connects RegisterActivity's fields and click handling to its layout. The constructor looks up
 * each view by id, casts it to the field's type and stores it on the activity, and for the nine
 * clickable views it also installs a listener that forwards to RegisterActivity.onClick. Those
 * nine views are kept in fields here so that unbind can detach their listeners later. unbind
 * clears every field on the activity and may run only once for each instance.
 */
package com.dravinix.up.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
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
import com.dravinix.up.common.views.InputEditText;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It becomes null after unbind, which is how a second unbind is
   * detected.
   */
  private RegisterActivity target;

  /**
   * This field and the eight below hold the views that received click listeners, so unbind can
   * remove exactly those.
   */
  private View view2131232134;

  private View view2131231925;

  private View view2131231921;

  private View view2131231923;

  private View view2131231920;

  private View view2131231919;

  private View view2131231929;

  private View view2131231932;

  private View view2131231927;

  /**
   * With no source view given, lookups search the window's decor view, which contains the whole
   * content layout.
   */
  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // goes into that error. castView then checks that the view matches the field's declared type.
    view = Utils.findRequiredView(source, R.id.title_image_iv_left, "field 'mTitleImageIvLeft' and method 'onClick'");
    target.mTitleImageIvLeft = Utils.castView(view, R.id.title_image_iv_left, "field 'mTitleImageIvLeft'", ImageView.class);
    view2131232134 = view;
    // The clicked view is passed through unchanged, so RegisterActivity.onClick can tell its
    // sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_rl_select, "field 'mRegisterRlSelect' and method 'onClick'");
    target.mRegisterRlSelect = Utils.castView(view, R.id.register_rl_select, "field 'mRegisterRlSelect'", RelativeLayout.class);
    view2131231925 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_et_phone, "field 'mRegisterEtPhone' and method 'onClick'");
    target.mRegisterEtPhone = Utils.castView(view, R.id.register_et_phone, "field 'mRegisterEtPhone'", InputEditText.class);
    view2131231921 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_et_verification_code, "field 'mRegisterEtVerificationCode' and method 'onClick'");
    target.mRegisterEtVerificationCode = Utils.castView(view, R.id.register_et_verification_code, "field 'mRegisterEtVerificationCode'", InputEditText.class);
    view2131231923 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_et_password, "field 'mRegisterEtPassword' and method 'onClick'");
    target.mRegisterEtPassword = Utils.castView(view, R.id.register_et_password, "field 'mRegisterEtPassword'", InputEditText.class);
    view2131231920 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_bt_eye, "field 'mRegisterBtEye' and method 'onClick'");
    target.mRegisterBtEye = Utils.castView(view, R.id.register_bt_eye, "field 'mRegisterBtEye'", Button.class);
    view2131231919 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_tv_agreement, "field 'mRegisterTvAgreement' and method 'onClick'");
    target.mRegisterTvAgreement = Utils.castView(view, R.id.register_tv_agreement, "field 'mRegisterTvAgreement'", TextView.class);
    view2131231929 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are looked up and cast in one step, and no reference is kept
    // here because there is no listener to remove.
    target.mTitleImageTvName = Utils.findRequiredViewAsType(source, R.id.title_image_tv_name, "field 'mTitleImageTvName'", TextView.class);
    target.mRegisterTvArea = Utils.findRequiredViewAsType(source, R.id.register_tv_area, "field 'mRegisterTvArea'", TextView.class);
    target.mRegisterTvPassword = Utils.findRequiredViewAsType(source, R.id.register_tv_password, "field 'mRegisterTvPassword'", TextView.class);
    target.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'mErrorText'", TextView.class);
    target.mFrameError = Utils.findRequiredViewAsType(source, R.id.frame_error, "field 'mFrameError'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.register_tv_send, "field 'mRegisterTvSend' and method 'onClick'");
    target.mRegisterTvSend = Utils.castView(view, R.id.register_tv_send, "field 'mRegisterTvSend'", TextView.class);
    view2131231932 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_tv, "field 'mRegisterTv' and method 'onClick'");
    target.mRegisterTv = Utils.castView(view, R.id.register_tv, "field 'mRegisterTv'", TextView.class);
    view2131231927 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRegisterEtText = Utils.findRequiredViewAsType(source, R.id.register_et_text, "field 'mRegisterEtText'", EditText.class);
    target.mRegisterLlLayout = Utils.findRequiredViewAsType(source, R.id.register_ll_layout, "field 'mRegisterLlLayout'", LinearLayout.class);
    target.mRegisterSv = Utils.findRequiredViewAsType(source, R.id.register_sv, "field 'mRegisterSv'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // A second call fails here instead of dereferencing fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first so that this binding no longer holds the activity.
    this.target = null;

    // Nulling the activity's fields releases its references to the views.
    target.mTitleImageIvLeft = null;
    target.mRegisterRlSelect = null;
    target.mRegisterEtPhone = null;
    target.mRegisterEtVerificationCode = null;
    target.mRegisterEtPassword = null;
    target.mRegisterBtEye = null;
    target.mRegisterTvAgreement = null;
    target.mTitleImageTvName = null;
    target.mRegisterTvArea = null;
    target.mRegisterTvPassword = null;
    target.mErrorText = null;
    target.mFrameError = null;
    target.mRegisterTvSend = null;
    target.mRegisterTv = null;
    target.mRegisterEtText = null;
    target.mRegisterLlLayout = null;
    target.mRegisterSv = null;

    // Removing each listener drops the anonymous listener, which holds the activity, from the
    // view.
    view2131232134.setOnClickListener(null);
    view2131232134 = null;
    view2131231925.setOnClickListener(null);
    view2131231925 = null;
    view2131231921.setOnClickListener(null);
    view2131231921 = null;
    view2131231923.setOnClickListener(null);
    view2131231923 = null;
    view2131231920.setOnClickListener(null);
    view2131231920 = null;
    view2131231919.setOnClickListener(null);
    view2131231919 = null;
    view2131231929.setOnClickListener(null);
    view2131231929 = null;
    view2131231932.setOnClickListener(null);
    view2131231932 = null;
    view2131231927.setOnClickListener(null);
    view2131231927 = null;
  }
}
