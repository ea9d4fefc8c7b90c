/*
 * Binds GroupManagerAddActivity's annotated fields to the views in its layout and routes clicks on
 * the left and right title texts to onViewClicked. The recycler and search ids use
 * group_transfer_owner names because the activity loads activity_group_transfer_owner as its
 * layout. unbind nulls every bound field and detaches both listeners, and throws if called a
 * second time.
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
import com.dravinix.up.study.package_manager.UPSearchView;

public class GroupManagerAddActivity_ViewBinding implements Unbinder {
  private GroupManagerAddActivity target;

  /**
   * Left title text, kept so unbind can remove its click listener.
   */
  private View view2131232141;

  /**
   * Right title text, the confirm count, kept for the same reason.
   */
  private View view2131232143;

  @UiThread
  public GroupManagerAddActivity_ViewBinding(GroupManagerAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupManagerAddActivity_ViewBinding(final GroupManagerAddActivity target, View source) {
    this.target = target;

    View view;
    target.titleTextTvName = Utils.findRequiredViewAsType(source, R.id.title_text_tv_name, "field 'titleTextTvName'", TextView.class);
    // The view is first looked up untyped because it also receives a click listener; castView then
    // checks it is a TextView.
    view = Utils.findRequiredView(source, R.id.title_text_tv_left, "field 'titleTextTvLeft' and method 'onViewClicked'");
    target.titleTextTvLeft = Utils.castView(view, R.id.title_text_tv_left, "field 'titleTextTvLeft'", TextView.class);
    view2131232141 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_text_tv_right, "field 'titleTextTvRight' and method 'onViewClicked'");
    target.titleTextTvRight = Utils.castView(view, R.id.title_text_tv_right, "field 'titleTextTvRight'", TextView.class);
    view2131232143 = view;
    // The debouncing wrapper ignores a further click arriving before it re-enables, then hands the
    // view to onViewClicked, which calls setManager.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.groupRecyclerView = Utils.findRequiredViewAsType(source, R.id.group_transfer_owner_recycler_view, "field 'groupRecyclerView'", RecyclerView.class);
    target.memberListSearchView = Utils.findRequiredViewAsType(source, R.id.group_transfer_owner_search_view, "field 'memberListSearchView'", UPSearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupManagerAddActivity target = this.target;
    // Throws on a repeated unbind instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextTvName = null;
    target.titleTextTvLeft = null;
    target.titleTextTvRight = null;
    target.groupRecyclerView = null;
    target.memberListSearchView = null;

    // Detaching the listeners drops the anonymous classes' references to the activity.
    view2131232141.setOnClickListener(null);
    view2131232141 = null;
    view2131232143.setOnClickListener(null);
    view2131232143 = null;
  }
}
