/*
 * Connects the reset-password activity's fields to its layout. The two-argument constructor finds
 * each required view by id under source, casts it to the field's type and stores it on target.
 * Four clickable views also get a debouncing listener that forwards to target.onClick and are kept
 * in fields so their listeners can be removed later. unbind clears every field and listener and
 * can succeed only once.
 */
package com.dravinix.up.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;
import com.dravinix.up.common.views.InputEditText;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Stays set until unbind; its null value is what marks the bindings as cleared.
   */
  private ResetPasswordActivity target;

  /**
   * The four clickable views are kept here only so unbind can detach their listeners.
   */
  private View view2131232134;

  private View view2131231942;

  private View view2131231941;

  private View view2131231948;

  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    // The window's decor view is the root of the whole view tree, so every id in the content
    // layout can be found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // Library lookup that throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.mTitleImageTvName = Utils.findRequiredViewAsType(source, R.id.title_image_tv_name, "field 'mTitleImageTvName'", TextView.class);
    // Clickable views are fetched once as plain View, so the same reference is cast for the field,
    // stored for unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.title_image_iv_left, "field 'mTitleImageIvLeft' and method 'onClick'");
    target.mTitleImageIvLeft = Utils.castView(view, R.id.title_image_iv_left, "field 'mTitleImageIvLeft'", ImageView.class);
    view2131232134 = view;
    // The debouncing listener suppresses near-simultaneous repeat clicks before forwarding.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners call the same target.onClick, which decides the action by view id.
        target.onClick(p0);
      }
    });
    target.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'mErrorText'", TextView.class);
    target.mFrameError = Utils.findRequiredViewAsType(source, R.id.frame_error, "field 'mFrameError'", FrameLayout.class);
    target.mResetPasswordEtInput = Utils.findRequiredViewAsType(source, R.id.reset_password_et_input, "field 'mResetPasswordEtInput'", InputEditText.class);
    // Same pattern for the first eye button.
    view = Utils.findRequiredView(source, R.id.reset_password_bt_eye, "field 'mResetPasswordBtEye' and method 'onClick'");
    target.mResetPasswordBtEye = Utils.castView(view, R.id.reset_password_bt_eye, "field 'mResetPasswordBtEye'", Button.class);
    view2131231942 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mResetPasswordEtAgain = Utils.findRequiredViewAsType(source, R.id.reset_password_et_again, "field 'mResetPasswordEtAgain'", InputEditText.class);
    // Same pattern for the confirmation eye button.
    view = Utils.findRequiredView(source, R.id.reset_password_bt_eve_again, "field 'mResetPasswordBtEveAgain' and method 'onClick'");
    target.mResetPasswordBtEveAgain = Utils.castView(view, R.id.reset_password_bt_eve_again, "field 'mResetPasswordBtEveAgain'", Button.class);
    view2131231941 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same pattern for the finish button; only this one starts the network request.
    view = Utils.findRequiredView(source, R.id.reset_password_tv_finish, "field 'mResetPasswordTvFinish' and method 'onClick'");
    target.mResetPasswordTvFinish = Utils.castView(view, R.id.reset_password_tv_finish, "field 'mResetPasswordTvFinish'", TextView.class);
    view2131231948 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mResetPasswordLlLayout = Utils.findRequiredViewAsType(source, R.id.reset_password_ll_layout, "field 'mResetPasswordLlLayout'", LinearLayout.class);
    // Non-clickable views take the plain typed lookup with no listener.
    target.mResetPasswordSv = Utils.findRequiredViewAsType(source, R.id.reset_password_sv, "field 'mResetPasswordSv'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPasswordActivity target = this.target;
    // A second unbind fails here instead of dereferencing cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a nested or repeated call takes the exception path.
    this.target = null;

    // Drops the activity's references to its views.
    target.mTitleImageTvName = null;
    target.mTitleImageIvLeft = null;
    target.mErrorText = null;
    target.mFrameError = null;
    target.mResetPasswordEtInput = null;
    target.mResetPasswordBtEye = null;
    target.mResetPasswordEtAgain = null;
    target.mResetPasswordBtEveAgain = null;
    target.mResetPasswordTvFinish = null;
    target.mResetPasswordLlLayout = null;
    target.mResetPasswordSv = null;

    // Detaching each listener removes the views' references to the anonymous listeners, which
    // capture target.
    view2131232134.setOnClickListener(null);
    view2131232134 = null;
    view2131231942.setOnClickListener(null);
    view2131231942 = null;
    view2131231941.setOnClickListener(null);
    view2131231941 = null;
    view2131231948.setOnClickListener(null);
    view2131231948 = null;
  }
}
