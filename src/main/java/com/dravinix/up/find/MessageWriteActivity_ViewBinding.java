/*
 * Connects MessageWriteActivity's annotated fields and click method to views in its layout, and
 * undoes that link on unbind. The constructor looks up four views by id, casts them to the
 * declared types and stores them in the activity. It gives the close icon and the commit text a
 * debouncing listener that forwards to onViewClicked. Those two views are kept so unbind can
 * detach their listeners.
 */
package com.dravinix.up.find;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;

public class MessageWriteActivity_ViewBinding implements Unbinder {
  private MessageWriteActivity target;

  /**
   * The close icon, kept for unbind.
   */
  private View view2131231570;

  /**
   * The commit text, kept for unbind.
   */
  private View view2131231572;

  @UiThread
  public MessageWriteActivity_ViewBinding(MessageWriteActivity target) {
    // The one-argument form searches the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageWriteActivity_ViewBinding(final MessageWriteActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is absent; the quoted string names the field or method
    // in that error.
    target.messageWriteTvName = Utils.findRequiredViewAsType(source, R.id.message_write_tv_name, "field 'messageWriteTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.message_write_iv_close, "field 'messageWriteIvClose' and method 'onViewClicked'");
    target.messageWriteIvClose = Utils.castView(view, R.id.message_write_iv_close, "field 'messageWriteIvClose'", ImageView.class);
    view2131231570 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.messageWriteTvTextCount = Utils.findRequiredViewAsType(source, R.id.message_write_tv_text_count, "field 'messageWriteTvTextCount'", TextView.class);
    target.messageWriteEtInput = Utils.findRequiredViewAsType(source, R.id.message_write_et_input, "field 'messageWriteEtInput'", EditText.class);
    // The commit view is looked up only to attach its listener; no activity field holds it.
    view = Utils.findRequiredView(source, R.id.message_write_tv_commit, "method 'onViewClicked'");
    view2131231572 = view;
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
    MessageWriteActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageWriteTvName = null;
    target.messageWriteIvClose = null;
    target.messageWriteTvTextCount = null;
    target.messageWriteEtInput = null;

    // Removing the listeners stops clicks from reaching onViewClicked after unbind.
    view2131231570.setOnClickListener(null);
    view2131231570 = null;
    view2131231572.setOnClickListener(null);
    view2131231572 = null;
  }
}
