/*
 * Provides a bottom-sliding year picker limited to 1950–2018. Init finds the views and measures
 * the panel's height, which becomes the slide distance. showAtLocation animates the panel up into
 * place, while dismiss animates it down and closes the window only when that animation ends.
 * Callers attach the finish action with setFinishOnClick and move the year in and out with
 * setValue and getValue.
 */
package com.dravinix.up.my.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.PopupWindow
import android.widget.TextView

import com.dravinix.up.R

class SelectYearPopup(context: Context, contentView: View?, width: Int, height: Int, focusable: Boolean) : PopupWindow(contentView, width, height, focusable) {
    var mContext: Context? = null
    var mView: View? = null
    var picker: NumberPicker? = null
    var tv_finish: TextView ?= null
    var tv_cancel: TextView ?= null
    var item: LinearLayout ?= null
    var moveY = 0f
    init {
        mContext = context
        mView = contentView
        initUI()
    }
    /**
     * Stays false while the exit animation runs, so repeated dismiss calls (cancel plus an outside
     * touch) start only one animation. It is set back to true after the real close.
     */
    var finish = true//动画执行完之前都是 false
    fun initUI() {
        picker = mView?.findViewById(R.id.date_picker)
        tv_finish = mView?.findViewById(R.id.date_tv_finish)
        tv_cancel = mView?.findViewById(R.id.date_tv_cancel)
        item = mView?.findViewById(R.id.date_rl_popup)
        // measure(0,0) asks for the unconstrained size; a 300px-tall panel then starts each show
        // at translationY 300 and slides to 0.
        item?.measure(0,0)
        moveY = item!!.measuredHeight.toFloat()
        tv_cancel?.setOnClickListener { dismiss() }
        //设置最大最小
        picker?.maxValue = 2018
        picker?.minValue = 1950
        // Touches at or above the panel's top edge close the popup; e.g. window 1920, panel 600: y
        // ≤ 1320 dismisses and is consumed, other touches reach the picker.
        setTouchInterceptor(object : View.OnTouchListener{
            override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                val y = p1!!.y
                if (y <= p0!!.measuredHeight-item!!.measuredHeight){
                    dismiss()
                    return true
                }
                return false
            }
        })
    }

    fun setFinishOnClick(listener : View.OnClickListener){
        tv_finish?.setOnClickListener(listener)
    }

    fun setValue(year : Int){
        picker?.value = year
    }
    fun getValue():Int{
        return picker!!.value
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        //动画
        ObjectAnimator.ofFloat(item,"translationY",moveY,0f).setDuration(200).start();
    }

    override fun dismiss() {
        if (finish){
            finish = false
            val ofFloat = ObjectAnimator.ofFloat(item,"translationY",0f,moveY)
            ofFloat.addListener(object : Animator.AnimatorListener{
                override fun onAnimationRepeat(p0: Animator?) {
                }

                // super@ calls PopupWindow's own dismiss, which closes the window without
                // reentering this override.
                override fun onAnimationEnd(p0: Animator?) {
                    super@SelectYearPopup.dismiss()
                    finish = true
                }

                override fun onAnimationCancel(p0: Animator?) {
                }

                override fun onAnimationStart(p0: Animator?) {
                }

            })
            ofFloat.setDuration(200).start()
        }
    }
}
