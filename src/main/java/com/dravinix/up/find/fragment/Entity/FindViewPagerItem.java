package com.dravinix.up.find.fragment.Entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Wraps a list of integers as one row of a multi-type RecyclerView adapter, and always reports
 * item type 1.
 */
public class FindViewPagerItem implements MultiItemEntity {
    
    private List<Integer> pagerList;
    
    public List<Integer> getPagerList() {
        return pagerList;
    }
    
    public void setPagerList(List<Integer> pagerList) {
        this.pagerList = pagerList;
    }
    
    @Override
    public int getItemType() {
        // The adapter picks this row's layout by this constant, so it must differ from every other
        // item type registered with the same adapter.
        return 1;
    }
}
