/*
 * Shows one course's sections with a completed-versus-total count for a given user, taken from the
 * intent extras. initIntent chooses the source: the local database when the uid extra is the
 * signed-in user, otherwise the server. Both paths add to the shared count field and then bind a
 * PersonalAdapter list.
 */
package com.dravinix.up.my

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log

import com.dravinix.up.R
import com.dravinix.up.common.base.BaseActivity
import com.dravinix.up.common.http.BaseObserver
import com.dravinix.up.common.http.RetrofitFactory
import com.dravinix.up.common.query.AudioMemoryQueryUtil
import com.dravinix.up.common.query.SectionQueryUtil
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.AppTextUtil
import com.dravinix.up.common.views.ExplainDialog
import com.dravinix.up.greendao.GreenDaoConstant
import com.dravinix.up.greendao.GreenDaoUtil
import com.dravinix.up.greendao.entity.Section

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_my_course_details.*

import org.json.JSONObject

/**
 * 我的课程详情页
 */
class CourseDetailsActivity : BaseActivity() {
    /**
     * Number of finished sections; it is only ever incremented, so each screen instance should
     * load its data only once.
     */
    var count : Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_course_details)
        initView()
        initIntent()
    }

    /**
     * 判断登录状态加载数据
     */
    fun initIntent() {
        if (intent.getStringExtra("uid") != null) {
            var uid = intent.getStringExtra("uid")
            val user = GreenDaoUtil.getUser()
            if (uid == user.uid) {
                initLocalData()
            } else {
                getChapterData()
            }
        } else {
            getChapterData()
        }
    }

    fun initView() {
        course_datails_name.text=intent.getStringExtra("name")
        course_datails_hint.setOnClickListener {
            ExplainDialog(this,"PROGRESS")
        }
        course_datails_back.setOnClickListener {
            finish()
        }
        course_datails_item.layoutManager = LinearLayoutManager(this)
        course_datails_user_name.text = intent.getStringExtra("username")
    }

    /**
     * 加载本地数据
     */
    fun initLocalData() {
        // Sections come from the database by the cid extra; a null list leaves both the count and
        // the list empty.
        val list = SectionQueryUtil.getSectionList(intent.getStringExtra("cid"))

        if (list != null) {
            for (i in list.indices) {
                val section = list[i]
                val audioMemory=AudioMemoryQueryUtil.getAudioMemory(section.snid)
                // A section counts as finished when its progress percent reaches 100 or its status
                // is AUDIO_FINISH; for example, 3 finished out of 10 sections shows "3/10".
                if (audioMemory!=null&&(AppTextUtil.getIntProcessString(audioMemory.progress,audioMemory.all_time)>=100||audioMemory.status==GreenDaoConstant.AUDIO_FINISH)){
                    count++
                }
            }
            course_datails_number.text = "${count}/${list.size}"
            course_datails_item.adapter =
                PersonalAdapter(R.layout.recycler_item_course_details, list,3)
        }

    }

    /**
     * Asks the server for the given user's progress on the given course; a failure is only logged,
     * and the screen stays empty.
     */
    fun getChapterData() {
        RetrofitFactory.getRetrofitService().getLearnChapterData(
            UserQueryUtil.getUserToken(),
            intent.getStringExtra("uid"),
            intent.getStringExtra("cid")
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Any>(this) {
                override fun onHandleSuccess(t: String?) {
                    showChapterData(t)
                    Log.i("getChapterData", "onHandleSuccess$t")
                }

                override fun onHandleFail(t: String?) {
                    Log.i("getChapterData", "onHandleFail$t")
                }

            })
    }

    fun showChapterData(response: String?) {

        // Each array entry supplies data.title and an integer percent; a missing field throws.
        val data = JSONObject(response).getJSONArray("data")
        val sectionList=ArrayList<Section>()
        for (i in 0 until data.length()) {
            val section =Section()
            val json = data.getJSONObject(i)
            section.title=json.getJSONObject("data").get("title").toString()
            section.progress=json.getInt("percent")
            if (section.progress>=100){
                count++
            }
            sectionList.add(section)
            // Binding happens only after the last entry is added, so an empty array never sets an
            // adapter or the count text.
            if (sectionList.size==data.length()) {
                course_datails_item.adapter =
                    PersonalAdapter(R.layout.recycler_item_course_details, sectionList,3)

                course_datails_number.text = "${count}/${sectionList.size}"
            }
        }
    }
}
