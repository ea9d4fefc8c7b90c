/*
 * Shows a compact playback box that follows events from App.moveObservable. Integer codes and
 * values passed to update() slide the box in or out, hide or show it, refresh the progress ring,
 * swap the play/pause icon, load track metadata or toggle playback. Construction inflates the
 * layout, wires the click handlers and reads the current Data, STATE and Max from moveObservable,
 * so a new box matches playback at once. The box registers as an observer at the end of initVIew
 * and again on attach, and unregisters on detach. The state field records whether the box is slid
 * in, so moveUP and moveDown animate only on a real change.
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

class FloatPlaybox : RelativeLayout, Observer {

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, -1)

    /**
     * View.inflate with a non-null root attaches the layout to this box and returns the root, so
     * mView is this box itself and initVIew can find its children straight away.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mView = View.inflate(context
                , R.layout.view_floating_playbox, this)
        initVIew()
    }

    /**
     * This is nullable, but moveUP and moveDown unwrap it with !!, so assigning null makes the
     * next slide throw.
     */
    var state: Boolean? = false
    var mView: View? = null

    /**
     * 1 slides the box in and 2 slides it out. 3 makes it visible first and then slides it in. 4
     * hides it, 8 refreshes the ring position, 7 resets the ring maximum and 9 toggles playback.
     * Any Boolean is taken as the play state and a MediaMetadataCompat as a new track. Other
     * values are ignored.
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
            moveUP()
        } else if (arg == 4) {
            visibility = View.GONE
        } else if (arg == 8) {
            updatePosition()
        } else if (arg == 7) {
            setMax()
        } else if (arg is Boolean) {
            changeState(arg)
        } else if (arg is MediaMetadataCompat) {
            init(arg)
        } else if (arg == 9) {
            play()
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
                FloatActionController.getInstance().toAudioPlayer(10)
            }
            findViewById<RoundedImageView>(R.id.playbox_course_image).setOnClickListener {
                FloatActionController.getInstance().toAudioPlayer(10)
            }
            findViewById<AudioControlView>(R.id.playbox_ring).changeColor()
            // measure(0, 0) measures with an unspecified size, so measuredHeight and measuredWidth
            // exist before the first layout pass; moveUP, moveDown and changeState read them.
            measure(0, 0)
            findViewById<RelativeLayout>(R.id.playbox_course_close).setOnClickListener {
                // 4 is the code that update() answers by hiding the box. Setting SERVICESTATE to
                // false then also keeps any box built later hidden (see the check below).
                App.moveObservable.update(4)
                App.moveObservable.SERVICESTATE = false
            }
            measure(0, 0)
            findViewById<RelativeLayout>(R.id.playbox_play).setOnClickListener {
                FloatActionController.getInstance().audioControl()
            }

            // A box created while SERVICESTATE is false starts hidden; code 3 makes it visible
            // again.
            if (!App.moveObservable.SERVICESTATE) this@FloatPlaybox.mView?.visibility = View.GONE

            if (App.moveObservable.Data != null) {
                init(App.moveObservable.Data!!)
            }
            // Max must already be non-null here, or setMax throws.
            changeState(App.moveObservable.STATE)
            setMax()
            updatePosition()
            App.moveObservable.addObserver(this@FloatPlaybox)
        }
    }


    /**
     * Slides up from measuredHeight + 30 px below its place while fading in over 300 ms. With a
     * measured height of 120, it starts 150 px down.
     */
    fun moveUP() {
        if (!state!!) {
            ObjectAnimator.ofFloat(mView, "translationY", (mView?.measuredHeight!!+30).toFloat(), 0f).setDuration(300).start()
            ObjectAnimator.ofFloat(mView, "alpha", 0f, 1f).setDuration(300).start()
            state = true
        }
    }

    fun moveDown() {
        if (state!!) {
            ObjectAnimator.ofFloat(mView, "translationY", 0f, (mView?.measuredHeight!!+30).toFloat()).setDuration(300).start()
            ObjectAnimator.ofFloat(mView, "alpha", 1f, 0f).setDuration(300).start()
            state = false
        }
    }


    fun setVisibility(code: Int?) {
        mView?.visibility = code!!
    }

    fun init(bean: MediaMetadataCompat) {
        GlideUtil.showImageByNet(findViewById<RoundedImageView>(R.id.playbox_course_image), bean.getString("android.media.metadata.ALBUM"))
        findViewById<TextView>(R.id.playbox_course_name).text = bean.getString("android.media.metadata.ARTIST")
        // With time = 125 the label reads 02:05. Only values below 10 get a leading zero, so 6000
        // shows as 100:00.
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
     * The parameter shadows the state field, so this changes only the icon and the row offset.
     * false shifts playbox_rl_move left by the close button's measured width, for example -40 px
     * for a 40 px button; true returns it to 0.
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


    /**
     * Calls onPlay when STATE is currently true and onPause when it is false, then passes the
     * inverted STATE to updateAndThread. If callBack is null, only the flip happens.
     */
    fun play() {
        if (App.moveObservable.STATE) {
            App.moveObservable.callBack?.onPlay()
        } else {
            App.moveObservable.callBack?.onPause()
        }
        App.moveObservable.updateAndThread(!App.moveObservable.STATE)
    }

    fun updatePosition() {
        // The player position is truncated to Int for the ring.
        findViewById<AudioControlView>(R.id.playbox_ring).setCurrent(UpExoPlayer.getInstance(context).currentPosition.toInt())
    }

    fun setMax() {
        findViewById<AudioControlView>(R.id.playbox_ring).setData(App.moveObservable.Max!!, 0, Color.WHITE)
    }

}
