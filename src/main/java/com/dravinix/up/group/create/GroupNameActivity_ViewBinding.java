/*
 * Binds the views of a GroupNameActivity layout onto that activity's fields and sends clicks on
 * the edit text and the two title buttons to its onViewClicked method. The constructor looks up
 * each required view under a source view and stores it on the target. It also keeps its own
 * reference to each clickable view so that unbind can detach the listeners later. unbind clears
 * both sets of references and throws if it is called a second time.
 */
package com.dravinix.up.group.create;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;
import com.dravinix.up.common.views.ModiyfUserNameEdit;

public class GroupNameActivity_ViewBinding implements Unbinder {
  private GroupNameActivity target;

  /**
   * Kept here so unbind can still remove the click listener after the target's matching field has
   * been set to null.
   */
  private View groupNameEditTextView;
  private View titleTextTvLeftView;
  private View titleTextTvRightView;

  @UiThread
  public GroupNameActivity_ViewBinding(GroupNameActivity target) {
    // Uses the window's decor view as the root, so the lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupNameActivity_ViewBinding(final GroupNameActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming this field and method if the id is missing from
    // the layout, so the field is never left null.
    view = Utils.findRequiredView(source, R.id.group_name_edit_text, "field 'groupNameEditText' and method 'onViewClicked'");
    target.groupNameEditText = Utils.castView(view, R.id.group_name_edit_text, "field 'groupNameEditText'", ModiyfUserNameEdit.class);
    groupNameEditTextView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread re-enables it,
    // so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleTextTvName = Utils.findRequiredViewAsType(source, R.id.title_text_tv_name, "field 'titleTextTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_text_tv_left, "field 'titleTextTvLeft' and method 'onViewClicked'");
    target.titleTextTvLeft = Utils.castView(view, R.id.title_text_tv_left, "field 'titleTextTvLeft'", TextView.class);
    titleTextTvLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_text_tv_right, "field 'titleTextTvRight' and method 'onViewClicked'");
    target.titleTextTvRight = Utils.castView(view, R.id.title_text_tv_right, "field 'titleTextTvRight'", TextView.class);
    titleTextTvRightView = view;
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
    GroupNameActivity target = this.target;
    // The first call set target to null, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupNameEditText = null;
    target.titleTextTvName = null;
    target.titleTextTvLeft = null;
    target.titleTextTvRight = null;

    // Clearing the listeners stops these views from holding anonymous classes that capture the
    // target activity.
    groupNameEditTextView.setOnClickListener(null);
    groupNameEditTextView = null;
    titleTextTvLeftView.setOnClickListener(null);
    titleTextTvLeftView = null;
    titleTextTvRightView.setOnClickListener(null);
    titleTextTvRightView = null;
  }
}
