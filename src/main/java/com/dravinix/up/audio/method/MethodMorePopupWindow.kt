/*
 * Shows an action popup for one comment: the constructor stores the comment and author ids, puts
 * the comment id into the delete request body and immediately shows the popup at a position
 * computed from the anchor view. Delete posts that body and runs the success callback; report
 * opens a ReportDialog. Since the popup is already visible once construction returns,
 * setSuccessCallBack must be called right after it.
 */
package com.dravinix.up.audio.method

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import com.dravinix.up.R
import com.dravinix.up.common.http.BaseObserver
import com.dravinix.up.common.http.RetrofitFactory
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.ToastUtil
import com.dravinix.up.common.utils.UIUtil
import com.dravinix.up.find.ReportDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

class MethodMorePopupWindow(view: View, commentId: String, userId: String, context: Context?) :
    PopupWindow(LayoutInflater.from(context).inflate(R.layout.popup_note_action, null, false),
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT, true) {
    var mSendData = JSONObject()
    /**
     * Defaults to a no-op lambda, so a delete that succeeds before setSuccessCallBack is called
     * only shows the toast and dismisses.
     */
    var mMethod = {}

    var mCommentId = ""
    var mUserId = ""

    var mView: View? = null

    /**
     * The ids must be assigned before setRequestData runs, since it reads mCommentId into the body
     * and then shows the popup; mSendData is already initialised because its declaration comes
     * before this block.
     */
    init {
        mCommentId = commentId
        mUserId = userId
        mView = view
        setRequestData()
    }

    fun initView() {
        val contentView = contentView
        contentView.findViewById<TextView>(R.id.popup_note_action_tv_share).visibility = View.GONE
        // Compares the logged-in user's id with the comment author's id; only the author gets a
        // delete entry, which reuses the stick TextView with the delete label and hides report.
        if (UserQueryUtil.getUserId() == mUserId) {
            contentView.findViewById<TextView>(R.id.popup_note_action_tv_stick).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.popup_note_action_tv_stick).text =
                contentView.context.getString(R.string.delete)
            contentView.findViewById<TextView>(R.id.popup_note_action_tv_report).visibility = View.GONE
        } else {
            contentView.findViewById<TextView>(R.id.popup_note_action_tv_stick).visibility = View.GONE
        }
        //删除

        contentView.findViewById<TextView>(R.id.popup_note_action_tv_stick).setOnClickListener {
                    deleteComment()
                }

        contentView.findViewById<TextView>(R.id.popup_note_action_tv_report)
                    .setOnClickListener {
                        ReportDialog(contentView.context, mCommentId, mUserId, 0).show()
                        dismiss()
                    }

        // The returned pair is used as x and y offsets from the top-start corner of the window
        // that holds mView.
        val location = UIUtil.calculatePopWindowPos(mView, contentView)
        showAtLocation(mView, Gravity.START or Gravity.TOP, location[0], location[1])
    }

    fun setRequestData(){
        mSendData.put("id",
            mCommentId
        )
        initView()
    }

    fun setSuccessCallBack(method:() ->Unit) {
        mMethod = method
    }

    /**
     * Success needs both status "200" and success "true" in the reply; any other reply or a
     * transport failure shows the failure toast, and both paths dismiss the popup.
     */
    fun deleteComment(){
        val requestData = mSendData.toString()
        val body = RequestBody.create(MediaType.parse("application/json"), requestData)


        RetrofitFactory.getRetrofitService()
            .commentDelete(UserQueryUtil.getUserToken(), body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any?>(contentView.context) {
                override fun onHandleSuccess(t: String) {
                    val data = JSONObject(t)
                    val status = data.getString("status")
                    if (status == "200") {
                        val success = data.getString("success")
                        if (success == "true") {
                            mMethod()
                            ToastUtil.show(R.string.deleted_comment)
                            dismiss()
                            return
                        }
                    }
                    ToastUtil.show(R.string.member_list_tip_fail)
                    dismiss()
                }

                override fun onHandleFail(t: String) {
                    ToastUtil.show(R.string.member_list_tip_fail)
                    dismiss()
                }
            })
    }
}
