/*
 * Connects ModifyAddressActivity's annotated fields to views found by id under a source view, and
 * routes clicks on the back icon to the activity's onClick. unbind clears every field and removes
 * that click listener. It can run only once per binding.
 */
package com.dravinix.up.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;
import com.dravinix.up.common.views.SelectView;

public class ModifyAddressActivity_ViewBinding implements Unbinder {
  private ModifyAddressActivity target;

  /**
   * Holds the back icon so unbind can remove its click listener.
   */
  private View view2131232134;

  @UiThread
  public ModifyAddressActivity_ViewBinding(ModifyAddressActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyAddressActivity_ViewBinding(final ModifyAddressActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleImageTvName = Utils.findRequiredViewAsType(source, R.id.title_image_tv_, "field 'mTitleImageTvName'", TextView.class);
    // The description string names both the field and the method so a missing view reports what
    // needed it.
    view = Utils.findRequiredView(source, R.id.title_image_iv_left, "field 'mTitleImageIvLeft' and method 'onClick'");
    target.mTitleImageIvLeft = Utils.castView(view, R.id.title_image_iv_left, "field 'mTitleImageIvLeft'", ImageView.class);
    view2131232134 = view;
    // DebouncingOnClickListener suppresses repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAddressTvLetter = Utils.findRequiredViewAsType(source, R.id.address_tv_letter, "field 'mAddressTvLetter'", TextView.class);
    target.mAddressSvLetterview = Utils.findRequiredViewAsType(source, R.id.address_sv_letter, "field 'mAddressSvLetterview'", SelectView.class);
    target.mAddressRlvCity = Utils.findRequiredViewAsType(source, R.id.address_rlv_city, "field 'mAddressRlvCity'", RecyclerView.class);
    target.mAddressEtInput = Utils.findRequiredViewAsType(source, R.id.address_et_input, "field 'mAddressEtInput'", EditText.class);
    target.mAddressRlvSearch = Utils.findRequiredViewAsType(source, R.id.address_rlv_search, "field 'mAddressRlvSearch'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyAddressActivity target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleImageTvName = null;
    target.mTitleImageIvLeft = null;
    target.mAddressTvLetter = null;
    target.mAddressSvLetterview = null;
    target.mAddressRlvCity = null;
    target.mAddressEtInput = null;
    target.mAddressRlvSearch = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    view2131232134.setOnClickListener(null);
    view2131232134 = null;
  }
}
