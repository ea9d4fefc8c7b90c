/*
 * Redeems a typed voucher code for a course, saves that course's sections locally as purchased,
 * and then opens the success screen. The steps run as a chain of Retrofit calls, and each success
 * handler starts the next one: useCoupon, getCouponInfo, getChapterData, getAllChapterData, then
 * initAllChapterData. The shared findCourse field is filled from the coupon info before the
 * section lists are built, so later steps rely on that order. A loading popup covers the whole
 * chain and is closed either by intoSuccess or by one of the failure handlers.
 */
package com.dravinix.up.my

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import com.google.gson.JsonObject
import com.dravinix.up.App
import com.dravinix.up.R
import com.dravinix.up.common.base.BaseActivity
import com.dravinix.up.common.http.BaseObserver
import com.dravinix.up.common.http.RetrofitFactory
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.find.SaveCourseDataUtil
import com.dravinix.up.find.fragment.Entity.FindCourseItem
import com.dravinix.up.find.fragment.Entity.FindSectionBean
import com.dravinix.up.greendao.entity.Section
import com.dravinix.up.login.LoginUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_my_card_voucher.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

/**
 * 兑换代金券页面
 */
class CardVoucherActivity : BaseActivity() {
    /**
     * Course bought with the voucher, filled by initCourseData and read afterwards by
     * initAllChapterData and intoSuccess; it stays empty until the coupon info call succeeds.
     */
    var findCourse: FindCourseItem = FindCourseItem()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_card_voucher)

        initUI()
    }

    /**
     * Wires the title bar's back button and the exchange button; all validation of the typed code
     * happens in the click listener.
     */
    fun initUI() {
        title_image_iv_left.visibility = View.VISIBLE
        title_image_iv_left.setOnClickListener { finish() }
        title_image_tv_name.setText(R.string.card_voucher)

        card_voucher_exchange.setOnClickListener {
            // Only codes longer than 17 characters are sent; an empty field shows an error, and a
            // code of 1 to 17 characters matches neither branch, so nothing happens.
            if ((card_voucher_edit.text.length > 17)) {
                if (LoginUtil.getNetWorkState()) {
                    // The popup stays up for the whole request chain and is closed later by
                    // LoginUtil.closePopup in a failure handler or in intoSuccess.
                    LoginUtil.showLodingPopupWindows(
                        this@CardVoucherActivity,
                        R.layout.activity_my_card_voucher
                    )
                    useCoupon()
                } else {
                    showError(R.string.network_error)
                }
            } else if (card_voucher_edit.text.length == 0) {
                showError(R.string.exchange_code_can_not_be_empty)
            }

        }
    }

    /**
     * Posts the code as a JSON body, for example {"code":"ABC..."}, with the user's token; only a
     * status of "200" moves on to fetching the coupon's course.
     */
    fun useCoupon() {
        var mediaType = MediaType.parse("application/json");
        var json = JsonObject()
        json.addProperty("code", card_voucher_edit.text.toString())
        var requestBodyStr: String = json.toString();
        var requestBody = RequestBody.create(mediaType, requestBodyStr);

        // observeOn the main thread lets both handlers touch views and start the next request
        // directly.
        RetrofitFactory.getRetrofitService().useCoupon(UserQueryUtil.getUserToken(), requestBody)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Any>(this) {
                override fun onHandleSuccess(t: String?) {
                    if (JSONObject(t).get("status").toString() == "200") {
                        getCouponInfo()
                    }
                }

                override fun onHandleFail(t: String?) {
                    Log.i("useCoupon", "onHandleFail" + t)

                    // Maps the server's failure code to a message: 4001 means the course is
                    // already owned and 40015 means the code is invalid; any other code shows no
                    // message.
                    when (JSONObject(t).get("code").toString()) {
                        "4001" -> {
                            showError(R.string.You_already_have_the_course)
                        }
                        "40015" -> {
                            showError(R.string.invalid_exchange_code)
                        }
                    }
                    // Runs after every failure, whether or not a message was shown, so the popup
                    // never stays over an error.
                    LoginUtil.closePopup()
                }

            })
    }

    /**
     * Looks up which course the redeemed code unlocks, sending the same text from the edit field
     * together with the "shopCourse" selector.
     */
    fun getCouponInfo() {
        RetrofitFactory.getRetrofitService()
            .getCouponInfo(
                UserQueryUtil.getUserToken(), card_voucher_edit.text.toString(),
                "shopCourse"
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Any>(this) {
                override fun onHandleSuccess(t: String?) {
                    var mSuccess = JSONObject(t);
                    if (mSuccess.get("status").toString() == "200") {
                        // The course sits at data.shopCourse in the response; getJSONObject throws
                        // if either level is missing.
                        initCourseData(
                            mSuccess.getJSONObject("data").getJSONObject("shopCourse")
                        );
                    }
                    Log.i("getCouponInfo", t)
                }

                override fun onHandleFail(t: String?) {
                    Log.i("getCouponInfo", "onHandleFail" + t)
                    LoginUtil.closePopup()
                }

            })
    }

    /**
     * Copies the course fields into findCourse; getInt throws a JSONException when "no" or "like"
     * is missing or not numeric, which stops the chain here.
     */
    fun initCourseData(courerData: JSONObject) {
        findCourse.cid = courerData.get("cid").toString()
        findCourse.title = courerData.get("title").toString()
        findCourse.no = courerData.getInt("no")
        findCourse.cover = courerData.get("cover").toString()
        findCourse.about = courerData.get("about").toString()
        findCourse.intro = courerData.get("intro").toString()
        findCourse.bg_color = courerData.get("bgcolor").toString()
        findCourse.price = courerData.get("price").toString()
        findCourse.like = courerData.getInt("like")
        // cid must be set first, because the chapter request is keyed by it.
        getChapterData(findCourse.cid)
    }

    /**
     * Fetches the course's version view, whose data holds the list of section version ids that
     * getAllChapterData needs.
     */
    fun getChapterData(cid: String) {
        RetrofitFactory.getRetrofitService()
            .getShopCourseView(
                UserQueryUtil.getUserToken(), cid,
                "courseVersion"
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Any>(this) {
                override fun onHandleSuccess(t: String?) {
                    var mSuccess = JSONObject(t)
                    if (mSuccess.get("status").toString() == "200") {
                        initShopChapterData(mSuccess.getJSONObject("data"))

                    }
                }

                override fun onHandleFail(t: String?) {
                    Log.i("useCoupon", "onHandleFail" + t)
                    LoginUtil.closePopup()
                }

            })
    }

    fun initShopChapterData(cahpterData: JSONObject) {
        // Reads data.courseVersion.data.svids; every level is required and throws if absent.
        var svidList: JSONArray =
            cahpterData.getJSONObject("courseVersion").getJSONObject("data").getJSONArray("svids")
        getAllChapterData(svidList)
    }

    /**
     * Sends every section version id in one request, for example {"svid":["s1","s2"]}, and asks
     * for the "articleVersion" details of each.
     */
    fun getAllChapterData(svidList: JSONArray) {
        var mediaType = MediaType.parse("application/json");
        var json = JSONObject()
        json.put("svid", svidList)
        var requestBodyStr: String = json.toString();
        var requestBody = RequestBody.create(mediaType, requestBodyStr);
        RetrofitFactory.getRetrofitService().getSection(
            UserQueryUtil.getUserToken(), requestBody, "articleVersion"
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Any>(this) {
                override fun onHandleSuccess(t: String?) {
                    var mSuccess = JSONObject(t)
                    if (mSuccess.get("status").toString() == "200") {

                        initAllChapterData(mSuccess.getJSONObject("data"))

                    }
                }

                override fun onHandleFail(t: String?) {
                    Log.i("getAllChapterData", "onHandleFail" + t)
                }

            })
    }

    /**
     * Each value in the response object is one section: its svid and snid, a data object with
     * display fields and card ids, and an articleVersion object. The keys are used only to look up
     * these values. Course-level fields are copied from findCourse into each FindSectionBean, so
     * findCourse must already be filled.
     */
    fun initAllChapterData(chapterAllData: JSONObject) {
        var sectionList = ArrayList<FindSectionBean>();

        var with = chapterAllData.keys()
        while (with.hasNext()) {
            Log.i("initAllChapterData:", with.toString() + "hasNext: " + with.hasNext())
            var findSectionBean = FindSectionBean();

            var sectionObject = (chapterAllData.getJSONObject(with.next()))
            findSectionBean.courseName = findCourse.title
            findSectionBean.cover = findCourse.cover
            findSectionBean.courseId = findCourse.cid
            findSectionBean.intro = findCourse.intro
            findSectionBean.svid = sectionObject.getString("svid")
            findSectionBean.about = findCourse.about
            findSectionBean.bgColor = findCourse.bg_color

            var section = Section()
            section.snid = sectionObject.getString("snid")
            section.cid = findCourse.cid
            var sectionDataObject = (sectionObject.getJSONObject("data"))
            // optString and optInt give empty or zero defaults, so these fields may be absent,
            // unlike svid, snid, data, articleVersion and cvuuids.
            section.title = sectionDataObject.optString("title")
            section.intro = sectionDataObject.optString("intro")
            section.audio = sectionDataObject.optString("audio")
            section.cover = sectionDataObject.optString("cover")
            section.all_time = sectionDataObject.optInt("duration")
            section.rank = sectionDataObject.optInt("rank")
            section.course_title = findCourse.title
            var articleObject = sectionObject.getJSONObject("articleVersion")
            section.aid = articleObject.optString("aid")
            section.avid = articleObject.optString("avid")
            findSectionBean.section = section
            var cardVersionIdList = ArrayList<String>();
            var cardArray = sectionDataObject.getJSONArray("cvuuids")
            if (cardArray != null && cardArray.length() > 0) {
                val length = cardArray.length()
                for (index in 0 until length) {
                    // Every entry in cvuuids must be a string, or the cast throws.
                    cardVersionIdList.add(cardArray.get(index) as String)
                }
            }
            findSectionBean.cardVersionIdList = cardVersionIdList
            // Every section of a redeemed course is stored as bought, not as a trial.
            findSectionBean.isBuy = true
            findSectionBean.isTry = false
            sectionList.add(findSectionBean)
        }
        // Saves the course and its sections before opening the success screen; an empty response
        // saves an empty section list and still navigates.
        SaveCourseDataUtil.saveToLoaclList(findCourse, sectionList, this)
        intoSuccess()
    }

    /**
     * Shows the message and shakes the view sideways over 200 ms; the last keyframe is 0, so it
     * settles at its laid-out position.
     */
    fun showError(info: Int) {
        card_voucher_error.setText(info);
        card_voucher_error.visibility = View.VISIBLE;
        ObjectAnimator.ofFloat(card_voucher_error, "translationX", 15f, -5f, 10f, -3f, 0f)
            .setDuration(200)
            .start()
    }

    /**
     * Closes the loading popup and passes cover, title and price under the same keys
     * ExchangeSuccessActivity reads; this screen stays on the back stack.
     */
    fun intoSuccess() {
        LoginUtil.closePopup()
        val intent = Intent(
            this,
            ExchangeSuccessActivity::class.java
        )
        intent.putExtra("cover", findCourse.cover)
        intent.putExtra("title", findCourse.title)
        startActivity(intent.putExtra("price", findCourse.price))
    }

    override fun onResume() {
        App.moveObservable.update(5)
        super.onResume()
    }

}
