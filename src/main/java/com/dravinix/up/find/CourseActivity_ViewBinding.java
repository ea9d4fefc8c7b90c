/*
 * Binds a CourseActivity to the views in its layout through ButterKnife's Utils helpers. The
 * constructor looks up each required view by id, stores it in a field of the activity, and routes
 * clicks on six views to the activity's onViewClicked through debouncing listeners. It keeps the
 * activity and each clicked view so that unbind can later null the activity's view fields and
 * detach those listeners. unbind may run only once; a second call throws IllegalStateException.
 */
package com.dravinix.up.find;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;
import com.dravinix.up.audio.float_view.FloatPlaybox;

public class CourseActivity_ViewBinding implements Unbinder {
  private CourseActivity target;

  /**
   * The six views given click listeners, kept only so unbind can detach them; the commend and
   * write-message views have no matching field on the activity.
   */
  private View viewTitleBarBack;
  private View viewTitleBarShare;
  private View viewRefund;
  private View viewBuy;
  private View viewCommend;
  private View viewWriteMessage;

  @UiThread
  public CourseActivity_ViewBinding(CourseActivity target) {
    // Searches from the window's decor view, so any id in the activity's window can be found; the
    // content view must already be set, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseActivity_ViewBinding(final CourseActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception quoting the description string if the id is
    // absent or the view is not of the given class, so every id here must exist in the layout with
    // that type.
    target.courseIvCover = Utils.findRequiredViewAsType(source, R.id.course_iv_cover, "field 'courseIvCover'", ImageView.class);
    target.courseRlCoverBackground = Utils.findRequiredViewAsType(source, R.id.course_rl_cover_background, "field 'courseRlCoverBackground'", RelativeLayout.class);
    target.courseTvTitle = Utils.findRequiredViewAsType(source, R.id.course_tv_title, "field 'courseTvTitle'", TextView.class);
    target.courseTvSecondTitle = Utils.findRequiredViewAsType(source, R.id.course_tv_second_title, "field 'courseTvSecondTitle'", TextView.class);
    target.courseIvCommend = Utils.findRequiredViewAsType(source, R.id.course_iv_commend, "field 'courseIvCommend'", ImageView.class);
    target.courseTvCommendPeopleCount = Utils.findRequiredViewAsType(source, R.id.course_tv_commend_people_count, "field 'courseTvCommendPeopleCount'", TextView.class);
    target.courseTvAbout = Utils.findRequiredViewAsType(source, R.id.course_tv_about, "field 'courseTvAbout'", TextView.class);
    target.courseLlSolveProblem = Utils.findRequiredViewAsType(source, R.id.course_ll_solve_problem, "field 'courseLlSolveProblem'", LinearLayout.class);
    target.courseRecyclerViewContent = Utils.findRequiredViewAsType(source, R.id.course_recycler_view_content, "field 'courseRecyclerViewContent'", RecyclerView.class);
    target.courseRecyclerViewMessage = Utils.findRequiredViewAsType(source, R.id.course_recycler_view_message, "field 'courseRecyclerViewMessage'", RecyclerView.class);
    target.courseRlTitleBar = Utils.findRequiredViewAsType(source, R.id.course_rl_title_bar, "field 'courseRlTitleBar'", RelativeLayout.class);
    target.courseScrollView = Utils.findRequiredViewAsType(source, R.id.course_scroll_view, "field 'courseScrollView'", UpScrollView.class);
    // For a view that is both a field and a click target, one lookup returns a plain View that is
    // then cast for the field and reused for the listener; the description names both, for error
    // messages.
    view = Utils.findRequiredView(source, R.id.course_rl_title_bar_iv_back, "field 'courseRlTitleBarIvBack' and method 'onViewClicked'");
    target.courseRlTitleBarIvBack = Utils.castView(view, R.id.course_rl_title_bar_iv_back, "field 'courseRlTitleBarIvBack'", ImageView.class);
    viewTitleBarBack = view;
    // ButterKnife's debouncing listener drops clicks until its shared flag is re-enabled on the
    // next main-thread loop, so a rapid double tap calls onViewClicked once; every listener passes
    // the clicked view, so onViewClicked has to branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.course_rl_title_bar_iv_share, "field 'courseRlTitleBarIvShare' and method 'onViewClicked'");
    target.courseRlTitleBarIvShare = Utils.castView(view, R.id.course_rl_title_bar_iv_share, "field 'courseRlTitleBarIvShare'", ImageView.class);
    viewTitleBarShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.courseRlTitleBarTvName = Utils.findRequiredViewAsType(source, R.id.course_rl_title_bar_tv_name, "field 'courseRlTitleBarTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.course_tv_refund, "field 'courseTvRefund' and method 'onViewClicked'");
    target.courseTvRefund = Utils.castView(view, R.id.course_tv_refund, "field 'courseTvRefund'", TextView.class);
    viewRefund = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.course_tv_buy, "field 'courseTvBuy' and method 'onViewClicked'");
    target.courseTvBuy = Utils.castView(view, R.id.course_tv_buy, "field 'courseTvBuy'", TextView.class);
    viewBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.courseRlBottomMenu = Utils.findRequiredViewAsType(source, R.id.course_rl_bottom_menu, "field 'courseRlBottomMenu'", RelativeLayout.class);
    target.cpursePlaybox = Utils.findRequiredViewAsType(source, R.id.cpurse_playbox, "field 'cpursePlaybox'", FloatPlaybox.class);
    // Bound as a plain View with no cast, so a view of any type with this id is accepted.
    target.courseAboutView = Utils.findRequiredView(source, R.id.course_about_view, "field 'courseAboutView'");
    target.courseRlTitle = Utils.findRequiredViewAsType(source, R.id.course_rl_title, "field 'courseRlTitle'", RelativeLayout.class);
    target.courseRlIvBack = Utils.findRequiredViewAsType(source, R.id.course_rl_iv_back, "field 'courseRlIvBack'", ImageView.class);
    target.courseDefaultChapter = Utils.findRequiredViewAsType(source, R.id.course_default_chapter, "field 'courseDefaultChapter'", TextView.class);
    target.courseDefaultMessage = Utils.findRequiredViewAsType(source, R.id.course_default_message, "field 'courseDefaultMessage'", TextView.class);
    // Click-only binding: the view is not assigned to the activity and is held only in viewCommend
    // for unbind.
    view = Utils.findRequiredView(source, R.id.course_rl_commend, "method 'onViewClicked'");
    viewCommend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.course_tv_write_message, "method 'onViewClicked'");
    viewWriteMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taking target into a local and nulling the field first makes a second unbind throw instead
    // of touching views that were already cleared.
    CourseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity's view fields are null, so activity code that runs
    // after unbind must not use them.
    target.courseIvCover = null;
    target.courseRlCoverBackground = null;
    target.courseTvTitle = null;
    target.courseTvSecondTitle = null;
    target.courseIvCommend = null;
    target.courseTvCommendPeopleCount = null;
    target.courseTvAbout = null;
    target.courseLlSolveProblem = null;
    target.courseRecyclerViewContent = null;
    target.courseRecyclerViewMessage = null;
    target.courseRlTitleBar = null;
    target.courseScrollView = null;
    target.courseRlTitleBarIvBack = null;
    target.courseRlTitleBarIvShare = null;
    target.courseRlTitleBarTvName = null;
    target.courseTvRefund = null;
    target.courseTvBuy = null;
    target.courseRlBottomMenu = null;
    target.cpursePlaybox = null;
    target.courseAboutView = null;
    target.courseRlTitle = null;
    target.courseRlIvBack = null;
    target.courseDefaultChapter = null;
    target.courseDefaultMessage = null;

    // Each anonymous listener captures the final target, so clearing it from its view stops that
    // view from keeping the activity reachable; these fields are assumed non-null, which holds
    // because the constructor sets every one of them.
    viewTitleBarBack.setOnClickListener(null);
    viewTitleBarBack = null;
    viewTitleBarShare.setOnClickListener(null);
    viewTitleBarShare = null;
    viewRefund.setOnClickListener(null);
    viewRefund = null;
    viewBuy.setOnClickListener(null);
    viewBuy = null;
    viewCommend.setOnClickListener(null);
    viewCommend = null;
    viewWriteMessage.setOnClickListener(null);
    viewWriteMessage = null;
  }
}
