/*
 * Converts a fixed 10dp to pixels once, in the constructor, and gives every item that space below
 * it; only the item at adapter position 0 also gets the same space above.
 */
package com.dravinix.up.common.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 卡片列表的间距：每张卡片下方留出间距，第一张上方也留出同样间距
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {

    private static final int SPACE_DP = 10;

    private int space;

    public MyItemDecoration(Context context) {
        // Rounded to the nearest pixel: at density 3 this is 30 + 0.5, which truncates to 30 px.
        space = (int) (SPACE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
        outRect.bottom = space;
    }
}
