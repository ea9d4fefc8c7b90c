/*
 * Gives a RecyclerView a vertical, non-reversed LinearLayoutManager and returns the same instance,
 * so a caller can set up the list and keep using it in one expression; the adapter is left for the
 * caller.
 */
package com.dravinix.up.common.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView初始化工具
 */
public class RecyclerViewUtil {

    /**
     * 设置竖直线性布局，返回同一个RecyclerView
     */
    public static RecyclerView initRecyclerView(RecyclerView recyclerView, Context context) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        return recyclerView;
    }
}
