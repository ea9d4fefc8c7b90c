/*
 * Connects BindingPhoneActivity to its layout. Each annotated field is looked up by id in a source
 * view and cast to its field type, and the five clickable views get a listener that forwards to
 * target.onClick. Those five views are kept in fields so unbind can detach their listeners after
 * it clears the activity's view fields. The binding holds the activity until unbind, and unbind
 * can run only once.
 */
package com.dravinix.up.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;
import com.dravinix.up.common.views.InputEditText;

public class BindingPhoneActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which also marks the binding as already
   * cleared.
   */
  private BindingPhoneActivity target;

  /**
   * The clickable views are kept only so that unbind can remove their listeners.
   */
  private View titleLeftView;
  private View rlSelectView;
  private View eyeView;
  private View sendView;
  private View finishView;

  @UiThread
  public BindingPhoneActivity_ViewBinding(BindingPhoneActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindingPhoneActivity_ViewBinding(final BindingPhoneActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired and castView helpers throw when the id is absent or the view has the wrong
    // type; the quoted text is used only in that exception's message.
    target.mTitleImageTvName = Utils.findRequiredViewAsType(source, R.id.title_image_tv_name, "field 'mTitleImageTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_image_iv_left, "field 'mTitleImageIvLeft' and method 'onClick'");
    target.mTitleImageIvLeft = Utils.castView(view, R.id.title_image_iv_left, "field 'mTitleImageIvLeft'", ImageView.class);
    titleLeftView = view;
    // DebouncingOnClickListener filters rapid repeated clicks; doClick then hands the clicked view
    // to the activity's shared onClick, whose switch on the id picks the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mBindingPhoneTvArea = Utils.findRequiredViewAsType(source, R.id.binding_phone_tv_area, "field 'mBindingPhoneTvArea'", TextView.class);
    view = Utils.findRequiredView(source, R.id.binding_phone_rl_select, "field 'mBindingPhoneRlSelect' and method 'onClick'");
    target.mBindingPhoneRlSelect = Utils.castView(view, R.id.binding_phone_rl_select, "field 'mBindingPhoneRlSelect'", RelativeLayout.class);
    rlSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mBindingPhoneEtPhone = Utils.findRequiredViewAsType(source, R.id.binding_phone_et_phone, "field 'mBindingPhoneEtPhone'", InputEditText.class);
    target.mBindingPhoneEtVerificationCode = Utils.findRequiredViewAsType(source, R.id.binding_phone_et_verification_code, "field 'mBindingPhoneEtVerificationCode'", InputEditText.class);
    target.mBindingPhoneEtPassword = Utils.findRequiredViewAsType(source, R.id.binding_phone_et_password, "field 'mBindingPhoneEtPassword'", InputEditText.class);
    view = Utils.findRequiredView(source, R.id.binding_phone_bt_eye, "field 'mBindingPhoneBtEye' and method 'onClick'");
    target.mBindingPhoneBtEye = Utils.castView(view, R.id.binding_phone_bt_eye, "field 'mBindingPhoneBtEye'", Button.class);
    eyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'mErrorText'", TextView.class);
    target.mFrameError = Utils.findRequiredViewAsType(source, R.id.frame_error, "field 'mFrameError'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.binding_phone_tv_send, "field 'mBindingPhoneTvSend' and method 'onClick'");
    target.mBindingPhoneTvSend = Utils.castView(view, R.id.binding_phone_tv_send, "field 'mBindingPhoneTvSend'", TextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same pattern as the other clickable views. setButton still controls whether this view is
    // enabled, and a disabled view delivers no clicks to the listener.
    view = Utils.findRequiredView(source, R.id.binding_phone_tv_finish, "field 'mBindingPhoneTvFinish' and method 'onClick'");
    target.mBindingPhoneTvFinish = Utils.castView(view, R.id.binding_phone_tv_finish, "field 'mBindingPhoneTvFinish'", TextView.class);
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Plain lookups with no listeners; initUI passes this layout and scroll view to
    // LoginUtil.moveLayout.
    target.mBindingPhoneLlLayout = Utils.findRequiredViewAsType(source, R.id.binding_phone_ll_layout, "field 'mBindingPhoneLlLayout'", LinearLayout.class);
    target.mBindingPhoneSv = Utils.findRequiredViewAsType(source, R.id.binding_phone_sv, "field 'mBindingPhoneSv'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call finds target null and throws. The target is cleared first, then the activity's
    // view fields, so the activity no longer holds the views.
    BindingPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleImageTvName = null;
    target.mTitleImageIvLeft = null;
    target.mBindingPhoneTvArea = null;
    target.mBindingPhoneRlSelect = null;
    target.mBindingPhoneEtPhone = null;
    target.mBindingPhoneEtVerificationCode = null;
    target.mBindingPhoneEtPassword = null;
    target.mBindingPhoneBtEye = null;
    target.mErrorText = null;
    target.mFrameError = null;
    target.mBindingPhoneTvSend = null;
    target.mBindingPhoneTvFinish = null;
    target.mBindingPhoneLlLayout = null;
    target.mBindingPhoneSv = null;

    // Removing each listener breaks the link from the view back to the activity, which the
    // anonymous listener otherwise keeps.
    titleLeftView.setOnClickListener(null);
    titleLeftView = null;
    rlSelectView.setOnClickListener(null);
    rlSelectView = null;
    eyeView.setOnClickListener(null);
    eyeView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    finishView.setOnClickListener(null);
    finishView = null;
  }
}
