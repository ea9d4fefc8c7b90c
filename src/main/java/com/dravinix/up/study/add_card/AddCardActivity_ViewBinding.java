/*
 * Binds the add-card screen's views to fields of an AddCardActivity and sends clicks on nine of
 * them to its single onViewClicked method. The constructor looks up each id under a root view,
 * casts it and stores it in the activity. For each clickable view it also keeps the view in a
 * private field and attaches a listener. unbind may run once after construction: it nulls all
 * twenty activity fields, then detaches and forgets each listener view.
 */
package com.dravinix.up.study.add_card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;

/**
 * Holds the bound activity plus one View per clickable control, so that unbind can reach both.
 */
public class AddCardActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first thing in unbind; null here means the bindings are
   * already gone.
   */
  private AddCardActivity target;

  /**
   * This and the eight View fields below exist only so unbind can remove listeners. The activity
   * fields hold the same views under their cast types.
   */
  private View titleTextTvLeftView;

  private View titleTextTvRightView;

  private View addCardLlSelectPackageView;

  private View addCardIvImageFrontView;

  private View addCardRlLinkView;

  private View addCardIvImageBackView;

  private View addCardIvDeleteFrontView;

  private View addCardIvDeleteBackView;

  private View addCardIbAutoLearnView;

  /**
   * Uses the window's decor view as the root, so every id is searched across the whole activity
   * layout. It must run after the activity has set its content view, or the required lookups fail.
   */
  @UiThread
  public AddCardActivity_ViewBinding(AddCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws IllegalStateException if its id is absent under source or the view
   * has the wrong type. Binding therefore fails loudly, before a field can be left null.
   */
  @UiThread
  public AddCardActivity_ViewBinding(final AddCardActivity target, View source) {
    this.target = target;

    View view;
    // The quoted string only names the field in the error message of a failed lookup.
    target.titleTextTvName = Utils.findRequiredViewAsType(source, R.id.title_text_tv_name, "field 'titleTextTvName'", TextView.class);
    // For a clickable view the plain lookup comes first, then a cast for the field. The
    // description string names both the field and the method, so a failure reports each.
    view = Utils.findRequiredView(source, R.id.title_text_tv_left, "field 'titleTextTvLeft' and method 'onViewClicked'");
    target.titleTextTvLeft = Utils.castView(view, R.id.title_text_tv_left, "field 'titleTextTvLeft'", TextView.class);
    titleTextTvLeftView = view;
    // All nine listeners call the same onViewClicked, which must tell the views apart by their
    // ids. The debouncing base skips a click that arrives before the one just handled has been
    // re-enabled on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_text_tv_right, "field 'titleTextTvRight' and method 'onViewClicked'");
    target.titleTextTvRight = Utils.castView(view, R.id.title_text_tv_right, "field 'titleTextTvRight'", TextView.class);
    titleTextTvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.addCardTvPackageName = Utils.findRequiredViewAsType(source, R.id.add_card_tv_package_name, "field 'addCardTvPackageName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_card_ll_select_package, "field 'addCardLlSelectPackage' and method 'onViewClicked'");
    target.addCardLlSelectPackage = Utils.castView(view, R.id.add_card_ll_select_package, "field 'addCardLlSelectPackage'", LinearLayout.class);
    addCardLlSelectPackageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_card_iv_image_front, "field 'addCardIvImageFront' and method 'onViewClicked'");
    target.addCardIvImageFront = Utils.castView(view, R.id.add_card_iv_image_front, "field 'addCardIvImageFront'", ImageView.class);
    addCardIvImageFrontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Input fields and containers get no listener, so they have no private View field here.
    target.addCardEtInputFront = Utils.findRequiredViewAsType(source, R.id.add_card_et_input_front, "field 'addCardEtInputFront'", EditText.class);
    target.addCardTvLink = Utils.findRequiredViewAsType(source, R.id.add_card_tv_link, "field 'addCardTvLink'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_card_rl_link, "field 'addCardRlLink' and method 'onViewClicked'");
    target.addCardRlLink = Utils.castView(view, R.id.add_card_rl_link, "field 'addCardRlLink'", RelativeLayout.class);
    addCardRlLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_card_iv_image_back, "field 'addCardIvImageBack' and method 'onViewClicked'");
    target.addCardIvImageBack = Utils.castView(view, R.id.add_card_iv_image_back, "field 'addCardIvImageBack'", ImageView.class);
    addCardIvImageBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.addCardEtInputBack = Utils.findRequiredViewAsType(source, R.id.add_card_et_input_back, "field 'addCardEtInputBack'", EditText.class);
    target.addCardRlPackage = Utils.findRequiredViewAsType(source, R.id.add_card_rl_package, "field 'addCardRlPackage'", RelativeLayout.class);
    target.addCardRlFront = Utils.findRequiredViewAsType(source, R.id.add_card_rl_front, "field 'addCardRlFront'", RelativeLayout.class);
    target.addCardIcLinkMore = Utils.findRequiredViewAsType(source, R.id.add_card_ic_link_more, "field 'addCardIcLinkMore'", ImageView.class);
    target.addCardRlBackImage = Utils.findRequiredViewAsType(source, R.id.add_card_rl_back_image, "field 'addCardRlBackImage'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.add_card_iv_delete_front, "field 'addCardIvDeleteFront' and method 'onViewClicked'");
    target.addCardIvDeleteFront = Utils.castView(view, R.id.add_card_iv_delete_front, "field 'addCardIvDeleteFront'", ImageView.class);
    addCardIvDeleteFrontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_card_iv_delete_back, "field 'addCardIvDeleteBack' and method 'onViewClicked'");
    target.addCardIvDeleteBack = Utils.castView(view, R.id.add_card_iv_delete_back, "field 'addCardIvDeleteBack'", ImageView.class);
    addCardIvDeleteBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_card_ib_auto_learn, "field 'addCardIbAutoLearn' and method 'onViewClicked'");
    target.addCardIbAutoLearn = Utils.castView(view, R.id.add_card_ib_auto_learn, "field 'addCardIbAutoLearn'", ImageButton.class);
    addCardIbAutoLearnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.addCardRlBackText = Utils.findRequiredViewAsType(source, R.id.add_card_rl_back_text, "field 'addCardRlBackText'", RelativeLayout.class);
    // Binding ends with the scroll view. The activity's fields are all set only once this
    // constructor returns without throwing.
    target.addCardSv = Utils.findRequiredViewAsType(source, R.id.add_card_sv, "field 'addCardSv'", ScrollView.class);
  }

  /**
   * Clearing target before anything else makes a second call throw the IllegalStateException
   * below. Without that it would reach the already-nulled View fields and fail with a
   * NullPointerException.
   */
  @Override
  @CallSuper
  public void unbind() {
    AddCardActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling the activity's fields stops it from holding the layout after unbinding. Any activity
    // code that reads them afterwards sees null.
    target.titleTextTvName = null;
    target.titleTextTvLeft = null;
    target.titleTextTvRight = null;
    target.addCardTvPackageName = null;
    target.addCardLlSelectPackage = null;
    target.addCardIvImageFront = null;
    target.addCardEtInputFront = null;
    target.addCardTvLink = null;
    target.addCardRlLink = null;
    target.addCardIvImageBack = null;
    target.addCardEtInputBack = null;
    target.addCardRlPackage = null;
    target.addCardRlFront = null;
    target.addCardIcLinkMore = null;
    target.addCardRlBackImage = null;
    target.addCardIvDeleteFront = null;
    target.addCardIvDeleteBack = null;
    target.addCardIbAutoLearn = null;
    target.addCardRlBackText = null;
    target.addCardSv = null;

    // Each anonymous listener captured the activity as target. Setting it to null means the views
    // no longer reference the activity.
    titleTextTvLeftView.setOnClickListener(null);
    titleTextTvLeftView = null;
    titleTextTvRightView.setOnClickListener(null);
    titleTextTvRightView = null;
    addCardLlSelectPackageView.setOnClickListener(null);
    addCardLlSelectPackageView = null;
    addCardIvImageFrontView.setOnClickListener(null);
    addCardIvImageFrontView = null;
    addCardRlLinkView.setOnClickListener(null);
    addCardRlLinkView = null;
    addCardIvImageBackView.setOnClickListener(null);
    addCardIvImageBackView = null;
    addCardIvDeleteFrontView.setOnClickListener(null);
    addCardIvDeleteFrontView = null;
    addCardIvDeleteBackView.setOnClickListener(null);
    addCardIvDeleteBackView = null;
    addCardIbAutoLearnView.setOnClickListener(null);
    addCardIbAutoLearnView = null;
  }
}
