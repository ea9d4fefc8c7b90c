/*
 * Binds and unbinds the two DownloadedFragment views marked with @BindView, and is the Unbinder
 * that ButterKnife.bind returns in onCreateView. The constructor fills the fields from the
 * inflated root and fails if either id is missing or has the wrong type.
 */
package com.dravinix.up.my.download.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravinix.up.R;


public class DownloadedFragment_ViewBinding implements Unbinder {
    private DownloadedFragment target;

    @UiThread
    public DownloadedFragment_ViewBinding(DownloadedFragment target, View source) {
        this.target = target;

        target.downloadedRecyclerView = Utils.findRequiredViewAsType(source, R.id.downloaded_recycler_view, "field 'downloadedRecyclerView'", RecyclerView.class);
        target.downloadedDefaultNothing = Utils.findRequiredViewAsType(source, R.id.downloaded_default_nothing, "field 'downloadedDefaultNothing'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DownloadedFragment target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.downloadedRecyclerView = null;
        target.downloadedDefaultNothing = null;
    }
}
