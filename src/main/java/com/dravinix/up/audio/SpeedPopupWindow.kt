/*
 * Shows a full-screen bottom sheet of four playback-speed rows for AudioPlayerActivity and marks
 * the current speed with a visible image. The constructor inflates the layout and runs initView,
 * which fills two parallel lists, highlights the current row, attaches the row listeners and shows
 * the popup through showPopup. Picking a row writes its index into the activity's
 * defaultSpeedPosition and calls speedChange. A touch above popup_speed_rl or the cancel button
 * runs the base class's dismissAnimation.
 */
package com.dravinix.up.audio

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dravinix.up.R
import com.dravinix.up.common.views.BaseFormBottomPopupWindow

class SpeedPopupWindow(context: Context) :
    BaseFormBottomPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
    var viewList =ArrayList<ImageView>()
    var rlList = ArrayList<RelativeLayout>()
    init {
        val view = View.inflate(context,R.layout.popup_speed_list,null)
        contentView = view
        initView()
    }

    fun initView() {
        // With clipping off, the window may extend past the screen bounds.
        isClippingEnabled = false
        val view = this.contentView
        // Both lists are filled in the same four-to-first order, so index i in viewList and in
        // rlList refers to the same row.
        viewList.add(view.findViewById<ImageView>(R.id.popup_speed_iv_four))
        viewList.add(view.findViewById<ImageView>(R.id.popup_speed_iv_third))
        viewList.add(view.findViewById<ImageView>(R.id.popup_speed_iv_second))
        viewList.add(view.findViewById<ImageView>(R.id.popup_speed_iv_frist))

        rlList.add(view.findViewById<RelativeLayout>(R.id.popup_speed_four_rl))
        rlList.add(view.findViewById<RelativeLayout>(R.id.popup_speed_third_rl))
        rlList.add(view.findViewById<RelativeLayout>(R.id.popup_speed_second_rl))
        rlList.add(view.findViewById<RelativeLayout>(R.id.popup_speed_frist_rl))

        this.setTouchInterceptor { _, event ->
            // 点击内容区域上方时关闭弹窗
            val y = event.y
            // A touch at or above the top of popup_speed_rl is consumed and starts the slide-out;
            // for example, with 1000 px of content and a 400 px sheet, any y up to 600 closes.
            // Lower touches pass through to the rows.
            if(y <= view.measuredHeight - view.findViewById<RelativeLayout>(R.id.popup_speed_rl).measuredHeight) {
                dismissAnimation(view.findViewById<RelativeLayout>(R.id.popup_speed_rl))
                true
            } else {
                false
            }
        }
        //根据当前倍速 选中item
        val activity = view.context as AudioPlayerActivity
        // The field holds the speed after the playing one, so the playing row is the one before it:
        // 0 (after 1.5) selects index 3, any other value position minus one. For example, 2 shows
        // popup_speed_iv_third.
        viewList[(if(activity.defaultSpeedPosition == 0) 4 else activity.defaultSpeedPosition) - 1].visibility = View.VISIBLE

        refreshView()

        view.findViewById<TextView>(R.id.popup_speed_cancel).setOnClickListener {
            dismissAnimation(view.findViewById<RelativeLayout>(R.id.popup_speed_rl))
        }
        this.showPopup()
    }

    fun refreshView(){
        val list = viewList
        // Each listener captures its own index and writes that list position to
        // defaultSpeedPosition. The choice shows at once, because that row's image becomes visible
        // and the other three are hidden.
        for (index in list.indices) {
            val activity = contentView.context as AudioPlayerActivity
            rlList[index].setOnClickListener {
                //更改倍速
                activity.defaultSpeedPosition = index
                activity.speedChange()
                for ((rowIndex ,view) in list.withIndex()){
                    if(index == rowIndex) view.visibility = View.VISIBLE else view.visibility= View.GONE
                }
            }
        }
    }


    fun showPopup(){
        val view = this.contentView
        this.showAtLocation(view, Gravity.BOTTOM,0,0)
        // The window is shown first, and then the base class animates popup_speed_rl in.
        initPopupAnimation(view.findViewById<RelativeLayout>(R.id.popup_speed_rl))
    }

}
