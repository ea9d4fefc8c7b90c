/*
 * Connects GroupTransferOwnerActivity's four annotated view fields to views found under a root
 * view. It also sends clicks on the left and right title text views to onViewClicked. The
 * constructor fails if a required id is missing or has the wrong type. unbind clears the fields
 * and listeners, and only one call is allowed.
 */
package com.dravinix.up.group.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;

public class GroupTransferOwnerActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as cleared.
   */
  private GroupTransferOwnerActivity target;

  /**
   * These keep the clickable views so unbind can remove their listeners after the target's fields
   * are set to null.
   */
  private View titleTextTvLeftView;
  private View titleTextTvRightView;

  @UiThread
  public GroupTransferOwnerActivity_ViewBinding(GroupTransferOwnerActivity target) {
    // Uses the activity window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupTransferOwnerActivity_ViewBinding(final GroupTransferOwnerActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is not found or the view is not a TextView. The message names the field.
    target.titleTextTvName = Utils.findRequiredViewAsType(source, R.id.title_text_tv_name, "field 'titleTextTvName'", TextView.class);
    // The view is found first and cast afterwards, because the same view is used both for the
    // field and for the click listener. The message names both of them.
    view = Utils.findRequiredView(source, R.id.title_text_tv_left, "field 'titleTextTvLeft' and method 'onViewClicked'");
    target.titleTextTvLeft = Utils.castView(view, R.id.title_text_tv_left, "field 'titleTextTvLeft'", TextView.class);
    titleTextTvLeftView = view;
    // The debouncing listener filters rapid repeated clicks, so a double tap does not reach
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_text_tv_right, "field 'titleTextTvRight' and method 'onViewClicked'");
    target.titleTextTvRight = Utils.castView(view, R.id.title_text_tv_right, "field 'titleTextTvRight'", TextView.class);
    titleTextTvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The RecyclerView is bound last. It has no click handler, so no view reference is kept for
    // it.
    target.groupTransferOwnerRecyclerView = Utils.findRequiredViewAsType(source, R.id.group_transfer_owner_recycler_view, "field 'groupTransferOwnerRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupTransferOwnerActivity target = this.target;
    // A second call throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextTvName = null;
    target.titleTextTvLeft = null;
    target.titleTextTvRight = null;
    target.groupTransferOwnerRecyclerView = null;

    // Listeners are removed because they capture the target. Without this, the views would keep
    // the activity reachable.
    titleTextTvLeftView.setOnClickListener(null);
    titleTextTvLeftView = null;
    titleTextTvRightView.setOnClickListener(null);
    titleTextTvRightView = null;
  }
}
