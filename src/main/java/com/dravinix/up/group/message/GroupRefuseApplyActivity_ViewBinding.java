/*
 * Connects GroupRefuseApplyActivity's title texts, reason input and "refuse forever" toggle to its
 * fields. Clicks on the cancel text, the confirm text and the toggle all go to the single
 * onViewClicked(View), which tells them apart by view id. unbind() clears every field and removes
 * all three listeners, and it can run only once per instance.
 */
package com.dravinix.up.group.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;

public class GroupRefuseApplyActivity_ViewBinding implements Unbinder {
  private GroupRefuseApplyActivity target;

  private View view2131232141;

  private View view2131232143;

  private View view2131231305;

  @UiThread
  public GroupRefuseApplyActivity_ViewBinding(GroupRefuseApplyActivity target) {
    // Searches the window's decor view, so the activity must have set its content view before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupRefuseApplyActivity_ViewBinding(final GroupRefuseApplyActivity target, View source) {
    this.target = target;

    View view;
    target.titleTextTvName = Utils.findRequiredViewAsType(source, R.id.title_text_tv_name, "field 'titleTextTvName'", TextView.class);
    // Each clickable view is looked up once, then cast, stored in its field and kept here for
    // unbind().
    view = Utils.findRequiredView(source, R.id.title_text_tv_left, "field 'titleTextTvLeft' and method 'onViewClicked'");
    target.titleTextTvLeft = Utils.castView(view, R.id.title_text_tv_left, "field 'titleTextTvLeft'", TextView.class);
    view2131232141 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through, and onViewClicked switches on its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_text_tv_right, "field 'titleTextTvRight' and method 'onViewClicked'");
    target.titleTextTvRight = Utils.castView(view, R.id.title_text_tv_right, "field 'titleTextTvRight'", TextView.class);
    view2131232143 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The input field gets no listener. The activity reads its text only when confirm is clicked.
    target.groupRefuseApplyEtInput = Utils.findRequiredViewAsType(source, R.id.group_refuse_apply_et_input, "field 'groupRefuseApplyEtInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.group_refuse_apply_tv_refuse_forever, "field 'groupRefuseApplyTvRefuseForever' and method 'onViewClicked'");
    target.groupRefuseApplyTvRefuseForever = Utils.castView(view, R.id.group_refuse_apply_tv_refuse_forever, "field 'groupRefuseApplyTvRefuseForever'", TextView.class);
    view2131231305 = view;
    // The debouncing listener drops a quick repeat click, so one tap toggles the option once
    // instead of flipping it back.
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
    GroupRefuseApplyActivity target = this.target;
    // Fails on a second call because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextTvName = null;
    target.titleTextTvLeft = null;
    target.titleTextTvRight = null;
    target.groupRefuseApplyEtInput = null;
    target.groupRefuseApplyTvRefuseForever = null;

    // Removing each listener drops its reference to the activity. The stored views are needed here
    // because the activity's fields are already null.
    view2131232141.setOnClickListener(null);
    view2131232141 = null;
    view2131232143.setOnClickListener(null);
    view2131232143 = null;
    view2131231305.setOnClickListener(null);
    view2131231305 = null;
  }
}
