/*
 * Shows a full-screen bottom sheet over AudioPlayerActivity with share, download, an item that
 * opens ChapterAllCommentActivity, and cancel. The constructor inflates the layout, wires the
 * listeners in initView and then shows itself, so initView has to run first: the showAtLocation
 * override slides mItem up by a height that initView measures. Closing goes through the dismiss
 * override, which slides mItem back down and only then removes the window.
 */
package com.dravinix.up.audio

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.dravinix.up.R
import com.dravinix.up.common.utils.model.SPUtil

class PlayerMorePopup(context: Context) : PopupWindow(
    ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.MATCH_PARENT
) {
    var mItem: RelativeLayout? = null
    var mActivity: AudioPlayerActivity? = null
    var mSpeedText: TextView? = null
    /**
     * Cleared while the slide-out runs and set again when it ends, so a second dismiss during
     * those 200 ms is ignored instead of starting another animation.
     */
    var finish = true//消失完成才可以响应点击事件

    init {
        val view = View.inflate(context, R.layout.popup_player_more, null)
        contentView = view
        initView()
        this.animationStyle = R.style.anim_select_area_popupwindow
        showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
    }

    fun initView() {
        // The cast assumes the inflating context is an AudioPlayerActivity; any other context
        // throws ClassCastException here.
        mActivity = contentView.context as AudioPlayerActivity

        contentView.findViewById<TextView>(R.id.popup_player_cencel).setOnClickListener{
            dismiss()
        }

        mItem = contentView.findViewById<RelativeLayout>(R.id.popup_player_item)
        // Measuring with 0 specs (unspecified size) gives mItem a measuredHeight before the window
        // is shown; both slide animations and the touch test below rely on that height.
        mItem!!.measure(0, 0)

        contentView.findViewById<TextView>(R.id.popup_player_share).setOnClickListener{
            mActivity?.clickShare()
            dismiss()
        }

        contentView.findViewById<TextView>(R.id.popup_player_download).setOnClickListener{
            mActivity?.downAudio(mActivity!!.getPosition("mPosition"))
            dismiss()
        }
        mSpeedText = contentView.findViewById<TextView>(R.id.popup_player_speed)
        mSpeedText!!.setOnClickListener {
            val intent = Intent(mSpeedText!!.context,ChapterAllCommentActivity::class.java)
            // The id comes from the stored CURRENT_AUDIO preference, empty when nothing is stored,
            // and the title comes from the activity's current media metadata.
            val snid = SPUtil.getString("CURRENT_AUDIO","")
            intent.putExtra("snid",snid)
            val title = (mSpeedText!!.context as AudioPlayerActivity).currentMediaData.getString("android.media.metadata.TITLE")
            intent.putExtra("Title",title)
            mSpeedText!!.context.startActivity(intent)
            dismiss()
        }

        //传递触屏事件
        this.setTouchInterceptor { _, event ->
            // 点击内容区域上方时关闭弹窗
            val y = event.y
            val height = contentView.measuredHeight
            // Touches above the item, in the transparent part of the full-screen window, close the
            // popup; for example, with a 1000 px content height and a 300 px item, any y below 700
            // dismisses. Other touches return false and reach the views normally.
            if (y < height - mItem!!.measuredHeight) {
                dismiss()
                return@setTouchInterceptor true
            }
            false
        }
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        // Starts mItem one item-height below its resting place and animates translationY to 0 over
        // 200 ms.
        ObjectAnimator.ofFloat(mItem,"translationY",mItem!!.measuredHeight.toFloat(),0F).setDuration(200L).start()
    }

    override fun dismiss() {
        if (finish) {
            finish = false
            val animator = ObjectAnimator.ofFloat(mItem,"translationY",0F, mItem!!.measuredHeight.toFloat())
            animator.addListener(object :
                Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // The window is removed only after the slide-down ends, and finish is then
                    // restored so a later dismiss works again.
                    super@PlayerMorePopup.dismiss()
                    finish= true
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            animator.duration = 200L
            animator.start()
        }
    }


}
