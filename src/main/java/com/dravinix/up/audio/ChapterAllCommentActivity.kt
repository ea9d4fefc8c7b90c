/*
 * Shows all comments of one section, which is given by the "snid" extra. getChapterNote fetches
 * the comments, parses them, updates the count in the title and installs a new
 * CourseMessageAdapter. It runs on every onResume and on pull-to-refresh. Tapping a comment opens
 * a report popup, and the input bar starts MessageWriteActivity for the same section.
 */
package com.dravinix.up.audio

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import com.dravinix.up.R
import com.dravinix.up.common.base.BaseActivity
import com.dravinix.up.common.http.BaseObserver
import com.dravinix.up.common.http.RetrofitFactory
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.find.CourseMessageAdapter
import com.dravinix.up.find.FindParseJsonUtil
import com.dravinix.up.find.MessageReportPopupWindow
import com.dravinix.up.find.MessageWriteActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_chapter_comment.*

/**
 * 单个章节的所有留言
 */
class ChapterAllCommentActivity : BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chapter_comment)
        initView()
    }

    override fun onResume() {
        // Because this runs on every resume, coming back from the write screen requests the list
        // again.
        getChapterNote()
        super.onResume()
    }
    fun initView(){
        chapter_comment_refresh.setColorSchemeResources(R.color.text_orange)
        // This placeholder count stays until the first successful response.
        title_image_tv_name.text = "评论0条"
        title_image_iv_left.visibility = View.VISIBLE
        title_image_iv_left.setOnClickListener {
            finish()
        }
        chapter_comment_input.setOnClickListener {
            writeMessage()
        }
        chapter_comment_rlv.layoutManager = LinearLayoutManager(this)
        chapter_comment_refresh.setOnRefreshListener {
            getChapterNote()
        }
    }
    fun getChapterNote(){
        val token = UserQueryUtil.getUserToken()
        // The token is read on each call. subscribeOn runs the request on the IO scheduler, and
        // observeOn delivers the callbacks on the main thread, where the view updates below must
        // happen.
        RetrofitFactory.getRetrofitService().getSectionNewComment(token,intent.getStringExtra("snid"),"user,userIsLiked",Int.MAX_VALUE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io ())
                .subscribe(object : BaseObserver<Any>(this){
                    override fun onHandleSuccess(response: String?) {
                        val messageBeanList = FindParseJsonUtil.parseMessageJson(response)
                        title_image_tv_name.text = "评论"+messageBeanList.size+"条"
                        // Each success builds a new adapter and replaces the old one, so the list
                        // shows the latest response.
                        val adapter = CourseMessageAdapter(R.layout.recycler_item_course_message,messageBeanList)
                        //处理item点击事件--弹出举报窗口
                        adapter.setOnItemClickListener { adapter, view, position ->
                            val messageItem = messageBeanList[position]
                            // A fresh layout is inflated only to serve as the anchor for
                            // showAtLocation at the bottom. The position and messageItem come from
                            // the list held by this adapter.
                            val mRootView = LayoutInflater.from(this@ChapterAllCommentActivity).inflate(R.layout.activity_message_all,null,false)
                            MessageReportPopupWindow(this@ChapterAllCommentActivity,R.layout.popup_report_comment,position,messageItem).showAtLocation(mRootView,Gravity.BOTTOM,0,0)
                        }
                        chapter_comment_rlv.adapter = adapter
                        // The refresh spinner is stopped on both success and failure, or
                        // pull-to-refresh would keep spinning.
                        chapter_comment_refresh.setRefreshing(false)
                    }
                    override fun onHandleFail(response: String?) {
                        Log.i("onHandleFail",response)
                        chapter_comment_refresh.setRefreshing(false)
                    }
                })
    }
    fun writeMessage(){
        val groupMessageIntent = Intent(this@ChapterAllCommentActivity, MessageWriteActivity::class.java)
        // The section id is sent as "entity_id" with the type "message_section", and the "Title"
        // extra is sent as "course_name".
        groupMessageIntent.putExtra("entity_id",intent.getStringExtra("snid"))
        groupMessageIntent.putExtra("course_name",intent.getStringExtra("Title"))
        groupMessageIntent.putExtra("message_type","message_section")
        startActivity(groupMessageIntent)
    }
}
