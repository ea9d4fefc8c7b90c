/*
 * A vertical, non-reversed LinearLayoutManager that only fixes those two constructor arguments and
 * adds no behavior.
 */
package com.dravinix.up.common.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 城市列表的竖直布局管理器；选中字母时页面用 scrollToPositionWithOffset(位置, 0) 把该字母行置顶
 */
public class TopLayoutManage extends LinearLayoutManager {

    public TopLayoutManage(Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }
}
