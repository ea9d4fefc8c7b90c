/*
 * Connects GroupMessageActivity's title text, back arrow, message list, pull-to-refresh layout and
 * empty-state text to its fields, and routes back-arrow clicks to onViewClicked(). The constructor
 * looks up each view by id under a source view and writes it into the activity; unbind() later
 * clears those fields and detaches the click listener. One instance binds one activity, and
 * unbind() can run only once.
 */
package com.dravinix.up.group.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;

public class GroupMessageActivity_ViewBinding implements Unbinder {
  private GroupMessageActivity target;

  private View view2131232134;

  @UiThread
  public GroupMessageActivity_ViewBinding(GroupMessageActivity target) {
    // The one-argument form searches the window's decor view, so the activity's content view must
    // already be set, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupMessageActivity_ViewBinding(final GroupMessageActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the id is absent from the layout.
    target.titleImageTvName = Utils.findRequiredViewAsType(source, R.id.title_image_tv_name, "field 'titleImageTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_image_iv_left, "field 'titleImageIvLeft' and method 'onViewClicked'");
    target.titleImageIvLeft = Utils.castView(view, R.id.title_image_iv_left, "field 'titleImageIvLeft'", ImageView.class);
    // The view is kept so unbind() can remove the listener after the field itself has been
    // cleared.
    view2131232134 = view;
    // The debouncing listener ignores a second click that arrives before it re-enables, so a quick
    // double tap calls onViewClicked() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.groupMessageRecyclerView = Utils.findRequiredViewAsType(source, R.id.group_message_recycler_view, "field 'groupMessageRecyclerView'", RecyclerView.class);
    target.groupMessageSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.group_message_swipe_refresh_layout, "field 'groupMessageSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.defaultTvView = Utils.findRequiredViewAsType(source, R.id.default_tv_view, "field 'defaultTvView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMessageActivity target = this.target;
    // A second unbind() throws rather than silently running twice, because target is nulled on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImageTvName = null;
    target.titleImageIvLeft = null;
    target.groupMessageRecyclerView = null;
    target.groupMessageSwipeRefreshLayout = null;
    target.defaultTvView = null;

    // Detaching the listener drops the anonymous listener's reference to the activity, so the
    // arrow view no longer holds it.
    view2131232134.setOnClickListener(null);
    view2131232134 = null;
  }
}
