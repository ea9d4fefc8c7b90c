/*
 * Connects the agreement activity's title views and WebView to its layout. The back button is also
 * given a debouncing click listener that forwards to target.onClick. unbind clears the fields,
 * detaches that listener and throws on a second call.
 */
package com.dravinix.up.login;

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

public class UpAgreementActivity_ViewBinding implements Unbinder {
  private UpAgreementActivity target;

  /**
   * Kept only so unbind can remove the back button's listener.
   */
  private View view2131232134;

  @UiThread
  public UpAgreementActivity_ViewBinding(UpAgreementActivity target) {
    // Uses the window's decor view as the search root for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpAgreementActivity_ViewBinding(final UpAgreementActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type.
    target.mTitleImageTvName = Utils.findRequiredViewAsType(source, R.id.title_image_tv_name, "field 'mTitleImageTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_image_iv_left, "field 'mTitleImageIvLeft' and method 'onClick'");
    target.mTitleImageIvLeft = Utils.castView(view, R.id.title_image_iv_left, "field 'mTitleImageIvLeft'", ImageView.class);
    view2131232134 = view;
    // Debounced clicks go to target.onClick, which finishes the activity for the back button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAgreementWebView = Utils.findRequiredViewAsType(source, R.id.agreement_web_view, "field 'mAgreementWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpAgreementActivity target = this.target;
    // A second unbind fails here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleImageTvName = null;
    target.mTitleImageIvLeft = null;
    target.mAgreementWebView = null;

    // Removing the listener drops its reference to the captured activity.
    view2131232134.setOnClickListener(null);
    view2131232134 = null;
  }
}
