/*
 * Binds each FindSectionBean to a course-section row showing cover, intro, duration with learning
 * progress and a play or lock control. The constructor's count splits rows: -1 unlocks all,
 * otherwise only positions below count are playable and the rest show a lock and a toast. Playable
 * rows cast the context to CourseActivityV1 and hand getPlayList() to checkSectionPlay before
 * opening the float view or the player. setTextView appends a badge drawable after the title once
 * the view is laid out. The row whose snid matches the stored CURRENT_AUDIO value is drawn
 * selected.
 */
package com.dravinix.up.find

import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.format.DateUtils
import android.text.style.ImageSpan
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravinix.up.R
import com.dravinix.up.common.query.AudioMemoryQueryUtil
import com.dravinix.up.common.utils.AppTextUtil
import com.dravinix.up.common.utils.GlideUtil
import com.dravinix.up.common.utils.RescousUtil
import com.dravinix.up.common.utils.ToastUtil
import com.dravinix.up.common.utils.model.SPUtil
import com.dravinix.up.find.fragment.Entity.FindSectionBean
import com.dravinix.up.greendao.GreenDaoConstant
import com.dravinix.up.greendao.entity.AudioMemory
import com.dravinix.up.greendao.entity.Section
import com.dravinix.up.study.daily_audio.Utils.checkSectionPlay
import com.dravinix.up.study.daily_audio.Utils.openFloatView
import com.makeramen.roundedimageview.RoundedImageView

/**
 * count is the number of playable leading sections, or -1 when every section is playable.
 */
class CourseSectionAdapter(data: ArrayList<FindSectionBean>, val count: Int) :
    BaseQuickAdapter<FindSectionBean, BaseViewHolder>(
        R.layout.recycler_item_course_section,
        data
    ) {
    override fun convert(helper: BaseViewHolder?, item: FindSectionBean?) {
        if (helper != null) {
            val section = item!!.section
            helper.itemView.run {
                GlideUtil.showImageByName(
                    findViewById<RoundedImageView>(R.id.course_item_section_icon),
                    section.cover
                )
                findViewById<TextView>(R.id.course_item_section_intro).text = section.intro
                val audioMemory = AudioMemoryQueryUtil.getAudioMemory(section.snid)
                // No stored memory gives 0%, AUDIO_PLAYING gives a percentage from
                // getLearnProcess, and any other status shows the completed label.
                val process =
                    if (audioMemory == null) {
                        "0%"
                    } else {
                        if (audioMemory.status == GreenDaoConstant.AUDIO_PLAYING) {
                            getLearnProcess(audioMemory)
                        } else {
                            "已学完"
                        }
                    }
                // formatElapsedTime renders seconds as minutes and seconds, so all_time 125 with
                // no memory reads 02:05 · 0%.
                findViewById<TextView>(R.id.course_item_section_time_and_process).text =
                    "${DateUtils.formatElapsedTime(section.all_time.toLong())} · ${process}"
                when {
                    // 超出可试听数量的小节加锁
                    count != -1 && (count ==-1 ||helper.adapterPosition >= count) -> {
                        findViewById<ImageView>(R.id.course_item_section_play).setBackgroundResource(R.drawable.ic_course_lock)
                        // The empty listener replaces one left on a recycled holder from an
                        // unlocked row, so tapping the lock icon does nothing.
                        findViewById<ImageView>(R.id.course_item_section_play).setOnClickListener {}
                        helper.itemView.setOnClickListener {
                            ToastUtil.show(
                                "您还未购买该课程"
                            )
                        }
                        setTextView(
                            findViewById(R.id.course_item_section_name),
                            section.title,
                            R.drawable.bg_radius_blue_2dp
                        )
                    }
                    else -> {
                        findViewById<ImageView>(R.id.course_item_section_play).setBackgroundResource(R.drawable.selector_course_section_play)
                        // Binding an unlocked row requires the adapter to live inside
                        // CourseActivityV1; any other host throws ClassCastException here.
                        val activity = helper.itemView.context as CourseActivityV1
                        findViewById<ImageView>(R.id.course_item_section_play).setOnClickListener {
                            // adapterPosition is read when clicked, not when bound, so it matches
                            // the row's current position.
                            activity.checkSectionPlay(
                                helper.adapterPosition,
                                activity,
                                activity.mMediaBrowser,
                                getPlayList()
                            )
                            openFloatView(activity, 5)
                        }
                        helper.itemView.setOnClickListener {
                            activity.checkSectionPlay(
                                helper.adapterPosition,
                                activity,
                                activity.mMediaBrowser,
                                getPlayList()
                            )
                            activity.intentToAudioPlayer(helper.adapterPosition)
                        }

                        // Fully unlocked lists badge the title with the blue rounded drawable,
                        // trial lists with the trial drawable.
                        if (count == -1) {
                            setTextView(
                                findViewById(R.id.course_item_section_name),
                                section.title,
                                R.drawable.bg_radius_blue_2dp
                            )
                        } else {
                            setTextView(
                                findViewById(R.id.course_item_section_name),
                                section.title,
                                R.drawable.ic_section_try_blue
                            )
                        }
                    }
                }


                // The selected flag lets selector drawables such as selector_course_section_play
                // show the current track's state.
                val isCurrent = SPUtil.getString("CURRENT_AUDIO", "") == section.snid
                findViewById<TextView>(R.id.course_item_section_name).isSelected = isCurrent
                findViewById<TextView>(R.id.course_item_section_intro).isSelected = isCurrent
                findViewById<ImageView>(R.id.course_item_section_play).isSelected = isCurrent
                findViewById<TextView>(R.id.course_item_section_time_and_process).isSelected = isCurrent
            }

        }
    }

    /**
     * Percentage of progress against all_time, formatted by AppTextUtil.
     */
    fun getLearnProcess(audioMemory: AudioMemory): String =
        AppTextUtil.getPercentString(audioMemory.progress, audioMemory.all_time)

    /**
     * subList returns a view backed by data; coerceAtMost keeps count 5 over 3 items from going
     * out of range, yielding all 3.
     */
    fun getPlayList(): List<FindSectionBean> = if (count == -1) {
        data
    } else {
        data.subList(0, count.coerceAtMost(data.size))
    }

    fun setTextView(text: TextView, string: String, id: Int) {
        val resource = RescousUtil.getRescousDrawable(id)

        text.text = string
        // post defers the work until the TextView has a layout, since text.layout is null before
        // measurement.
        text.post {
            val lineWidth = text.layout.getLineWidth(0)   //文本占有的宽度
            val singleCh = lineWidth / (text.layout.getLineEnd(0) + 1)   //单个汉字占用的宽度
            // Together with the trailing space added below, a title abc becomes abc plus two
            // spaces, length 5.
            val subString = StringBuilder(string).insert((string.length), " ")
                .toString()   //添加空格
            val spannableString = SpannableString("$subString ")

            // The bounds cut 8 pixels off the top and off the width of the drawable's intrinsic
            // size.
            resource.setBounds(
                0,
                8,
                resource.intrinsicWidth - 8,
                resource.intrinsicHeight
            )
            val imageSpan =
                ImageSpan(resource, ImageSpan.ALIGN_BASELINE) //ImageSpan.ALIGN_BASELINE图片与文本基线对齐
            // The span covers only the final space, index 4 in the abc example, so the image
            // follows one visible space.
            spannableString.setSpan(
                imageSpan,
                spannableString.length - 1,
                spannableString.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            ) //图片占最后一个字符的位置

            //放入文本框中
            text.text = spannableString
        }
    }

}
