/*
 * Connects ModifyPassWordActivity's annotated fields and click handler to the views of its layout,
 * for use by ButterKnife.bind. The two-argument constructor looks up each required view by id and
 * casts it to its field's type. For the six clickable views it also keeps a reference and installs
 * a listener that forwards the click to target.onClick. unbind reverses all of this by nulling
 * every field and detaching every listener, and it may run only once.
 */
package com.dravinix.up.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;
import com.dravinix.up.common.views.InputEditText;

/**
 * An instance is what bind returns as the Unbinder for the activity.
 */
public class ModifyPassWordActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and unbind uses null as its "already cleared" marker.
   */
  private ModifyPassWordActivity target;

  /**
   * The six clickable views are kept so unbind can detach their listeners without searching the
   * hierarchy again.
   */
  private View titleImageIvLeftView;
  private View currentButtonView;
  private View newButtonView;
  private View againButtonView;
  private View confirmView;
  private View forgetView;

  /**
   * The window's decor view is the search root, so every bound id must be present in the content
   * set by setContentView before bind is called.
   */
  @UiThread
  public ModifyPassWordActivity_ViewBinding(ModifyPassWordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPassWordActivity_ViewBinding(final ModifyPassWordActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // string names the field in that error.
    target.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'mErrorText'", TextView.class);
    target.mFrameError = Utils.findRequiredViewAsType(source, R.id.frame_error, "field 'mFrameError'", FrameLayout.class);
    target.mTitleImageTvName = Utils.findRequiredViewAsType(source, R.id.title_image_tv_name, "field 'mTitleImageTvName'", TextView.class);
    // Where one view serves both a field and onClick, it is found once as a plain View and then
    // cast, and the error text names both uses.
    View view = Utils.findRequiredView(source, R.id.title_image_iv_left, "field 'mTitleImageIvLeft' and method 'onClick'");
    target.mTitleImageIvLeft = Utils.castView(view, R.id.title_image_iv_left, "field 'mTitleImageIvLeft'", ImageView.class);
    titleImageIvLeftView = view;
    // ButterKnife's debouncing listener drops a click that arrives while another click in the same
    // frame is still being handled, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is forwarded so onClick's switch on its id picks the branch.
        target.onClick(p0);
      }
    });
    // The password inputs get no click listener here; their text changes are watched through the
    // InputEditText listeners added in setEditListener.
    target.mModifyPasswordEtInput = Utils.findRequiredViewAsType(source, R.id.modify_password_et_input, "field 'mModifyPasswordEtInput'", InputEditText.class);
    view = Utils.findRequiredView(source, R.id.modify_password_bt_current, "field 'mModifyPasswordBtCurrent' and method 'onClick'");
    target.mModifyPasswordBtCurrent = Utils.castView(view, R.id.modify_password_bt_current, "field 'mModifyPasswordBtCurrent'", Button.class);
    currentButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mModifyPasswordEtNewPassword = Utils.findRequiredViewAsType(source, R.id.modify_password_et_new_password, "field 'mModifyPasswordEtNewPassword'", InputEditText.class);
    view = Utils.findRequiredView(source, R.id.modify_password_bt_new, "field 'mModifyPasswordBtNew' and method 'onClick'");
    target.mModifyPasswordBtNew = Utils.castView(view, R.id.modify_password_bt_new, "field 'mModifyPasswordBtNew'", Button.class);
    newButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mModifyPasswordEtInputAgain = Utils.findRequiredViewAsType(source, R.id.modify_password_et_input_again, "field 'mModifyPasswordEtInputAgain'", InputEditText.class);
    view = Utils.findRequiredView(source, R.id.modify_password_bt_again, "field 'mModifyPasswordBtAgain' and method 'onClick'");
    target.mModifyPasswordBtAgain = Utils.castView(view, R.id.modify_password_bt_again, "field 'mModifyPasswordBtAgain'", Button.class);
    againButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mModifyPasswordLlLayout = Utils.findRequiredViewAsType(source, R.id.modify_password_ll_layout, "field 'mModifyPasswordLlLayout'", LinearLayout.class);
    target.mModifyPasswordSv = Utils.findRequiredViewAsType(source, R.id.modify_password_sv, "field 'mModifyPasswordSv'", ScrollView.class);
    // The confirm view is bound like the others; its enabled state is later driven by setButton.
    view = Utils.findRequiredView(source, R.id.modify_password_tv_comfirm, "field 'mModifyPasswordTvComfirm' and method 'onClick'");
    target.mModifyPasswordTvComfirm = Utils.castView(view, R.id.modify_password_tv_comfirm, "field 'mModifyPasswordTvComfirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_password_tv_forget, "field 'mModifyPasswordTvForget' and method 'onClick'");
    target.mModifyPasswordTvForget = Utils.castView(view, R.id.modify_password_tv_forget, "field 'mModifyPasswordTvForget'", TextView.class);
    forgetView = view;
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
    ModifyPassWordActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so any further call fails at the check above.
    this.target = null;

    target.mErrorText = null;
    target.mFrameError = null;
    target.mTitleImageTvName = null;
    target.mTitleImageIvLeft = null;
    target.mModifyPasswordEtInput = null;
    target.mModifyPasswordBtCurrent = null;
    target.mModifyPasswordEtNewPassword = null;
    target.mModifyPasswordBtNew = null;
    target.mModifyPasswordEtInputAgain = null;
    target.mModifyPasswordBtAgain = null;
    target.mModifyPasswordLlLayout = null;
    target.mModifyPasswordSv = null;
    target.mModifyPasswordTvComfirm = null;
    target.mModifyPasswordTvForget = null;

    // Clearing each listener stops the view from holding the activity through the anonymous
    // listener.
    titleImageIvLeftView.setOnClickListener(null);
    titleImageIvLeftView = null;
    currentButtonView.setOnClickListener(null);
    currentButtonView = null;
    newButtonView.setOnClickListener(null);
    newButtonView = null;
    againButtonView.setOnClickListener(null);
    againButtonView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    forgetView.setOnClickListener(null);
    forgetView = null;
  }
}
