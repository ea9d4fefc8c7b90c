/*
 * Supplies the adapters' load-more footer: its layout and the view ids shown while loading and
 * after a failed load.
 */
package com.dravinix.up.find;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.dravinix.up.R;

public class CustomLoadMoreView  extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.footer_item_load_more_loading;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.footer_item_loading_more;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.footer_item_load_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        // Returns 0, so no view id is given for the load-end state.
        return 0;
    }
}
