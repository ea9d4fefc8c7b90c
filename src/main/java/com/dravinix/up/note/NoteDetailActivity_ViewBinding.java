/*
 * Wires a NoteDetailActivity to its views. The constructor looks up each required view under a
 * root view, stores it in the activity's field, and attaches the activity's onViewClicked handler
 * to the four clickable ones. unbind later clears those fields and listeners. The constructor must
 * run before the activity touches the fields, and unbind may run only once per binding, since a
 * second call throws.
 */
package com.dravinix.up.note;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class NoteDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null marks the binding as cleared.
   */
  private NoteDetailActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners; the other views need
   * no reference in this class.
   */
  private View view2131231697;

  private View view2131231698;

  private View view2131231694;

  private View view2131231703;

  @UiThread
  public NoteDetailActivity_ViewBinding(NoteDetailActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set when
    // this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoteDetailActivity_ViewBinding(final NoteDetailActivity target, View source) {
    this.target = target;

    View view;
    target.noteDetailRecyclerView = Utils.findRequiredViewAsType(source, R.id.note_detail_recycler_view, "field 'noteDetailRecyclerView'", RecyclerView.class);
    // The description names both the field and the method, so a missing view reports both uses in
    // its error.
    view = Utils.findRequiredView(source, R.id.note_detail_title_iv_back, "field 'noteDetailTitleIvBack' and method 'onViewClicked'");
    target.noteDetailTitleIvBack = Utils.castView(view, R.id.note_detail_title_iv_back, "field 'noteDetailTitleIvBack'", ImageView.class);
    view2131231697 = view;
    // The debouncing listener ignores clicks that arrive in quick succession. All four clickable
    // views share onViewClicked, which must tell them apart by the view it is passed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.note_detail_title_iv_more, "field 'noteDetailTitleIvMore' and method 'onViewClicked'");
    target.noteDetailTitleIvMore = Utils.castView(view, R.id.note_detail_title_iv_more, "field 'noteDetailTitleIvMore'", ImageView.class);
    view2131231698 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.noteDetailTitleRivCourseCover = Utils.findRequiredViewAsType(source, R.id.note_detail_title_riv_course_cover, "field 'noteDetailTitleRivCourseCover'", RoundedImageView.class);
    target.noteDetailTitleTvSectionName = Utils.findRequiredViewAsType(source, R.id.note_detail_title_tv_section_name, "field 'noteDetailTitleTvSectionName'", TextView.class);
    target.noteDetailTitleTvCourseName = Utils.findRequiredViewAsType(source, R.id.note_detail_title_tv_course_name, "field 'noteDetailTitleTvCourseName'", TextView.class);
    target.noteDetailTitleRlCourse = Utils.findRequiredViewAsType(source, R.id.note_detail_title_rl_course, "field 'noteDetailTitleRlCourse'", RelativeLayout.class);
    target.noteDetailIvLike = Utils.findRequiredViewAsType(source, R.id.note_detail_iv_like, "field 'noteDetailIvLike'", ImageView.class);
    target.noteDetailTvLikeCount = Utils.findRequiredViewAsType(source, R.id.note_detail_tv_like_count, "field 'noteDetailTvLikeCount'", TextView.class);
    target.noteDetailEtComment = Utils.findRequiredViewAsType(source, R.id.note_detail_et_comment, "field 'noteDetailEtComment'", TextView.class);
    target.noteDetailRlMain = Utils.findRequiredViewAsType(source, R.id.note_detail_rl_main, "field 'noteDetailRlMain'", RelativeLayout.class);
    // Looked up as a plain View with no cast, so a view of any type under this id is accepted.
    target.noteDetailLineView = Utils.findRequiredView(source, R.id.note_detail_line_view, "field 'noteDetailLineView'");
    view = Utils.findRequiredView(source, R.id.note_detail_rl_like, "field 'noteDetailRlLike' and method 'onViewClicked'");
    target.noteDetailRlLike = Utils.castView(view, R.id.note_detail_rl_like, "field 'noteDetailRlLike'", RelativeLayout.class);
    view2131231694 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.note_detail_tv_commit, "field 'noteDetailTvCommit' and method 'onViewClicked'");
    target.noteDetailTvCommit = Utils.castView(view, R.id.note_detail_tv_commit, "field 'noteDetailTvCommit'", TextView.class);
    view2131231703 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.noteDetailDefaultView = Utils.findRequiredViewAsType(source, R.id.note_detail_default_view, "field 'noteDetailDefaultView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteDetailActivity target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the binding already reads as released.
    this.target = null;

    target.noteDetailRecyclerView = null;
    target.noteDetailTitleIvBack = null;
    target.noteDetailTitleIvMore = null;
    target.noteDetailTitleRivCourseCover = null;
    target.noteDetailTitleTvSectionName = null;
    target.noteDetailTitleTvCourseName = null;
    target.noteDetailTitleRlCourse = null;
    target.noteDetailIvLike = null;
    target.noteDetailTvLikeCount = null;
    target.noteDetailEtComment = null;
    target.noteDetailRlMain = null;
    target.noteDetailLineView = null;
    target.noteDetailRlLike = null;
    target.noteDetailTvCommit = null;
    target.noteDetailDefaultView = null;

    // Listeners are detached so the views no longer hold the anonymous listeners, each of which
    // references the activity.
    view2131231697.setOnClickListener(null);
    view2131231697 = null;
    view2131231698.setOnClickListener(null);
    view2131231698 = null;
    view2131231694.setOnClickListener(null);
    view2131231694 = null;
    view2131231703.setOnClickListener(null);
    view2131231703 = null;
  }
}
