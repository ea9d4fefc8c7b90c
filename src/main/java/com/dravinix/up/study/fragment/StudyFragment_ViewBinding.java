/*
 * Binds the study screen's views into a StudyFragment's fields by looking up each required id
 * under a source view. Clicks on four of those views, the package manager row, the review row, the
 * new card row and the title search icon, are all routed to the fragment's onViewClicked. Those
 * four views are also kept in their own fields so unbind can detach their listeners. The
 * constructor must run before unbind, and unbind may run only once because a second call throws.
 */
package com.dravinix.up.study.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;
import com.dravinix.up.find.UpScrollView;
import com.dravinix.up.study.course.CourseItem;
import com.dravinix.up.study.daily_audio.StudyDailyAudioItem;

public class StudyFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect that bindings were
   * already cleared.
   */
  private StudyFragment target;

  /**
   * Each view2131232xxx field keeps one clickable view only so unbind can remove the listener set
   * on it.
   */
  private View view2131232102;

  private View view2131232103;

  private View view2131232101;

  private View view2131232107;

  @UiThread
  public StudyFragment_ViewBinding(final StudyFragment target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable lookup, because the raw View is needed both for
    // the cast into the field and for attaching the listener.
    View view;
    // Throws, naming the field from the quoted description, if the id is absent under source or
    // the view is not of the given class.
    target.studyRecyclerView = Utils.findRequiredViewAsType(source, R.id.study_recycler_view, "field 'studyRecyclerView'", RecyclerView.class);
    target.studyTvPackage = Utils.findRequiredViewAsType(source, R.id.study_tv_package, "field 'studyTvPackage'", TextView.class);
    target.studyTvReview = Utils.findRequiredViewAsType(source, R.id.study_tv_review, "field 'studyTvReview'", TextView.class);
    target.studyTvReviewNumber = Utils.findRequiredViewAsType(source, R.id.study_tv_review_number, "field 'studyTvReviewNumber'", TextView.class);
    target.studyTvCard = Utils.findRequiredViewAsType(source, R.id.study_tv_card, "field 'studyTvCard'", TextView.class);
    // Clickable views are found and cast in two steps so the same View can be stored in the field
    // and given a listener; the description names both the field and the method.
    view = Utils.findRequiredView(source, R.id.study_rv_package_manager, "field 'studyRvPackageManager' and method 'onViewClicked'");
    target.studyRvPackageManager = Utils.castView(view, R.id.study_rv_package_manager, "field 'studyRvPackageManager'", RelativeLayout.class);
    view2131232102 = view;
    // The debouncing listener ignores repeat clicks that arrive before the first has been
    // dispatched, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four click listeners call the same handler, so the fragment must tell the views
        // apart by p0's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.study_rv_review, "field 'studyRvReview' and method 'onViewClicked'");
    target.studyRvReview = Utils.castView(view, R.id.study_rv_review, "field 'studyRvReview'", RelativeLayout.class);
    view2131232103 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.study_rv_new_card, "field 'studyRvNewCard' and method 'onViewClicked'");
    target.studyRvNewCard = Utils.castView(view, R.id.study_rv_new_card, "field 'studyRvNewCard'", RelativeLayout.class);
    view2131232101 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.studyTvRecentStudy = Utils.findRequiredViewAsType(source, R.id.study_tv_recent_study, "field 'studyTvRecentStudy'", TextView.class);
    target.studyDailyAudio = Utils.findRequiredViewAsType(source, R.id.study_daily_audio, "field 'studyDailyAudio'", StudyDailyAudioItem.class);
    target.studyRefresh = Utils.findRequiredViewAsType(source, R.id.study_refresh, "field 'studyRefresh'", SwipeRefreshLayout.class);
    target.defaultTvView = Utils.findRequiredViewAsType(source, R.id.default_tv, "field 'defaultTvView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.study_title_search, "field 'studyTitleSearch' and method 'onViewClicked'");
    target.studyTitleSearch = Utils.castView(view, R.id.study_title_search, "field 'studyTitleSearch'", ImageView.class);
    view2131232107 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.studyTitle = Utils.findRequiredViewAsType(source, R.id.study_title, "field 'studyTitle'", RelativeLayout.class);
    target.studyScrollView = Utils.findRequiredViewAsType(source, R.id.study_scroll_view, "field 'studyScrollView'", UpScrollView.class);
    target.studyTitleLine = Utils.findRequiredViewAsType(source, R.id.study_title_line, "field 'studyTitleLine'", ImageView.class);
    target.studyCourseItem = Utils.findRequiredViewAsType(source, R.id.study_course_item, "field 'studyCourseItem'", CourseItem.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudyFragment target = this.target;
    // Fails fast on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the fragment's references to the old view hierarchy.
    target.studyRecyclerView = null;
    target.studyTvPackage = null;
    target.studyTvReview = null;
    target.studyTvReviewNumber = null;
    target.studyTvCard = null;
    target.studyRvPackageManager = null;
    target.studyRvReview = null;
    target.studyRvNewCard = null;
    target.studyTvRecentStudy = null;
    target.studyDailyAudio = null;
    target.studyRefresh = null;
    target.defaultTvView = null;
    target.studyTitleSearch = null;
    target.studyTitle = null;
    target.studyScrollView = null;
    target.studyTitleLine = null;
    target.studyCourseItem = null;

    // The anonymous listeners capture target, so they are cleared here so that the views no longer
    // reach the fragment.
    view2131232102.setOnClickListener(null);
    view2131232102 = null;
    view2131232103.setOnClickListener(null);
    view2131232103 = null;
    view2131232101.setOnClickListener(null);
    view2131232101 = null;
    view2131232107.setOnClickListener(null);
    view2131232107 = null;
  }
}
