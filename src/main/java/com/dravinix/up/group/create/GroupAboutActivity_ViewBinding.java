/*
 * Wires GroupAboutActivity's fields to views found by id under a root view. The left icon and the
 * right text both get click listeners that forward to onViewClicked. unbind nulls every field and
 * removes both listeners, and calling it a second time throws.
 */
package com.dravinix.up.group.create;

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

public class GroupAboutActivity_ViewBinding implements Unbinder {

    private GroupAboutActivity target;
    private View view2131232134;
    private View view2131232138;

    @UiThread
    public GroupAboutActivity_ViewBinding(GroupAboutActivity target) {
        // Uses the window's decor view as the root, so the activity must call setContentView
        // before binding; GroupAboutActivity does this in onCreate.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupAboutActivity_ViewBinding(final GroupAboutActivity target, View source) {
        this.target = target;

        View view;
        target.titleImageTvName = Utils.findRequiredViewAsType(source, R.id.title_image_tv_name, "field 'titleImageTvName'", TextView.class);
        // findRequiredView throws if the id is missing from the layout, and the message names both
        // the field and the click method.
        view = Utils.findRequiredView(source, R.id.title_image_iv_left, "field 'titleImageIvLeft' and method 'onViewClicked'");
        target.titleImageIvLeft = Utils.castView(view, R.id.title_image_iv_left, "field 'titleImageIvLeft'", ImageView.class);
        // The view is kept so unbind can later remove its listener.
        view2131232134 = view;
        // The debouncing listener swallows a quick repeat click, so a double tap does not call
        // onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.title_image_tv_right, "field 'titleImageTvRight' and method 'onViewClicked'");
        target.titleImageTvRight = Utils.castView(view, R.id.title_image_tv_right, "field 'titleImageTvRight'", TextView.class);
        view2131232138 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.groupAboutEtInput = Utils.findRequiredViewAsType(source, R.id.group_about_et_input, "field 'groupAboutEtInput'", EditText.class);
        target.groupAboutTvCount = Utils.findRequiredViewAsType(source, R.id.group_about_tv_count, "field 'groupAboutTvCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupAboutActivity target = this.target;
        // A null target means unbind already ran, so a second call fails here instead of
        // dereferencing cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleImageTvName = null;
        target.titleImageIvLeft = null;
        target.titleImageTvRight = null;
        target.groupAboutEtInput = null;
        target.groupAboutTvCount = null;

        // Removing the listeners drops the anonymous classes that hold the activity, then the
        // saved views are released.
        view2131232134.setOnClickListener(null);
        view2131232134 = null;
        view2131232138.setOnClickListener(null);
        view2131232138 = null;
    }
}
