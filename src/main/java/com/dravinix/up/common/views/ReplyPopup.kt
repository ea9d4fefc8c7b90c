/*
 * Shows a full-screen reply box and, when Enter is pressed, posts the typed text as a reply to a
 * comment through MethodUtil.commentMethod. The constructor inflates the layout and calls
 * initView, which wires the close button, the length filter and the key listener, then displays
 * the window. initBody then fills the shared JSON body with the ids of the comment being answered.
 * The key listener adds the text to that same body when it sends. Calling setCallback after
 * construction replaces the default success handling, which refreshes the host activity.
 */
package com.dravinix.up.common.views

import android.app.Activity
import android.text.InputFilter
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.PopupWindow

import com.dravinix.up.R
import com.dravinix.up.audio.method.MethodActivity
import com.dravinix.up.audio.method.MethodCommentActivity
import com.dravinix.up.audio.method.MethodCommentAdapter
import com.dravinix.up.audio.method.MethodUtil
import com.dravinix.up.audio.model.MethodCommentData
import com.dravinix.up.common.utils.KeyboardUtil
import com.dravinix.up.common.utils.ToastUtil
import com.dravinix.up.common.utils.UPTextFilter

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

class ReplyPopup(tag: String, any: Any, activity: Activity?) :
    PopupWindow(LayoutInflater.from(activity).inflate(R.layout.popup_reply, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true) {

    /**
     * Replaced only when the constructor argument is a MethodCommentData; otherwise it stays a
     * fresh empty instance.
     */
    var mData: MethodCommentData = MethodCommentData()
    var mMethod: MethodCommentAdapter.commentSuccess? = null
    /**
     * Set only by setCallback; when true, the key listener passes mMethod to the request instead
     * of its own refresh-and-toast handler.
     */
    var hasCallBack: Boolean = false

    var mEditText : EditText? =  null

    /**
     * Built once per popup: initBody adds the three id fields, and each send overwrites the
     * "comment" key, so a repeated send reuses the same ids.
     */
    var mBody = JSONObject()

    private val onKeyListener = View.OnKeyListener { _, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_ENTER && event != null && event.action == KeyEvent.ACTION_DOWN) {
            // Text of 300 characters or more shows the length-limit toast and leaves the popup
            // open.
            if (mEditText!!.text.length < 300) {
                if (hasCallBack) {
                    MethodUtil.commentMethod(contentView.context, RequestBody.create(MediaType.parse("application/json"), mBody.put("comment",mEditText?.text).toString()), mMethod!!)
                } else {
                    MethodUtil.commentMethod(
                        contentView.context,
                        RequestBody.create(MediaType.parse("application/json"), mBody.put("comment",mEditText?.text).toString())
                    ) {
                        if (contentView.context is MethodActivity) {
                            (contentView.context as MethodActivity).refreshData()
                        }
                        if (contentView.context is MethodCommentActivity) {
                            (contentView.context as MethodCommentActivity).refreshData()
                        }
                        ToastUtil.show("评论成功")
                    }
                }
                // Dismissed right after commentMethod is called, in both branches.
                dismiss()
            } else {
                ToastUtil.show("超过字数限制")
            }
            return@OnKeyListener true
        }

        return@OnKeyListener false
    }

    init {
        initView()
        // initView has already run, so mEditText exists when initBody sets its hint.
        if (any is MethodCommentData) {
            mData = any
            initBody(tag)
        }
    }

    fun initBody(tag: String) {
        // "frist" answers the comment itself, using its id as both parent and main_parent;
        // "second" uses the s_ fields; any other tag leaves the body without ids and sets no hint.
        if (tag == "frist") {
            mBody.put("entity_id", mData.entity_id)
            mBody.put("parent", mData.id)
            mBody.put("main_parent", mData.id)
            mEditText?.hint = "@" + mData.username
        } else if (tag == "second") {
            mBody.put("entity_id", mData.s_entity_id)
            mBody.put("parent", mData.s_parent)
            mBody.put("main_parent", mData.s_main_parent)
            mEditText?.hint = "@" + mData.s_username
        }

    }

    fun initView() {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        val rootView = contentView
        rootView.findViewById<View>(R.id.popup_reply_close).setOnClickListener {
            dismiss()
        }
        val editText = rootView.findViewById<EditText>(R.id.content)
        // 设置过滤器
        val titleFilter: InputFilter = UPTextFilter(300)
        editText.filters = arrayOf(titleFilter)
        editText.setOnKeyListener(onKeyListener)
        mEditText = editText

        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE

        // This runs from the constructor, so creating a ReplyPopup also displays it at the bottom.
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
    }

    fun setCallback(c: MethodCommentAdapter.commentSuccess) {
        mMethod = c
        hasCallBack = true
    }

    override fun dismiss() {
        // The keyboard check gets the popup's activity only when it is MethodActivity or
        // MethodCommentActivity; any other host gets null.
        if (KeyboardUtil.isKeyboardShown(getTrueContext())) {
            KeyboardUtil.hideKeyboard(mEditText?.context)

        }
        super.dismiss()
    }

    fun getTrueContext() :Activity? {
        val context = mEditText?.context
        return when (context) {
            is MethodActivity -> context
            is MethodCommentActivity -> context
            else -> null
        }
    }

}
