/*
 * Connects RefundActivity's @BindView fields and its onViewClicked method to views in the layout,
 * and removes those links on unbind. The left title icon and the right title text each get a
 * debouncing click listener that forwards to target.onViewClicked, and both views are kept so
 * unbind can clear their listeners. The edit text, title name and WebView are only looked up and
 * assigned. unbind nulls all five fields; a second call throws IllegalStateException.
 */
package com.dravinix.up.my.purchase;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;

public class RefundActivity_ViewBinding implements Unbinder {
  private RefundActivity target;

  private View view2131232134;

  private View view2131232138;

  @UiThread
  public RefundActivity_ViewBinding(RefundActivity target) {
    // Uses the window's decor view as the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RefundActivity_ViewBinding(final RefundActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; castView then checks the view is an ImageView
    // before it is stored.
    view = Utils.findRequiredView(source, R.id.title_image_iv_left, "field 'titleImageIvLeft' and method 'onViewClicked'");
    target.titleImageIvLeft = Utils.castView(view, R.id.title_image_iv_left, "field 'titleImageIvLeft'", ImageView.class);
    view2131232134 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_image_tv_right, "field 'titleImageTvRight' and method 'onViewClicked'");
    target.titleImageTvRight = Utils.castView(view, R.id.title_image_tv_right, "field 'titleImageTvRight'", TextView.class);
    view2131232138 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views take no click handler, so they are only looked up by id and cast.
    target.refundEtInfo = Utils.findRequiredViewAsType(source, R.id.refund_et_info, "field 'refundEtInfo'", EditText.class);
    target.titleImageTvName = Utils.findRequiredViewAsType(source, R.id.title_image_tv_name, "field 'titleImageTvName'", TextView.class);
    target.refundWebView = Utils.findRequiredViewAsType(source, R.id.refund_web_view, "field 'refundWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RefundActivity target = this.target;
    // A second unbind fails here, before any field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImageIvLeft = null;
    target.titleImageTvRight = null;
    target.refundEtInfo = null;
    target.titleImageTvName = null;
    target.refundWebView = null;

    view2131232134.setOnClickListener(null);
    view2131232134 = null;
    view2131232138.setOnClickListener(null);
    view2131232138 = null;
  }
}
