/*
 * Connects ModifyUsernameActivity's annotated fields to views found by id under a source view. The
 * edit box, the back arrow and the confirm text are all clickable and routed to the activity's
 * single onClick. Each of these three is also kept in a private field of its own for unbind.
 * unbind clears the five view fields and the three listeners, and a binding can be cleared only
 * once.
 */
package com.dravinix.up.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;
import com.dravinix.up.common.views.ModiyfUserNameEdit;

public class ModifyUsernameActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind runs; a null value marks bindings that are already cleared.
   */
  private ModifyUsernameActivity target;

  /**
   * This field and the two below keep the three clickable views only so unbind can detach their
   * listeners.
   */
  private View view2131232182;

  private View view2131232134;

  private View view2131232138;

  @UiThread
  public ModifyUsernameActivity_ViewBinding(ModifyUsernameActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyUsernameActivity_ViewBinding(final ModifyUsernameActivity target, View source) {
    this.target = target;

    View view;
    // The edit box itself gets a click listener, so a tap on it reaches onClick, which shows the
    // soft keyboard.
    view = Utils.findRequiredView(source, R.id.username_et_input, "field 'mUsernameEtInput' and method 'onClick'");
    target.mUsernameEtInput = Utils.castView(view, R.id.username_et_input, "field 'mUsernameEtInput'", ModiyfUserNameEdit.class);
    view2131232182 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mUsernameTvHint = Utils.findRequiredViewAsType(source, R.id.username_tv_hint, "field 'mUsernameTvHint'", TextView.class);
    target.mTitleImageTvName = Utils.findRequiredViewAsType(source, R.id.title_image_tv_name, "field 'mTitleImageTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_image_iv_left, "field 'mTitleImageIvLeft' and method 'onClick'");
    target.mTitleImageIvLeft = Utils.castView(view, R.id.title_image_iv_left, "field 'mTitleImageIvLeft'", ImageView.class);
    view2131232134 = view;
    // DebouncingOnClickListener ignores further clicks until its reset is posted to the main
    // thread, so a rapid double tap on confirm runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_image_tv_right, "field 'mTitleImageTvRight' and method 'onClick'");
    target.mTitleImageTvRight = Utils.castView(view, R.id.title_image_tv_right, "field 'mTitleImageTvRight'", TextView.class);
    view2131232138 = view;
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
    ModifyUsernameActivity target = this.target;
    // Throws IllegalStateException on a second call, because target is set to null right after
    // this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUsernameEtInput = null;
    target.mUsernameTvHint = null;
    target.mTitleImageTvName = null;
    target.mTitleImageIvLeft = null;
    target.mTitleImageTvRight = null;

    // Removing each listener drops the anonymous listener's reference to the activity.
    view2131232182.setOnClickListener(null);
    view2131232182 = null;
    view2131232134.setOnClickListener(null);
    view2131232134 = null;
    view2131232138.setOnClickListener(null);
    view2131232138 = null;
  }
}
