/*
 * Binds each PasswordLoginActivity view field to its view by id under a root view, wires the click
 * handlers, and undoes both in unbind. The constructor finds each id, casts the view to the
 * field's type, and stores it on the target. For the seven clickable ids it also keeps the view in
 * a private field and sets a DebouncingOnClickListener that forwards to target.oncClick. unbind
 * can run only once: it clears target, nulls every bound field, then removes each listener and
 * drops the kept views.
 */
package com.dravinix.up.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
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

public class PasswordLoginActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and the null value serves as the "already unbound" flag.
   */
  private PasswordLoginActivity target;

  /**
   * These references let unbind remove the listener from the same view objects that received it.
   */
  private View titleImageIvLeftView;
  private View forgetView;
  private View codeView;
  private View eyeView;
  private View selectView;
  private View agreementView;
  private View loginButtonView;

  @UiThread
  public PasswordLoginActivity_ViewBinding(PasswordLoginActivity target) {
    // The lookup is rooted at the window's decor view, so the activity's content must already be
    // set for the ids to be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasswordLoginActivity_ViewBinding(final PasswordLoginActivity target, View source) {
    this.target = target;

    // Scratch reference reused for each clickable view in turn.
    View view;
    // Throws if the id is missing or the view is not a TextView; the quoted field name is used in
    // the error message.
    target.mTitleImageTvName = Utils.findRequiredViewAsType(source, R.id.title_image_tv_name, "field 'mTitleImageTvName'", TextView.class);
    // The view is found first and then cast, so the same object can fill the field and also
    // receive the listener.
    view = Utils.findRequiredView(source, R.id.title_image_iv_left, "field 'mTitleImageIvLeft' and method 'oncClick'");
    target.mTitleImageIvLeft = Utils.castView(view, R.id.title_image_iv_left, "field 'mTitleImageIvLeft'", ImageView.class);
    titleImageIvLeftView = view;
    // The debouncing listener collapses rapid repeated clicks into one before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, and oncClick switches on its id.
        target.oncClick(p0);
      }
    });
    target.mLoginPasswordEtPhone = Utils.findRequiredViewAsType(source, R.id.login_password_et_phone, "field 'mLoginPasswordEtPhone'", InputEditText.class);
    target.mLoginPasswordEtInput = Utils.findRequiredViewAsType(source, R.id.login_password_et_input, "field 'mLoginPasswordEtInput'", InputEditText.class);
    view = Utils.findRequiredView(source, R.id.login_password_tv_forget, "field 'mLoginPasswordTvForget' and method 'oncClick'");
    target.mLoginPasswordTvForget = Utils.castView(view, R.id.login_password_tv_forget, "field 'mLoginPasswordTvForget'", TextView.class);
    forgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oncClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_password_tv_code, "field 'mLoginPasswordTvCode' and method 'oncClick'");
    target.mLoginPasswordTvCode = Utils.castView(view, R.id.login_password_tv_code, "field 'mLoginPasswordTvCode'", TextView.class);
    codeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oncClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_password_tv_agreement, "field 'mLoginPasswordTvAgreement' and method 'oncClick'");
    target.mLoginPasswordTvAgreement = Utils.castView(view, R.id.login_password_tv_agreement, "field 'mLoginPasswordTvAgreement'", TextView.class);
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oncClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_password_bt_eye, "field 'mLoginPasswordBtEye' and method 'oncClick'");
    target.mLoginPasswordBtEye = Utils.castView(view, R.id.login_password_bt_eye, "field 'mLoginPasswordBtEye'", Button.class);
    eyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oncClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_rl_select, "field 'mLoginRlSelect' and method 'oncClick'");
    target.mLoginRlSelect = Utils.castView(view, R.id.login_rl_select, "field 'mLoginRlSelect'", RelativeLayout.class);
    selectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oncClick(p0);
      }
    });
    // The area, error and layout views are bound as fields only, with no listeners.
    target.mLoginPasswordTvArea = Utils.findRequiredViewAsType(source, R.id.login_password_tv_area, "field 'mLoginPasswordTvArea'", TextView.class);
    target.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'mErrorText'", TextView.class);
    target.mFrameError = Utils.findRequiredViewAsType(source, R.id.frame_error, "field 'mFrameError'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.login_password_tv_login, "field 'mLoginPasswordTvLogin' and method 'oncClick'");
    target.mLoginPasswordTvLogin = Utils.castView(view, R.id.login_password_tv_login, "field 'mLoginPasswordTvLogin'", TextView.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oncClick(p0);
      }
    });
    target.mPasswordLoginLlLayout = Utils.findRequiredViewAsType(source, R.id.password_login_ll_layout, "field 'mPasswordLoginLlLayout'", LinearLayout.class);
    target.mPasswordLoginSv = Utils.findRequiredViewAsType(source, R.id.password_login_sv, "field 'mPasswordLoginSv'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordLoginActivity target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so this binding no longer holds the
    // activity.
    this.target = null;

    target.mTitleImageTvName = null;
    target.mTitleImageIvLeft = null;
    target.mLoginPasswordEtPhone = null;
    target.mLoginPasswordEtInput = null;
    target.mLoginPasswordTvForget = null;
    target.mLoginPasswordTvCode = null;
    target.mLoginPasswordTvAgreement = null;
    target.mLoginPasswordBtEye = null;
    target.mLoginRlSelect = null;
    target.mLoginPasswordTvArea = null;
    target.mErrorText = null;
    target.mFrameError = null;
    target.mLoginPasswordTvLogin = null;
    target.mPasswordLoginLlLayout = null;
    target.mPasswordLoginSv = null;

    // Removing the listeners stops each view from holding an anonymous listener that refers to the
    // activity.
    titleImageIvLeftView.setOnClickListener(null);
    titleImageIvLeftView = null;
    forgetView.setOnClickListener(null);
    forgetView = null;
    codeView.setOnClickListener(null);
    codeView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;
    eyeView.setOnClickListener(null);
    eyeView = null;
    selectView.setOnClickListener(null);
    selectView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
  }
}
