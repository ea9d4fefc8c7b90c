/*
 * Binds the retrieve-password screen's views to fields on the activity and sends clicks from three
 * of them to the activity's one onClick method. The constructor looks up each view by id in the
 * given source view; a required lookup fails if the id is missing or the view has the wrong type.
 * The three clickable views are also kept in this object's own fields, so unbind can still detach
 * their listeners after it has nulled the activity's fields. unbind may succeed only once for each
 * binding.
 */
package com.dravinix.up.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;

public class RetrievePasswordActivity_ViewBinding implements Unbinder {
  private RetrievePasswordActivity target;

  /**
   * Kept apart from the target's fields because unbind clears those first and still needs these
   * views to remove listeners.
   */
  private View viewComfirmIvBack;
  private View viewRetrieveBtVerifitioncode;
  private View viewRetrieveBtComit;

  @UiThread
  public RetrievePasswordActivity_ViewBinding(RetrievePasswordActivity target) {
    // Searches the whole window decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RetrievePasswordActivity_ViewBinding(final RetrievePasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'mErrorText'", TextView.class);
    target.mFrameError = Utils.findRequiredViewAsType(source, R.id.frame_error, "field 'mFrameError'", FrameLayout.class);
    // Uses findRequiredView and then castView because this view needs both a typed field and a
    // click listener; the description string names both for the error text.
    view = Utils.findRequiredView(source, R.id.comfirm_iv_back, "field 'mComfirmIvBack' and method 'onClick'");
    target.mComfirmIvBack = Utils.castView(view, R.id.comfirm_iv_back, "field 'mComfirmIvBack'", ImageView.class);
    viewComfirmIvBack = view;
    // All three listeners forward to the same target.onClick, which must tell the views apart by
    // their ids; the debouncing base class ignores rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRetrieveEtNumber = Utils.findRequiredViewAsType(source, R.id.retrieve_et_number, "field 'mRetrieveEtNumber'", EditText.class);
    target.mRetrieveEtVerificationCode = Utils.findRequiredViewAsType(source, R.id.retrieve_et_verificationCode, "field 'mRetrieveEtVerificationCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.retrieve_bt_verifitioncode, "field 'mRetrieveBtVerifitioncode' and method 'onClick'");
    target.mRetrieveBtVerifitioncode = Utils.castView(view, R.id.retrieve_bt_verifitioncode, "field 'mRetrieveBtVerifitioncode'", Button.class);
    viewRetrieveBtVerifitioncode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.retrieve_bt_comit, "field 'mRetrieveBtComit' and method 'onClick'");
    target.mRetrieveBtComit = Utils.castView(view, R.id.retrieve_bt_comit, "field 'mRetrieveBtComit'", Button.class);
    viewRetrieveBtComit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a plain View with no type check, unlike the typed lookups around it.
    target.mRetrievePasswordLine = Utils.findRequiredView(source, R.id.retrieve_password_line, "field 'mRetrievePasswordLine'");
    target.mVerificationCodeLine = Utils.findRequiredView(source, R.id.verificationCode_line, "field 'mVerificationCodeLine'");
    target.mRetrieveNumberText = Utils.findRequiredViewAsType(source, R.id.retrieve_number_text, "field 'mRetrieveNumberText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RetrievePasswordActivity target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mErrorText = null;
    target.mFrameError = null;
    target.mComfirmIvBack = null;
    target.mRetrieveEtNumber = null;
    target.mRetrieveEtVerificationCode = null;
    target.mRetrieveBtVerifitioncode = null;
    target.mRetrieveBtComit = null;
    target.mRetrievePasswordLine = null;
    target.mVerificationCodeLine = null;
    target.mRetrieveNumberText = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer hold the activity.
    viewComfirmIvBack.setOnClickListener(null);
    viewComfirmIvBack = null;
    viewRetrieveBtVerifitioncode.setOnClickListener(null);
    viewRetrieveBtVerifitioncode = null;
    viewRetrieveBtComit.setOnClickListener(null);
    viewRetrieveBtComit = null;
  }
}
