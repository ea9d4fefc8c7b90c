/*
 * Searches courses and daily audio by keyword and shows the results in two sections of one screen.
 * A non-empty query from the search view goes to searchKeyWord, which stores it in word and sends
 * the request on the io scheduler. Back on the main thread, the reply clears both lists, is parsed
 * into courseList and audioList, and ends in showToView. showToView picks the no-results view,
 * both sections, or a single section, and binds HomeSearchAdapter instances that read word back to
 * colour matches. The two more links pass a full list and word to AllSearchResultActivity.
 */
package com.dravinix.up.study.course

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.dravinix.up.App
import com.dravinix.up.R
import com.dravinix.up.common.base.BaseMusicActivity
import com.dravinix.up.common.http.BaseObserver
import com.dravinix.up.common.http.RetrofitFactory
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.KeyboardUtil
import com.dravinix.up.find.fragment.Entity.FindCourseItem
import com.dravinix.up.study.package_manager.UPSearchView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

import org.json.JSONArray
import org.json.JSONObject

open class HomeSearchActivity : BaseMusicActivity() {

    /**
     * Filled by initCourseList from the "section" array of the response and cleared when each
     * search response arrives.
     */
    var courseList: ArrayList<FindCourseItem> = ArrayList()
    /**
     * Filled by initDailyAudio from the "dailyAudio" array and cleared when each search response
     * arrives.
     */
    var audioList: ArrayList<FindCourseItem> = ArrayList()
    /**
     * Keyword of the latest search. HomeSearchAdapter reads it to colour matches, and it is sent
     * as the title of the all-results screen.
     */
    var word: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_page_search)
        // Must follow setContentView because it and initOnclick look up views by id.
        initView()
        initOnclick()
    }

    override fun onResume() {
        super.onResume()
        App.moveObservable.update(5)
    }

    fun initView() {
        findViewById<UPSearchView>(R.id.search_keyword_view).setSearchViewListener(object:UPSearchView.SearchViewListener{
            override fun onSearch(text: String?) {
                // Empty text sends no request and leaves the current results on screen, and a null
                // text throws here because of the !!.
                if (text!!.isNotEmpty()){
                    searchKeyWord(text)
                }
            }
            override fun onClear() {

            }

        })
        findViewById<UPSearchView>(R.id.search_keyword_view).setSearchHint(R.string.enter_the_search_content_here)

        // Layout managers are set once here, and later searches only swap adapters.
        findViewById<RecyclerView>(R.id.search_keyword_course_recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.search_keyword_audio_recycler).layoutManager = LinearLayoutManager(this)

        KeyboardUtil.showKeyboard(this)
    }

    fun initOnclick(){
        findViewById<TextView>(R.id.search_keyword_course_more).setOnClickListener {
            // Passes the whole list, not only the first five rows that bothHave shows.
            intoAllResultActivity(courseList)
        }

        findViewById<TextView>(R.id.search_keyword_audio_more).setOnClickListener {
            intoAllResultActivity(audioList)
        }
    }

    fun intoAllResultActivity(list: ArrayList<FindCourseItem>){
        val intent = Intent(this, AllSearchResultActivity::class.java)
        intent.putExtra("Title", word)
        intent.putExtra("data", list as Serializable)
        startActivity(intent)
    }

    fun searchKeyWord(keyword: String){
        // Old results are dropped when the response of the latest search arrives, so they never
        // mix with the new ones.
        // Set before the response arrives, so highlighting always uses the keyword of the latest
        // search.
        word = keyword
        val service = RetrofitFactory.getRetrofitService()
        // subscribeOn runs the request on the io scheduler and observeOn delivers the callbacks on
        // the main thread, where the views below must be changed.
        service.searchKeyword(UserQueryUtil.getUserToken(), keyword,50)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object: BaseObserver<Any>(this) {
                    override fun onHandleSuccess(response: String) {
                        // Drops a reply whose keyword is no longer the latest. If "pop" is
                        // searched, then "jazz", and the "pop" reply arrives last, the "jazz"
                        // results stay. Two searches for the same keyword both pass, and the later
                        // reply replaces the earlier one.
                        if (keyword != word) return
                        clearnList()
                        initCourseData(response)
                    }

                    // Failures leave the lists as they were and do not redraw the screen.
                    override fun onHandleFail(response: String) {}
                })
    }

    fun clearnList(){
        courseList.clear()
        audioList.clear()
    }

    /**
     * Chooses one of three states from the list sizes. With both lists empty, the no-results view
     * replaces both sections. With both lists filled, bothHave runs. With only one filled, onlyOne
     * runs and hides the empty section.
     */
    fun showToView(){
        if (courseList.size == 0 && audioList.size == 0){
            val nothing_rl = findViewById<RelativeLayout>(R.id.search_keyword_nothing);
            (nothing_rl.getChildAt(0) as TextView).setText(R.string.search_fail)
            findViewById<RelativeLayout>(R.id.search_keyword_course_rl).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.search_keyword_audio_rl).visibility = View.GONE
            if (nothing_rl.visibility == View.GONE){
                nothing_rl.visibility = View.VISIBLE
            }
        } else {
            val nothing_rl = findViewById<RelativeLayout>(R.id.search_keyword_nothing);
            if (nothing_rl.visibility == View.VISIBLE){
                nothing_rl.visibility = View.GONE
            }
        }

        if (courseList.size > 0){
            if (audioList.size > 0){
                bothHave()
            } else{
                val course_rl = findViewById<RelativeLayout>(R.id.search_keyword_course_rl);
                val audio_rl = findViewById<RelativeLayout>(R.id.search_keyword_audio_rl);
                onlyOne(audio_rl, course_rl)
            }
        }else if (audioList.size > 0){
            val course_rl = findViewById<RelativeLayout>(R.id.search_keyword_course_rl);
            val audio_rl = findViewById<RelativeLayout>(R.id.search_keyword_audio_rl);
            onlyOne(course_rl, audio_rl)
        }
    }

    /**
     * Shows both sections, each capped at five rows. With 8 courses, the recycler gets
     * courseList.subList(0, 5) and the course more link appears. With exactly 5, all five are
     * bound and the link is hidden.
     */
    fun bothHave(){
        var layoutView = findViewById<View>(R.id.search_keyword_audio_rl)
        if (layoutView.visibility == View.GONE){
            layoutView.visibility = View.VISIBLE
        }
        layoutView = findViewById<View>(R.id.search_keyword_course_rl)
        if (layoutView.visibility == View.GONE){
            layoutView.visibility = View.VISIBLE
        }

        if (courseList.size > 5) {
            findViewById<RecyclerView>(R.id.search_keyword_course_recycler).adapter = HomeSearchAdapter(R.layout.recycler_item_home_search_course,
                    courseList.subList(0, 5),HomeSearchAdapter.CHAPTER)
            layoutView = findViewById<View>(R.id.search_keyword_course_more)
            if (layoutView.visibility == View.GONE){
                layoutView.visibility = View.VISIBLE
            }
        } else {
            findViewById<RecyclerView>(R.id.search_keyword_course_recycler).adapter = HomeSearchAdapter(R.layout.recycler_item_home_search_course,
                    courseList, HomeSearchAdapter.CHAPTER)
            layoutView = findViewById<View>(R.id.search_keyword_course_more)
            if (layoutView.visibility == View.VISIBLE){
                layoutView.visibility = View.GONE
            }
        }
        if (audioList.size > 5) {
            layoutView = findViewById<View>(R.id.search_keyword_audio_more)
            if (layoutView.visibility == View.GONE){
                layoutView.visibility = View.VISIBLE
            }
            findViewById<RecyclerView>(R.id.search_keyword_audio_recycler).adapter = HomeSearchAdapter(R.layout.recycler_item_home_search_audio,
                    audioList.subList(0,5), HomeSearchAdapter.DAILY_AUDIO)
        } else{
            layoutView = findViewById<View>(R.id.search_keyword_audio_more)
            if (layoutView.visibility == View.VISIBLE){
                layoutView.visibility = View.GONE
            }
            findViewById<RecyclerView>(R.id.search_keyword_audio_recycler).adapter = HomeSearchAdapter(R.layout.recycler_item_home_search_audio,
                    audioList, HomeSearchAdapter.DAILY_AUDIO)
        }
    }

    /**
     * Unlike bothHave, binds the full lists with no five-row cap and hides both more links, so 12
     * courses and no audio show all 12 rows. Both recyclers get a new adapter, which also empties
     * the rows of the hidden section.
     */
    fun onlyOne(gone: RelativeLayout, visible: RelativeLayout){
        if (gone.visibility == View.VISIBLE){
            gone.visibility = View.GONE
        }
        if (visible.visibility == View.GONE){
            visible.visibility = View.VISIBLE
        }
        findViewById<View>(R.id.search_keyword_course_more).visibility = View.GONE
        findViewById<View>(R.id.search_keyword_audio_more).visibility = View.GONE
        findViewById<RecyclerView>(R.id.search_keyword_course_recycler).adapter = HomeSearchAdapter(R.layout.recycler_item_home_search_course,
                courseList, HomeSearchAdapter.CHAPTER)
        findViewById<RecyclerView>(R.id.search_keyword_audio_recycler).adapter = HomeSearchAdapter(R.layout.recycler_item_home_search_audio,
                audioList, HomeSearchAdapter.DAILY_AUDIO)
    }

    /**
     * Expects a data object holding both a section array and a dailyAudio array. getJSONObject and
     * getJSONArray throw JSONException when one is missing, so showToView is not reached after the
     * lists were cleared.
     */
    fun initCourseData(response: String){

        val rootObject = JSONObject(response)
        val jsonObject = rootObject.getJSONObject("data")//从最上面开始
        val sections = jsonObject.getJSONArray("section")
        // An empty array is skipped and leaves its list empty. showToView still runs, so a reply
        // with no items shows the no-results view.
        if (sections.length() > 0){
            initCourseList(sections)
        }

        val dailyAudio = jsonObject.getJSONArray("dailyAudio")
        if (dailyAudio.length() > 0){
            initDailyAudio(dailyAudio)
        }
        // 更新界面展示
        showToView()
    }

    /**
     * Builds one item per section. shopCourse is optional: without it, the course fields keep the
     * values a new FindCourseItem starts with. The section title and lastVersion.snid are read for
     * every entry and throw if missing.
     */
    fun initCourseList(courseArray : JSONArray){

        for (index in 0 until courseArray.length()) {

            val item = FindCourseItem()
            val jsonObject = courseArray.getJSONObject(index)
            val shopCourse = jsonObject.optJSONObject("shopCourse")
            if (shopCourse != null){
                item.cid = shopCourse.getString("cid")
                item.scid = shopCourse.getString("scid")
                item.cover = shopCourse.getString("cover")
                item.title = shopCourse.getString("title")
                item.intro = shopCourse.getString("intro")
                item.about = shopCourse.getString("about")
                item.bg_color = shopCourse.getString("bgcolor")
                item.price = shopCourse.getString("price")
            }
            // Same object as jsonObject above. Its title and snid become sectionTitle and
            // sectionId, which the adapter shows and uses to look up the section on click.
            val sectionItem = courseArray.getJSONObject(index)
            item.sectionTitle = sectionItem.getString("title")
            item.sectionId = sectionItem.getJSONObject("lastVersion").getString("snid")
            courseList.add(item)
        }
    }

    /**
     * For each audio entry, id goes to cid and title goes to intro, which is the text the audio
     * row shows and highlights. title gets a fixed label.
     */
    fun initDailyAudio(audioArray: JSONArray){

        for (index in 0 until audioArray.length()) {

            val item = FindCourseItem()
            val jsonObject = audioArray.getJSONObject(index)

            item.cid = jsonObject.getString("id")
            item.cover = jsonObject.getString("cover")
            item.title = "每日音频"
            item.intro = jsonObject.getString("title")
            audioList.add(item)
        }
    }
}
