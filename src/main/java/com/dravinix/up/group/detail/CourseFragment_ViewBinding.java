/*
 * Binds a CourseFragment's course list and its default text view from the fragment's view. unbind
 * sets both fields to null and throws if it is called a second time.
 */
package com.dravinix.up.group.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravinix.up.R;

public class CourseFragment_ViewBinding implements Unbinder {
  private CourseFragment target;

  @UiThread
  public CourseFragment_ViewBinding(CourseFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks either id or has a view of another type there, so while bound
    // neither field is null.
    target.courseRecyclerView = Utils.findRequiredViewAsType(source, R.id.course_recycler_view, "field 'courseRecyclerView'", RecyclerView.class);
    target.defaultTvView = Utils.findRequiredViewAsType(source, R.id.group_detail_fragment_course_default_tv, "field 'defaultTvView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.courseRecyclerView = null;
    target.defaultTvView = null;
  }
}
