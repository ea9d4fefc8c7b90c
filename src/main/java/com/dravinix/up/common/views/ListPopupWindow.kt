/*
 * Shows a full-screen bottom popup that lists audio entries from AudioProvide in a RecyclerView.
 * The init block inflates the layout, and initView wires the cancel button, the list and an
 * outside-tap interceptor. initView then shows the popup, so constructing an instance displays it.
 * refresh redraws the list after its data changes.
 */
package com.dravinix.up.common.views

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.RelativeLayout
import android.widget.TextView

import com.dravinix.up.R
import com.dravinix.up.audio.model.AudioProvide
import com.dravinix.up.my.PersonalAdapter

/**
 * 方法描述：显示列表的弹出窗口
 *
 */

class ListPopupWindow(context: Context) : BaseFormBottomPopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) {

    init {
        // The content view is set here because the superclass constructor receives only the width
        // and height.
        contentView = View.inflate(context, R.layout.popup_list, null)
        initView()
    }

    fun initView() {
        //允许弹窗超出屏幕边界
        isClippingEnabled = false
        val view = contentView
        view.findViewById<TextView>(R.id.popup_list_cancel)
            .setOnClickListener {
                dismissAnimation(view.findViewById<RelativeLayout>(R.id.popup_list_rl)
            )}
        val recyclerView = view.findViewById<RecyclerView>(R.id.popup_list_rv)
            recyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                // The adapter is given the provider's mediaMetadataList and the value 7, which is
                // passed through as is.
                adapter = PersonalAdapter(
                    R.layout.recycler_item_course_details,
                    AudioProvide.getAudioProvide().mediaMetadataList,
                    7
                )
            }
        setTouchInterceptor(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // This uses the same dismiss rule as the function popup: a touch above the
                // popup_list_rl panel, by measured heights, animates the popup closed and is
                // consumed.
                if (event.y <= view.measuredHeight - view.findViewById<RelativeLayout>(R.id.popup_list_rl).measuredHeight) {
                    dismissAnimation(view.findViewById<RelativeLayout>(R.id.popup_list_rl))
                    return true
                }
                return false
            }
        })
        // Showing is the last step of initView, so the listeners and adapter are in place before
        // the popup appears.
        showPopup()
    }


    fun refresh() {
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.popup_list_rv)
        // The !! cannot fail after construction, because initView always sets an adapter.
        recyclerView.adapter!!.notifyDataSetChanged()
    }

    /**
     * 显示popu动画窗口
     */
    fun showPopup() {
        // Unlike the function popup, this anchors to contentView itself rather than its root view.
        showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
        initPopupAnimation(contentView.findViewById<RelativeLayout>(R.id.popup_list_rl))
    }

}
