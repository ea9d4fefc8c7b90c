/*
 * Binds GroupInformationActivity's view fields to the views of its layout and sends clicks from
 * twelve of them to one onViewClicked(View) method on the activity. The constructor does every
 * lookup once: twelve views are only stored in the activity, while the twelve clickable ones are
 * also kept in this object's fields along with a debounced listener. unbind() reverses this by
 * clearing all twenty-four activity fields and removing the twelve listeners, and it may be called
 * only once. The activity's content view has to be in place before the binding is built, because
 * every lookup is required.
 */
package com.dravinix.up.group.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;

/**
 * Implements ButterKnife's Unbinder, so the activity can release all its bound views through one
 * unbind() call.
 */
public class GroupInformationActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it is null once unbind() has run, and that is the state the repeated-call
   * check tests.
   */
  private GroupInformationActivity target;

  /**
   * These twelve fields each keep one clickable view only so unbind() can reach it and clear its
   * listener; they are set in the constructor and nulled in unbind().
   */
  private View view2131232134;

  private View view2131231293;

  private View view2131231289;

  private View view2131231281;

  private View view2131231274;

  private View view2131231282;

  private View view2131231279;

  private View view2131231283;

  private View view2131231284;

  private View view2131231278;

  private View view2131231286;

  private View view2131232135;

  /**
   * Uses the decor view as the search root, so ids in the title bar and the page body are all
   * found from one place; it must run after setContentView, or the required lookups throw.
   */
  @UiThread
  public GroupInformationActivity_ViewBinding(GroupInformationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required view is looked up by id, checked against the expected class and written to the
   * activity's field. The quoted description names the field, and for clickable views the method
   * too; that text goes into the exception thrown when a view is missing or has the wrong type.
   */
  @UiThread
  public GroupInformationActivity_ViewBinding(final GroupInformationActivity target, View source) {
    this.target = target;

    View view;
    target.titleImageTvName = Utils.findRequiredViewAsType(source, R.id.title_image_tv_name, "field 'titleImageTvName'", TextView.class);
    // For clickable views the lookup returns a plain View, which is cast for the activity's field
    // and also kept here so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.title_image_iv_left, "field 'titleImageIvLeft' and method 'onViewClicked'");
    target.titleImageIvLeft = Utils.castView(view, R.id.title_image_iv_left, "field 'titleImageIvLeft'", ImageView.class);
    view2131232134 = view;
    // The anonymous listener captures the final target parameter, not the field, so it keeps
    // calling the activity even after unbind() nulls this.target; only removing the listener in
    // unbind() stops it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The member count text is itself clickable and shares the common handler, so onViewClicked
    // must tell it apart from the check-all-members text by view id.
    view = Utils.findRequiredView(source, R.id.group_information_tv_member_counts, "field 'groupInformationTvMemberCounts' and method 'onViewClicked'");
    target.groupInformationTvMemberCounts = Utils.castView(view, R.id.group_information_tv_member_counts, "field 'groupInformationTvMemberCounts'", TextView.class);
    view2131231293 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The member list is only stored here; its adapter and layout manager are not set in this
    // class.
    target.groupInformationRecyclerView = Utils.findRequiredViewAsType(source, R.id.group_information_recycler_view, "field 'groupInformationRecyclerView'", RecyclerView.class);
    target.groupInformationIvAvatar = Utils.findRequiredViewAsType(source, R.id.group_information_iv_avatar, "field 'groupInformationIvAvatar'", ImageView.class);
    target.groupInformationTvName = Utils.findRequiredViewAsType(source, R.id.group_information_tv_name, "field 'groupInformationTvName'", TextView.class);
    target.groupInformationTvCode = Utils.findRequiredViewAsType(source, R.id.group_information_tv_code, "field 'groupInformationTvCode'", TextView.class);
    target.groupInformationTvCourse = Utils.findRequiredViewAsType(source, R.id.group_information_tv_course, "field 'groupInformationTvCourse'", TextView.class);
    target.groupInformationTvTag = Utils.findRequiredViewAsType(source, R.id.group_information_tv_tag, "field 'groupInformationTvTag'", TextView.class);
    target.groupInformationTvAbout = Utils.findRequiredViewAsType(source, R.id.group_information_tv_about, "field 'groupInformationTvAbout'", TextView.class);
    target.groupInformationTvManager = Utils.findRequiredViewAsType(source, R.id.group_information_tv_manager, "field 'groupInformationTvManager'", TextView.class);
    // The switch is bound without a listener, so any handling of its changes has to be attached by
    // the activity.
    target.groupInformationGroupSwitch = Utils.findRequiredViewAsType(source, R.id.group_information_group_switch, "field 'groupInformationGroupSwitch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.group_information_tv_check_all_member, "field 'groupInformationTvCheckAllMember' and method 'onViewClicked'");
    target.groupInformationTvCheckAllMember = Utils.castView(view, R.id.group_information_tv_check_all_member, "field 'groupInformationTvCheckAllMember'", TextView.class);
    view2131231289 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_information_rl_group_course, "field 'groupInformationRlGroupCourse' and method 'onViewClicked'");
    target.groupInformationRlGroupCourse = Utils.castView(view, R.id.group_information_rl_group_course, "field 'groupInformationRlGroupCourse'", RelativeLayout.class);
    view2131231281 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This row is bound for access only and gets no listener, unlike the rows around it.
    target.groupInformationRlGroupValidate = Utils.findRequiredViewAsType(source, R.id.group_information_rl_group_validate, "field 'groupInformationRlGroupValidate'", RelativeLayout.class);
    // The dissolve text is wired like the neighbouring rows, so a click on it reaches the same
    // onViewClicked as every other clickable view.
    view = Utils.findRequiredView(source, R.id.group_information_group_tv_dissolve, "field 'groupInformationGroupTvDissolve' and method 'onViewClicked'");
    target.groupInformationGroupTvDissolve = Utils.castView(view, R.id.group_information_group_tv_dissolve, "field 'groupInformationGroupTvDissolve'", TextView.class);
    view2131231274 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_information_rl_group_manager, "field 'groupInformationRlGroupManager' and method 'onViewClicked'");
    target.groupInformationRlGroupManager = Utils.castView(view, R.id.group_information_rl_group_manager, "field 'groupInformationRlGroupManager'", RelativeLayout.class);
    view2131231282 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_information_rl_group_avtar, "field 'groupInformationRlGroupAvtar' and method 'onViewClicked'");
    target.groupInformationRlGroupAvtar = Utils.castView(view, R.id.group_information_rl_group_avtar, "field 'groupInformationRlGroupAvtar'", RelativeLayout.class);
    view2131231279 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_information_rl_group_name, "field 'groupInformationRlGroupName' and method 'onViewClicked'");
    target.groupInformationRlGroupName = Utils.castView(view, R.id.group_information_rl_group_name, "field 'groupInformationRlGroupName'", RelativeLayout.class);
    view2131231283 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_information_rl_group_tag, "field 'groupInformationRlGroupTag' and method 'onViewClicked'");
    target.groupInformationRlGroupTag = Utils.castView(view, R.id.group_information_rl_group_tag, "field 'groupInformationRlGroupTag'", RelativeLayout.class);
    view2131231284 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_information_rl_group_about, "field 'groupInformationRlGroupAbout' and method 'onViewClicked'");
    target.groupInformationRlGroupAbout = Utils.castView(view, R.id.group_information_rl_group_about, "field 'groupInformationRlGroupAbout'", RelativeLayout.class);
    view2131231278 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The divider under the about row is bound as a plain View with no type check.
    target.groupInformationLineGroupAbout = Utils.findRequiredView(source, R.id.group_information_line_group_about, "field 'groupInformationLineGroupAbout'");
    view = Utils.findRequiredView(source, R.id.group_information_rl_overview, "field 'groupInformationRlOverview' and method 'onViewClicked'");
    target.groupInformationRlOverview = Utils.castView(view, R.id.group_information_rl_overview, "field 'groupInformationRlOverview'", RelativeLayout.class);
    view2131231286 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The first right-hand title image is the last clickable view bound, and its listener is the
    // last one removed in unbind().
    view = Utils.findRequiredView(source, R.id.title_image_iv_right_first, "field 'titleImageIvRightFirst' and method 'onViewClicked'");
    target.titleImageIvRightFirst = Utils.castView(view, R.id.title_image_iv_right_first, "field 'titleImageIvRightFirst'", ImageView.class);
    view2131232135 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears every view field on the activity, then detaches all twelve listeners; after this the
   * activity's bound fields are null and must not be used.
   */
  @Override
  @CallSuper
  public void unbind() {
    GroupInformationActivity target = this.target;
    // A second unbind() finds target null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is nulled before the clearing work, a failure partway through still leaves
    // the binding marked as used.
    this.target = null;

    target.titleImageTvName = null;
    target.titleImageIvLeft = null;
    target.groupInformationTvMemberCounts = null;
    target.groupInformationRecyclerView = null;
    target.groupInformationIvAvatar = null;
    target.groupInformationTvName = null;
    target.groupInformationTvCode = null;
    target.groupInformationTvCourse = null;
    target.groupInformationTvTag = null;
    target.groupInformationTvAbout = null;
    target.groupInformationTvManager = null;
    target.groupInformationGroupSwitch = null;
    target.groupInformationTvCheckAllMember = null;
    target.groupInformationRlGroupCourse = null;
    target.groupInformationRlGroupValidate = null;
    target.groupInformationGroupTvDissolve = null;
    target.groupInformationRlGroupManager = null;
    target.groupInformationRlGroupAvtar = null;
    target.groupInformationRlGroupName = null;
    target.groupInformationRlGroupTag = null;
    target.groupInformationRlGroupAbout = null;
    target.groupInformationLineGroupAbout = null;
    target.groupInformationRlOverview = null;
    target.titleImageIvRightFirst = null;

    // Listeners are removed through the kept views because the matching activity fields were
    // nulled above; each kept reference is then dropped as well.
    view2131232134.setOnClickListener(null);
    view2131232134 = null;
    view2131231293.setOnClickListener(null);
    view2131231293 = null;
    view2131231289.setOnClickListener(null);
    view2131231289 = null;
    view2131231281.setOnClickListener(null);
    view2131231281 = null;
    view2131231274.setOnClickListener(null);
    view2131231274 = null;
    view2131231282.setOnClickListener(null);
    view2131231282 = null;
    view2131231279.setOnClickListener(null);
    view2131231279 = null;
    view2131231283.setOnClickListener(null);
    view2131231283 = null;
    view2131231284.setOnClickListener(null);
    view2131231284 = null;
    view2131231278.setOnClickListener(null);
    view2131231278 = null;
    view2131231286.setOnClickListener(null);
    view2131231286 = null;
    view2131232135.setOnClickListener(null);
    view2131232135 = null;
  }
}
