/*
 * Connects DraftListActivity's bound fields to views found by id under a root view, and routes
 * taps on the left title image to onViewClicked. unbind reverses this by nulling the fields and
 * removing the listener, and it can succeed only once.
 */
package com.dravinix.up.note;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;

public class DraftListActivity_ViewBinding implements Unbinder {
  private DraftListActivity target;

  /**
   * Keeps the clickable view so unbind can detach its listener after the activity's fields are
   * cleared.
   */
  private View view2131232134;

  @UiThread
  public DraftListActivity_ViewBinding(DraftListActivity target) {
    // With no explicit root, lookups start from the window's decor view, so the activity must call
    // setContentView before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DraftListActivity_ViewBinding(final DraftListActivity target, View source) {
    this.target = target;

    View view;
    target.titleImageTvName = Utils.findRequiredViewAsType(source, R.id.title_image_tv_name, "field 'titleImageTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_image_iv_left, "field 'titleImageIvLeft' and method 'onViewClicked'");
    target.titleImageIvLeft = Utils.castView(view, R.id.title_image_iv_left, "field 'titleImageIvLeft'", ImageView.class);
    view2131232134 = view;
    // DebouncingOnClickListener filters out rapid repeat taps before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.draftListRecyclerView = Utils.findRequiredViewAsType(source, R.id.draft_list_recycler_view, "field 'draftListRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DraftListActivity target = this.target;
    // A second unbind throws here, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImageTvName = null;
    target.titleImageIvLeft = null;
    target.draftListRecyclerView = null;

    view2131232134.setOnClickListener(null);
    view2131232134 = null;
  }
}
