/*
 * Syncs the user's purchased courses from the server into the local database and then stops
 * itself. startCheck fetches the course list, and parsePurchaseCourse stores courses not held
 * locally, starts a package-and-card download for each of them and returns the missing section IDs
 * per course. downSectionData requests and stores those sections, and getSectionMemory then pulls
 * study progress for every local course and saves it as AudioMemory rows. The callbacks share the
 * messionOne and messionTwo flags, and close() finishes the work only when both are set. A failed
 * request or parse calls stopSelf.
 */
package com.dravinix.up.main

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log

import com.dravinix.up.R
import com.dravinix.up.common.http.BaseObserver
import com.dravinix.up.common.http.RetrofitFactory
import com.dravinix.up.common.query.AudioMemoryQueryUtil
import com.dravinix.up.common.query.CourseQueryUtil
import com.dravinix.up.common.query.PackageBeanQueryUtil
import com.dravinix.up.common.query.SectionQueryUtil
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.ToastUtil
import com.dravinix.up.common.utils.model.CourseDataJsonUtil
import com.dravinix.up.greendao.GreenDaoConstant
import com.dravinix.up.greendao.entity.AudioMemory
import com.dravinix.up.greendao.entity.Course
import com.dravinix.up.greendao.entity.PackageBean
import com.dravinix.up.greendao.entity.Section

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class UpdatePurchasedService : Service() {

    /**
     * Both flags must be true before close() stops the service; messionOne is set after learning
     * records are parsed, messionTwo after shop cards are saved or when no course is new locally.
     */
    var messionOne = false                  //任务1标志
    var messionTwo = false                  //任务2标志


    override fun onBind(intent: Intent?): IBinder {
        TODO("not implemented")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Each start command begins a full sync, and neither flag is reset here, so a repeated
        // start in the same instance keeps the flag values set by earlier runs.
        startCheck()
        return super.onStartCommand(intent, flags, startId)
    }


    fun startCheck() {
        // Both subscribe and observe run on the IO scheduler, so the success callback, including
        // the database queries in parsePurchaseCourse, runs off the main thread.
        RetrofitFactory.getRetrofitService().getUserCourse(UserQueryUtil.getUserToken(), "shopCourse,courseVersion")
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(object : BaseObserver<Any?>(this) {
                    override fun onHandleSuccess(response: String?) {
                        // The response must be non-null because the !! operator throws on null.
                        downSectionData(response!!, this@UpdatePurchasedService)
                    }

                    override fun onHandleFail(response: String?) {
                        Log.e("UpdatePurchasedService", "课程同步失败：$response")
                        stopSelf()
                    }
                })
    }

    /***
     * 根据用户的课程数据，保存本地没有的课程，
     * 再按课程请求本地缺少的章节数据并存入数据库
     */

    private fun downSectionData(response: String, context: Context) {
        /*解析出课程数据，下载、处理数据等*/
        val map = parsePurchaseCourse(response)

        // The map is empty when the list had no courses or the outer data object failed to parse,
        // and then the service stops without setting any flag or running close().
        if (map.size > 0) {
            for (key in map.keys) {
                val cid = key                                               /*课程 uuid*/
                val svidList = map[key]                                     /*该课程需要下载的章节 ID 集合*/
                val jsonObject = JSONObject()
                try {
                    val jsonArray = JSONArray()
                    // A missing list counts as zero IDs, so the request still carries an empty
                    // svid array.
                    val idCount = svidList?.size ?: 0
                    for (i in 0 until idCount) {
                        jsonArray.put(svidList!![i])
                    }
                    jsonObject.put("svid", jsonArray)
                } catch (e: JSONException) {
                    stopSelf()
                    Log.e("章节数据转换出错：", e.message.toString())
                }

                // The body has the form {"svid":["kWNBXRVAlejDQVbN"]}, and one request is sent per
                // course, including courses with no missing sections.
                val requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())

                // The requested "articleVersion" part is what parseSection later reads as each
                // section's articleVersion object.
                RetrofitFactory.getRetrofitService().getSection(
                        UserQueryUtil.getUserToken(), requestBody, "articleVersion")
                        .subscribe(object : BaseObserver<Any>(context) {
                            override fun onHandleSuccess(response: String) {
                                // Sections must be stored before progress is fetched, because
                                // parseSectionMemory keeps only records whose snid is already in
                                // the local Section table.
                                parseSection(response, cid)
                                // This runs after every successful section response, so with
                                // several courses the progress download for all local courses is
                                // repeated once per course.
                                getSectionMemory(context)
                            }

                            override fun onHandleFail(response: String) {
                                stopSelf()
                                Log.e("发送请求获取章节数据出错：", response)
                            }
                        })
            }
        } else {
            stopSelf()
        }
    }

    private fun getSectionMemory(context: Context) {
        // This covers every course in the database, not only those from this sync.
        val courseList = CourseQueryUtil.getCourseList()
        for (j in courseList.indices) {
            val cid = courseList[j].cid
            // Results are observed on the main thread, so parsing and the AudioMemory insert
            // happen there.
            RetrofitFactory.getRetrofitService().syncDownSectionStudy(UserQueryUtil.getUserToken(), cid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<Any>(context) {
                        override fun onHandleSuccess(response: String) {
                            parseSectionMemory(response, cid)
                        }

                        override fun onHandleFail(response: String) {
                            stopSelf()
                            Log.e("下载章节学习记录失败：", response)
                        }
                    })
        }
    }

    /**
     * 解析返回的:
     * {"ecode": 0,
     *  "emsg": "http#0",
     *  "data": [{"end_at": 1578246824, "snid": "i6MDXT7kqmomrNHC", "progress": 13, "uuid": "sGHDLgi9LjQ0VJXD"}]
     * }
     */
    private fun parseSectionMemory(response: String, cid: String) {
        try {
            val jsonObject = JSONObject(response)
            // getJSONArray throws JSONException when "data" is missing, and that exception goes to
            // the catch below.
            val jsonArray = jsonObject.getJSONArray("data")
            if (jsonArray != null && jsonArray.length() > 0) {
                val list = ArrayList<AudioMemory>()
                for (index in 0 until jsonArray.length()) {
                    val tempObj = jsonArray.get(index) as JSONObject
                    val snid = tempObj.getString("snid")
                    val progress = tempObj.getInt("progress")   //百分比
                    val end_at = tempObj.getInt("end_at")
                    // Progress records for sections not stored locally are dropped.
                    val section = SectionQueryUtil.getSection(snid)
                    if (section != null) {    //不为空的话，就把这条信息插入数据库即可
                        val all_time = section.all_time
                        /*因为只提供一个百分比，所以，尽力还原音频的当前播放时间*/
                        val seekTime = all_time * progress / 100
                        val tempAudioMemory = AudioMemory()
                        tempAudioMemory.cid = cid
                        tempAudioMemory.snid = snid
                        tempAudioMemory.end_at = end_at     //音频播放的结束时间
                        tempAudioMemory.progress = seekTime   //音频播放的进度，后台给的是百分比，误差有点大，最好存绝对时间
                        tempAudioMemory.all_time = all_time
                        tempAudioMemory.status = GreenDaoConstant.AUDIO_PLAYING
                        // Exactly 100 marks the section finished, and every lower value is saved
                        // as still playing.
                        if (progress == 100) tempAudioMemory.status = GreenDaoConstant.AUDIO_FINISH //已完成的章节
                        list.add(tempAudioMemory)
                    }
                }
                // The list may be empty when no snid matched a local section.
                AudioMemoryQueryUtil.insertAllAudioMemory(list)
            }
        } catch (e: JSONException) {
            Log.e("解析章节学习记录失败：", e.message.toString())
            stopSelf()
        }

        // The flag is also set after a JSONException, and it is set as soon as the first course's
        // records are processed.
        messionOne = true
        close()
    }


    /**********************下载课程信息**************************************/
    private fun parsePurchaseCourse(response: String): Map<String, List<String>> {
        // The keys are course cids, and each value lists that course's section IDs absent from the
        // database.
        val sectionMap = HashMap<String, List<String>>()

        try {
            val jsonObject = JSONObject(response)
            // A missing "data" object throws into the catch, and the method then returns an empty
            // map.
            val dataObject = jsonObject.getJSONObject("data")
            val courseArray = dataObject.optJSONArray("list")
            if (courseArray != null && courseArray.length() > 0) {
                val tempCourseList = ArrayList<Course>()    //本地没有的课程
                for (i in 0 until courseArray.length()) {
                    val tempObj = courseArray.get(i) as JSONObject
                    /*解析课程的缩略数据，存入本地*/
                    val course = Course()
                    val shopCourseObj = tempObj.optJSONObject("shopCourse")
                    course.title = shopCourseObj.optString("title")
                    course.cover = shopCourseObj.optString("cover")
                    course.about = shopCourseObj.optString("about")
                    course.intro = shopCourseObj.optString("intro")
                    course.background_color = shopCourseObj.optString("bgcolor")
                    /*解析课程的全部数据，存入本地*/
                    val courseVersionObj = tempObj.getJSONObject("courseVersion")
                    val cid = courseVersionObj.optString("cid") //cid 是课程的 UUID
                    course.cid = cid

                    // The existence check runs before any insert, so it decides whether the course
                    // is new for this sync.
                    val hasCourse = CourseQueryUtil.getCourse(cid)      //查询数据库，查看本地是否有这个数据
                    course.no = courseVersionObj.getInt("no")
                    if (hasCourse == null) {    //本地有没有这个课程数据
                        tempCourseList.add(course)

                        /***********************************再对课程包进行下载，以备用*******************************************************/
                        downLoad(course)   //下载课程卡包卡片
                    }
                    /* 课程所属的章节 ID：
                     * "data": {
                     *   "svids": ["kWNBXRVAlejDQVbN"]}
                     */
                    val dataObject = courseVersionObj.getJSONObject("data")
                    val jsonArray = dataObject.optJSONArray("svids")

                    /*收集该课程本地缺少的章节*/
                    val requestDataList = ArrayList<String>()   //该课程需要下载的章节数据的 ID
                    // A missing or empty svids array leaves the list empty.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (index in 0 until jsonArray.length()) {
                            // Only IDs with no local Section are kept; for svids [A, B] with A
                            // already stored, the list is [B].
                            val temp = SectionQueryUtil.getSection(jsonArray.getString(index))
                            if (temp == null) {
                                requestDataList.add(jsonArray.getString(index))
                            }
                        }
                    }
                    // Every course gets an entry, even with an empty list, which makes
                    // downSectionData still post a request for it.
                    sectionMap[cid!!] = requestDataList
                }
                if (tempCourseList.size > 0) {
                    CourseQueryUtil.insertAllCourse(tempCourseList)
                } else {
                    // With no new course no package download runs, so task two is marked done here
                    // instead of in getShopPackageCard.
                    messionTwo = true
                }
            }
        } catch (e: JSONException) {
            // The map still holds the courses handled before the exception and is returned, so
            // downSectionData goes on with them after stopSelf.
            stopSelf()
            Log.e("获取后台兑换的课程出错：", e.message.toString())
        }
        return sectionMap
    }


    /**
     * 获取课程的卡包信息：
     * {"ecode": 0, "emsg": "http#0",
     * "data": {"banner": "/poster/T/I/b12AHV.jpg", "uuid": "dzJjXSDSNcxJ", "title": null,
     * "expired_at": 0, "updated_at": 1579615721, "puuid": "y7aTV5dn6cm9", "notice": "B"}}
     */
    fun downLoad(course: Course) {
        RetrofitFactory.getCacheRetrofitService().getCoursePackage(UserQueryUtil.getUserToken(), course.cid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<Any>(this) {
                    // JSONException from the parsing below is not caught in this callback and
                    // propagates out of it.
                    @Throws(JSONException::class)
                    override fun onHandleSuccess(response: String) {
                        val jsonObject = JSONObject(response)
                        val dataObject = jsonObject.getJSONObject("data")
                        val packageBean = PackageBean()
                        packageBean.cid = course.cid
                        packageBean.title = dataObject.getString("title")
                        packageBean.belong = 0
                        // The rank takes the package's updated_at value from the response.
                        packageBean.rank = dataObject.getInt("updated_at")
                        packageBean.puuid = dataObject.getString("puuid")
                        PackageBeanQueryUtil.insertPackage(packageBean)
                        // The card download needs the package's puuid, so it can only start after
                        // this response.
                        getShopPackageCard(dataObject.getString("puuid"), course.cid!!)
                    }

                    override fun onHandleFail(response: String) {
                        Log.e("下载卡包卡片出错：", response)
                        stopSelf()
                    }
                })
    }

    /**
     * 获取商店卡包的卡片数据
     */
    internal fun getShopPackageCard(puuid: String, cid: String) {
        RetrofitFactory.getCacheRetrofitService().syncDownCourseCard(UserQueryUtil.getUserToken(), puuid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<Any>(this) {
                    override fun onHandleSuccess(response: String) {
                        CourseDataJsonUtil.parseCourseCardResponse(response, puuid, cid)
                        // The first package whose cards are stored sets the flag, even while other
                        // new courses' packages are still downloading.
                        messionTwo = true
                        close()
                    }

                    override fun onHandleFail(response: String) {
                        ToastUtil.show(R.string.course_card_down_fail)
                        Log.e("获取商店卡片出错：", response)
                        stopSelf()
                    }
                })
    }


    /**
     * 解析返回的章节数据，保存课程章节记录
     */
    private fun parseSection(response: String, cid: String) {
        try {
            // The data object is keyed by ckey, with one entry per returned section, as in the
            // sample below.
            val dataObject = JSONObject(response).getJSONObject("data")
            // {"ytw8wnXabLaP": {
            // "snid": "Guq2ZoqDO7UBlT1I", "st": true, "data": {
            // "audio": "/audio/T/S/OWBCGx.aac", "hot": 1, "cover": "/image/Q/d/tSoUVb.jpg", "rank": 105131, "notplay": 1,
            // "intro": "章节介绍", "title": "小册一", "ckey": "ytw8wnXabLaP", "cid": "d18XiRuk9hVo", "duration": 522, }}
            val idList = dataObject.keys()
            while (idList.hasNext()) {
                val sid = idList.next()  //音频的 id
                // Backticks are needed because object is a Kotlin keyword.
                val `object` = dataObject.getJSONObject(sid)
                val dataObj = `object`.getJSONObject("data")
                val snid = `object`.getString("snid")
                val section = Section()
                section.cid = cid
                section.snid = snid
                section.title = dataObj.getString("title")
                section.intro = dataObj.getString("intro")
                section.cover = dataObj.getString("cover")
                section.audio = dataObj.getString("audio")
                // optInt gives 0 when a key is missing, and a 0 duration later makes every rebuilt
                // progress position 0.
                section.all_time = dataObj.optInt("duration") //章节总时长
                section.rank = dataObj.optInt("rank")
                section.audio_size = dataObj.optInt("size")
                // New courses were inserted in parsePurchaseCourse before the section request was
                // sent, so this lookup finds them as well.
                val course = CourseQueryUtil.getCourse(cid) //如果查到了课程数据，就把名称信息存入到 section 的 course_title 属性中
                if (course != null) {
                    section.course_title = course.title
                }
                /*{"avid": "1namlv55rTec", "aid": "kAYr9Y99k2Qp", "ownership": null}*/
                val articleVersionObj = `object`.getJSONObject("articleVersion")
                section.avid = articleVersionObj.optString("avid")
                section.aid = articleVersionObj.optString("aid")
                // Each section is inserted on its own as it is parsed.
                SectionQueryUtil.insertSection(section)
            }
        } catch (e: JSONException) {
            Log.e("解析章节返回的数据：", response)
            // The exception is not rethrown, so downSectionData still calls getSectionMemory after
            // this.
            stopSelf()
            e.printStackTrace()
        }
    }

    /********************************各项重要服务运行完成就会关闭此服务******************************/
    fun close() {
        // The service stops only when both the learning records and a package's cards have been
        // processed, or no package was needed; either flag alone does nothing.
        if (messionOne && messionTwo) {
            // This line and the two after it run only when both flags are set.
            AgencyCallBack.start()    //通知其它页面已经更新完了
            stopSelf()
            ToastUtil.show("兑换课程同步完成")
        }
    }
}
