/*
 * Binds each DailyAudioData into a list row, colouring and labelling it by comparing its id with
 * the ids kept in SPUtil under LAST_DAILY_AUDIO and CURRENT_AUDIO. Both click targets cast their
 * context to DailyAudioActivity and pass the row's position to checkPlayState. The play icon then
 * opens the float player, and the row itself starts AudioPlayerActivity. Binding the last-played
 * row records its position in currentPosition for the activity's play buttons.
 */
package com.dravinix.up.study.daily_audio

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravinix.up.R
import com.dravinix.up.audio.AudioPlayerActivity
import com.dravinix.up.common.utils.GlideUtil
import com.dravinix.up.common.utils.RescousUtil
import com.dravinix.up.common.utils.model.SPUtil
import com.dravinix.up.study.daily_audio.Utils.checkPlayState

/**
 * 每日头条播放列表
 * */
class DailyAudioAdapter(layoutResId: Int, data: List<DailyAudioData>) : BaseQuickAdapter<DailyAudioData, BaseViewHolder>(layoutResId, data) {
    /**
     * Set only inside convert, so it holds the last-played row's index once that row has been
     * bound, and otherwise keeps its previous value.
     */
    var currentPosition = 0

    override fun convert(helper: BaseViewHolder?, item: DailyAudioData?) {
        helper?.let {
            // Captured at bind time; the click listeners below use this value rather than reading
            // the position again.
            val position = it.adapterPosition
            item?.let {
                val title = helper.getView<TextView>(R.id.daily_audio_item_title).apply {
                    text = it.title
                }

                if (it.id != SPUtil.getString("LAST_DAILY_AUDIO", "")) {
                    title.setTextColor(RescousUtil.getRescousColor(R.color.text_black))
                }else{
                    title.setTextColor(RescousUtil.getRescousColor(R.color.text_orange))
                }

                // Counts down from the list size: with 10 items, position 0 shows 第10期 and
                // position 9 shows 第1期.
                helper.getView<TextView>(R.id.daily_audio_item_number).text = "第${data.size - helper.adapterPosition}期"
                helper.getView<TextView>(R.id.daily_audio_item_date).text = item.publish_at
                GlideUtil.showImageByNet(helper.getView(R.id.daily_audio_item_img), it.cover)
                helper.getView<ImageView>(R.id.daily_audio_item_play).apply {
                    // The pause icon marks the row whose id matches the audio stored as current.
                    if (it.id == SPUtil.getString("CURRENT_AUDIO", "")) {
                        setBackgroundResource(R.drawable.ic_daily_audio_recyc_pause)
                    } else {
                        setBackgroundResource(R.drawable.ic_daily_audio_recyc_play)
                    }
                    setOnClickListener {
                        // Works only while the adapter is hosted by DailyAudioActivity; any other
                        // host makes this cast throw.
                        val context = this.context as DailyAudioActivity
                        checkPlayState(context, position, context, context.mMediaBrowser, StudyDailyAudioItem.dailyAudioData)
                        context.openFloatView()
                    }
                }

                if (it.id == SPUtil.getString("LAST_DAILY_AUDIO", "")) {
                    currentPosition = position
                    helper.getView<TextView>(R.id.daily_audio_item_last).visibility = View.VISIBLE
                } else {
                    helper.getView<TextView>(R.id.daily_audio_item_last).visibility = View.GONE
                }

                helper.itemView.setOnClickListener {
                    val context = mContext as DailyAudioActivity
                    checkPlayState(context, position, context, context.mMediaBrowser, StudyDailyAudioItem.dailyAudioData)
                    var intent = Intent(context, AudioPlayerActivity::class.java)
                    intent.putExtra("Daily_Audio_Position", position)
                    context.startActivity(intent)
                    context.overridePendingTransition(R.anim.review_fragment_in, 0)
                }
            }
        }
    }
}
