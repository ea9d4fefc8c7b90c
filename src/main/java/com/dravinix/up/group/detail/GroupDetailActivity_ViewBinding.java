/*
 * Connects GroupDetailActivity's view fields to the views in its layout and sends clicks on five
 * of them to the activity's single onViewClicked(View) handler, then undoes that wiring on
 * request. The constructor looks up every view once and stores each in a field on the activity.
 * Views that take clicks are also kept in this object's own fields, so unbind() can later detach
 * their listeners. The binding must be built after the activity's content view is set, and
 * unbind() may run only once; after it, the activity's view fields are null.
 */
package com.dravinix.up.group.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Holds the activity being bound; unbind() sets it to null, and that null is how a repeated
 * unbind() is detected.
 */
public class GroupDetailActivity_ViewBinding implements Unbinder {
  private GroupDetailActivity target;

  /**
   * Each of these five fields keeps one clickable view, so unbind() can still clear its listener
   * after the activity's fields are nulled.
   */
  private View view2131231251;

  private View view2131231258;

  private View view2131231256;

  private View view2131231253;

  private View view2131231254;

  /**
   * Binds against the window's decor view, so every id below is searched across the whole window;
   * calling this before setContentView leaves the required views missing, and the lookups throw.
   */
  @UiThread
  public GroupDetailActivity_ViewBinding(GroupDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupDetailActivity_ViewBinding(final GroupDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the quoted field when the id is absent or
    // the view is not of the given class, so a layout change that drops or retypes one of these
    // views fails when the binding is built.
    target.groupDetailRivCover = Utils.findRequiredViewAsType(source, R.id.group_detail_riv_cover, "field 'groupDetailRivCover'", RoundedImageView.class);
    target.groupDetailTvTitle = Utils.findRequiredViewAsType(source, R.id.group_detail_tv_title, "field 'groupDetailTvTitle'", TextView.class);
    target.groupDetailTvMember = Utils.findRequiredViewAsType(source, R.id.group_detail_tv_member, "field 'groupDetailTvMember'", TextView.class);
    // Clickable views are found as a plain View first, so the same reference can be cast into the
    // field and also given a listener.
    view = Utils.findRequiredView(source, R.id.group_detail_rl_top, "field 'groupDetailRlTop' and method 'onViewClicked'");
    target.groupDetailRlTop = Utils.castView(view, R.id.group_detail_rl_top, "field 'groupDetailRlTop'", RelativeLayout.class);
    view2131231251 = view;
    // All five listeners forward to the same onViewClicked(View), so the activity must tell the
    // clicks apart by the view passed in; the debouncing base class filters rapid repeated clicks
    // before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_detail_tv_note, "field 'groupDetailTvNote' and method 'onViewClicked'");
    target.groupDetailTvNote = Utils.castView(view, R.id.group_detail_tv_note, "field 'groupDetailTvNote'", TextView.class);
    view2131231258 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_detail_tv_course, "field 'groupDetailTvCourse' and method 'onViewClicked'");
    target.groupDetailTvCourse = Utils.castView(view, R.id.group_detail_tv_course, "field 'groupDetailTvCourse'", TextView.class);
    view2131231256 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.groupDetailFlMain = Utils.findRequiredViewAsType(source, R.id.group_detail_fl_main, "field 'groupDetailFlMain'", FrameLayout.class);
    // The divider is bound as a plain View, so no type check is made on it.
    target.groupDetailViewLine = Utils.findRequiredView(source, R.id.group_detail_view_line, "field 'groupDetailViewLine'");
    target.groupDetailToolBarTvName = Utils.findRequiredViewAsType(source, R.id.group_detail_tool_bar_tv_name, "field 'groupDetailToolBarTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.group_detail_tool_bar_iv_back, "field 'groupDetailToolBarIvBack' and method 'onViewClicked'");
    target.groupDetailToolBarIvBack = Utils.castView(view, R.id.group_detail_tool_bar_iv_back, "field 'groupDetailToolBarIvBack'", ImageView.class);
    view2131231253 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_detail_tool_bar_iv_more, "field 'groupDetailToolBarIvMore' and method 'onViewClicked'");
    target.groupDetailToolBarIvMore = Utils.castView(view, R.id.group_detail_tool_bar_iv_more, "field 'groupDetailToolBarIvMore'", ImageView.class);
    view2131231254 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.groupDetailToolBar = Utils.findRequiredViewAsType(source, R.id.group_detail_tool_bar, "field 'groupDetailToolBar'", Toolbar.class);
    target.groupDetailAppBarLayout = Utils.findRequiredViewAsType(source, R.id.group_detail_app_bar_layout, "field 'groupDetailAppBarLayout'", AppBarLayout.class);
  }

  /**
   * Clears the activity's view fields and detaches the five click listeners, so the views no
   * longer call back into the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    GroupDetailActivity target = this.target;
    // A second call finds target already null and throws, which makes double unbinding an error
    // rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupDetailRivCover = null;
    target.groupDetailTvTitle = null;
    target.groupDetailTvMember = null;
    target.groupDetailRlTop = null;
    target.groupDetailTvNote = null;
    target.groupDetailTvCourse = null;
    target.groupDetailFlMain = null;
    target.groupDetailViewLine = null;
    target.groupDetailToolBarTvName = null;
    target.groupDetailToolBarIvBack = null;
    target.groupDetailToolBarIvMore = null;
    target.groupDetailToolBar = null;
    target.groupDetailAppBarLayout = null;

    // Listeners are removed through the kept views because the activity fields holding the same
    // views were just cleared.
    view2131231251.setOnClickListener(null);
    view2131231251 = null;
    view2131231258.setOnClickListener(null);
    view2131231258 = null;
    view2131231256.setOnClickListener(null);
    view2131231256 = null;
    view2131231253.setOnClickListener(null);
    view2131231253 = null;
    view2131231254.setOnClickListener(null);
    view2131231254 = null;
  }
}
