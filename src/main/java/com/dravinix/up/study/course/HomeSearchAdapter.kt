/*
 * Binds search results to rows in one of two layouts, chosen by type: course sections or daily
 * audio. Each row colours the first match of its host activity's keyword, if there is one, and
 * hides its divider when it is the last row. On click, a section row goes to
 * LogicUtil.FindCourseItemToPlay or the course screen, and an audio row opens ArticleActivity.
 */
package com.dravinix.up.study.course

import android.content.Intent
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravinix.up.R
import com.dravinix.up.audio.ArticleActivity
import com.dravinix.up.common.base.BaseActivity
import com.dravinix.up.common.query.SectionQueryUtil
import com.dravinix.up.common.utils.GlideUtil
import com.dravinix.up.common.utils.LogicUtil
import com.dravinix.up.common.utils.RescousUtil
import com.dravinix.up.find.CourseActivityV1
import com.dravinix.up.find.fragment.Entity.FindCourseItem

class HomeSearchAdapter(layoutResId: Int, data: List<FindCourseItem>?, var type: Int) : BaseQuickAdapter<FindCourseItem, BaseViewHolder>(layoutResId, data) {

    /**
     * Any other type binds nothing and leaves the row as inflated.
     */
    override fun convert(helper: BaseViewHolder?, item: FindCourseItem?) {
        when(type){
            CHAPTER -> initChapterItem(helper, item)
            DAILY_AUDIO -> initDailyAudioItem(helper, item)
        }
    }

    fun initChapterItem(helper: BaseViewHolder?, item: FindCourseItem?) {
        if(helper != null){
            GlideUtil.showImageByNet(helper.getView<ImageView>(R.id.item_home_search_course_img), item?.cover)
            // The !! throws for an item with a null sectionTitle.
            helper.getView<TextView>(R.id.item_home_search_course_title).text = getString(item?.sectionTitle!!)
            helper.getView<TextView>(R.id.item_home_search_course_other).text = getString(item.title)

            helper.itemView.setOnClickListener {
                // A section found by sectionId is handed to LogicUtil, which needs mContext to be
                // a BaseActivity or the cast throws. When no section is found, CourseActivityV1
                // opens with the item.
                val section = SectionQueryUtil.getSection(item.sectionId)
                if (section != null){
                    LogicUtil.FindCourseItemToPlay(item, mContext as BaseActivity, section)

                } else {
                    val context = mContext
                    val intent = Intent(mContext, CourseActivityV1::class.java)
                    intent.putExtra("findCourse", item as Parcelable)
                    context.startActivity(intent)
                }
            }
            // Hides the divider under the last row. With five rows bound, position 4 equals
            // data.size - 1.
            if(helper.adapterPosition == data.size-1){
                helper.getView<View>(R.id.item_home_search_course_line).visibility = View.GONE
            } else {
                helper.getView<View>(R.id.item_home_search_course_line).visibility = View.VISIBLE
            }
        }
    }

    fun initDailyAudioItem(helper: BaseViewHolder?, item: FindCourseItem?){
        if(helper != null){
            GlideUtil.showImageByNet(helper.getView<ImageView>(R.id.item_home_search_audio_img),item?.cover)
            helper.getView<TextView>(R.id.item_home_search_audio_title).text = getString(item?.intro!!)

            helper.itemView.setOnClickListener {
                val context = mContext
                val intent = Intent(mContext, ArticleActivity::class.java)
                intent.putExtra(ArticleActivity.FIND_COURSE_ITEM, item as Parcelable)
                intent.putExtra("MEDIA_TYPE", "Daily_Audio")
                context.startActivity(intent)
            }
            if(helper.adapterPosition == data.size-1){
                helper.getView<View>(R.id.item_home_search_audio_line).visibility = View.GONE
            } else {
                helper.getView<View>(R.id.item_home_search_audio_line).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Takes the keyword from whichever search activity hosts the adapter and colours only its
     * first, case-sensitive occurrence. For example, "Piano Basics" with keyword "Basics" gives
     * indexOf 6 and a span over 6 to 12.
     */
    fun getString(string: String): SpannableString{
        var keyword = ""
        if (mContext is HomeSearchActivity){
            keyword = (mContext as HomeSearchActivity).word
        }
        if (mContext is AllSearchResultActivity){
            keyword = (mContext as AllSearchResultActivity).getWord()
        }
        return if (string.contains(keyword)){
            val style = SpannableString(string)
            style.setSpan(ForegroundColorSpan(
                    RescousUtil.getRescousColor(R.color.text_orange)),
                    string.indexOf(keyword), string.indexOf(keyword)+keyword.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            style
        } else{
            SpannableString(string)
        }
    }

    /**
     * Values for type that select the binding in convert.
     */
    companion object {

        const val CHAPTER = 1
        const val DAILY_AUDIO = 2
    }
}
