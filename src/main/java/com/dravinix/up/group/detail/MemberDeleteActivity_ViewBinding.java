/*
 * Connects MemberDeleteActivity's six annotated view fields to views found under a root view. It
 * also sends clicks on the cancel and right title text views to onViewClicked. Each lookup fails
 * if the id is missing or the view has an unexpected type. unbind sets the fields to null, removes
 * the two listeners and throws if it is called again.
 */
package com.dravinix.up.group.detail;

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
import com.dravinix.up.study.package_manager.UPSearchView;

public class MemberDeleteActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as cleared.
   */
  private MemberDeleteActivity target;

  /**
   * These keep the two clickable views so unbind can still reach them after the target's fields
   * are set to null.
   */
  private View memberListTvCancelView;
  private View memberListTvRightView;

  @UiThread
  public MemberDeleteActivity_ViewBinding(MemberDeleteActivity target) {
    // Uses the activity window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberDeleteActivity_ViewBinding(final MemberDeleteActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is not found under source or the view is not a TextView. The message names
    // the field.
    target.memberListTvName = Utils.findRequiredViewAsType(source, R.id.member_list_tv_name, "field 'memberListTvName'", TextView.class);
    target.memberListIvCancel = Utils.findRequiredViewAsType(source, R.id.member_list_iv_cancel, "field 'memberListIvCancel'", ImageView.class);
    // The view is found first and cast afterwards, because the same view is used both for the
    // field and for the click listener. The message names both.
    view = Utils.findRequiredView(source, R.id.member_list_tv_cancel, "field 'memberListTvCancel' and method 'onViewClicked'");
    target.memberListTvCancel = Utils.castView(view, R.id.member_list_tv_cancel, "field 'memberListTvCancel'", TextView.class);
    memberListTvCancelView = view;
    // The debouncing listener filters rapid repeated clicks, so a double tap does not open two
    // delete dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.member_list_tv_right, "field 'memberListTvRight' and method 'onViewClicked'");
    target.memberListTvRight = Utils.castView(view, R.id.member_list_tv_right, "field 'memberListTvRight'", TextView.class);
    memberListTvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.memberListRecyclerView = Utils.findRequiredViewAsType(source, R.id.member_list_recycler_view, "field 'memberListRecyclerView'", RecyclerView.class);
    // The search view is bound by its own type, UPSearchView, which MemberDeleteActivity uses for
    // setSearchViewListener.
    target.memberListSearchView = Utils.findRequiredViewAsType(source, R.id.member_list_search_view, "field 'memberListSearchView'", UPSearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberDeleteActivity target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting these to null drops the target's references to the views.
    target.memberListTvName = null;
    target.memberListIvCancel = null;
    target.memberListTvCancel = null;
    target.memberListTvRight = null;
    target.memberListRecyclerView = null;
    target.memberListSearchView = null;

    // Listeners are removed because they capture the target. Without this, the views would keep
    // the activity reachable.
    memberListTvCancelView.setOnClickListener(null);
    memberListTvCancelView = null;
    memberListTvRightView.setOnClickListener(null);
    memberListTvRightView = null;
  }
}
