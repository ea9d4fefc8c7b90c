/*
 * Shows a course detail screen for a FindCourseItem passed in the intent, filling header views and
 * a list of sections. initView chooses where sections come from: sections stored locally (shown as
 * bought, with the buy bar hidden), else the section-version ids already on the item, else ids
 * fetched from the network first. Both network paths end in parseSectionResponse and then
 * initRecycler. courseItem and sectionList are shared state written by these steps and later read
 * by buyCourse and onSuccess. onResume refreshes the adapter, and onSuccess re-runs initView after
 * BuyUtil handles a purchase.
 */
package com.dravinix.up.find

import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View

import com.dravinix.up.R
import com.dravinix.up.common.base.BaseMusicActivity
import com.dravinix.up.common.query.CourseQueryUtil
import com.dravinix.up.common.query.SectionQueryUtil
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.BuyUtil
import com.dravinix.up.common.utils.GlideUtil
import com.dravinix.up.common.utils.HttpUtil
import com.dravinix.up.common.utils.ToastUtil
import com.dravinix.up.common.utils.UIUtil
import com.dravinix.up.common.utils.callback
import com.dravinix.up.common.views.ExplainDialog
import com.dravinix.up.common.views.SharePopupWindow
import com.dravinix.up.find.fragment.Entity.FindCourseItem
import com.dravinix.up.find.fragment.Entity.FindSectionBean
import com.dravinix.up.greendao.entity.Section
import com.dravinix.up.main.AgencyCallBack

