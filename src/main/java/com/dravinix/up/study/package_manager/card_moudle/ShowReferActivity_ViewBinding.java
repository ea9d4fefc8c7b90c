/*
 * Binds ShowReferActivity's eight view fields from its layout and attaches one debounced click
 * listener to each of the back icon, the more icon and the close text, all forwarding to the
 * activity's onViewClicked. unbind() nulls those fields, removes the three listeners and clears
 * its own references. It throws on a second call.
 */
package com.dravinix.up.study.package_manager.card_moudle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;

public class ShowReferActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(), which uses null as the already-unbound marker.
   */
  private ShowReferActivity target;

  /**
   * Kept so unbind() can detach the listeners after the activity's fields are gone.
   */
  private View showReferIvTitleBackView;
  private View showReferIvTitleMoreView;
  private View showReferTvCloseView;

  /**
   * Binds against the decor view, so the activity's content view must already be set, as
   * ShowReferActivity does before calling ButterKnife.bind.
   */
  @UiThread
  public ShowReferActivity_ViewBinding(ShowReferActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowReferActivity_ViewBinding(final ShowReferActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has another type, so layout
    // edits to these ids fail at runtime.
    target.showReferPbProgress =
        Utils.findRequiredViewAsType(
            source, R.id.show_refer_pb_progress, "field 'showReferPbProgress'", ProgressBar.class);
    target.showReferWvDetail =
        Utils.findRequiredViewAsType(
            source, R.id.show_refer_wv_detail, "field 'showReferWvDetail'", WebView.class);
    target.showReferFlLoadError =
        Utils.findRequiredViewAsType(
            source, R.id.show_refer_fl_load_error, "field 'showReferFlLoadError'", FrameLayout.class
        );
    target.showReferTvTitleName =
        Utils.findRequiredViewAsType(
            source, R.id.show_refer_tv_title_name, "field 'showReferTvTitleName'", TextView.class);
    View view;
    // Clickable views are found untyped and cast into the activity's field, and the untyped
    // reference is kept for unbind().
    view =
        Utils.findRequiredView(
            source, R.id.show_refer_iv_title_back, "field 'showReferIvTitleBack' and method 'onViewClicked'");
    target.showReferIvTitleBack =
        Utils.castView(view, R.id.show_refer_iv_title_back, "field 'showReferIvTitleBack'", ImageView.class);
    showReferIvTitleBackView = view;
    // The debouncing listener ignores a repeated click until the first has been handled, so a
    // double tap cannot run onViewClicked twice.
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View view) {
            target.onViewClicked(view);
          }
        });
    view =
        Utils.findRequiredView(
            source,
            R.id.show_refer_iv_title_more,
            "field 'showReferIvTitleMore' and method 'onViewClicked'");
    target.showReferIvTitleMore =
        Utils.castView(view, R.id.show_refer_iv_title_more, "field 'showReferIvTitleMore'", ImageView.class);
    showReferIvTitleMoreView = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View view) {
            target.onViewClicked(view);
          }
        });
    // The title bar is bound as a field only and gets no listener.
    target.showReferTitle =
        Utils.findRequiredViewAsType(
            source, R.id.show_refer_title, "field 'showReferTitle'", RelativeLayout.class);
    view =
        Utils.findRequiredView(
            source, R.id.show_refer_tv_close, "field 'showReferTvClose' and method 'onViewClicked'");
    target.showReferTvClose =
        Utils.castView(view, R.id.show_refer_tv_close, "field 'showReferTvClose'", TextView.class);
    showReferTvCloseView = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View view) {
            target.onViewClicked(view);
          }
        });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowReferActivity target = this.target;
    // A second unbind() throws here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showReferPbProgress = null;
    target.showReferWvDetail = null;
    target.showReferFlLoadError = null;
    target.showReferTvTitleName = null;
    target.showReferIvTitleBack = null;
    target.showReferIvTitleMore = null;
    target.showReferTitle = null;
    target.showReferTvClose = null;

    // The listeners capture target, so they are removed to stop the views from referencing the
    // finished activity.
    showReferIvTitleBackView.setOnClickListener(null);
    showReferIvTitleBackView = null;
    showReferIvTitleMoreView.setOnClickListener(null);
    showReferIvTitleMoreView = null;
    showReferTvCloseView.setOnClickListener(null);
    showReferTvCloseView = null;
  }
}
