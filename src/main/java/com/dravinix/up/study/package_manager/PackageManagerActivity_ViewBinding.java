/*
 * Connects PackageManagerActivity's annotated fields to the views with matching ids under a root
 * view, and wires the three title icons to onViewClicked. unbind reverses this by nulling the
 * fields and clearing the listeners.
 */
package com.dravinix.up.study.package_manager;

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

public class PackageManagerActivity_ViewBinding implements Unbinder {
  private PackageManagerActivity target;

  /**
   * The three clickable views are kept so unbind can remove the listeners attached to them.
   */
  private View view2131232134;

  private View view2131232135;

  private View view2131232136;

  @UiThread
  public PackageManagerActivity_ViewBinding(PackageManagerActivity target) {
    // Without an explicit root, views are looked up from the window's decor view, so the
    // activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PackageManagerActivity_ViewBinding(final PackageManagerActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when a view with that id is missing or has another type; the
    // string names the field in the error message.
    target.titleImageTvName = Utils.findRequiredViewAsType(source, R.id.title_image_tv_name, "field 'titleImageTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_image_iv_left, "field 'titleImageIvLeft' and method 'onViewClicked'");
    target.titleImageIvLeft = Utils.castView(view, R.id.title_image_iv_left, "field 'titleImageIvLeft'", ImageView.class);
    view2131232134 = view;
    // DebouncingOnClickListener drops a repeated click that arrives before the previous one has
    // been handled, so a double tap cannot, for example, open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_image_iv_right_first, "field 'titleImageIvRightFirst' and method 'onViewClicked'");
    target.titleImageIvRightFirst = Utils.castView(view, R.id.title_image_iv_right_first, "field 'titleImageIvRightFirst'", ImageView.class);
    view2131232135 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_image_iv_right_second, "field 'titleImageIvRightSecond' and method 'onViewClicked'");
    target.titleImageIvRightSecond = Utils.castView(view, R.id.title_image_iv_right_second, "field 'titleImageIvRightSecond'", ImageView.class);
    view2131232136 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.packageManagerRlSearch = Utils.findRequiredViewAsType(source, R.id.package_manager_rl_search, "field 'packageManagerRlSearch'", RelativeLayout.class);
    target.packageManagerRecyclerView = Utils.findRequiredViewAsType(source, R.id.package_manager_recycler_view, "field 'packageManagerRecyclerView'", RecyclerView.class);
    target.defaultTvView = Utils.findRequiredViewAsType(source, R.id.default_tv_view, "field 'defaultTvView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PackageManagerActivity target = this.target;
    // A second unbind is rejected because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImageTvName = null;
    target.titleImageIvLeft = null;
    target.titleImageIvRightFirst = null;
    target.titleImageIvRightSecond = null;
    target.packageManagerRlSearch = null;
    target.packageManagerRecyclerView = null;
    target.defaultTvView = null;

    // The listeners capture target, so clearing them releases the activity from the views.
    view2131232134.setOnClickListener(null);
    view2131232134 = null;
    view2131232135.setOnClickListener(null);
    view2131232135 = null;
    view2131232136.setOnClickListener(null);
    view2131232136 = null;
  }
}
