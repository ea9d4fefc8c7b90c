/*
 * Shows the group learning ranking screen. On creation it sets the layout and makes the back icon
 * finish the screen. It passes the list view and the gid extra to OverViewLearnData.initRecyc,
 * which fills the list, and the hint icon opens the PROGRESS explanation dialog. getIdentity
 * returns the identity extra, or 0 when it is absent.
 */
package com.dravinix.up.group.detail

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.widget.ImageView

import com.dravinix.up.R
import com.dravinix.up.common.base.BaseActivity
import com.dravinix.up.common.views.ExplainDialog
import com.dravinix.up.group.model.OverViewLearnData

/**
 * 模块：群组排行榜
 */

class OverviewLearningActivity : BaseActivity(){


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grounp_overview_learning)
        initView()
    }

    fun initView() {
        //返回按钮
        findViewById<ImageView>(R.id.overview_learning_back).setOnClickListener { finish() }
        OverViewLearnData().initRecyc(findViewById<RecyclerView>(R.id.overview_learning_list), intent.getStringExtra("gid"))
        //问号按钮
        findViewById<ImageView>(R.id.overview_learning_hint).setOnClickListener {
            ExplainDialog(
                this,
                "PROGRESS"
            )
        }
    }
    fun getIdentity(): Int {
        return intent.getIntExtra("identity", 0)
    }



}
