/*
 * Connects GroupSerachActivity's view fields to views found by id under a source view, and routes
 * clicks on the join label to its onViewClicked. Each lookup is required, so the layout must
 * contain every id with the matching view type. unbind undoes this by nulling the fields and
 * removing the click listener, and it may be called only once.
 */
package com.dravinix.up.group.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;
import com.dravinix.up.study.package_manager.UPSearchView;
import com.makeramen.roundedimageview.RoundedImageView;

public class GroupSerachActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private GroupSerachActivity target;

  /**
   * Kept only so that unbind can remove the click listener it set.
   */
  private View searchGroupTvJoinView;

  @UiThread
  public GroupSerachActivity_ViewBinding(GroupSerachActivity target) {
    // Looks views up under the activity window's decor view, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupSerachActivity_ViewBinding(final GroupSerachActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field when the id is missing or
    // the view has another type.
    target.groupSearchSearchView = Utils.findRequiredViewAsType(source, R.id.group_search_search_view, "field 'groupSearchSearchView'", UPSearchView.class);
    target.groupSearchTvTip = Utils.findRequiredViewAsType(source, R.id.group_search_tv_tip, "field 'groupSearchTvTip'", TextView.class);
    target.searchGroupRivAvatar = Utils.findRequiredViewAsType(source, R.id.search_group_riv_avatar, "field 'searchGroupRivAvatar'", RoundedImageView.class);
    target.groupSearchTvName = Utils.findRequiredViewAsType(source, R.id.group_search_tv_name, "field 'groupSearchTvName'", TextView.class);
    target.groupSearchTvMembers = Utils.findRequiredViewAsType(source, R.id.group_search_tv_members, "field 'groupSearchTvMembers'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.search_group_tv_join, "field 'searchGroupTvJoin' and method 'onViewClicked'");
    target.searchGroupTvJoin = Utils.castView(view, R.id.search_group_tv_join, "field 'searchGroupTvJoin'", TextView.class);
    searchGroupTvJoinView = view;
    // DebouncingOnClickListener suppresses repeat clicks in quick succession, so one tap calls
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.searchGroupTvJoined = Utils.findRequiredViewAsType(source, R.id.search_group_tv_joined, "field 'searchGroupTvJoined'", TextView.class);
    target.searchGroupRlGroupItem = Utils.findRequiredViewAsType(source, R.id.search_group_rl_group_item, "field 'searchGroupRlGroupItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupSerachActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupSearchSearchView = null;
    target.groupSearchTvTip = null;
    target.searchGroupRivAvatar = null;
    target.groupSearchTvName = null;
    target.groupSearchTvMembers = null;
    target.searchGroupTvJoin = null;
    target.searchGroupTvJoined = null;
    target.searchGroupRlGroupItem = null;

    // Removing the listener stops the view from calling back into the unbound activity.
    searchGroupTvJoinView.setOnClickListener(null);
    searchGroupTvJoinView = null;
  }
}
