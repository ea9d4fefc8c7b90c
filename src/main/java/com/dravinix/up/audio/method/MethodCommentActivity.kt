/*
 * Shows one comment passed in the launching intent under "item", with its like toggle, a paged
 * list of its replies and a reply box. onCreate calls initView, which fills the inflated header,
 * picks the first like handler and binds the reply list through a MethodCommentData helper. After
 * each like or unlike succeeds, setViewFinish and setViewUnFinished swap the button's handler, so
 * the two calls alternate. Pressing Enter in the reply box builds a JSON body for comment(), aimed
 * at the main comment unless setSecondData has chosen a reply first. Deleting through the popup
 * returns result 1000 to the caller.
 */
package com.dravinix.up.audio.method

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.dravinix.up.R
import com.dravinix.up.audio.model.MethodCommentData
import com.dravinix.up.common.base.BaseActivity
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.GlideUtil
import com.dravinix.up.common.utils.KeyboardUtil
import com.dravinix.up.common.utils.RescousUtil
import com.dravinix.up.common.utils.ToastUtil
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.activity_method_comment.*
import kotlinx.android.synthetic.main.include_method_comment_first.view.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class MethodCommentActivity : BaseActivity() {

    /**
     * The comment from the intent; it stays null if the extra is missing, yet the like handlers
     * dereference it with !!.
     */
    var mData: MethodCommentData? = null
    /**
     * Mirrors the header's like state; it is set at load and by each toggle.
     */
    var isLike = false
    var headView: View? = null
    /**
     * Helper bound to the reply list; comment() reads its secondList and needs it to be non-null.
     */
    var mReplyData: MethodCommentData? = null
    /**
     * When non-null, the next Enter sends the reply to this second-level comment instead of the
     * main one.
     */
    var mSecondData: MethodCommentData? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_method_comment)
        initView()
    }

    fun initView() {
        // Inflated with no parent; it is handed to setPosterityPagingAdapter below together with
        // the list.
        headView = View.inflate(this, R.layout.include_method_comment_first, null)
        method_comment_back.setOnClickListener { finish() }
        headView?.let {
            val item = intent.getSerializableExtra("item")
            item?.let {
                // A serializable extra of any other type would throw ClassCastException here.
                val item = it as MethodCommentData
                mData = item
                GlideUtil.showImageByName(headView!!.method_comment_frist_img, item.avatar)
                // The current user's own comment is highlighted
                if (UserQueryUtil.getUserId() == item.uid) {
                    headView!!.method_comment_frist_name.setTextColor(RescousUtil.getRescousColor(R.color.text_orange))
                } else {
                    headView!!.method_comment_frist_name.setTextColor(RescousUtil.getRescousColor(R.color.text_black))
                }
                headView!!.method_comment_frist_name.text = item.username

                headView!!.method_comment_frist_content.text = item.comment
                // created_at is in seconds, so it is multiplied by 1000 to get the milliseconds
                // the formatter takes; only month and day are shown, with no year.
                headView!!.method_comment_frist_time.text =
                        SimpleDateFormat("MM-dd").format(item.created_at * 1000).toString()
                headView!!.method_comment_frist_like_count.text = item.like.toString() + ""

                isLike = item.userIsLiked
                // Only the first click handler is chosen here; each success callback installs the
                // opposite one.
                if (isLike) {
                    headView!!.method_comment_frist_like.setBackgroundResource(R.drawable.ic_note_icon_liked)
                    headView!!.method_comment_frist_like.setOnClickListener {
                        MethodUtil.disLikeComment(item.id, this) {
                            setViewUnFinished()
                        }
                    }
                } else {
                    headView!!.method_comment_frist_like.setBackgroundResource(R.drawable.ic_note_icon_like)
                    headView!!.method_comment_frist_like.setOnClickListener {
                        MethodUtil.likeComment(item.id, this) {
                            setViewFinish()
                        }
                    }
                }
                val replyData = MethodCommentData()
                replyData.setPosterityPagingAdapter(
                        item.id,
                        item.id,
                        method_comment_second_rlv,
                        headView!!
                )
                mReplyData = replyData

                headView!!.method_comment_frist_reply.setOnClickListener {
                    showKetboard()
                }
                // The hint defaults to the main comment's author; setSecondData overwrites it when
                // a reply is chosen.
                popup_reply_send.hint = "@${ item.username }"
                popup_reply_send.setOnClickListener {
                    if (KeyboardUtil.isKeyboardShown(this@MethodCommentActivity).not()) {
                        popup_reply_send.hint = "@${ item.username }"
                    }
                }
                popup_reply_send.setOnKeyListener(onKeyListener)

                val moreView = headView!!.method_comment_more
                // The popup gets the comment id and its author's uid; its success callback closes
                // this screen through delete().
                moreView.setOnClickListener {
                    MethodMorePopupWindow(
                            moreView,
                            item.id,
                            item.uid,
                            this
                    ).setSuccessCallBack {
                        delete()
                    }
                }
            }
        }
    }

    /**
     * Hands back the row position from the launching intent (0 if absent) with result code 1000,
     * so the caller can tell which row the deletion applies to.
     */
    fun delete() {
        Intent().also {
            it.putExtra("position", intent.getIntExtra("position", 0))
            setResult(1000, it)
        }
        finish()
    }

    /**
     * The count is parsed back from the label and incremented, so "4" becomes "5"; the label must
     * hold a plain integer or toInt throws.
     */
    fun setViewFinish() {
        headView?.let {
            it.method_comment_frist_like.setBackgroundResource(R.drawable.ic_note_icon_liked)
            it.method_comment_frist_like.setOnClickListener { MethodUtil.disLikeComment(mData!!.id, this) { setViewUnFinished() } }
            isLike = true
            it.method_comment_frist_like_count.text = "${ it.method_comment_frist_like_count.text }".toInt().inc().toString()
        }
    }

    /**
     * Mirror of setViewFinish: restores the like icon and handler and turns the label "5" into
     * "4".
     */
    fun setViewUnFinished() {
        headView?.let {
            it.method_comment_frist_like.setBackgroundResource(R.drawable.ic_note_icon_like)
            it.method_comment_frist_like.setOnClickListener { MethodUtil.likeComment(mData!!.id, this) { setViewFinish() } }
            isLike = false
            it.method_comment_frist_like_count.text = "${ it.method_comment_frist_like_count.text }".toInt().dec().toString()
        }
    }


    /**
     * Returns null when no comment was loaded; otherwise it queries with a new helper, passing the
     * comment id as both ids.
     */
    fun refreshData(): Unit? = mData?.let {
        val data = MethodCommentData()
        data.getPosterityData(it.id, it.id, findViewById(R.id.method_comment_second_rlv))
    }

    /**
     * The keyboard is hidden at once, outside the callback, whether or not the request succeeds.
     */
    fun comment(boby: RequestBody) {
        mData?.let {
            MethodUtil.commentMethod(this, boby) {
                // With no replies loaded yet, the whole header and list are rebuilt through
                // initView.
                if (mReplyData!!.secondList.size == 0) {
                    initView()
                } else {
                    (method_comment_second_rlv
                            .layoutManager as LinearLayoutManager)
                            .findLastCompletelyVisibleItemPosition()
                            .apply {
                                // Load the next page only when the list is scrolled to its end
                                if (this == (method_comment_second_rlv.adapter as MethodCommentAdapter).data.size + 1) {
                                    // Continues paging after the s_id of the last loaded reply.
                                    // With 10 adapter items, this runs only when the last fully
                                    // visible position is 11.
                                    mReplyData!!.getPosterityData(mData?.id, mReplyData!!.secondList[mReplyData!!.secondList.size - 1].s_id, method_comment_second_rlv)
                                }
                            }
                }
                ToastUtil.show("评论成功")
                popup_reply_send.setText("")
            }
        }
        KeyboardUtil.hideKeyboard(this)
    }

    // Sends the reply on Enter: to the main comment, or to the selected second-level comment
    private val onKeyListener = View.OnKeyListener { _, keyCode, event ->
        when {
            // Only the key-down half of Enter sends, so one press sends once; returning true
            // consumes the key, and other keys pass through.
            keyCode == KeyEvent.KEYCODE_ENTER && event?.action == KeyEvent.ACTION_DOWN -> {
                // Text of 300 characters or more is not sent; a toast is shown instead.
                if (popup_reply_send.text.length < 300) {
                    if (mSecondData == null) {
                        mData?.let {
                            // A reply to the main comment uses its id as both parent and
                            // main_parent.
                            comment(RequestBody.create(MediaType.parse("application/json"),
                                    JSONObject().put("entity_id", it.entity_id)
                                    .put("parent", it.id)
                                    .put("main_parent", it.id)
                                    .put("comment", popup_reply_send.text).toString()))
                        }
                    } else {
                        mSecondData?.let {
                            // A reply to a second-level comment copies that reply's own entity,
                            // parent and main parent fields.
                            comment(RequestBody.create(MediaType.parse("application/json"),
                                    JSONObject().put("entity_id", it.s_entity_id)
                                    .put("parent", it.s_parent)
                                    .put("main_parent", it.s_main_parent)
                                    .put("comment", popup_reply_send.text).toString()))
                        }
                    }
                    // Reset after each sent reply so the next one targets the main comment again.
                    mSecondData = null
                } else {
                    ToastUtil.show("超过字数限制")
                }
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * Chooses the reply target, shows its author in the hint and opens the keyboard.
     */
    fun setSecondData(data: MethodCommentData) {
        mSecondData = data
        popup_reply_send.hint = "@${mSecondData?.s_username}"
        showKetboard()
    }

    /**
     * Focus is requested first because showSoftInput acts on the view that has input focus; flag 0
     * means no special show flags.
     */
    fun showKetboard() {
        popup_reply_send.requestFocus()
        val inputManager = popup_reply_send.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(popup_reply_send, 0)
    }
}