import kotlinx.android.synthetic.main.activity_course_v1.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CourseActivityV1 : BaseMusicActivity() {

    /**
     * Replaced by the intent's item in initView. The network steps then change it in place by
     * setting probation_count and appending to sectionVIdList.
     */
    var courseItem = FindCourseItem()
    /**
     * The same list instance is handed to the adapter. initLocalData and parseSectionResponse
     * clear and refill it, so the adapter only shows new contents after a rebuild or a notify.
     */
    val sectionList = ArrayList<FindSectionBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_v1)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // notifyView uses a safe call, so on the first resume, before any adapter is set, nothing
        // happens.
        notifyView()
        AgencyCallBack.set(this)
    }

    fun initView() {
        UIUtil.setStatusBarColor(this, Color.TRANSPARENT)
        course_v1_back.setOnClickListener { finish() }
        course_v1_share.setOnClickListener { SharePopupWindow(this,courseItem).showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0) }
        course_v1_buy_hint.setOnClickListener { ExplainDialog(this, "REFUND") }
        course_v1_buy_price.setOnClickListener {
            // Purchasing is offered only outside tourist mode.
            if(!UserQueryUtil.ifTouristModel(this)){
                buyCourse() }}
        // Fades the fake title bar in over the first 100dp of scroll. If dp2px(100f) were 300px, a
        // scroll of 150 gives alpha 0.5. Past the threshold, the alpha != 1f check means alpha and
        // status-bar text color are set only once, not on every scroll event.
        course_v1_sv.setOnScrollLister {
            if (it < UIUtil.dp2px(100f)){
                course_v1_tltle_fake_rl.alpha = it.toFloat() / UIUtil.dp2px(100f)
                UIUtil.setStatusBarTextColor(this,false)
            } else if (course_v1_tltle_fake_rl.alpha!=1f){
                course_v1_tltle_fake_rl.alpha = 1f
                UIUtil.setStatusBarTextColor(this,true)
            }
        }
        // Without a findCourse extra, no header data or sections are loaded.
        if (intent!=null&&intent.getParcelableExtra<Parcelable>("findCourse")!=null){
            val item = intent.getParcelableExtra<Parcelable>("findCourse") as FindCourseItem
            courseItem = item
            course_v1_name.text = item.title
            course_v1_intro.text = item.about
            // Color.parseColor throws IllegalArgumentException if bg_color is not a parsable color
            // string.
            course_v1_bg_rl.setBackgroundColor(Color.parseColor(item.bg_color))
            course_v1_line.setBackgroundColor(Color.parseColor(item.bg_color))
            course_v1_buy_price.text = "${item.price}元购买"
            GlideUtil.showImageByName(course_v1_cover, item.cover)

            val localList = SectionQueryUtil.getSectionList(item.cid)
            // Locally stored sections mean the course is owned, so no buy bar is shown and no
            // request is made.
            if (localList!=null && localList.size>0){
                initLocalData(localList)
                course_v1_buy_rl.visibility = View.GONE
            } else {
                course_v1_buy_rl.visibility = View.VISIBLE
                // Ids already on the item skip the extra version request.
                if (item.sectionVIdList.size>0){
                    getSectionBySectionVId(item.sectionVIdList)
                } else {
                    getSectionVidByNet(item.cid)
                }
            }
        }

    }

    /**
     * Reads courseVersion.data.svids and the top-level probation_count from the response. If no
     * ids arrive, nothing further is loaded and the list stays unset.
     */
    fun getSectionVidByNet(cid: String) {
        val observable = HttpUtil.normal().getShopCourseView(UserQueryUtil.getUserToken(), cid, "courseVersion")
        HttpUtil.sendOnLc(observable, {
            val version = it.getJSONObject("courseVersion")
            val dataObject = version.getJSONObject("data")
            val sectionVIdJSONArray = dataObject.optJSONArray("svids")
            courseItem.probation_count = it.optInt("probation_count")
            if (sectionVIdJSONArray != null && sectionVIdJSONArray.length()>0){
                // Appends to courseItem.sectionVIdList without clearing it first.
                for (i in 0 until sectionVIdJSONArray!!.length()){
                    courseItem.sectionVIdList.add(sectionVIdJSONArray.getString(i))
                }
            }
            if (courseItem.sectionVIdList.size>0){
                getSectionBySectionVId(courseItem.sectionVIdList)
            }
        }, {
            // On failure the toast is shown and the recycler is built from the current sectionList
            // with count -1.
            ToastUtil.show(resources.getString(R.string.data_error))
            initRecycler(sectionList,-1)
        })
    }

    /**
     * 购买课程
     */
    private fun buyCourse() {
        // A stored course record means it is already bought. Otherwise section ids must already be
        // loaded before the purchase popup opens.
        val localCourse = CourseQueryUtil.getCourse(courseItem.cid)
        if (localCourse == null) {
            if (courseItem.sectionVIdList.size>0){
                PurchasePopupWindow(this, R.layout.popup_purchase,courseItem.price,courseItem.scid).showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
            } else {
                ToastUtil.show(resources.getString(R.string.data_error))
            }
        } else {
            ToastUtil.show(resources.getString(R.string.course_is_buy))
        }
    }

    /**
     * Each stored Section becomes a bean marked bought and not trial, with the course fields
     * copied in and an empty card list. It is shown with count -1.
     */
    fun initLocalData(localList: List<Section>) {
        sectionList.clear()
        for (i in 0 until localList.size){
            val bean = FindSectionBean()
            bean.isBuy = true
            bean.isTry = false
            bean.courseId = courseItem.cid
            bean.intro = courseItem.intro
            bean.cover = courseItem.cover
            bean.courseName = courseItem.title
            bean.about = courseItem.about
            bean.bgColor = courseItem.bg_color
            bean.section = localList[i]
            bean.cardVersionIdList = ArrayList()
            sectionList.add(bean)
        }
        initRecycler(sectionList,-1)
    }

    /**
     * Sends the ids as a JSON body, for example ["a","b"] becomes {"svid":["a","b"]}. A success
     * response goes to parseSectionResponse. A failure shows whatever sectionList currently holds.
     */
    fun getSectionBySectionVId(list: List<String>) {
        val jsonObject = JSONObject()
        try {
            val jsonArray = JSONArray()
            for (i in 0 until list.size){
                jsonArray.put(list[i])
            }
            jsonObject.put("svid", jsonArray)
        } catch (e: JSONException) { e.printStackTrace() }
        val mediaType = MediaType.parse("application/json")
        val requestBody = RequestBody.create(mediaType, jsonObject.toString())
        val observable = HttpUtil.normal().getSection(UserQueryUtil.getUserToken(),requestBody,"articleVersion")
        HttpUtil.sendOnLc(observable, {
            parseSectionResponse(it,list)
        }, {
            initRecycler(sectionList,-1)
        })
    }

    /**
     * The response is an object whose values each carry an svid. Looping over the requested ids on
     * the outside keeps the result in the order of sectionVIdList, not the order of the response
     * keys. A duplicate id in the list yields a duplicate bean. Any JSONException aborts the whole
     * parse, leaving sectionList partly filled and initRecycler uncalled.
     */
    private fun parseSectionResponse(it: JSONObject, sectionVIdList: List<String>) {
        try {
            sectionList.clear()
            for (i in 0 until sectionVIdList.size){
                // A fresh key iterator is taken for each id because an iterator cannot be rewound.
                val keys = it.keys()
                while (keys.hasNext()){
                    val key = keys.next()
                    val keyJsonObject = it.getJSONObject(key)
                    if (sectionVIdList[i] == keyJsonObject.getString("svid")){
                        val bean = FindSectionBean()
                        bean.courseName = courseItem.title
                        bean.cover = courseItem.cover
                        bean.courseId = courseItem.cid
                        bean.intro = courseItem.intro
                        bean.price = courseItem.price
                        bean.svid = keyJsonObject.getString("svid")
                        bean.about = courseItem.about
                        bean.bgColor = courseItem.bg_color
                        val section = Section()
                        section.snid = keyJsonObject.getString("snid")
                        section.cid = courseItem.cid
                        val datumJsonObject = keyJsonObject.getJSONObject("data")
                        section.title = datumJsonObject.optString("title")
                        section.intro = datumJsonObject.optString("intro")
                        section.cover = datumJsonObject.optString("cover")
                        section.audio = datumJsonObject.optString("audio")
                        section.all_time = datumJsonObject.optInt("duration")
                        section.rank = datumJsonObject.optInt("rank")
                        section.course_title = courseItem.title
                        val articleJsonObject = keyJsonObject.getJSONObject("articleVersion")
                        section.aid = articleJsonObject.optString("aid")
                        section.avid = articleJsonObject.optString("avid")
                        bean.section = section
                        val cardList = ArrayList<String>()
                        // cvuuids is read with getJSONArray, so a missing array throws and ends
                        // the parse. Each element is cast to String.
                        val cardArray = datumJsonObject.getJSONArray("cvuuids")
                        if (cardArray!=null&&cardArray.length()>0){
                            for (j in 0 until cardArray.length()){
                                cardList.add(cardArray.get(j) as String)
                            }
                        }
                        bean.cardVersionIdList = cardList
                        bean.isBuy = courseItem.isBuy
                        // Only fills the item's id list when it is null; an existing list is kept.
                        if (courseItem.sectionVIdList==null){
                            courseItem.sectionVIdList = sectionVIdList
                        }
                        sectionList.add(bean)
                    }
                }
            }
            // probation_count comes either from getSectionVidByNet or from the item as passed in,
            // and it is handed to the adapter as its count.
            initRecycler(sectionList,courseItem.probation_count)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Creates a new layout manager and adapter on every call. The local and failure paths pass
     * count -1.
     */
    fun initRecycler(sectionList: ArrayList<FindSectionBean>, count: Int) {
        course_v1_rv.layoutManager = LinearLayoutManager(this)
        course_v1_rv.adapter = CourseSectionAdapter(sectionList,count)
    }

    fun notifyView() = course_v1_rv.adapter?.notifyDataSetChanged()

    /**
     * Called once a purchase completes. BuyUtil receives the course and the current sections, and
     * its callback re-runs initView. That re-reads the intent and re-checks local sections, so if
     * sections are now stored, the screen switches to the bought view.
     */
    fun onSuccess() {
        BuyUtil().buySuccess(courseItem ,sectionList, this, object : callback {
            override fun onSuccess() {
                initView()
            }
        })
    }

}
