/*
 * A home-page view that inflates a course layout, fetches the newest shop courses, and fills up to
 * three fixed slots with cover, title and English title; tapping a filled slot opens the course
 * screen. Construction runs inflation, view lookup, the request and click wiring in that order,
 * and the response arrives later on the main thread. dataList and viewList are shared state:
 * parseCourseResponse fills dataList, and initCourse pairs its entries by index with viewList.
 * Each course's buy flag comes from comparing its cid against the id list read just before the
 * request.
 */
package com.dravinix.up.study.course

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dravinix.up.R
import com.dravinix.up.common.http.BaseObserver
import com.dravinix.up.common.http.RetrofitFactory
import com.dravinix.up.common.query.CourseQueryUtil
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.GlideUtil
import com.dravinix.up.common.utils.JsonUtil
import com.dravinix.up.common.utils.ToastUtil
import com.dravinix.up.common.views.ExplainDialog
import com.dravinix.up.find.CourseActivityV1
import com.dravinix.up.find.fragment.Entity.FindCourseItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

class CourseItem : RelativeLayout {
    /**
     * Holds the three clickable slot containers in order first, second, third; the index must
     * match the when branches in initCourse.
     */
    var viewList = ArrayList<RelativeLayout>()
    var dataList = ArrayList<MultiItemEntity>()
    /**
     * Ids read from CourseQueryUtil when the request starts; parseCourseResponse marks a course as
     * buy when its cid appears here.
     */
    var courseIdList = listOf<String>()

    /**
     * Inflation must come first because findViewById only finds children once they are in this
     * layout; initView runs before the request so that viewList is filled when the response is
     * handled.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_home_page_course, this)
        initView()
        getCourseData()
        initOnclick()
    }

    constructor(context: Context?) : this(context, null)
    /**
     * Both shorter constructors end in the three-argument one, so every creation path inflates and
     * starts a request.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, -1)

    fun initOnclick() {
        findViewById<RelativeLayout>(R.id.home_page_course_item_search).setOnClickListener {
            context.startActivity(Intent(context,HomeSearchActivity::class.java))
        }
        findViewById<ImageView>(R.id.home_page_course_item_view_page).setOnClickListener {
            ExplainDialog(context, "REFUND")
        }

    }

    fun initView() {
        viewList.add(findViewById<RelativeLayout>(R.id.study_course_frist))
        viewList.add(findViewById<RelativeLayout>(R.id.study_course_second))
        viewList.add(findViewById<RelativeLayout>(R.id.study_course_third))
        // The fourth slot is not in viewList, so it never receives course data and always shows
        // this toast.
        findViewById<RelativeLayout>(R.id.study_course_four).setOnClickListener { ToastUtil.show("即将到来") }
        // Placeholder listener; initOnclick() installs the real one afterwards
        findViewById<RelativeLayout>(R.id.home_page_course_item_search).setOnClickListener {
        }
        findViewById<TextView>(R.id.study_course_more).setOnClickListener { context.startActivity(Intent(context, MoreCourseActivity::class.java)) }
    }

    fun initCourse() {
        // The bound stops at whichever list is shorter: with five courses only three slots fill,
        // and with one course only slot 0 gets content and a click listener.
        for (item in 0 until minOf(dataList.size, viewList.size)) {
            // The cast relies on every entry being a FindCourseItem, which parseCourseResponse is
            // the only source of.
            val course = dataList[item] as FindCourseItem
            when (item) {
                0 -> {
                    val imageView = findViewById<ImageView>(R.id.study_course_frist_img)
                    val textView = findViewById<TextView>(R.id.study_course_frist_title)
                    val hintView = findViewById<TextView>(R.id.study_course_frist_hint)
                    initItem(course, imageView, textView, hintView)
                }
                1 -> {
                    val imageView = findViewById<ImageView>(R.id.study_course_second_img)
                    val textView = findViewById<TextView>(R.id.study_course_second_title)
                    val hintView = findViewById<TextView>(R.id.study_course_second_hint)
                    initItem(course, imageView, textView, hintView)
                }
                2 -> {
                    val imageView = findViewById<ImageView>(R.id.study_course_third_img)
                    val textView = findViewById<TextView>(R.id.study_course_third_title)
                    val hintView = findViewById<TextView>(R.id.study_course_third_hint)
                    initItem(course, imageView, textView, hintView)
                }
            }
            // The lambda captures this iteration's course, so each slot opens its own course,
            // passed as the Parcelable extra "findCourse".
            viewList[item].setOnClickListener {
                context.startActivity(Intent(context, CourseActivityV1::class.java)
                        .putExtra("findCourse", course as Parcelable))
            }
        }
    }

    /**
     * The cover goes to the image, title to the title view, and title_en to the hint view.
     */
    fun initItem(item: FindCourseItem, imageView: ImageView, titleText: TextView, hintText: TextView) {
        GlideUtil.showImageByNet(imageView, item.getCover())
        titleText.text = item.title
        hintText.text = item.title_en
    }

