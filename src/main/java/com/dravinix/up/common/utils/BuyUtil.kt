/*
 * Records a purchased course locally. It upserts the course row, then upserts each section whose
 * svid appears in the course's sectionVIdList. It then asks the server for the course package and,
 * when that succeeds, stores a PackageBean and fetches the package's cards. The network calls run
 * on the io scheduler and report back on the main thread, so buySuccess marks the course bought
 * and calls the callback before either request has finished. mContext is kept in a field because
 * getShopPackageCard builds its observer from it.
 */
package com.dravinix.up.common.utils

import android.content.Context

import com.dravinix.up.R
import com.dravinix.up.common.http.BaseObserver
import com.dravinix.up.common.http.RetrofitFactory
import com.dravinix.up.common.query.CourseQueryUtil
import com.dravinix.up.common.query.PackageBeanQueryUtil
import com.dravinix.up.common.query.SectionQueryUtil
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.find.fragment.Entity.FindCourseItem
import com.dravinix.up.find.fragment.Entity.FindSectionBean
import com.dravinix.up.common.utils.model.CourseDataJsonUtil
import com.dravinix.up.greendao.GreenDaoConstant
import com.dravinix.up.greendao.entity.Course
import com.dravinix.up.greendao.entity.PackageBean
import com.dravinix.up.greendao.entity.Section

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class BuyUtil {
    var courseItem: FindCourseItem = FindCourseItem()
    var sectionList: java.util.ArrayList<FindSectionBean> = ArrayList()
    var mContext: Context ?= null
    fun buySuccess(fcourse: FindCourseItem,
                   list: ArrayList<FindSectionBean>,
                   context: Context,
                   callback: callback
    ){
        courseItem = fcourse
        sectionList = list
        mContext = context
        /**
         * 加入我的总表
         */
        val course: Course = Course()
        course.cid = courseItem.cid
        course.title = courseItem.title
        course.no = courseItem.no
        course.cover = courseItem.cover
        course.about = courseItem.about
        course.intro = courseItem.intro
        course.background_color = courseItem.bg_color
        // Upsert by cid: insert when no stored course has this cid, otherwise overwrite it with
        // these fields.
        if (CourseQueryUtil.getCourse(courseItem.cid) == null){
            CourseQueryUtil.insertCourse(course)
        }else{
            CourseQueryUtil.updateCourse(course)
        }
        /**
         * 加入我的分表
         */
        val vidList = courseItem.sectionVIdList
        var section: Section
        var size = 0
        // A null sectionVIdList skips section storage; the nested loop matches each vid against
        // every section bean, so a vid listed twice writes the same section again as an update.
        if (vidList != null){
            size = vidList.size
            for (i in 0 until size){
                for (item in sectionList){
                    if (vidList[i] == item.svid){
                        section = Section()
                        section.snid = item.section.snid
                        section.cid = item.section.cid
                        section.audio = item.section.audio
                        section.all_time = item.section.all_time
                        section.audio_size = item.section.audio_size
                        // Sections are stored as not yet learned, and an update of an existing
                        // snid also carries this status.
                        section.status = GreenDaoConstant.SECTION_NO_LEARN
                        section.title = item.section.title
                        section.cover = item.section.cover
                        section.aid = item.section.aid
                        section.avid = item.section.avid
                        if (SectionQueryUtil.getSection(section.snid) == null ){
                            SectionQueryUtil.insertSection(section)
                        }else{
                            SectionQueryUtil.updateSection(section)
                        }
                    }
                }
            }
        }
        /**
         * 加入数据库分辑表
         */
        RetrofitFactory.getCacheRetrofitService().getCoursePackage(UserQueryUtil.getUserToken(),course.cid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any?>(mContext){
                override fun onHandleSuccess(response: String) {
                    val data = JSONObject(response).getJSONObject("data")
                    val packageBean = PackageBean()
                    packageBean.cid = courseItem.cid
                    packageBean.title = data.getString("title")
                    packageBean.belong = 0
                    // rank takes the integer updated_at field of the response's data object.
                    packageBean.rank = data.getInt("updated_at")
                    packageBean.puuid = data.getString("puuid")
                    PackageBeanQueryUtil.insertPackage(packageBean)
                    // The card download needs the puuid from this response, so it can start only
                    // here.
                    getShopPackageCard(data.getString("puuid"),courseItem.cid)
                }

                override fun onHandleFail(response: String) {

                }

            })
        // These run right after the request is subscribed, not after it succeeds, so the callback
        // fires whatever the package request later returns.
        courseItem.buy = true
        callback.onSuccess()
    }
    private fun getShopPackageCard(puuid: String,cid: String){
        RetrofitFactory.getCacheRetrofitService().syncDownCourseCard(UserQueryUtil.getUserToken(),puuid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any?>(mContext){
                override fun onHandleSuccess(response: String) {
                    // Parsing and storage of the cards are left to CourseDataJsonUtil, keyed by
                    // the package puuid and course cid.
                    CourseDataJsonUtil.parseCourseCardResponse(response,puuid,cid)
                }

                override fun onHandleFail(response: String) {
                    // Unlike the package request, a failed card download is shown to the user as a
                    // toast.
                    ToastUtil.show(R.string.course_card_down_fail)
                }

            })
    }
}
