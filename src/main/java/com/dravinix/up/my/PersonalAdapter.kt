/*
 * Binds rows for several list screens, and the constructor's type picks one binder for every row:
 * personal course cards, course rows with progress, section rows, recently learned courses or
 * downloaded audio. convert casts each item to Course, Section or MediaMetadataCompat to match
 * that type. Each binder then writes text and images into the holder and sets a click listener
 * that casts mContext to the host activity it expects. Progress rows all end in DealWithProcess,
 * which turns a percentage and a status into two labels, and two fields cache a view's inflated
 * margin and title colors so recycled holders can be restored.
 */
package com.dravinix.up.my

import android.content.Intent
import android.content.res.ColorStateList
import android.support.v4.media.MediaMetadataCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravinix.up.R
import com.dravinix.up.audio.AudioPlayerActivity
import com.dravinix.up.common.query.AudioMemoryQueryUtil
import com.dravinix.up.common.query.SectionQueryUtil
import com.dravinix.up.common.utils.AppTextUtil
import com.dravinix.up.common.utils.GlideUtil
import com.dravinix.up.common.utils.RescousUtil
import com.dravinix.up.common.utils.UIUtil
import com.dravinix.up.common.utils.model.SPUtil
import com.dravinix.up.greendao.GreenDaoConstant
import com.dravinix.up.greendao.entity.Course
import com.dravinix.up.greendao.entity.Section
import com.makeramen.roundedimageview.RoundedImageView

class PersonalAdapter(layoutResId: Int , data :List<Any>?, var type: Int) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, data){

    companion object {
        const val LEARN  = 1
        const val COURSE  = 2
        const val CHAPTER = 3
        const val RECENT_LEARNED  = 5
        const val DOWNLOADED_MEDIO_LIST = 7
    }

    /**
     * Keeps the constructor's list reference; the COURSE and RECENT_LEARNED binders compare
     * adapterPosition with its size to find the last row, so it must not be null for them.
     */
    var mList: List<Any>? = data

    /**
     * Bottom margin as inflated, read once on the first course bind; rows that are not last get it
     * back because a recycled holder may still carry the last row's margin of 15.
     */
    private var courseImgBottomMargin: Int? = null
    /**
     * Title colors as inflated, saved before any row can be marked as playing, so setPlaying's
     * blue can be undone when a recycled holder shows a non-playing item.
     */
    private var downloadedTitleColors: ColorStateList? = null

    /**
     * A type other than the five constants binds nothing, and an item whose class does not match
     * the type throws a ClassCastException at the cast.
     */
    override fun convert(helper: BaseViewHolder?, item: Any?) {
        when(type){
            LEARN->initLearnData(helper,item as Course)
            COURSE->initCourseData(helper,item as Course)
            CHAPTER->initChapterDara(helper,item as Section)
            RECENT_LEARNED->initRecentLearnedData(helper,item as Course)
            DOWNLOADED_MEDIO_LIST->initDownloadedList(helper!!,item as MediaMetadataCompat)
        }
    }

    fun initLearnData(helper: BaseViewHolder?, item: Course?) {
        if(helper!= null){
            GlideUtil.showImageByNet(helper.getView(R.id.personal_learn_img),item?.sectionCover)
            val textView = helper.getView<TextView>(R.id.personal_learn_name)
            textView?.setText(item?.sectionName)
            // Each card takes one third of the screen width, so three fit across.
            helper.itemView.layoutParams.width = UIUtil.getScreenWidth()/3;
            helper.itemView.setOnClickListener{
                (mContext as PersonalPageActivity).toCourseActivity(item!!)
            }
        }
    }

