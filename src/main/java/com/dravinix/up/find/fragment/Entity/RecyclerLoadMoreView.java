/*
 * Supplies the library's load-more footer with the layout view_recycler_load_more and the ids of
 * the loading and load-failed views inside that layout.
 */
package com.dravinix.up.find.fragment.Entity;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.dravinix.up.R;

/**
 * 功能描述：RecyclerView 加载更多 VIEW
 */
public class RecyclerLoadMoreView extends LoadMoreView {
    
    @Override
    public int getLayoutId() {
        return R.layout.view_recycler_load_more;
    }
    
    @Override
    protected int getLoadingViewId() {
        return R.id.recycler_load_more_rl_loading;
    }
    
    @Override
    protected int getLoadFailViewId() {
        return R.id.recycler_load_more_rl_load_fail;
    }
    
    @Override
    protected int getLoadEndViewId() {
        // Zero is returned in place of a view id from R, so no child of the footer layout is named
        // as the load-end view.
        return 0;
    }
}
