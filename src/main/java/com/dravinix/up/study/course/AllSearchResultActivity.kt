/*
 * Shows search results passed in by the caller and lets the user search again from the title
 * field. initView reads the "Title" and "data" extras, uses the first item to decide between
 * course and daily-audio results, and records that choice in type. An editor action on the title
 * field sends the typed word through searchWord to the matching request. The response is parsed
 * into courseList or audioList and shown through a new HomeSearchAdapter, and checkVIew then
 * switches between the result header and the empty view.
 */
package com.dravinix.up.study.course

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.dravinix.up.App
import com.dravinix.up.R
import com.dravinix.up.common.base.BaseMusicActivity
import com.dravinix.up.common.http.BaseObserver
import com.dravinix.up.common.http.RetrofitFactory
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.RescousUtil
import com.dravinix.up.find.fragment.Entity.FindCourseItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_home_page_all_result.*
import org.json.JSONObject

class AllSearchResultActivity : BaseMusicActivity() {

    var courseList = ArrayList<FindCourseItem>()
    var audioList = ArrayList<FindCourseItem>()
    /**
     * Set to "audio" or "course" once initView sees data; if it stays empty, searchWord sends no
     * request.
     */
    var type = ""

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_page_all_result)
        initView()
    }

    override fun onResume() {
        super.onResume()
        App.moveObservable.update(5)
    }

    fun initView() {
        all_search_back.setOnClickListener {
            finish()
        }
        all_search_list.layoutManager = LinearLayoutManager(this)
        all_search_title.setText(intent.getStringExtra("Title"))
        val dataList = intent.getParcelableArrayListExtra<FindCourseItem>("data")
        // Only the first item is checked, and its kind sets the layout and adapter mode for the
        // whole list (2 for audio, 1 for course).
        if (dataList != null) {
            // Items without a section id are daily audio results
            if (dataList[0].sectionId==null) {
                type = "audio"
                showAttribute(R.drawable.ic_home_page_search_audio, R.string.daily_audio)
                all_search_list.adapter = HomeSearchAdapter(R.layout.recycler_item_home_search_audio, dataList, 2)
            } else {
                type = "course"
                showAttribute(R.drawable.ic_home_page_search_course, R.string.course_and_section)
                all_search_list.adapter = HomeSearchAdapter(R.layout.recycler_item_home_search_course, dataList, 1)
            }
        }
        all_search_title.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Blank input sends no request, yet returning true marks the editor action as
                // handled either way.
                if (all_search_title.text.isNotEmpty()) {
                    searchWord(all_search_title.text.toString())
                }
                return true
            }
        })
    }

    fun showAttribute(iconRes: Int, textRes: Int) {
        all_search_attribute.setCompoundDrawablesWithIntrinsicBounds(RescousUtil.getRescousDrawable(iconRes), null, null, null)
        all_search_attribute.setText(textRes)
    }

    fun searchWord(keyWord: String) {
        if (type == "audio")
            searchDailyAudio(keyWord)
        if (type == "course")
            searchCourse(keyWord)
    }

    fun searchCourse(keyWord: String) {
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // initCourseData can update the list views directly.
        RetrofitFactory.getRetrofitService().searchCourse(UserQueryUtil.getUserToken(), keyWord, 50)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<Any>(this) {
                    override fun onHandleSuccess(response: String) {
                        initCourseData(response)
                    }

                    // A failed request leaves the current list and visibility as they are.
                    override fun onHandleFail(response: String) {}
                })
    }

    fun initCourseData(response: String) {
        // Clearing first makes each search replace the previous results instead of adding to them.
        courseList.clear()
        val data = JSONObject(response).getJSONArray("data")
        (0 until data.length()).forEach {
            val course = FindCourseItem()
            val shopCourse = data.getJSONObject(it).optJSONObject("shopCourse")
            // shopCourse is optional; when it is absent, only the section fields below are filled
            // in.
            shopCourse?.let {
                course.cid = shopCourse.getString("cid")
                course.cover = shopCourse.getString("cover")
                course.title = shopCourse.getString("title")
                course.intro = shopCourse.getString("intro")
                course.about = shopCourse.getString("about")
                course.bg_color = shopCourse.getString("bgcolor")
                course.price = shopCourse.getString("price")
            }
            val section = data.getJSONObject(it)
            course.sectionTitle = section.getString("title")
            // Every course parsed here gets a section id, which matches the course case of
            // initView's null check; a missing lastVersion or snid throws JSONException.
            course.sectionId = section.getJSONObject("lastVersion").getString("snid")
            courseList.add(course)
        }
        all_search_list.adapter = HomeSearchAdapter(R.layout.recycler_item_home_search_course, courseList, 1)
        checkVIew(courseList)
    }

    fun checkVIew(dataList: java.util.ArrayList<FindCourseItem>) {
        // Non-empty results show the type header and hide the empty-state view; an empty list does
        // the reverse.
        if (dataList.size > 0) {
            all_search_attribute.visibility = View.VISIBLE
            all_search_nothing.visibility = View.GONE
        } else {
            all_search_attribute.visibility = View.GONE
            all_search_nothing.visibility = View.VISIBLE
        }
    }

    fun searchDailyAudio(keyWord: String) {
        RetrofitFactory.getRetrofitService().searchDailyAudio(UserQueryUtil.getUserToken(), keyWord, 50)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<Any>(this) {
                    override fun onHandleSuccess(response: String) {
                        initAudioData(response)
                    }

                    override fun onHandleFail(response: String) {}
                })
    }

    fun initAudioData(response: String) {
        audioList.clear()
        val data = JSONObject(response).getJSONArray("data")
        (0 until data.length()).forEach {
            val audio = FindCourseItem()
            val dailyAudio = data.getJSONObject(it)
            audio.cid = dailyAudio.getString("id")
            audio.cover = dailyAudio.getString("cover")
            // Every audio result gets the same fixed title string, and the entry's own title goes
            // into intro.
            audio.title = "每日音频"
            audio.intro = dailyAudio.getString("title")
            audioList.add(audio)
        }
        // Uses the same layout and mode 2 that initView picks for audio data.
        all_search_list.adapter = HomeSearchAdapter(R.layout.recycler_item_home_search_audio, audioList, 2)
        checkVIew(audioList)
    }

    fun getWord(): String {
        // Returns the launching intent's "Title" extra, or an empty string when that extra is
        // missing.
        return intent.getStringExtra("Title") ?: ""
    }
}
