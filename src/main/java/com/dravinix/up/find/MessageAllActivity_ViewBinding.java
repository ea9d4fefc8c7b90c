/*
 * Connects MessageAllActivity's annotated view fields to views found under a root view, and routes
 * taps on the back icon and the write-message row to onViewClicked. The one-argument constructor
 * uses the window's decor view as that root. unbind reverses every field assignment and listener,
 * and may run only once.
 */
package com.dravinix.up.find;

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

public class MessageAllActivity_ViewBinding implements Unbinder {
  private MessageAllActivity target;

  private View titleImageIvLeftView;
  private View messageAllRlWriteMessageView;

  @UiThread
  public MessageAllActivity_ViewBinding(MessageAllActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageAllActivity_ViewBinding(final MessageAllActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup raises an error naming the field when the id is absent from the layout,
    // so a layout lacking any of these ids stops binding.
    target.titleImageTvName = Utils.findRequiredViewAsType(source, R.id.title_image_tv_name, "field 'titleImageTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_image_iv_left, "field 'titleImageIvLeft' and method 'onViewClicked'");
    target.titleImageIvLeft = Utils.castView(view, R.id.title_image_iv_left, "field 'titleImageIvLeft'", ImageView.class);
    // The clicked view is kept so unbind can detach its listener later. The debouncing listener
    // ignores a repeat tap that arrives right after the first.
    titleImageIvLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.messageAllRecyclerView = Utils.findRequiredViewAsType(source, R.id.message_all_recycler_view, "field 'messageAllRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.message_all_rl_write_message, "field 'messageAllRlWriteMessage' and method 'onViewClicked'");
    target.messageAllRlWriteMessage = Utils.castView(view, R.id.message_all_rl_write_message, "field 'messageAllRlWriteMessage'", RelativeLayout.class);
    messageAllRlWriteMessageView = view;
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
    MessageAllActivity target = this.target;
    // target is nulled just below, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImageTvName = null;
    target.titleImageIvLeft = null;
    target.messageAllRecyclerView = null;
    target.messageAllRlWriteMessage = null;

    titleImageIvLeftView.setOnClickListener(null);
    titleImageIvLeftView = null;
    messageAllRlWriteMessageView.setOnClickListener(null);
    messageAllRlWriteMessageView = null;
  }
}
