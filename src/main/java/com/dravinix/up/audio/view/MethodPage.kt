/*
 * Hosts the method tab. The constructor inflates the layout, gives the list a linear layout
 * manager and then starts a MethodBean request. That request sets the list's adapter once the
 * response has been parsed.
 */
package com.dravinix.up.audio.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.dravinix.up.R
import com.dravinix.up.audio.model.MethodBean

class MethodPage : RelativeLayout {

    constructor(context: Context?) : this(context, null)

    constructor(context: Context? ,attrs: AttributeSet?) : this(context, attrs,-1)

    constructor(context: Context? ,attrs: AttributeSet?,defStyleAttr:Int) : super(context, attrs,defStyleAttr) {
        View.inflate(context, R.layout.view_playtab_method_page, this)
        initView()
    }

    fun initView() {
        val list = findViewById<RecyclerView>(R.id.methodtab_list)
        list.layoutManager = LinearLayoutManager(context)
        // The layout manager is set before the request, so the list can lay out the adapter as
        // soon as it arrives.
        initData()
    }

    fun initData() {
        // A fresh bean starts with an empty dataList, so each call shows only the items from its
        // own response.
        val bean = MethodBean()
        val list = findViewById<RecyclerView>(R.id.methodtab_list)
        bean.getMethodData(list)
    }
}
