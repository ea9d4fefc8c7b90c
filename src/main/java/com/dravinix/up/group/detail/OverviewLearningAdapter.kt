/*
 * Binds each member's learning summary into a ranked row. The row shows the avatar, the name, a
 * rank number taken from the row position, one TaskView entry per section, and a height chosen
 * from the section count. Tapping a row opens that member's personal page.
 */
package com.dravinix.up.group.detail

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravinix.up.R
import com.dravinix.up.common.utils.GlideUtil
import com.dravinix.up.common.utils.LogicUtil
import com.dravinix.up.common.utils.RescousUtil
import com.dravinix.up.common.utils.UIUtil
import com.dravinix.up.group.model.OverViewLearnData
import com.dravinix.up.group.view.TaskView

/**
 * 群学习总览适配器
 * @param data 传入的数据
 */
class OverviewLearningAdapter(data: ArrayList<OverViewLearnData>) : BaseQuickAdapter<OverViewLearnData, BaseViewHolder>(R.layout.recycler_item_overview_learning, data) {
    override fun convert(helper: BaseViewHolder?, item: OverViewLearnData?) {
        if (helper != null) {
            item?.apply {
                GlideUtil.showImageByName(helper.getView<ImageView>(R.id.overview_learning_avater), avatar)
                helper.setText(R.id.overview_learning_name, userName)

                val munberTextView = helper.getView<TextView>(R.id.overview_learning_munber)
                // The rank is the row position plus one and follows list order, not any field of
                // the item. Positions 0 to 2 show ranks 1 to 3 in orange, and later rows show
                // their rank in black.
                munberTextView.text = (helper.position + 1).toString()
                if (helper.position + 1 <= 3) {
                    munberTextView.setTextColor(RescousUtil.getRescousColor(R.color.text_orange))
                } else {
                    munberTextView.setTextColor(RescousUtil.getRescousColor(R.color.text_black))
                }

                //初始化taskView
                val taskView = helper.getView<TaskView>(R.id.overview_learning_task)

                // title and completeCount are read at the same index as sectionCount, so both must
                // be at least as long as sectionCount. Casting through Number accepts any numeric
                // boxed type, so a Double 3.0 becomes 3.
                for (i in sectionCount.indices) {
                    taskView.initViewByIndex(
                            title[i] as String,
                            (completeCount[i] as Number).toInt(),
                            (sectionCount[i] as Number).toInt(),
                            i
                    )
                }

                // With two sections the row height is 108dp, and with three or more it is 116dp.
                if (sectionCount.size < 3) { //如果数量小于3个则缩短视图
                    setViewHeight(helper.itemView, UIUtil.dp2px(108f))
                } else {
                    setViewHeight(helper.itemView, UIUtil.dp2px(116f))
                }

                helper.itemView.setOnClickListener{
                    LogicUtil.toPersonalPage(this@apply, mContext)
                }
            }
        }
    }

    fun setViewHeight(view: View, value: Int) {
        // The height is in pixels, as returned by dp2px, and it is set on the itemView's existing
        // layoutParams.
        view.layoutParams.height = value
    }
}
