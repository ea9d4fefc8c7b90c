/*
 * Shows the same playback box as FloatPlaybox, driven by the same App.moveObservable codes, with
 * several differences. It inflates with the application context, always starts hidden and shows
 * the playbox_margin view. It does not load the ring's maximum or position until codes 7 and 8
 * arrive. Code 3 also sets SERVICESTATE to true, and codes 5 and 6 hide or show the box only while
 * SERVICESTATE is true. A Boolean argument redraws from STATE rather than from the argument, and
 * code 9 is not handled.
 */
package com.dravinix.up.audio.float_view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.support.v4.media.MediaMetadataCompat
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dravinix.up.App
import com.dravinix.up.R
import com.dravinix.up.audio.UpExoPlayer
import com.dravinix.up.common.utils.GlideUtil
import com.dravinix.up.study.fragment.AudioControlView
import com.makeramen.roundedimageview.RoundedImageView
import java.util.Observable
import java.util.Observer

class FloatPlayboxOnWindow : RelativeLayout, Observer {


    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // context must be non-null here. Because a root is given, View.inflate attaches the layout
        // and returns this box, so mView is this box.
        mView = View.inflate(context!!.applicationContext, R.layout.view_floating_playbox, this)
        initVIew()
    }

    /**
     * This is a non-null flag, set only by moveUP and moveDown, so repeated 1 or 2 codes do not
     * restart the slide.
     */
    var state = false
    var mView: View? = null

    /**
     * 1, 2, 4, 7 and 8 act as in FloatPlaybox, and 3 additionally records that the service is
     * running.
     */
    override fun update(observable: Observable?, arg: Any?) {
        if (arg == 1) {
            moveUP()
        } else if (arg == 2) {
            moveDown()
        } else if (arg == 3) {
            if (visibility == View.GONE) {
                visibility = View.VISIBLE
            }
            App.moveObservable.SERVICESTATE = true
            moveUP()
        } else if (arg == 4) {
            visibility = View.GONE
        } else if (arg == 5) {
            //隐藏
            if (App.moveObservable.SERVICESTATE)
                // Hiding and showing through 5 and 6 are ignored once the close button has cleared
                // SERVICESTATE.
                visibility = View.GONE
        } else if (arg == 6) {
            //显示
            if (App.moveObservable.SERVICESTATE)
                visibility = View.VISIBLE
        } else if (arg is Boolean) {
            // The Boolean received is ignored; the icon follows STATE as moveObservable holds it.
            changeState(App.moveObservable.STATE)
        } else if (arg is MediaMetadataCompat) {
            init(arg)
        } else if (arg == 8) {
            updatePosition()
        } else if (arg == 7) {
            setMax()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        App.moveObservable.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        App.moveObservable.deleteObserver(this)
        super.onDetachedFromWindow()
    }

    fun initVIew() {
        mView?.apply {
            findViewById<RelativeLayout>(R.id.playbox_course_all).setOnClickListener {
                // This passes 11 where FloatPlaybox passes 10.
                FloatActionController.getInstance().toAudioPlayer(11)
            }

            findViewById<RoundedImageView>(R.id.playbox_course_image).setOnClickListener {
                FloatActionController.getInstance().toAudioPlayer(11)
            }

            findViewById<AudioControlView>(R.id.playbox_ring).changeColor()
            // findViewById returns null if the layout has no playbox_margin, hence the safe call.
            var view = findViewById<View>(R.id.playbox_margin)
            view?.visibility = View.VISIBLE

            // Measuring before layout gives the heights and widths that the slide and changeState
            // animations use.
            measure(0, 0)
            findViewById<RelativeLayout>(R.id.playbox_course_close).setOnClickListener {
                // Code 4 makes update() hide the box. SERVICESTATE false then also blocks codes 5
                // and 6 from showing it.
                App.moveObservable.update(4)
                App.moveObservable.SERVICESTATE = false
            }
            measure(0, 0)
            findViewById<RelativeLayout>(R.id.playbox_play).setOnClickListener {
                FloatActionController.getInstance().audioControl()
            }
            if (App.moveObservable.Data != null) {
                init(App.moveObservable.Data!!)
            }
            // The box always starts hidden here, even while SERVICESTATE is true; code 3 or 6
            // shows it.
            setVisibility(View.GONE)
            // Unlike FloatPlaybox, the ring's maximum and position are not set here and wait for
            // codes 7 and 8.
            changeState(App.moveObservable.STATE)
            App.moveObservable.addObserver(this@FloatPlayboxOnWindow)
        }
    }


    fun moveUP() {
        if (!state) {
            ObjectAnimator.ofFloat(mView, "translationY", (mView?.measuredHeight!! + 30).toFloat(), 0f).setDuration(300).start()
            // The fade-in ends after 200 ms, while the slide takes 300 ms.
            ObjectAnimator.ofFloat(mView, "alpha", 0f, 1f).setDuration(200).start()
            state = true
        }
    }

    fun moveDown() {
        if (state) {
            ObjectAnimator.ofFloat(mView, "translationY", 0f, (mView?.measuredHeight!! + 30).toFloat()).setDuration(300).start()
            // The fade-out ends before the box finishes sliding down by its height plus 30 px.
            ObjectAnimator.ofFloat(mView, "alpha", 1f, 0f).setDuration(200).start()
            state = false
        }
    }


    fun setVisibility(code: Int?) {
        mView?.visibility = code!!
    }

    fun init(bean: MediaMetadataCompat) {
        GlideUtil.showImageByNet(findViewById<RoundedImageView>(R.id.playbox_course_image), bean.getString("android.media.metadata.ALBUM"))
        findViewById<TextView>(R.id.playbox_course_name).text = bean.getString("android.media.metadata.ARTIST")
        // This uses the same minutes:seconds split as FloatPlaybox: 59 gives 00:59 and 60 gives
        // 01:00.
        var time = bean.getLong("android.media.metadata.DURATION")
        // "/" gives the minutes, "%" the seconds, each padded to two digits
        findViewById<TextView>(R.id.playbox_chapter_time).text =
                (StringBuilder().append(when ("/") {
                    "/" -> if (time / 60 < 10) "0" + time / 60 else "" + time / 60
                    "%" -> if (time % 60 < 10) "0" + time % 60 else "" + time % 60
                    else -> ""
                }).append(":").append(when ("%") {
                    "%" -> if (time % 60 < 10) "0" + time % 60 else "" + time % 60
                    "/" -> if (time / 60 < 10) "0" + time / 60 else "" + time / 60
                    else -> ""
                })).toString()
        findViewById<TextView>(R.id.playbox_chapter_name).text = bean.getString("android.media.metadata.TITLE")
    }

    /**
     * state must be non-null. It shadows the field, so the slide flag is unaffected.
     */
    fun changeState(state: Boolean?) {
        if (state!!) {
            findViewById<ImageView>(R.id.playbox_play_img).setBackgroundResource(R.drawable.ic_playbox_play)
            ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.playbox_rl_move), "translationX", 0f)
                    .setDuration(200)
                    .start()
        } else {
            findViewById<ImageView>(R.id.playbox_play_img).setBackgroundResource(R.drawable.ic_playbox_pause)
            ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.playbox_rl_move), "translationX", (0 - findViewById<RelativeLayout>(R.id.playbox_course_close).measuredWidth).toFloat())
                    .setDuration(200)
                    .start()
        }
    }


    fun updatePosition() {
        // The position is read from the shared UpExoPlayer instance each time code 8 arrives.
        findViewById<AudioControlView>(R.id.playbox_ring).setCurrent(UpExoPlayer.getInstance(context).currentPosition.toInt())
    }

    fun setMax() {
        // Max must be set before code 7 arrives, or !! throws.
        findViewById<AudioControlView>(R.id.playbox_ring).setData(App.moveObservable.Max!!, 0, Color.WHITE)
    }

}