    fun getCourseData() {
        courseIdList = CourseQueryUtil.getCourseIdList()
        // dataList is emptied when the request starts, so the success handler appends to an empty
        // list.
        dataList.clear()
        // Work subscribes on the io scheduler and observes on the main thread, so initCourse
        // touches views on the UI thread.
        RetrofitFactory.getRetrofitService().getShopCourseNewest(UserQueryUtil.getUserToken(), "userIsLiked,courseVersion")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<Any>(context) {
                    override fun onHandleSuccess(response: String) {
                        dataList.addAll(parseCourseResponse(response))
                        initCourse()
                    }

                    // On failure the response is only logged; the slots keep their inflated
                    // defaults and have no course click listeners.
                    override fun onHandleFail(response: String) {
                        Log.i("getCourseData", response)
                    }
                })
    }

    /**
     * Converts the response's "data" array into FindCourseItem objects, one per array element, in
     * array order.
     */
    fun parseCourseResponse(response: String): List<MultiItemEntity> {
        val responseList = ArrayList<MultiItemEntity>()
        try {
            val courseResponse = JSONObject(response)
            val dataArray = courseResponse.getJSONArray("data")
            for (i in 0 until dataArray.length()) {
                // Each element must be a JSON object; any other value makes this cast fail.
                val dataObject = dataArray.get(i) as JSONObject
                val findCourseItem = FindCourseItem()
                val cid = dataObject.optString("cid")
                findCourseItem.scid = dataObject.optString("scid")
                findCourseItem.cid = dataObject.optString("cid")
                findCourseItem.no = dataObject.optInt("no")
                findCourseItem.title = dataObject.optString("title")
                findCourseItem.title_en = dataObject.optString("title_en")
                findCourseItem.about = dataObject.optString("about")
                findCourseItem.intro = JsonUtil.parseNullObject(dataObject.optString("intro"))
                findCourseItem.cover = dataObject.optString("cover")
                findCourseItem.price = dataObject.optString("price")
                findCourseItem.probation_type = dataObject.optInt("probation_type")
                // A missing probation_count falls back to 0, as do the other optInt fields.
                findCourseItem.probation_count = dataObject.optInt("probation_count", 0)
                findCourseItem.like = dataObject.optInt("like")
                findCourseItem.bg_color = JsonUtil.parseNullObject(dataObject.optString("bgcolor"))
                // For example, with courseIdList ["a","b"], a course whose cid is "b" gets buy =
                // true, and one whose cid is "c" gets false.
                findCourseItem.buy = courseIdList.contains(cid)

                val tipArray = dataObject.optJSONArray("tips")
                val tipList = ArrayList<String>()
                // Tips are optional: an absent or empty "tips" array leaves an empty tipList.
                if (tipArray != null && tipArray.length() > 0) {
                    for (l in 0 until tipArray.length()) {
                        tipList.add(tipArray.getString(l))
                    }
                }
                findCourseItem.tipList=tipList
                // Unlike tips, courseVersion, its data object, and the svids and cvuuids arrays
                // are required; a missing one throws a JSONException that ends the loop.
                val courseVersionObject = dataObject.getJSONObject("courseVersion")
                val courseVersionDataObject = courseVersionObject.getJSONObject("data")

                val svidsArray = courseVersionDataObject.getJSONArray("svids")
                val sectionVIdList = ArrayList<String>()
                if (svidsArray != null && svidsArray.length() > 0) {
                    for (l in 0 until svidsArray.length()) {
                        sectionVIdList.add(svidsArray.getString(l))
                    }
                }
                findCourseItem.sectionVIdList=sectionVIdList

                val cvuuidsArray = courseVersionDataObject.getJSONArray("cvuuids")
                val cardIdList = ArrayList<String>()
                if (cvuuidsArray != null && cvuuidsArray.length() > 0) {
                    for (l in 0 until cvuuidsArray.length()) {
                        cardIdList.add(cvuuidsArray.getString(l))
                    }
                }
                findCourseItem.cardIdList = cardIdList

                responseList.add(findCourseItem)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return responseList
    }
}