    fun initCourseData(helper: BaseViewHolder?, item: Course?) {
        if(helper!= null){
            GlideUtil.showImageByNet(helper.getView(R.id.personal_course_img),item?.cover)
            val courseName = helper.getView<TextView>(R.id.personal_course_name)
            courseName.setText(item?.title)

            val orderName = helper.getView<TextView>(R.id.personal_course_order_name)
            orderName.setText(item?.intro)

            val finish = helper.getView<TextView>(R.id.personal_course_finish)
            val process = helper.getView<TextView>(R.id.personal_course_progress)

            // Opens course details with the course's cid and title plus userName and mUid read
            // from the host, which must be a PersonalPageActivity.
            helper.itemView?.setOnClickListener{
                with(mContext as PersonalPageActivity) {
                    val intent = Intent(this, CourseDetailsActivity::class.java)
                    intent.putExtra("cid",item?.cid)
                    intent.putExtra("name",item?.title)
                    intent.putExtra("username", this.userName)
                    intent.putExtra("uid", this.mUid)
                    this.startActivity(intent)
                }
            }

            val position = helper.adapterPosition
            if(courseImgBottomMargin == null){
                courseImgBottomMargin = (helper.getView<RoundedImageView>(R.id.personal_course_img).layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
            }
            // The last row gets a bottom margin of 15 pixels; every other row gets the cached
            // original.
            if(position == mList!!.size-1){
                val personal_course_img = helper.getView<RoundedImageView>(R.id.personal_course_img)
                val params= personal_course_img.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = 15
                personal_course_img.layoutParams = params
            }else{
                val personal_course_img = helper.getView<RoundedImageView>(R.id.personal_course_img)
                val params= personal_course_img.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = courseImgBottomMargin!!
                personal_course_img.layoutParams = params
            }

            // With an id, progress is derived from the stored section audio records; without one,
            // the author field is parsed as the percentage, and toInt throws if it is not a
            // number.
            if(item?.id != null) {
                val sectionList = SectionQueryUtil.getSectionList(item!!.cid)

                var itemProcess = 0       //统计这门课程的进度
                var status = 0           //统计这门课程是否学完
                var learned = 0          //统计一门课程有多少节课已经学了

                // With an empty section list the loop never runs, so the progress views are
                // cleared here instead.
                if (sectionList.isEmpty()) DealWithProcess(0, 0, finish, process)
                // Each finished section adds 2 to status and 1 to learned, and only on the last
                // index are the totals applied, with status becoming 2 only when all sections
                // finished. With 4 sections and 3 finished, status is 6, not 8, so it becomes 0
                // and the percentage shows; with all 4 finished it is 8, so 2, and the row shows
                // as finished.
                for (i in 0..sectionList.size - 1) {
                    val audioMemory = AudioMemoryQueryUtil.getAudioMemory(sectionList[i].snid)
                    if (audioMemory != null) {
                        if(audioMemory.status == GreenDaoConstant.AUDIO_FINISH){
                            status+=2
                            learned++
                        }
                    }
                    if(i == sectionList.size-1){
                        itemProcess = AppTextUtil.getIntProcessString(learned,sectionList.size)
                        status= if (status == sectionList.size * 2 ) 2 else 0
                        DealWithProcess(itemProcess, status , finish, process)
                    }
                }
            }else{
                val itemProcess = item!!.author.toInt()
                var status = 0
                DealWithProcess(itemProcess, status , finish, process)
            }
        }
    }

    fun initChapterDara(helper: BaseViewHolder?, item: Section) {
        if(helper!= null){
            val chapterName = helper.getView<TextView>(R.id.course_datails_chapter)
            chapterName.setText(item.title)

            val process = helper.getView<TextView>(R.id.course_datails_process)
            val finish = helper.getView<TextView>(R.id.course_datails_finish)

            // With an id, the section's audio record looked up by snid supplies the percentage
            // (progress over all_time) and the status, and a missing record clears both labels;
            // without an id, the section's own progress and audio_status fields are used.
            if(item.id != null) {
                val audioMemory = AudioMemoryQueryUtil.getAudioMemory(item.snid)
                if (audioMemory != null) {
                    // The !! on progress and all_time throws if either is null.
                    val itemProcess = AppTextUtil.getIntProcessString(audioMemory?.progress!!, audioMemory?.all_time!!)
                    val status = audioMemory?.status!!
                    DealWithProcess(itemProcess, status , finish, process)
                } else {
                    DealWithProcess(0, 0 , finish, process)
                }
            }else{
                val itemProcess = item.progress
                val status = item.audio_status
                DealWithProcess(itemProcess, status , finish, process)
            }
        }
    }

    fun initRecentLearnedData(helper: BaseViewHolder?, item: Course?) {
        if(helper!= null){
            helper.getView<TextView>(R.id.recent_learned_course).setText(item?.title)
            GlideUtil.showImageByNet(helper.getView(R.id.recent_learned_img),item?.sectionCover)
            helper.getView<TextView>(R.id.recent_learned_title).setText(item?.sectionName)

            helper.itemView.setOnClickListener{
                (mContext as RecentLearnedActivity).toCourseActivity(item!!)
            }

            // Hides the divider under the last row and shows it on the others; the explicit
            // VISIBLE is needed because a recycled holder may have been the last row.
            val position = helper.adapterPosition
            if(position == mList!!.size-1){
                val view =helper.getView<View>(R.id.recent_learned_line)
                view?.visibility = View.GONE
            }else{
                helper.getView<View>(R.id.recent_learned_line)?.visibility = View.VISIBLE
            }
        }
    }

    fun initDownloadedList(helper: BaseViewHolder, item: MediaMetadataCompat){
        val name = helper.getView<TextView>(R.id.course_datails_chapter)
        if(downloadedTitleColors == null) downloadedTitleColors = name.textColors
        name.setText(item.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
        val time = helper.getView<TextView>(R.id.course_datails_process)
        // The row's media id is compared with the id saved under CURRENT_AUDIO; on a match the row
        // gets the playing style and the host is told its position.
        with(item.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)){
            val string = SPUtil.getString("CURRENT_AUDIO", "")
            if(this.equals(string)){
                val img = helper.getView<ImageView>(R.id.course_datails_playing)
                setPlaying(name,time,img)
                with(mContext as AudioPlayerActivity){
                    this.setPosition(helper.adapterPosition)
                }
            }else {
                // The duration is split as a count of seconds into minutes and zero-padded
                // seconds: 125 gives 125 % 60 = 5, padded to "05", and 125 / 60 = 2, shown as
                // "2:05".
                val duration = item.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                val seconds = if (duration%60 < 10) "0" + duration%60 else (duration%60).toString()
                val minute = item.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)/60
                time.setText("$minute:$seconds")
                // Every look that setPlaying changes is reset here, since this holder may earlier
                // have shown the playing item.
                time.setTextColor(RescousUtil.getRescousColor(R.color.text_gray))
                name.setTextColor(downloadedTitleColors)
                time.visibility = View.VISIBLE
                helper.getView<ImageView>(R.id.course_datails_playing).visibility = View.GONE
            }
        }

       // Clicks pass the row's current adapter position to the host, which must be an
       // AudioPlayerActivity.
       helper.itemView.setOnClickListener{
            with(mContext as AudioPlayerActivity){
                this.popupPlayAudio(helper.adapterPosition)
            }
        }
    }

    /**
     * Marks a row as playing: blue title, duration hidden and playing icon shown.
     */
    fun setPlaying(name:TextView,time:TextView,img:ImageView){
        name.setTextColor(RescousUtil.getRescousColor(R.color.text_blue))
        time.visibility = View.GONE
        img.visibility = View.VISIBLE
        img.setBackgroundResource(R.drawable.ic_audio_player_playing)
    }

    // status 2 marks a finished item
    fun DealWithProcess(itemProcess: Int, status: Int, finish: TextView, process: TextView) {
        // A value of 100 or more, or status 2, gives the finished label. Otherwise a value
        // strictly between 0 and 100 gives the learned label and "N%", and 0 or less blanks both.
        // For example, (50, 0) shows the learned label and "50%", (0, 2) shows finished, and (0,
        // 0) shows nothing.
        if(itemProcess < 100 && status != 2){
            if(itemProcess < 100 && itemProcess > 0){
                finish.setText("已学")
                process.setText("$itemProcess%")
            }else{
                finish.setText("")
                process.setText("")
            }
        }else{
            finish.setText("已学完")
            process.setText("")
        }
    }
}
