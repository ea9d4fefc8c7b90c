/*
 * Shows a user's profile page: a header with avatar, name and signature, a horizontal strip of
 * recently learned sections, a course list and a note list. onCreate first sets up layout managers
 * and the fading title bar, then reads the "info" extra to choose between the signed-in user's own
 * page (isMe) and another member's page (notMe). On the own page, recent sections and courses come
 * from local queries. On another member's page they come from server requests chosen by the
 * "identity" extra, and that page also runs a blacklist check. isMe and notMe set mUid, userName
 * and userAvatar, which must be in place before the note, learn and course requests run, because
 * those requests send mUid and the notes are stamped with the name and avatar. The visibility of
 * the blacklist flag view is the only blacklist state; the shield popup reads it.
 */
package com.dravinix.up.my

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dravinix.up.App
import com.dravinix.up.R
import com.dravinix.up.audio.AllNoteInfoAdapter
import com.dravinix.up.common.base.BaseActivity
import com.dravinix.up.common.http.BaseObserver
import com.dravinix.up.common.http.RetrofitFactory
import com.dravinix.up.common.query.AudioMemoryQueryUtil
import com.dravinix.up.common.query.CourseQueryUtil
import com.dravinix.up.common.query.SectionQueryUtil
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.GlideUtil
import com.dravinix.up.common.utils.JsonDataUtil
import com.dravinix.up.common.utils.RescousUtil
import com.dravinix.up.find.CourseActivityV1
import com.dravinix.up.find.UpScrollView
import com.dravinix.up.find.fragment.Entity.FindCourseItem
import com.dravinix.up.greendao.GreenDaoUtil
import com.dravinix.up.greendao.entity.Course
import com.dravinix.up.greendao.entity.Note
import com.dravinix.up.greendao.entity.Section
import com.dravinix.up.group.model.GroupMemberBean
import com.dravinix.up.login.LoginUtil
import com.dravinix.up.my.set.ShieldPopupWindow
import com.makeramen.roundedimageview.RoundedImageView
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONArray
import org.json.JSONObject

class PersonalPageActivity : BaseActivity() {

    /**
     * Uid of the profile being shown, set by isMe or notMe; it is sent with every profile request
     * and compared in ifInBlackList and editInfo.
     */
    var mUid: String? = null
    /**
     * Display name of the shown profile, copied into each Note built in getNoteData.
     */
    var userName: String? = null
    /**
     * Avatar of the shown profile, copied into each Note built in getNoteData.
     */
    var userAvatar: String? = null

    /**
     * Notes parsed from getNoteData responses; entries are appended and the list is handed to the
     * note adapter.
     */
    val noteList = ArrayList<Note>()

    var frist: Long = 0

    /**
     * Recent sections shown in the horizontal strip. localLearnData clears and refills it,
     * showLearnData appends to it, and the "more" button passes the full list on, not just the
     * three shown.
     */
    var learnData: ArrayList<Course> = ArrayList()

