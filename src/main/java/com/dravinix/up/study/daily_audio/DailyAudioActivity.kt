/*
 * Shows the daily audio list screen: a header with the episode count and the first cover, a
 * RecyclerView bound to StudyDailyAudioItem.dailyAudioData through DailyAudioAdapter, and play
 * buttons that call checkPlayState and then start FloatPlayerService. The play buttons read the
 * adapter's currentPosition, so they depend on the adapter having already bound the matching row.
 * Scrolling shows or hides a pinned tab bar and fades the title against the move threshold.
 */
package com.dravinix.up.study.daily_audio

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.dravinix.up.App
import com.dravinix.up.R
import com.dravinix.up.audio.float_view.FloatPlayerService
import com.dravinix.up.common.base.BaseMusicActivity
import com.dravinix.up.common.utils.GlideUtil
import com.dravinix.up.common.utils.UIUtil
import com.dravinix.up.study.daily_audio.Utils.checkPlayState
import kotlinx.android.synthetic.main.activity_daily_audio.*

/**
 * 每日头条主界面
 * */
class DailyAudioActivity : BaseMusicActivity() {
    // Scroll offset in pixels, converted from 89dp, at which the tab bar appears and the title
    // becomes fully opaque.
    var move = UIUtil.dp2px(89f)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_audio)
        initUI()
    }

    fun initUI() {
        daily_audio_number.text = "已更新${StudyDailyAudioItem.dailyAudioData.size}期"
        daily_audio_tab_number.text = "已更新${StudyDailyAudioItem.dailyAudioData.size}期"
        // Reads index 0, so the data list must not be empty when this screen opens, or this line
        // throws.
        GlideUtil.showImageByNet(daily_audio_top_bg, StudyDailyAudioItem.dailyAudioData[0].cover)

        daily_audio_close.setOnClickListener { finish() }

        daily_audio_play.setOnClickListener {
            // Resumes from the adapter's currentPosition, which stays 0 unless a bound row matched
            // the stored last episode.
            clickPlay((daily_audio_list.adapter as DailyAudioAdapter).currentPosition)
        }
        daily_audio_tab_play.setOnClickListener {
            clickPlay((daily_audio_list.adapter as DailyAudioAdapter).currentPosition)
        }
        daily_audio_play_all.setOnClickListener {
            clickPlay(0)
        }
        daily_audio_tab_all.setOnClickListener {
            clickPlay(0)
        }

        daily_audio_list.layoutManager = LinearLayoutManager(this)
        daily_audio_list.adapter = DailyAudioAdapter(R.layout.recycler_item_daily_audio, StudyDailyAudioItem.dailyAudioData)

        // Past the threshold the tab bar shows and the title is opaque; below it the title fades with the scroll
        daily_audio_sv.setOnScrollLister { y ->
            if (y > move) {
                if (daily_audio_tab.visibility == View.GONE) {
                    daily_audio_tab.visibility = View.VISIBLE
                }
                if (daily_audio_title.alpha != 1f) {
                    daily_audio_title.alpha = 1f
                }
            } else {
                if (daily_audio_tab.visibility == View.VISIBLE) {
                    daily_audio_tab.visibility = View.GONE
                }
                // The fade is linear: if move were 200 px, a y of 50 gives an alpha of 0.25.
                daily_audio_title.alpha = y / move.toFloat()
            }
        }
    }

    // Rebinds every row so the play icons, highlight colours and currentPosition reflect the ids
    // saved in SPUtil.
    fun audioChange() {
        (daily_audio_list.adapter as DailyAudioAdapter).notifyDataSetChanged()
    }

    fun clickPlay(position: Int) {
        checkPlayState(this, position, this, mMediaBrowser, StudyDailyAudioItem.dailyAudioData)
        openFloatView()
    }

    fun openFloatView() {
        App.moveObservable.update(3)
        startService(Intent(this, FloatPlayerService::class.java))
    }

    override fun onResume() {
        audioChange()
        super.onResume()
        App.moveObservable.update(6)
    }
}
