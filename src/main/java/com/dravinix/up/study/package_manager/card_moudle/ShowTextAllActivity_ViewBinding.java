/*
 * Attaches ShowTextAllActivity's title text, left title image and web view to the activity's
 * fields through Butter Knife, and sends clicks on the left image to the activity's onViewClicked.
 * The constructor looks each view up by id and fails if one is absent. unbind later clears those
 * fields and the click listener, and may run once only.
 */
package com.dravinix.up.study.package_manager.card_moudle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;

public class ShowTextAllActivity_ViewBinding implements Unbinder {
  private ShowTextAllActivity target;

  private View titleImageIvLeftView;

  @UiThread
  public ShowTextAllActivity_ViewBinding(ShowTextAllActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowTextAllActivity_ViewBinding(final ShowTextAllActivity target, View source) {
    this.target = target;

    View view;
    target.titleImageTvName = Utils.findRequiredViewAsType(source, R.id.title_image_tv_name, "field 'titleImageTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_image_iv_left, "field 'titleImageIvLeft' and method 'onViewClicked'");
    target.titleImageIvLeft = Utils.castView(view, R.id.title_image_iv_left, "field 'titleImageIvLeft'", ImageView.class);
    // Kept separately so unbind can still reach the clicked view after the target's fields are
    // nulled.
    titleImageIvLeftView = view;
    // The debouncing listener drops repeated taps that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.showTextAllWebView = Utils.findRequiredViewAsType(source, R.id.show_text_all_web_view, "field 'showTextAllWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowTextAllActivity target = this.target;
    // Nulling target right after this check makes a second unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImageTvName = null;
    target.titleImageIvLeft = null;
    target.showTextAllWebView = null;

    // Removing the listener drops the anonymous class's hold on the activity.
    titleImageIvLeftView.setOnClickListener(null);
    titleImageIvLeftView = null;
  }
}
