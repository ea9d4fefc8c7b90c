/*
 * Binds the three DownloadingFragment views and routes clicks on the pause-all and delete-all
 * buttons to onViewClicked, which tells them apart by view id. The clicked views are kept in
 * fields so unbind can detach their listeners, and unbind clears every bound field on the
 * fragment.
 */
package com.dravinix.up.my.download.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;


public class DownloadingFragment_ViewBinding implements Unbinder {
    private DownloadingFragment target;

    /**
     * Kept only so that unbind can remove the click listener installed below.
     */
    private View pauseAllView;
    private View deleteAllView;

    @UiThread
    public DownloadingFragment_ViewBinding(final DownloadingFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.downloading_tv_pause_all, "field 'downloadingTvPauseAll' and method 'onViewClicked'");
        target.downloadingTvPauseAll = Utils.castView(view, R.id.downloading_tv_pause_all, "field 'downloadingTvPauseAll'", TextView.class);
        pauseAllView = view;
        // DebouncingOnClickListener drops extra clicks that arrive before the next frame, so a
        // double tap runs pause-all or delete-all only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.downloading_tv_delete_all, "field 'downloadingTvDeleteAll' and method 'onViewClicked'");
        target.downloadingTvDeleteAll = Utils.castView(view, R.id.downloading_tv_delete_all, "field 'downloadingTvDeleteAll'", TextView.class);
        deleteAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The recycler has no click handler, so only its field is set.
        target.downloadingRecyclerView = Utils.findRequiredViewAsType(source, R.id.downloading_recycler_view, "field 'downloadingRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DownloadingFragment target = this.target;
        // Calling unbind twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.downloadingTvPauseAll = null;
        target.downloadingTvDeleteAll = null;
        target.downloadingRecyclerView = null;

        // The listeners capture the fragment, so they are removed here; otherwise a view that
        // outlives the binding would keep the fragment reachable.
        pauseAllView.setOnClickListener(null);
        pauseAllView = null;
        deleteAllView.setOnClickListener(null);
        deleteAllView = null;
    }
}