    /**
     * Set once editInfo opens the edit screen. From then on onResume calls isMe to refresh the
     * header, and isMe skips reloading the lists.
     */
    var intoInfo = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_personal_page)
        // initView must run before initIntent, because initIntent's local loaders attach adapters
        // to RecyclerViews that need their layout managers already set.
        initView()
        // initIntent sets mUid before any request that sends it is started.
        initIntent()
        initOnclick()
    }

    /**
     * 本地近期学过
     */
    fun localLearnData() {
        // Clearing first means a repeat call rebuilds the strip rather than adding to it.
        learnData.clear()
        val audioMemory = AudioMemoryQueryUtil.getlearnMemory()
        if (audioMemory != null) {
            for (i in 0 until audioMemory.size) {
                val course = CourseQueryUtil.getCourse(audioMemory[i].cid)
                val section = SectionQueryUtil.getSection(audioMemory[i].snid)
                // Entries whose section is not found locally are skipped, so learnData can end up
                // shorter than audioMemory, or empty.
                if (section != null) {
                    if (learnData.size == 0) {
                        learnDataAddData(course, section)
                    } else {
                        val title = section.title
                        // Only adjacent repeats are dropped, by comparing with the last added
                        // section title: titles A, A, B, A give A, B, A.
                        if (!title.equals(learnData[learnData.size - 1].sectionName)) {
                            learnDataAddData(course, section)
                        }
                    }
                }
                // The views are updated only on the last index, so a null or empty memory list
                // leaves the strip and its empty-state text untouched.
                if (i == audioMemory.size - 1) {
                    val textView = findViewById<TextView>(R.id.personal_default_learn)
                    if (learnData.size == 0) {
                        textView.visibility = View.VISIBLE
                        if (textView is TextView) {
                            // When offline, the empty-state text is switched to the no-network
                            // icon and message; otherwise the layout's default text stays.
                            if (!LoginUtil.getNetWorkState()) {
                                val drawable = textView.resources.getDrawable(R.drawable.ic_default_net)
                                // setCompoundDrawables needs explicit bounds, so the drawable's
                                // intrinsic minimum size is used.
                                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                textView.setCompoundDrawables(null, drawable, null, null)
                                textView.setText(R.string.tip_no_network)
                            }
                        }
                    }
                    if (learnData.size > 0) {
                        textView.visibility = View.GONE
                    }

                    // The strip shows at most the first three entries: with five entries,
                    // subList(0, 3) is a view of indices 0 to 2.
                    if (learnData.size > 3) {
                        val recyclerView = findViewById<RecyclerView>(R.id.personal_rv_learning)
                        recyclerView.adapter = PersonalAdapter(R.layout.recycler_item_personal_learning, learnData.subList(0, 3), 1)
                    } else {
                        val recyclerView = findViewById<RecyclerView>(R.id.personal_rv_learning)
                        recyclerView.adapter = PersonalAdapter(R.layout.recycler_item_personal_learning, learnData, 1)
                    }
                }
            }
        }
    }

    /**
     * Copies the course fields into a new Course and adds the section title and cover. The
     * localLearnData dedupe check relies on the section title stored here.
     */
    fun learnDataAddData(course: Course, section: Section) {
        learnData.add(Course().apply {
            cid = course.cid
            cover = course.cover
            title = course.title
            intro = course.intro
            about = course.about
            background_color = course.background_color
            price = course.price
            //小节
            sectionName = section.title
            sectionCover = section.cover
        })
    }

    /**
     * 初始化布局，设置3个RecyclerView的横向纵向布局
     */
    fun initView() {
        val horLearning = findViewById<RecyclerView>(R.id.personal_rv_learning)
        horLearning.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        val rvCourse = findViewById<RecyclerView>(R.id.personal_rv_course)
        rvCourse.layoutManager = LinearLayoutManager(this)

        val rvNote = findViewById<RecyclerView>(R.id.personal_rv_note)
        rvNote.layoutManager = LinearLayoutManager(this)

        //取title高度
        val rlTop = findViewById<RelativeLayout>(R.id.personal_top_rl)
        // measure with a 0 spec (UNSPECIFIED) fills measuredHeight before the first layout pass,
        // so the scroll listener can read both heights.
        rlTop.measure(0, 0)
        val rlTitle = findViewById<RelativeLayout>(R.id.personal_rl_title)
        rlTitle.measure(0, 0)

        //title添加渐变背景
        val upScrollView = findViewById<UpScrollView>(R.id.personal_sv)
        // The title bar fades in over the scroll range where the top block is still visible below
        // the title.
        upScrollView.setOnScrollLister(object : UpScrollView.OnScrollLister {
            override fun onScroll(scrollY: Int) {
                //设置title透明度渐变
                val rlTop = findViewById<RelativeLayout>(R.id.personal_top_rl)
                val mBuyLayoutHeight = rlTop.measuredHeight
                val rlTitle = findViewById<RelativeLayout>(R.id.personal_rl_title)
                val mTitleHeight = rlTitle.measuredHeight
                // Once scrolled past the top block's height minus the title's height, the title
                // stays fully opaque. The alpha is only written when it is not already 1, so
                // repeated scroll events skip the redundant set.
                if (scrollY > mBuyLayoutHeight - mTitleHeight) {
                    val rlTop = findViewById<RelativeLayout>(R.id.personal_rl_title)
                    if (rlTop.alpha != 1.0f) {
                        rlTop.alpha = 1.0f
                    }
                } else {
                    // Example: top block 600px and title 150px give a 450px range, so scrollY 225
                    // sets alpha 225 / 450 = 0.5.
                    findViewById<RelativeLayout>(R.id.personal_rl_title).alpha = (scrollY / (mBuyLayoutHeight - mTitleHeight).toFloat())
                }
            }
        })
    }

    /**
     * 初始化intent数据，判断是不是本人的页面
     */
    fun initIntent() {

        // With no "info" extra, the page is treated as the signed-in user's own.
        if (intent.getParcelableExtra<Parcelable>("info") != null) {
            val info: GroupMemberBean = this.intent.getParcelableExtra<GroupMemberBean>("info")
            // If the passed member is the signed-in user, the own-page path is used even though
            // info was supplied.
            if (info.uid.equals(GreenDaoUtil.getUser().uid)) {
                isMe()
            } else {
                notMe(info)
                // Identity 0 loads recent sections and notes and hides personal_rl_item. Identity
                // 1 or 2 also loads courses. A missing extra (-1) or any other value loads no
                // lists.
                when (this.intent.getIntExtra("identity", -1)) {
                    0 -> {
                        getLrarnData()
                        getNoteData()
                        val mLayoutDel = findViewById<RelativeLayout>(R.id.personal_rl_item)
                        mLayoutDel.visibility = View.GONE
                    }
                    1, 2 -> initData()
                }
                // Runs for every other member regardless of identity; mUid was already set by
                // notMe, as ifInBlackList requires.
                getBlackList()
            }
        } else {
            isMe()
        }
    }

    /**
     * Starts three independent requests; each one fills its own list whenever its response
     * arrives.
     */
    fun initData() {
        getLrarnData()
        getCourseData()
        getNoteData()
    }

    /**
     * 本地获取之前的课程
     */
    fun localCourseData() {
        // All locally stored courses are shown; unlike the server path, there is no cap at three.
        val courseList = CourseQueryUtil.getCourseList()
        val recyclerView = findViewById<TextView>(R.id.personal_default_course)
        // An empty result shows the empty-state text, with the no-network variant when offline.
        if (courseList.size == 0) {
            recyclerView.visibility = View.VISIBLE
            if (recyclerView is TextView) {
                if (!LoginUtil.getNetWorkState()) {
                    val drawable = recyclerView.resources.getDrawable(R.drawable.ic_default_net)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    recyclerView.setCompoundDrawables(null, drawable, null, null)
                    recyclerView.setText(R.string.tip_no_network)
                }
            }
        }
        if (courseList.size > 0) {
            recyclerView.visibility = View.GONE
        }
        val rvCourse = findViewById<RecyclerView>(R.id.personal_rv_course)
        rvCourse.adapter = PersonalAdapter(R.layout.recycler_item_personal_course, courseList, 2)
    }

    /**
     * 如果是本人的页面
     */
    fun isMe() {
        val iv_edit = findViewById<ImageView>(R.id.personal_iv_edit)
        iv_edit.visibility = View.VISIBLE
        val iv_edit_title = findViewById<ImageView>(R.id.personal_title_edit)
        iv_edit_title.visibility = View.VISIBLE
        //头像 昵称 介绍
        val user = GreenDaoUtil.getUser()
        // The avatar is loaded only when the string is longer than five characters; otherwise the
        // layout's default image remains.
        if (user.avatar != null && user.avatar.length > 5) {
            val riv_avatar = findViewById<RoundedImageView>(R.id.personal_riv_avatar)
            GlideUtil.showImageByName(riv_avatar, user.avatar)
        }
        val tv_username = findViewById<TextView>(R.id.personal_tv_name)
        tv_username.text = user.username
        val tv_username_title = findViewById<TextView>(R.id.personal_title_username)
        tv_username_title.text = user.username

        val tv_intro = findViewById<TextView>(R.id.personal_tv_introduce)
        tv_intro.text = RescousUtil.getSignature(user.signature)

        // These fields are set before getNoteData is called below, because that request sends mUid
        // and stamps notes with the name and avatar.
        userName = user.username
        userAvatar = user.avatar
        mUid = user.uid
        // After a return from the edit screen only the header is refreshed, so the lists are not
        // loaded a second time.
        if (!intoInfo) {
            localLearnData()
            localCourseData()
            getNoteData()
        }
    }

    /**
     * 如果不是本人的页面
     */
    fun notMe(userinfo: GroupMemberBean) {
        //显示屏蔽按钮
        val iv_shield = findViewById<ImageView>(R.id.personal_title_shield)
        iv_shield.visibility = View.VISIBLE
        val title_shield = findViewById<ImageView>(R.id.personal_iv_shield)
        title_shield.visibility = View.VISIBLE

        //头像 昵称 介绍
        if (userinfo.avatar != null && userinfo.avatar.length > 5) {
            val riv_avatar = findViewById<RoundedImageView>(R.id.personal_riv_avatar)
            GlideUtil.showImageByName(riv_avatar, userinfo.avatar)
        }

        val tv_username = findViewById<TextView>(R.id.personal_tv_name)
        tv_username.text = userinfo.userName
        val tv_username_title = findViewById<TextView>(R.id.personal_title_username)
        tv_username_title.text = userinfo.userName

        val tv_intro = findViewById<TextView>(R.id.personal_tv_introduce)
        tv_intro.text = RescousUtil.getSignature(userinfo.intro)

        // Stored for the note and blacklist requests that initIntent starts after this call.
        userName = userinfo.userName
        userAvatar = userinfo.avatar
        mUid = userinfo.uid
    }

    //获取笔记数据
    fun getNoteData() {
        // Requests the first page of 20 notes for mUid, with "userIsLiked,course" passed as the
        // include argument. bindUntilEvent(DESTROY) disposes the subscription when the activity is
        // destroyed.
        RetrofitFactory.getCacheRetrofitService().noteIndex(UserQueryUtil.getUserToken(), mUid, "userIsLiked,course", 1, 20)
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(object : BaseObserver<Any?>(this) {

                    override fun onHandleSuccess(response: String) {
                        try {
                            val jObject = JSONObject(response)
                            //笔记数据
                            val noteArray = jObject.optJSONObject("data").optJSONArray("list")
                            if (noteArray != null && noteArray.length() > 0) {
                                for (i in 0 until noteArray.length()) {
                                    val jsonObject = noteArray.get(i) as JSONObject
                                    val jsonCourse = jsonObject.optJSONObject("course")
                                    val note = Note().apply {
                                        note_id = jsonObject.optString("id")
                                        title = jsonObject.optString("title")
                                        content = jsonObject.optString("content")
                                        snid = jsonObject.optString("snid")
                                        like_count = jsonObject.optInt("like")
                                        create_at = jsonObject.optInt("created_at")
                                        comment_count = jsonObject.optInt("comment_amount")
                                        privacy = jsonObject.optInt("privacy")
                                        // Every note is stamped with the profile's name, avatar
                                        // and uid, because the request was made for mUid.
                                        userName = this@PersonalPageActivity.userName
                                        userAvater = this@PersonalPageActivity.userAvatar
                                        user_id = mUid
                                    }
                                    // Course id and cover are filled only when the note carries a
                                    // "course" object.
                                    if (jsonCourse != null) {
                                        note.course_id = jsonCourse.optString("cid")
                                        note.course_cover = jsonCourse.optString("cover")
                                    }
                                    // Notes are appended to the shared field, so they add to
                                    // whatever the list already holds.
                                    noteList.add(note)
                                    //list填充完的时候给adapter赋值
                                    if (i == noteArray.length() - 1) {
                                        val textView = findViewById<TextView>(R.id.personal_default_note)
                                        if (noteList.size == 0) {
                                            textView.visibility = View.VISIBLE
                                            if (textView is TextView) {
                                                if (!LoginUtil.getNetWorkState()) {
                                                    val drawable = textView.resources.getDrawable(R.drawable.ic_default_net)
                                                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                                    textView.setCompoundDrawables(null, drawable, null, null)
                                                    textView.setText(R.string.tip_no_network)
                                                }
                                            }
                                        }
                                        if (noteList.size > 0) {
                                            textView.visibility = View.GONE
                                        }
                                        val rvNote = findViewById<RecyclerView>(R.id.personal_rv_note)
                                        rvNote.adapter = AllNoteInfoAdapter(R.layout.recycler_item_note, noteList, 2)
                                    }
                                }
                            }
                        } catch (ep: Exception) {
                            Log.i("Exception", ":" + ep.message)
                        }
                    }

                    override fun onHandleFail(response: String) {
                        Log.i("getNoteData", "onHandleFail" + response)
                    }
                })
    }

    /**
     * 最近学习章节
     */
    fun getLrarnData() {
        // Requests mUid's recent courses with "shopCourse,sectionVersion" included. Results are
        // delivered on the main thread, so showLearnData can touch views directly.
        RetrofitFactory.getRetrofitService().getOrderUserRecentCourse(UserQueryUtil.getUserToken(), mUid, "shopCourse,sectionVersion")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<Any?>(this) {
                    override fun onHandleSuccess(response: String?) {
                        showLearnData(response)
                    }

                    override fun onHandleFail(response: String?) {
                        Log.i("getLrarnData", "onHandleFail" + response)
                    }
                })
    }

    fun showLearnData(response: String?) {
        // Each level is turned back into a string and reparsed. get throws JSONException for a
        // missing key, and nothing in this method catches it.
        val jobject = JSONObject(JSONObject(response!!).get("data").toString())
        val dataJarray = JSONArray(jobject.get("list").toString())
        if (dataJarray.length() > 0) {
            for (i in 0 until dataJarray.length()) {

                val course = Course().apply {
                    // Course fields come from the nested "shopCourse" object, and "bgcolor" is
                    // mapped to background_color.
                    val course = dataJarray.getJSONObject(i).getJSONObject("shopCourse")
                    cid = course.get("cid").toString()
                    cover = course.get("cover").toString()
                    title = course.get("title").toString()
                    intro = course.get("intro").toString()
                    about = course.get("about").toString()
                    background_color = course.get("bgcolor").toString()
                    price = course.get("price").toString()
                    //课程小节
                    sectionName = JSONObject(JSONObject(dataJarray.getJSONObject(i).get("sectionVersion").toString()).get("data").toString()).get("title").toString()
                    sectionCover = JSONObject(JSONObject(dataJarray.getJSONObject(i).get("sectionVersion").toString()).get("data").toString()).get("cover").toString() ?: ""
                }

                // Appends to learnData without clearing it, unlike localLearnData.
                learnData.add(course)

                //list填充完的时候给adapter赋值
                if (i == dataJarray.length() - 1) {
                    val textView = findViewById<TextView>(R.id.personal_default_learn)
                    if (learnData.size == 0) {
                        textView.visibility = View.VISIBLE
                        if (textView is TextView) {
                            if (!LoginUtil.getNetWorkState()) {
                                val drawable = textView.resources.getDrawable(R.drawable.ic_default_net)
                                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                textView.setCompoundDrawables(null, drawable, null, null)
                                textView.setText(R.string.tip_no_network)
                            }
                        }
                    }
                    if (learnData.size > 0) {
                        textView.visibility = View.GONE
                    }

                    // The strip shows at most the first three entries, the same cap as
                    // localLearnData.
                    if (learnData.size > 3) {
                        val recyclerView = findViewById<RecyclerView>(R.id.personal_rv_learning)
                        recyclerView.adapter = PersonalAdapter(R.layout.recycler_item_personal_learning, learnData.subList(0, 3), 1)
                    } else {
                        val recyclerView = findViewById<RecyclerView>(R.id.personal_rv_learning)
                        recyclerView.adapter = PersonalAdapter(R.layout.recycler_item_personal_learning, learnData, 1)
                    }
                }
            }
        }
    }

    /**
     * 获取之前的课程
     */
    fun getCourseData() {
        // Requests mUid's courses with "shopCourse,sectionVersion" included. Results are delivered
        // on the main thread for showCourseData.
        RetrofitFactory.getRetrofitService().getOrderUserCourse(UserQueryUtil.getUserToken(), mUid, "shopCourse,sectionVersion")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<Any?>(this) {
                    override fun onHandleSuccess(response: String?) {
                        showCourseData(response)
                    }

                    override fun onHandleFail(response: String?) {
                        Log.i("getCourseData", "onHandleFail" + response)
                    }
                })
    }

    fun showCourseData(response: String?) {
        val jobject = JSONObject(JSONObject(response!!).get("data").toString())
        val dataJarray = JSONArray(jobject.get("list").toString())

        if (dataJarray.length() > 0) {
            // A new list is built for each response, so courses do not add up across calls. An
            // empty "list" array leaves the course section as it was.
            val courseData = ArrayList<Course>()
            for (i in 0 until dataJarray.length()) {
                val course = Course().apply {
                    // cid comes from the list item itself, while title, intro and cover come from
                    // its nested "shopCourse".
                    cid = dataJarray.getJSONObject(i).get("cid").toString()
                    // The item's "progress" value is stored in the Course's author field.
                    author = dataJarray.getJSONObject(i).get("progress").toString()
                    val course = JSONObject(dataJarray.getJSONObject(i).get("shopCourse").toString())
                    title = course.get("title").toString()
                    intro = course.get("intro").toString()
                    cover = course.get("cover").toString()
                }
                courseData.add(course)

                //list填充完的时候给adapter赋值
                if (i == dataJarray.length() - 1) {
                    val textView = findViewById<TextView>(R.id.personal_default_course)
                    if (courseData.size == 0) {
                        textView.visibility = View.VISIBLE
                        if (textView is TextView) {
                            if (!LoginUtil.getNetWorkState()) {
                                val drawable = textView.resources.getDrawable(R.drawable.ic_default_net)
                                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                textView.setCompoundDrawables(null, drawable, null, null)
                                textView.setText(R.string.tip_no_network)
                            }
                        }
                    }
                    if (courseData.size > 0) {
                        textView.visibility = View.GONE
                    }
                    // At most three courses are shown: four results give subList(0, 3).
                    if (courseData.size > 3) {
                        val recyclerView = findViewById<RecyclerView>(R.id.personal_rv_course)
                        recyclerView.adapter = PersonalAdapter(R.layout.recycler_item_personal_course, courseData.subList(0, 3), 2)
                    } else {
                        val recyclerView = findViewById<RecyclerView>(R.id.personal_rv_course)
                        recyclerView.adapter = PersonalAdapter(R.layout.recycler_item_personal_course, courseData, 2)
                    }
                }
            }
        }
    }

    /**
     * 请求黑名单列表
     */
    fun getBlackList() {
        // Fetches the signed-in user's blacklist; the result is used only to mark whether the
        // shown profile is on it.
        RetrofitFactory.getRetrofitService().getBlackList(UserQueryUtil.getUserToken(), 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<Any?>(this) {
                    override fun onHandleSuccess(response: String?) {
                        // When getJsonData returns null, the block is skipped and the flag stays
                        // as it is.
                        JsonDataUtil.getJsonData(response)?.run {
                            val dataJarray = getJSONArray("list")
                            ifInBlackList(dataJarray)
                        }
                    }

                    override fun onHandleFail(response: String?) {
                        Log.i("getCourseData", "onHandleFail" + response)
                    }
                })
    }

    /**
     * Shows the flag when any entry's uid equals mUid. There is no early exit, and the flag is
     * never hidden here. mUid must already be set, or the non-null assertion throws.
     */
    fun ifInBlackList(data: JSONArray) {
        for (i in 0 until data.length()) {
            if (mUid!!.equals(data.getJSONObject(i).getString("uid"))) {
                setBlacklistFlag(View.VISIBLE)
            }
        }
    }

    /**
     * The flag's visibility is the only blacklist state, and the shield button reads it back to
     * choose the popup's mode.
     */
    fun setBlacklistFlag(flag: Int) {
        val blacklistFlag = findViewById<RoundedImageView>(R.id.personal_tv_blacklist)
        blacklistFlag.visibility = flag
    }

    /**
     * 初始化点击事件
     */
    fun initOnclick() {
        //返回键
        findViewById<ImageView>(R.id.personal_title_back).setOnClickListener { finish() }
        //编辑按钮
        findViewById<ImageView>(R.id.personal_title_edit).setOnClickListener { editInfo() }
        //屏蔽按钮
        findViewById<ImageView>(R.id.personal_title_shield).setOnClickListener {
            // The popup acts on mUid, which isMe or notMe has already set by the time any click
            // can happen.
            val shieldPopup = ShieldPopupWindow(mUid!!, this@PersonalPageActivity)
            //已经添加黑名单就显示解除黑名单
            val blacklistFlag = findViewById<RoundedImageView>(R.id.personal_tv_blacklist)
            // A visible flag means the member is already blacklisted, so the popup offers removal
            // and its callback hides the flag.
            if (blacklistFlag.visibility == View.VISIBLE) {
                shieldPopup.setClickToRemove()
                shieldPopup.setCallBack({ //解除黑名单回调
                    setBlacklistFlag(View.GONE)
                })
            } else {
                // Otherwise the popup offers adding, and its callback shows the flag so that the
                // next click opens it in removal mode.
                shieldPopup.setCallBack({ //添加黑名单回调
                    setBlacklistFlag(View.VISIBLE)
                })
            }
        }
        //名字点击事件
        findViewById<TextView>(R.id.personal_tv_name).setOnClickListener { editInfo() }
        //头像点击事件
        findViewById<RoundedImageView>(R.id.personal_riv_avatar).setOnClickListener { editInfo() }
        //更多学过
        findViewById<TextView>(R.id.personal_tv_more).setOnClickListener {
            // Passes the whole learnData list (an ArrayList, so it can be passed as a Serializable
            // extra), not only the three items shown in the strip.
            val intent = Intent(this@PersonalPageActivity, RecentLearnedActivity::class.java)
            intent.putExtra("learnData", learnData)
            startActivity(intent)
        }
    }

    /**
     * 跳转到编辑页面
     */
    fun editInfo() {
        // Only the owner can edit: on another member's page, clicks on the name, avatar and edit
        // button do nothing.
        if (mUid.equals(GreenDaoUtil.getUser().uid)) {
            startActivity(Intent(this@PersonalPageActivity, InfoActivity::class.java))
            // Makes onResume call isMe, so edits made on the edit screen appear in the header when
            // the user returns.
            intoInfo = true
        }
    }

    /**
     * 点击item传递数据到CourseActivity
     */
    fun toCourseActivity(course: Course) {
        val intent = Intent(this@PersonalPageActivity, CourseActivityV1::class.java)
        // Translates Course into the FindCourseItem the course screen reads from the "findCourse"
        // extra; background_color becomes bg_color.
        val findCourseItem = FindCourseItem().apply {
            cid = course.cid
            cover = course.cover
            title = course.title
            intro = course.intro
            about = course.about
            bg_color = course.background_color
            price = course.price
        }
        intent.putExtra("findCourse", findCourseItem)
        startActivity(intent)
    }

    override fun onResume() {
        App.moveObservable.update(6)
        super.onResume()
        // Reruns isMe only after the edit screen has been opened. Because intoInfo stays true, the
        // header is refreshed on every later resume and the lists are not reloaded.
        if (intoInfo){
            isMe()
        }
    }

}
