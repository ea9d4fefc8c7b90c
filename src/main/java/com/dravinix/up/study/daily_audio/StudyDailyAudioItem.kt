/*
 * Shows a card of up to three daily audio entries fetched from the server and kept in a companion
 * list that other code also reads. The view starts hidden, inflates its layout, wires its click
 * handlers and at once requests the list. On success it refills the list, fills one row per entry
 * up to three and reveals the card; on success or failure it stops the fragment's refresh spinner.
 * Clicks pass a row index to checkPlayState, and refresh and audioChange recolour each row against
 * the id stored under CURRENT_AUDIO.
 */
package com.dravinix.up.study.daily_audio

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dravinix.up.R
import com.dravinix.up.audio.AudioPlayerActivity
import com.dravinix.up.common.http.BaseObserver
import com.dravinix.up.common.http.RetrofitFactory
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.GlideUtil
import com.dravinix.up.common.utils.RescousUtil
import com.dravinix.up.common.utils.model.SPUtil
import com.dravinix.up.study.daily_audio.Utils.checkPlayState
import com.dravinix.up.study.fragment.StudyFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.view_study_daily_audio.view.*

import org.json.JSONObject

@Suppress("DEPRECATION", "RedundantOverride")
class StudyDailyAudioItem : RelativeLayout {
    /**
     * Must be set before any row is clicked, because clickItem applies !! to its activity and
     * mMediaBrowser and throws if either is null; the spinner reset and the float view are simply
     * skipped while it is null.
     */
    var mFragment:StudyFragment? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_study_daily_audio, this)
        // Stays hidden until showDailyAudio runs after a response with at least one entry.
        visibility = View.GONE
        // initView also starts the network request, so every constructed item triggers one fetch.
        initView()

    }

    /**
     * Both lists hold views in row order, so index i matches dailyAudioData[i] for i from 0 to 2;
     * refresh and audioChange rely on this pairing.
     */
    var myPlay = ArrayList<ImageView>()
    var myText = ArrayList<TextView>()
    fun initView() {
        myPlay.add(study_daily_audio_frist_play)
        myPlay.add(study_daily_audio_second_play)
        myPlay.add(study_daily_audio_third_play)
        myText.add(study_daily_audio_frist)
        myText.add(study_daily_audio_second)
        myText.add(study_daily_audio_third)

        study_daily_audio_check.setOnClickListener {
            context.startActivity(Intent(context, DailyAudioActivity::class.java))
        }
        study_daily_audio_frist_bg.setOnClickListener {
            clickAndShowView(0)
        }
        study_daily_audio_second_bg.setOnClickListener {
            clickAndShowView(1)
        }
        study_daily_audio_third_bg.setOnClickListener {
            clickAndShowView(2)
        }
        // Play all behaves exactly like tapping the first cover, starting from index 0.
        study_daily_audio_play_all.setOnClickListener {
            clickAndShowView(0)
        }
        study_daily_audio_frist_item.setOnClickListener {
            clickRlToActivity(0)
        }
        study_daily_audio_second_item.setOnClickListener {
            clickRlToActivity(1)
        }

        study_daily_audio_third_item.setOnClickListener {
            clickRlToActivity(2)
        }

        // The request is made after the listeners are attached, so the rows are already clickable
        // when the data fills them.
        getDailyAudioData()
    }

    /**
     * 点击item 跳转到音频播放页面
     */
    fun clickRlToActivity(position: Int) {
        clickItem(position)
        context.startActivity(Intent(context, AudioPlayerActivity::class.java).apply { putExtra("Daily_Audio_Position", position) })
    }


    /**
     * 点击并打开FloatPlayer
     */
    fun clickAndShowView(position: Int) {
        clickItem(position)
        mFragment?.openFloatView()
    }

    /**
     * 点击事件
     */
    fun clickItem(position: Int) {
        // Passes this item and the shared list itself, along with the fragment's activity and
        // media browser, so checkPlayState works on the same entries the rows show.
        checkPlayState(this, position, mFragment?.activity!! as Activity, mFragment?.mMediaBrowser!!, StudyDailyAudioItem.dailyAudioData)
    }

    /**
     * 改变播放状态
     */
    fun changeState(id: String, img: ImageView, textView: TextView) {
        // Each row is compared with the id saved under CURRENT_AUDIO: a match gets the pause icon
        // and orange text, anything else the play icon and black text.
        val currentPlayId = SPUtil.getString("CURRENT_AUDIO", "")
        if (id != currentPlayId) {
            img.setBackgroundResource(R.drawable.ic_daily_audio_play)
            textView.setTextColor(RescousUtil.getRescousColor(R.color.text_black))
        } else {
            img.setBackgroundResource(R.drawable.ic_daily_audio_pause)
            textView.setTextColor(RescousUtil.getRescousColor(R.color.text_orange))
        }

    }


    /**
     * 日推数据
     */
    companion object {
        /**
         * Shared by every instance and by any code that reads it; each successful fetch clears it
         * and refills it in server order.
         */
        var dailyAudioData = ArrayList<DailyAudioData>()
    }

    fun getDailyAudioData() {
        // The request runs on an IO thread and the callbacks arrive on the main thread, which is
        // what lets onHandleSuccess touch views and the spinner directly.
        RetrofitFactory.getCacheRetrofitService().getDailyAudioList(UserQueryUtil.getUserToken(),  "audioInfo").observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Any>(context) {
                override fun onHandleSuccess(response: String?) {
                    // getJSONArray throws JSONException when "data" is missing or is not an array,
                    // so the let block below runs whenever this line succeeds.
                    val dailyAudioJsonArray = JSONObject(response).getJSONArray("data")
                    dailyAudioJsonArray?.let {
                        // Clearing first makes a reload replace the earlier entries instead of
                        // appending duplicates.
                        StudyDailyAudioItem.dailyAudioData.clear()
                        it.length().let { it_ ->
                            for (i in 0 until it_) {
                                val jsonObject = it.getJSONObject(i)
                                StudyDailyAudioItem.dailyAudioData.add(DailyAudioData().apply {
                                    id = jsonObject.optString("id")
                                    title = jsonObject.optString("title")
                                    content = jsonObject.optString("content")
                                    cover = jsonObject.optString("cover")
                                    audio = jsonObject.optString("audio")
                                    duration = jsonObject.optLong("duration")
                                    // publish_at holds seconds, and appending three zeros turns it
                                    // into milliseconds; for example "86400" becomes 86400000 ms,
                                    // one day after the epoch, formatted in the device's time
                                    // zone.
                                    publish_at = SimpleDateFormat("yyyy.MM.dd").format(Date("${jsonObject.optString("publish_at")}000".toLong())).toString()
                                })
                                // The section is shown only once the last entry has been added; an
                                // empty array hides it instead.
                                if (i == it_ - 1) showDailyAudio()
                            }
                            // With an empty array the loop body never runs, so the card is hidden
                            // rather than left showing old rows.
                            if (it_ == 0) visibility = View.GONE
                        }
                    }
                    // The spinner is stopped even when the array was empty.
                    mFragment?.studyRefresh?.isRefreshing = false

                }

                override fun onHandleFail(response: String?) {
                    Log.i("getDailyAudioData", "onHandleFail$response")
                    mFragment?.studyRefresh?.isRefreshing = false
                }
            })

    }

    /**
     * 展示日推音频
     */
    fun showDailyAudio() {
        if (visibility == View.GONE) visibility = View.VISIBLE
        // Branch 0 is not reached from onHandleSuccess, which calls this only after adding an
        // entry; the else branch covers three or more entries, and any beyond the third are never
        // displayed.
        when (StudyDailyAudioItem.dailyAudioData.size) {

            0 -> {
            }

            1 -> {
                fristItemVisibility()
                study_daily_audio_second_item.visibility = View.GONE
                study_daily_audio_third_item.visibility = View.GONE
            }
            2 -> {
                fristItemVisibility()
                secondItemVisibility()
                study_daily_audio_third_item.visibility = View.GONE
            }
            else -> {
                fristItemVisibility()
                secondItemVisibility()
                thirdItemVisibility()
            }
        }
    }

    /**
     * 第一组UI显示
     */
    fun fristItemVisibility() {
        study_daily_audio_frist_item.visibility = View.VISIBLE
        // Indexes the list directly, so the list must hold at least one entry; showDailyAudio's
        // size check guarantees this, as it does indexes 1 and 2 for the other two row methods.
        val dailyAudioData = StudyDailyAudioItem.dailyAudioData[0]
        study_daily_audio_frist.text = dailyAudioData.title
        GlideUtil.showImageByNet(study_daily_audio_frist_bg, dailyAudioData.cover)
    }

    /**
     * 第二组UI显示
     */

    fun secondItemVisibility() {
        study_daily_audio_second_item.visibility = View.VISIBLE
        val dailyAudioData = StudyDailyAudioItem.dailyAudioData[1]
        study_daily_audio_second.text = dailyAudioData.title
        GlideUtil.showImageByNet(study_daily_audio_second_bg, dailyAudioData.cover)

    }

    /**
     * 第三组UI显示
     */
    fun thirdItemVisibility() {
        study_daily_audio_third_item.visibility = View.VISIBLE
        val dailyAudioData = StudyDailyAudioItem.dailyAudioData[2]
        study_daily_audio_third.text = dailyAudioData.title
        GlideUtil.showImageByNet(study_daily_audio_third_bg, dailyAudioData.cover)
    }

    /**
     * 刷新
     */
    fun refresh() {
        // Caps the loop at the three rows that exist: with 5 entries only indexes 0 to 2 are
        // updated, and with 2 entries only 0 and 1.
        if (StudyDailyAudioItem.dailyAudioData.size > 3) {
            for (i in 0 until 3) {
                changeState(StudyDailyAudioItem.dailyAudioData[i].id, myPlay[i], myText[i])
            }
        } else {
            for (i in 0 until StudyDailyAudioItem.dailyAudioData.size) {
                changeState(StudyDailyAudioItem.dailyAudioData[i].id, myPlay[i], myText[i])
            }
        }
    }

    /**
     * 日推数据切换
     */
    fun audioChange() {
        for (i in 0 until StudyDailyAudioItem.dailyAudioData.size) {
            val dailyAudioData = StudyDailyAudioItem.dailyAudioData[i]
            // Indexes of 3 and above match no branch, so only the three displayed rows are
            // recoloured, giving the same result as refresh.
            when (i) {
                0 -> changeState(StudyDailyAudioItem.dailyAudioData[i].id, myPlay[i], myText[i])
                1 -> changeState(StudyDailyAudioItem.dailyAudioData[i].id, myPlay[i], myText[i])
                2 -> changeState(StudyDailyAudioItem.dailyAudioData[i].id, myPlay[i], myText[i])
            }
        }
    }
}
