/*
 * Connects RegulationsActivity's annotated fields and its click handler to their views, following
 * ButterKnife's binder pattern. The constructor looks up each required view by id and fails with a
 * message naming the field if the view is missing or of the wrong type. It also attaches a
 * debouncing listener to the left title text that calls the activity's onClick. unbind undoes this
 * once, nulling the fields and removing the listener.
 */
package com.dravinix.up.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;

public class RegulationsActivity_ViewBinding implements Unbinder {
    private RegulationsActivity target;

    /**
     * Kept so unbind can remove the click listener that was set on it.
     */
    private View titleTextTvLeftView;

    @UiThread
    public RegulationsActivity_ViewBinding(RegulationsActivity target) {
        // Searches from the window's decor view, so the binder must be built after setContentView
        // has set the layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegulationsActivity_ViewBinding(final RegulationsActivity target, View source) {
        this.target = target;

        View view;
        target.mRegulationWebview = Utils.findRequiredViewAsType(source, R.id.regulation_webview, "field 'mRegulationWebview'", WebView.class);
        target.mTitleTextTvName = Utils.findRequiredViewAsType(source, R.id.title_text_tv_name, "field 'mTitleTextTvName'", TextView.class);
        // The view is looked up and cast in two steps so the raw view can be kept for unbinding as
        // well as stored in the typed field.
        view = Utils.findRequiredView(source, R.id.title_text_tv_left, "field 'mTitleTextTvLeft' and method 'onClick'");
        target.mTitleTextTvLeft = Utils.castView(view, R.id.title_text_tv_left, "field 'mTitleTextTvLeft'", TextView.class);
        titleTextTvLeftView = view;
        // DebouncingOnClickListener drops rapid repeated taps, so one quick double tap does not
        // call finish more than once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTitleTextTvRight = Utils.findRequiredViewAsType(source, R.id.title_text_tv_right, "field 'mTitleTextTvRight'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegulationsActivity target = this.target;
        // A second call to unbind fails fast. target is cleared first, so this check keeps holding
        // after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRegulationWebview = null;
        target.mTitleTextTvName = null;
        target.mTitleTextTvLeft = null;
        target.mTitleTextTvRight = null;

        titleTextTvLeftView.setOnClickListener(null);
        titleTextTvLeftView = null;
    }
}
