/*
 * Connects ModifyPhoneActivity's annotated fields to views found by id under a source view. Clicks
 * on the back arrow, eye button, next and forget views are all routed to the activity's single
 * onClick. Each clickable view is also kept in a private field of its own so that unbind can
 * remove its listener. unbind clears the activity's view fields and those listeners, and a binding
 * can be cleared only once.
 */
package com.dravinix.up.my;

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

public class ModifyPhoneActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind runs; a null value marks bindings that are already cleared.
   */
  private ModifyPhoneActivity target;

  /**
   * This field and the three below keep the four clickable views only so unbind can detach their
   * listeners.
   */
  private View view2131232134;

  private View view2131231646;

  private View view2131231651;

  private View view2131231650;

  @UiThread
  public ModifyPhoneActivity_ViewBinding(ModifyPhoneActivity target) {
    // Uses the window's decor view as the search root, so every view in the activity's content can
    // be found. setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPhoneActivity_ViewBinding(final ModifyPhoneActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted description names the field in the error. Binding therefore fails at once instead of
    // leaving a null field.
    target.mTitleImageTvName = Utils.findRequiredViewAsType(source, R.id.title_image_tv_name, "field 'mTitleImageTvName'", TextView.class);
    // The same view is both stored in the field and used as a click target, so it is looked up
    // once and then cast.
    view = Utils.findRequiredView(source, R.id.title_image_iv_left, "field 'mTitleImageIvLeft' and method 'onClick'");
    target.mTitleImageIvLeft = Utils.castView(view, R.id.title_image_iv_left, "field 'mTitleImageIvLeft'", ImageView.class);
    view2131232134 = view;
    // DebouncingOnClickListener ignores further clicks until its reset is posted to the main
    // thread. A quick double tap therefore reaches onClick once, which also keeps next from
    // sending two password checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mModifyPhoneEtInput = Utils.findRequiredViewAsType(source, R.id.modify_phone_et_input, "field 'mModifyPhoneEtInput'", InputEditText.class);
    view = Utils.findRequiredView(source, R.id.modify_phone_bt_eye, "field 'mModifyPhoneBtEye' and method 'onClick'");
    target.mModifyPhoneBtEye = Utils.castView(view, R.id.modify_phone_bt_eye, "field 'mModifyPhoneBtEye'", Button.class);
    view2131231646 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'mErrorText'", TextView.class);
    target.mFrameError = Utils.findRequiredViewAsType(source, R.id.frame_error, "field 'mFrameError'", FrameLayout.class);
    target.mModifyPhoneLlLayout = Utils.findRequiredViewAsType(source, R.id.modify_phone_ll_layout, "field 'mModifyPhoneLlLayout'", LinearLayout.class);
    target.mModifyPhoneSv = Utils.findRequiredViewAsType(source, R.id.modify_phone_sv, "field 'mModifyPhoneSv'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.modify_phone_tv_next, "field 'mModifyPhoneTvNext' and method 'onClick'");
    target.mModifyPhoneTvNext = Utils.castView(view, R.id.modify_phone_tv_next, "field 'mModifyPhoneTvNext'", TextView.class);
    view2131231651 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_phone_tv_forget, "field 'mModifyPhoneTvForget' and method 'onClick'");
    target.mModifyPhoneTvForget = Utils.castView(view, R.id.modify_phone_tv_forget, "field 'mModifyPhoneTvForget'", TextView.class);
    view2131231650 = view;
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
    ModifyPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleImageTvName = null;
    target.mTitleImageIvLeft = null;
    target.mModifyPhoneEtInput = null;
    target.mModifyPhoneBtEye = null;
    target.mErrorText = null;
    target.mFrameError = null;
    target.mModifyPhoneLlLayout = null;
    target.mModifyPhoneSv = null;
    target.mModifyPhoneTvNext = null;
    target.mModifyPhoneTvForget = null;

    // Removing each listener drops the anonymous listener's reference to the activity.
    view2131232134.setOnClickListener(null);
    view2131232134 = null;
    view2131231646.setOnClickListener(null);
    view2131231646 = null;
    view2131231651.setOnClickListener(null);
    view2131231651 = null;
    view2131231650.setOnClickListener(null);
    view2131231650 = null;
  }
}
