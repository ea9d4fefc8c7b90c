/*
 * Connects SelectPackageActivity's four view fields to its layout and sends clicks on the cancel
 * text and the create row to onViewClicked. The create row has no field in the activity, so its
 * view is kept only here, where unbind can clear its listener. unbind may run once; a second call
 * throws IllegalStateException.
 */
package com.dravinix.up.study.add_card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;

public class SelectPackageActivity_ViewBinding implements Unbinder {
  private SelectPackageActivity target;

  private View titleTextTvRightView;

  private View selectPackageLlCreateView;

  /**
   * Uses the window's decor view as the root, so it must run after the content view is set.
   */
  @UiThread
  public SelectPackageActivity_ViewBinding(SelectPackageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectPackageActivity_ViewBinding(final SelectPackageActivity target, View source) {
    this.target = target;

    View view;
    target.titleTextTvName = Utils.findRequiredViewAsType(source, R.id.title_text_tv_name, "field 'titleTextTvName'", TextView.class);
    // The left title text is bound without a listener, so it has no private View field.
    target.titleTextTvLeft = Utils.findRequiredViewAsType(source, R.id.title_text_tv_left, "field 'titleTextTvLeft'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_text_tv_right, "field 'titleTextTvRight' and method 'onViewClicked'");
    target.titleTextTvRight = Utils.castView(view, R.id.title_text_tv_right, "field 'titleTextTvRight'", TextView.class);
    titleTextTvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.selectPackageRecyclerView = Utils.findRequiredViewAsType(source, R.id.select_package_recycler_view, "field 'selectPackageRecyclerView'", RecyclerView.class);
    // Looked up only for its click. A missing id still throws, and the message names the method.
    view = Utils.findRequiredView(source, R.id.select_package_ll_create, "method 'onViewClicked'");
    selectPackageLlCreateView = view;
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
    // target is cleared first, so a repeated call fails on the null check instead of on the
    // cleared View fields.
    SelectPackageActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.titleTextTvName = null;
    target.titleTextTvLeft = null;
    target.titleTextTvRight = null;
    target.selectPackageRecyclerView = null;

    // Removing both listeners releases the activity they captured.
    titleTextTvRightView.setOnClickListener(null);
    titleTextTvRightView = null;
    selectPackageLlCreateView.setOnClickListener(null);
    selectPackageLlCreateView = null;
  }
}
