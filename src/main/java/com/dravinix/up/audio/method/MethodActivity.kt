/*
 * Shows one method item passed in the launching intent: it inflates a header view with the item's
 * group, title, content, logo, like count and read count, then gives that header to
 * MethodCommentData to page the comment list under it. A tap on the like icon calls MethodUtil to
 * like or unlike, depending on isLike. The icon, isLike and the shown count are changed only by
 * setViewFinish and setViewUnFinished. A tap on reply opens MessageWriteActivity with request code
 * 1001, and onActivityResult reacts to result codes 1000 and 1001.
 */
package com.dravinix.up.audio.method

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.dravinix.up.R
import com.dravinix.up.audio.model.MethodBean
import com.dravinix.up.audio.model.MethodCommentData
import com.dravinix.up.common.base.BaseActivity
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.GlideUtil
import com.dravinix.up.find.MessageWriteActivity
import kotlinx.android.synthetic.main.activity_method.*
import kotlinx.android.synthetic.main.recycler_head_method.view.*

class MethodActivity : BaseActivity() {
    // Set only when the intent carries an "item", so refreshData does nothing while it is null.
    var mData : MethodBean? = null
    var headView : View? = null
    // Decides whether a tap on the like icon sends an unlike or a like, and starts from
    // data.userIsLiked.
    var isLike : Boolean = false
    var totalCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_method)
        initView()
    }

    // Also runs again from onActivityResult on result 1001, which inflates a fresh header and
    // binds the listeners and the comment adapter again.
    fun initView(){
        method_title_back.setOnClickListener { finish() }

        headView = View.inflate(this,R.layout.recycler_head_method,null)

        headView?.method_course_name?.text =  intent.getStringExtra("courseName")

        // Without an item, the header shows only the course name and no comment list is attached.
        if (intent.getSerializableExtra("item") == null)return

        val data = intent.getSerializableExtra("item") as MethodBean

        mData = data

        headView?.method_grounp?.text = data.p_title

        headView?.method_name?.text = data.title

        headView?.method_context?.text = data.content

        GlideUtil.showImageByName(headView?.method_grounp_img!!,data.p_logo)

        headView?.method_like_count?.text = "${data.like}"

        headView?.method_read?.text = "阅读 ${data.read}"


        if (data.userIsLiked) {
            isLike = true
            headView?.method_like?.setImageResource(R.drawable.ic_note_icon_liked)
        } else{
            isLike = false
            headView?.method_like?.setImageResource(R.drawable.ic_note_icon_like)
        }

        headView?.method_like?.setOnClickListener {
            // When this returns true, no like or unlike request is sent.
            if (UserQueryUtil.ifTouristModel(this)) return@setOnClickListener
            if (isLike) {
                MethodUtil.disLikeMethod(data.id, this)
            } else {
                MethodUtil.likesMethod(data.id, this)
            }
        }
        // The header is passed with the recycler, so the comments are paged below it.
        MethodCommentData().setPagingAdapter(data.id,method_comment_recycler,headView!!)

        headView?.method_reply?.setOnClickListener {

            if (UserQueryUtil.ifTouristModel(this))return@setOnClickListener

            val toComment = Intent(this, MessageWriteActivity::class.java)
            toComment.putExtra("entity_id", data.id)
            toComment.putExtra("course_name", data.title)
            toComment.putExtra("message_type", "message_method")
            startActivityForResult(toComment, 1001)
        }
    }

    /**
     * 点赞成功
     */
    fun setViewFinish(){
        if (headView == null) return
        headView?.method_like?.setImageResource(R.drawable.ic_note_icon_liked)
        isLike = true
        headView?.method_like_count?.let {
            // Counts from the text shown now, so that text must be a plain integer; for example,
            // "12" becomes "13".
            val count = headView?.method_like_count?.text.toString().toInt() + 1
            it.text = "$count"
        }
    }
    /**
     * 取消点赞成功
     */
    fun setViewUnFinished(){
        if (headView == null) return
        headView?.method_like?.setImageResource(R.drawable.ic_note_icon_like)
        isLike = false
        headView?.method_like_count?.let {
            // Mirrors the like case, so "13" becomes "12".
            val count = headView?.method_like_count?.text.toString().toInt() - 1
            it.text = "$count"
        }
    }

    /**
     * 评论成功之后的显示处理
     */
    fun showWriteView(){
        headView!!.method_reply.visibility = View.VISIBLE
    }

    /**
     * 设置默认的布局显示
     */
    fun setDefaultView(value: Int){
        // The value is a View visibility constant, such as View.VISIBLE or View.GONE.
        val view = findViewById<TextView>(R.id.default_tv_view)
        view.visibility = value
    }

    /**
     * 重新加载
     */
    fun refreshData() =
        mData?.let {
            // Builds a new MethodCommentData each time and attaches a new paging setup for the
            // same id.
            MethodCommentData().setPagingAdapter(it.id,method_comment_recycler,headView!!)
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1000){
            // The cast throws unless the recycler's adapter is a MethodCommentAdapter. The item at
            // position 0 is removed, and then the reply icon is shown.
            val adapter = method_comment_recycler.adapter as MethodCommentAdapter
            adapter.remove(0)
            showWriteView()
        }
        if (resultCode == 1001){
            initView()
        }
    }
    // Shows the count as "N个回复" (for example, 5 shows "5个回复") and also stores it in totalCount.
    fun setReplyCount(count: Int){
        headView!!.method_reply_count.text = "${count}个回复"
        totalCount = count
    }
}
