/*
 * Connects ModifyPersonalIntroductionActivity's annotated fields and click handler to the views of
 * its layout, for use by ButterKnife.bind. The constructor finds each required view by id, casts
 * it to its field's type and, for the back icon, the confirm text and the surrounding layout,
 * installs a debouncing listener that forwards to target.onClick. unbind nulls every field and
 * removes those three listeners, and a second call throws.
 */
package com.dravinix.up.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;

public class ModifyPersonalIntroductionActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; null marks the bindings as cleared.
   */
  private ModifyPersonalIntroductionActivity target;

  /**
   * The three clickable views are held only so unbind can remove their listeners.
   */
  private View titleImageIvLeftView;
  private View titleImageTvRightView;
  private View introductionRlView;

  /**
   * Uses the window's decor view as the search root, so setContentView must run before bind.
   */
  @UiThread
  public ModifyPersonalIntroductionActivity_ViewBinding(ModifyPersonalIntroductionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPersonalIntroductionActivity_ViewBinding(
      final ModifyPersonalIntroductionActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or of another type; the quoted text names the field in the
    // error.
    target.mTitleImageTvName = Utils.findRequiredViewAsType(source, R.id.title_image_tv_name, "field 'mTitleImageTvName'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.title_image_iv_left, "field 'mTitleImageIvLeft' and method 'onClick'");
    target.mTitleImageIvLeft = Utils.castView(view, R.id.title_image_iv_left, "field 'mTitleImageIvLeft'", ImageView.class);
    titleImageIvLeftView = view;
    // The listener drops a click that arrives while another click in the same frame is being
    // handled, then forwards the view so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_image_tv_right, "field 'mTitleImageTvRight' and method 'onClick'");
    target.mTitleImageTvRight = Utils.castView(view, R.id.title_image_tv_right, "field 'mTitleImageTvRight'", TextView.class);
    titleImageTvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The text field and counter are bound without click listeners; the counter is updated by the
    // TextWatcher added in initUI.
    target.mPersonalIntroductionText = Utils.findRequiredViewAsType(source, R.id.personal_introduction_text, "field 'mPersonalIntroductionText'", EditText.class);
    target.mPersonalIntroductionNumber = Utils.findRequiredViewAsType(source, R.id.personal_introduction_number, "field 'mPersonalIntroductionNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.personal_introduction_rl, "field 'mPersonalIntroductionRl' and method 'onClick'");
    target.mPersonalIntroductionRl = Utils.castView(view, R.id.personal_introduction_rl, "field 'mPersonalIntroductionRl'", RelativeLayout.class);
    introductionRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPersonalIntroductionActivity target = this.target;
    // Calling unbind twice fails here because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleImageTvName = null;
    target.mTitleImageIvLeft = null;
    target.mTitleImageTvRight = null;
    target.mPersonalIntroductionText = null;
    target.mPersonalIntroductionNumber = null;
    target.mPersonalIntroductionRl = null;

    // Removing the listeners releases the views' reference to the activity held by each anonymous
    // listener.
    titleImageIvLeftView.setOnClickListener(null);
    titleImageIvLeftView = null;
    titleImageTvRightView.setOnClickListener(null);
    titleImageTvRightView = null;
    introductionRlView.setOnClickListener(null);
    introductionRlView = null;
  }
}
