/*
 * Builds a bottom popup with three text options and optional hint lines, using the popup_function
 * layout. Constructing it with the "REFOUND" tag fills the option texts. It also wires outside-tap
 * and third-option dismissal. Any other tag leaves the texts and those handlers unset. Callers
 * then attach first and second option handlers, may call setHint, and call showPopup. showPopup
 * shows the window at the bottom and animates the item panel in. overView animates the same panel
 * out.
 */
package com.dravinix.up.common.views

import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dravinix.up.R
import com.dravinix.up.common.utils.RescousUtil

class FunctionPopupWindow(context: Context?, tag: String) : BaseFormBottomPopupWindow(context, R.layout.popup_function) {

    val REFOUND = "REFOUND"

    init {
        initView(tag)
    }


    /**
     * 根据不同调用场景加载不同的界面
     */
    fun initView(tag: String) {
        if (tag == REFOUND) {
            setText(R.string.course_feedback, R.string.course_apply_refund, R.string.dialog_cancel)
        }
    }

    fun setText(frist: Int, second: Int, third: Int) {
        val view = contentView
        view.findViewById<TextView>(R.id.popup_function_frist).setText(frist)
        view.findViewById<TextView>(R.id.popup_function_second).setText(second)
        view.findViewById<TextView>(R.id.popup_function_third).setText(third)
        // Lets touches outside the popup reach it, so the interceptor below can react to them.
        isOutsideTouchable = true
        setTouchInterceptor(object : View.OnTouchListener {
            override fun onTouch(v: View?, motionEvent: MotionEvent): Boolean {
                // A touch counts as a dismiss tap when its y lies above the item panel, that is,
                // within the top (content height − panel height) pixels. For example, with content
                // 1920 tall and a panel 600 tall, any y ≤ 1320 closes the popup. This relies on
                // measured heights, which are only valid after layout. Returning true consumes the
                // touch; false lets the popup handle it normally.
                if (motionEvent.y <= view.measuredHeight-view.findViewById<LinearLayout>(R.id.popup_function_item).measuredHeight) {
                   overView()
                    return true
                }
                return false
            }
        })
        // By default the third option closes the popup. A later setThirdClick call replaces this,
        // because a view keeps only one click listener.
        setThirdClick {
            overView()
        }

    }

    /**
     * The lambda and listener variants set the same view's listener, so whichever is called last
     * wins. The same holds for the second-option pair.
     */
    fun setFristClickByLambda(method: () -> Unit) {
        val view = contentView
        view.findViewById<TextView>(R.id.popup_function_frist).setOnClickListener { method() }
    }

    fun setFristClick(onClickListener: View.OnClickListener) {
        val view = contentView
        view.findViewById<TextView>(R.id.popup_function_frist).setOnClickListener(onClickListener)
    }

    fun setSecondByLambda(method: () -> Unit) {
        val view = contentView
        view.findViewById<TextView>(R.id.popup_function_second).setOnClickListener { method() }
    }

    fun setSecondClick(onClickListener: View.OnClickListener) {
        val view = contentView
        view.findViewById<TextView>(R.id.popup_function_second).setOnClickListener(onClickListener)
    }

    fun setThirdClick(method: () -> Unit) {
        val  view = contentView
        view.findViewById<TextView>(R.id.popup_function_third).setOnClickListener { method() }
    }


    fun overView() {
        val view = contentView
        val layout = view.findViewById<LinearLayout>(R.id.popup_function_item)
        // Closing goes through dismissAnimation on the item panel rather than a direct dismiss.
        dismissAnimation(layout)
    }

    /**
     * 设置提示
     */
    fun setHint(hint: String, secondHint: String) {
        val view = contentView
        view.findViewById<TextView>(R.id.popup_function_hint)
            .apply {
                visibility = View.VISIBLE
                text = hint
            }
        val secondView = view.findViewById<TextView>(R.id.popup_function_second_hint)
                        // The second hint line is made visible even when secondHint is empty.
                        secondView.visibility=View.VISIBLE
                        secondView.text=secondHint
        // An empty secondHint colours the second option purchased_text_red. Otherwise it is
        // coloured text_gray.
        if (secondHint.isEmpty()) view.findViewById<TextView>(R.id.popup_function_second).setTextColor(RescousUtil.getRescousColor(R.color.purchased_text_red))
        else view.findViewById<TextView>(R.id.popup_function_second).setTextColor(RescousUtil.getRescousColor(R.color.text_gray))
    }

    /**
     * 显示popu动画窗口
     */
    fun showPopup() {
        // The window is anchored to the content's root view with bottom gravity and zero offsets.
        // The entry animation then starts on the item panel.
        showAtLocation(contentView.rootView, Gravity.BOTTOM, 0, 0)
        initPopupAnimation(contentView.findViewById<LinearLayout>(R.id.popup_function_item))
    }


}
