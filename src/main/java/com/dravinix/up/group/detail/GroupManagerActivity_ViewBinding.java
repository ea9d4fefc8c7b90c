/*
 * Binds GroupManagerActivity's annotated fields to the views in its layout and sends clicks on the
 * back icon and the transfer text to its onViewClicked. The one-argument constructor uses the
 * window's decor view as the root for every lookup. unbind nulls each bound field and detaches
 * both listeners, and it may run only once.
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
import com.makeramen.roundedimageview.RoundedImageView;

public class GroupManagerActivity_ViewBinding implements Unbinder {
  private GroupManagerActivity target;

  /**
   * Back icon view, kept so unbind can remove its click listener.
   */
  private View view2131232134;

  /**
   * Transfer text view, kept for the same reason.
   */
  private View view2131231299;

  @UiThread
  public GroupManagerActivity_ViewBinding(GroupManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupManagerActivity_ViewBinding(final GroupManagerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails, naming the quoted field, if the id is missing from the layout
    // or has another view type.
    target.titleImageTvName = Utils.findRequiredViewAsType(source, R.id.title_image_tv_name, "field 'titleImageTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_image_iv_left, "field 'titleImageIvLeft' and method 'onViewClicked'");
    target.titleImageIvLeft = Utils.castView(view, R.id.title_image_iv_left, "field 'titleImageIvLeft'", ImageView.class);
    view2131232134 = view;
    // ButterKnife's debouncing listener ignores a further click that arrives before it re-enables,
    // then calls onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.groupManagerRivAvatar = Utils.findRequiredViewAsType(source, R.id.group_manager_riv_avatar, "field 'groupManagerRivAvatar'", RoundedImageView.class);
    target.groupManagerTvName = Utils.findRequiredViewAsType(source, R.id.group_manager_tv_name, "field 'groupManagerTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.group_manager_tv_transfer, "field 'groupManagerTvTransfer' and method 'onViewClicked'");
    target.groupManagerTvTransfer = Utils.castView(view, R.id.group_manager_tv_transfer, "field 'groupManagerTvTransfer'", TextView.class);
    view2131231299 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.groupManagerRecyclerView = Utils.findRequiredViewAsType(source, R.id.group_manager_recycler_view, "field 'groupManagerRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupManagerActivity target = this.target;
    // A second unbind throws rather than clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImageTvName = null;
    target.titleImageIvLeft = null;
    target.groupManagerRivAvatar = null;
    target.groupManagerTvName = null;
    target.groupManagerTvTransfer = null;
    target.groupManagerRecyclerView = null;

    // Detaching the listeners drops the anonymous classes' references back to the activity.
    view2131232134.setOnClickListener(null);
    view2131232134 = null;
    view2131231299.setOnClickListener(null);
    view2131231299 = null;
  }
}
