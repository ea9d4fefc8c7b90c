/*
 * Connects FindPasswordActivity to its layout. The constructor finds each view in the source view,
 * casts it to the field's type and assigns it. For the five click targets it also installs a
 * listener that forwards taps to target.onClick. unbind undoes this by clearing the fields and
 * detaching those listeners; calling it a second time throws.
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

public class FindPasswordActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind call is detected.
     */
    private FindPasswordActivity target;

    /**
     * These keep each view that got a click listener, so unbind can still detach the listener
     * after the activity's fields are nulled.
     */
    private View view2131232134;
    private View view2131231193;
    private View view2131231191;
    private View view2131231198;
    private View view2131231197;

    @UiThread
    public FindPasswordActivity_ViewBinding(FindPasswordActivity target) {
        // Searches from the window's decor view, so every bound id must exist in the activity's
        // content view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FindPasswordActivity_ViewBinding(final FindPasswordActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails when the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.mTitleImageTvName = Utils.findRequiredViewAsType(source, R.id.title_image_tv_name, "field 'mTitleImageTvName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.title_image_iv_left, "field 'mTitleImageIvLeft' and method 'onClick'");
        target.mTitleImageIvLeft = Utils.castView(view, R.id.title_image_iv_left, "field 'mTitleImageIvLeft'", ImageView.class);
        view2131232134 = view;
        // DebouncingOnClickListener ignores a click that comes in right after one it has just
        // accepted, so a double tap does not fire onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.find_password_rl_select, "field 'mFindPasswordRlSelect' and method 'onClick'");
        target.mFindPasswordRlSelect = Utils.castView(view, R.id.find_password_rl_select, "field 'mFindPasswordRlSelect'", RelativeLayout.class);
        view2131231193 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mFindPasswordEtPhone = Utils.findRequiredViewAsType(source, R.id.find_password_et_phone, "field 'mFindPasswordEtPhone'", InputEditText.class);
        // The verification-code input is also wired to onClick, but the switch there has no case
        // for its id, so taps on it do nothing.
        view = Utils.findRequiredView(source, R.id.find_password_et_verification_code, "field 'mFindPasswordEtVerificationCode' and method 'onClick'");
        target.mFindPasswordEtVerificationCode = Utils.castView(view, R.id.find_password_et_verification_code, "field 'mFindPasswordEtVerificationCode'", InputEditText.class);
        view2131231191 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mFindPasswordTvArea = Utils.findRequiredViewAsType(source, R.id.find_password_tv_area, "field 'mFindPasswordTvArea'", TextView.class);
        target.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'mErrorText'", TextView.class);
        target.mFrameError = Utils.findRequiredViewAsType(source, R.id.frame_error, "field 'mFrameError'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.find_password_tv_send, "field 'mFindPasswordTvSend' and method 'onClick'");
        target.mFindPasswordTvSend = Utils.castView(view, R.id.find_password_tv_send, "field 'mFindPasswordTvSend'", TextView.class);
        view2131231198 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.find_password_tv_next, "field 'mFindPasswordTvNext' and method 'onClick'");
        target.mFindPasswordTvNext = Utils.castView(view, R.id.find_password_tv_next, "field 'mFindPasswordTvNext'", Button.class);
        view2131231197 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The layout and scroll view are bound without listeners; the activity only passes them to
        // LoginUtil.moveLayout.
        target.mFindPasswordLlLayout = Utils.findRequiredViewAsType(source, R.id.find_password_ll_layout, "field 'mFindPasswordLlLayout'", LinearLayout.class);
        target.mFindPasswordSv = Utils.findRequiredViewAsType(source, R.id.find_password_sv, "field 'mFindPasswordSv'", ScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FindPasswordActivity target = this.target;
        // The first call sets target to null, so any later call stops here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleImageTvName = null;
        target.mTitleImageIvLeft = null;
        target.mFindPasswordRlSelect = null;
        target.mFindPasswordEtPhone = null;
        target.mFindPasswordEtVerificationCode = null;
        target.mFindPasswordTvArea = null;
        target.mErrorText = null;
        target.mFrameError = null;
        target.mFindPasswordTvSend = null;
        target.mFindPasswordTvNext = null;
        target.mFindPasswordLlLayout = null;
        target.mFindPasswordSv = null;

        // Removing the listeners drops the views' references to the listeners that point back at
        // the activity.
        view2131232134.setOnClickListener(null);
        view2131232134 = null;
        view2131231193.setOnClickListener(null);
        view2131231193 = null;
        view2131231191.setOnClickListener(null);
        view2131231191 = null;
        view2131231198.setOnClickListener(null);
        view2131231198 = null;
        view2131231197.setOnClickListener(null);
        view2131231197 = null;
    }
}
