/*
 * Connects MemberListActivity's annotated fields to views in its layout and routes clicks on the
 * cancel icon and the right-side text to onViewClicked. The constructor finds each view by id,
 * casts it to the field's type and assigns it on the target. The two clickable views are also kept
 * here so that unbind can detach their listeners. unbind clears every field and listener, and it
 * can run only once.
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
import com.dravinix.up.study.package_manager.UPSearchView;

public class MemberListActivity_ViewBinding implements Unbinder {
  private MemberListActivity target;

  /**
   * The cancel icon is kept so that unbind can remove its click listener.
   */
  private View view2131231557;

  /**
   * The right-side text is kept so that unbind can remove its click listener.
   */
  private View view2131231562;

  @UiThread
  public MemberListActivity_ViewBinding(MemberListActivity target) {
    // With only the activity given, views are looked up from its window's decor view, so
    // setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberListActivity_ViewBinding(final MemberListActivity target, View source) {
    this.target = target;

    View view;
    target.memberListTvName = Utils.findRequiredViewAsType(source, R.id.member_list_tv_name, "field 'memberListTvName'", TextView.class);
    // Required lookups throw with the quoted field description when the id is missing, instead of
    // leaving a null field.
    view = Utils.findRequiredView(source, R.id.member_list_iv_cancel, "field 'memberListIvCancel' and method 'onViewClicked'");
    target.memberListIvCancel = Utils.castView(view, R.id.member_list_iv_cancel, "field 'memberListIvCancel'", ImageView.class);
    view2131231557 = view;
    // The debouncing listener ignores a click that comes before the previous one is handled, so a
    // double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.memberListTvCancel = Utils.findRequiredViewAsType(source, R.id.member_list_tv_cancel, "field 'memberListTvCancel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.member_list_tv_right, "field 'memberListTvRight' and method 'onViewClicked'");
    target.memberListTvRight = Utils.castView(view, R.id.member_list_tv_right, "field 'memberListTvRight'", TextView.class);
    view2131231562 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.memberListRecyclerView = Utils.findRequiredViewAsType(source, R.id.member_list_recycler_view, "field 'memberListRecyclerView'", RecyclerView.class);
    target.memberListSearchView = Utils.findRequiredViewAsType(source, R.id.member_list_search_view, "field 'memberListSearchView'", UPSearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberListActivity target = this.target;
    // A second call fails here instead of nulling fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.memberListTvName = null;
    target.memberListIvCancel = null;
    target.memberListTvCancel = null;
    target.memberListTvRight = null;
    target.memberListRecyclerView = null;
    target.memberListSearchView = null;

    // Removing the listeners stops these views from keeping a reference back to the activity.
    view2131231557.setOnClickListener(null);
    view2131231557 = null;
    view2131231562.setOnClickListener(null);
    view2131231562 = null;
  }
}
