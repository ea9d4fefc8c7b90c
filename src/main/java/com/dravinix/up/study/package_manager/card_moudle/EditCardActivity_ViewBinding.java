/*
 * Binds the views of the card-editing screen's layout into EditCardActivity's fields and wires
 * eight of them to the activity's single onViewClicked handler. The first constructor binds
 * against the activity's window decor view. The second does the lookups in layout order and keeps
 * every clickable view in its own field. unbind() reverses this: it clears the activity's fields,
 * removes the click listeners and drops its own references, and it may run only once per binding.
 */
package com.dravinix.up.study.package_manager.card_moudle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;

public class EditCardActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); a null value is how unbind() detects a second
   * call.
   */
  private EditCardActivity target;

  /**
   * Raw references to the clickable views, held so unbind() can detach their listeners after the
   * activity's fields are already null.
   */
  private View titleTextTvLeftView;
  private View titleTextTvRightView;
  private View addCardLlSelectPackageView;
  private View addCardIvImageFrontView;
  private View addCardIvDeleteFrontView;
  private View addCardRlLinkView;
  private View addCardIvImageBackView;
  private View addCardIvDeleteBackView;

  /**
   * Looks up views under the activity's decor view, so the lookups fail unless the activity has
   * already set its content view.
   */
  @UiThread
  public EditCardActivity_ViewBinding(EditCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is absent from source or the view is not of the expected type, so
   * a layout change that drops or retypes one of these ids breaks binding at runtime, not at
   * compile time.
   */
  @UiThread
  public EditCardActivity_ViewBinding(final EditCardActivity target, View source) {
    this.target = target;

    target.titleTextTvName = Utils.findRequiredViewAsType(source, R.id.title_text_tv_name, "field 'titleTextTvName'", TextView.class);
    View view;
    // Views that also take a click are fetched untyped first and cast separately, because the
    // untyped view is the one that gets the listener and is stored for unbind().
    view = Utils.findRequiredView(source, R.id.title_text_tv_left, "field 'titleTextTvLeft' and method 'onViewClicked'");
    target.titleTextTvLeft = Utils.castView(view, R.id.title_text_tv_left, "field 'titleTextTvLeft'", TextView.class);
    titleTextTvLeftView = view;
    // DebouncingOnClickListener suppresses a repeated click until the first one has been handled,
    // so a double tap does not fire onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // All eight listeners call the same method, which has to tell the sources apart by view
        // id.
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_text_tv_right, "field 'titleTextTvRight' and method 'onViewClicked'");
    target.titleTextTvRight = Utils.castView(view, R.id.title_text_tv_right, "field 'titleTextTvRight'", TextView.class);
    titleTextTvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.addCardTvPackageName = Utils.findRequiredViewAsType(source, R.id.add_card_tv_package_name, "field 'addCardTvPackageName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_card_ll_select_package, "field 'addCardLlSelectPackage' and method 'onViewClicked'");
    target.addCardLlSelectPackage = Utils.castView(view, R.id.add_card_ll_select_package, "field 'addCardLlSelectPackage'", LinearLayout.class);
    addCardLlSelectPackageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // The auto-learn button is bound as a field only; no click listener is attached here.
    target.addCardIbAutoLearn = Utils.findRequiredViewAsType(source, R.id.add_card_ib_auto_learn, "field 'addCardIbAutoLearn'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.add_card_iv_image_front, "field 'addCardIvImageFront' and method 'onViewClicked'");
    target.addCardIvImageFront = Utils.castView(view, R.id.add_card_iv_image_front, "field 'addCardIvImageFront'", ImageView.class);
    addCardIvImageFrontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_card_iv_delete_front, "field 'addCardIvDeleteFront' and method 'onViewClicked'");
    target.addCardIvDeleteFront = Utils.castView(view, R.id.add_card_iv_delete_front, "field 'addCardIvDeleteFront'", ImageView.class);
    addCardIvDeleteFrontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // The front text input is bound as a field only, like the link label after it.
    target.addCardEtInputFront = Utils.findRequiredViewAsType(source, R.id.add_card_et_input_front, "field 'addCardEtInputFront'", EditText.class);
    target.addCardTvLink = Utils.findRequiredViewAsType(source, R.id.add_card_tv_link, "field 'addCardTvLink'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_card_rl_link, "field 'addCardRlLink' and method 'onViewClicked'");
    target.addCardRlLink = Utils.castView(view, R.id.add_card_rl_link, "field 'addCardRlLink'", RelativeLayout.class);
    addCardRlLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_card_iv_image_back, "field 'addCardIvImageBack' and method 'onViewClicked'");
    target.addCardIvImageBack = Utils.castView(view, R.id.add_card_iv_image_back, "field 'addCardIvImageBack'", ImageView.class);
    addCardIvImageBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_card_iv_delete_back, "field 'addCardIvDeleteBack' and method 'onViewClicked'");
    target.addCardIvDeleteBack = Utils.castView(view, R.id.add_card_iv_delete_back, "field 'addCardIvDeleteBack'", ImageView.class);
    addCardIvDeleteBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // Binding ends with the back text input, which also gets no listener.
    target.addCardEtInputBack = Utils.findRequiredViewAsType(source, R.id.add_card_et_input_back, "field 'addCardEtInputBack'", EditText.class);
  }

  /**
   * Must be called once; afterwards every bound field of the activity is null, and any code that
   * touches those fields will throw NullPointerException.
   */
  @Override
  @CallSuper
  public void unbind() {
    EditCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the teardown so a second unbind() call fails fast at the null
    // check instead of repeating the teardown.
    this.target = null;

    // Nulling the activity's fields keeps it from holding the view tree after teardown.
    target.titleTextTvName = null;
    target.titleTextTvLeft = null;
    target.titleTextTvRight = null;
    target.addCardTvPackageName = null;
    target.addCardLlSelectPackage = null;
    target.addCardIbAutoLearn = null;
    target.addCardIvImageFront = null;
    target.addCardIvDeleteFront = null;
    target.addCardEtInputFront = null;
    target.addCardTvLink = null;
    target.addCardRlLink = null;
    target.addCardIvImageBack = null;
    target.addCardIvDeleteBack = null;
    target.addCardEtInputBack = null;

    // Each listener is an anonymous class that captures target, so removing it stops the views
    // from keeping the activity reachable.
    titleTextTvLeftView.setOnClickListener(null);
    titleTextTvLeftView = null;
    titleTextTvRightView.setOnClickListener(null);
    titleTextTvRightView = null;
    addCardLlSelectPackageView.setOnClickListener(null);
    addCardLlSelectPackageView = null;
    addCardIvImageFrontView.setOnClickListener(null);
    addCardIvImageFrontView = null;
    addCardIvDeleteFrontView.setOnClickListener(null);
    addCardIvDeleteFrontView = null;
    addCardRlLinkView.setOnClickListener(null);
    addCardRlLinkView = null;
    addCardIvImageBackView.setOnClickListener(null);
    addCardIvImageBackView = null;
    addCardIvDeleteBackView.setOnClickListener(null);
    addCardIvDeleteBackView = null;
  }
}
