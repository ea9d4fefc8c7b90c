/*
 * Binds the activity's four view fields from a root view and routes clicks on the title's left
 * icon to onViewClicked; unbind clears the fields and removes that listener.
 */
package com.dravinix.up.audio;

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

public class FindCardActivity_ViewBinding implements Unbinder {
  private FindCardActivity target;

  private View view2131232134;

  @UiThread
  public FindCardActivity_ViewBinding(FindCardActivity target) {
    // Without an explicit root, views are looked up under the window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindCardActivity_ViewBinding(final FindCardActivity target, View source) {
    this.target = target;

    View view;
    target.titleImageTvName = Utils.findRequiredViewAsType(source, R.id.title_image_tv_name, "field 'titleImageTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_image_iv_left, "field 'titleImageIvLeft' and method 'onViewClicked'");
    target.titleImageIvLeft = Utils.castView(view, R.id.title_image_iv_left, "field 'titleImageIvLeft'", ImageView.class);
    // Kept so unbind can remove the click listener from this view.
    view2131232134 = view;
    // The debouncing listener ignores repeated clicks that arrive before the previous click has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.cardRecyclerView = Utils.findRequiredViewAsType(source, R.id.card_recycler_view, "field 'cardRecyclerView'", RecyclerView.class);
    target.defaultTvView = Utils.findRequiredViewAsType(source, R.id.default_tv_view, "field 'defaultTvView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindCardActivity target = this.target;
    // A second unbind call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImageTvName = null;
    target.titleImageIvLeft = null;
    target.cardRecyclerView = null;
    target.defaultTvView = null;

    view2131232134.setOnClickListener(null);
    view2131232134 = null;
  }
}
