/*
 * Shows a full-screen bottom popup of user actions for one target id. Because init calls initView,
 * which calls showAtLocation, creating the object displays it at once. The popup offers cancel,
 * add-to-blacklist (after a PromptDialog confirmation) and report (through ReportDialog). Calling
 * setClickToRemove afterwards turns the blacklist button into an immediate remove action. Both
 * blacklist requests post the id with the user token on the io scheduler and handle the result on
 * the main thread. On success they run the callback set by setCallBack; success and failure both
 * slide the panel out.
 */
package com.dravinix.up.my.set

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.dravinix.up.R
import com.dravinix.up.common.http.BaseObserver
import com.dravinix.up.common.http.RetrofitFactory
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.JsonDataUtil
import com.dravinix.up.common.utils.ToastUtil
import com.dravinix.up.common.views.BaseFormBottomPopupWindow
import com.dravinix.up.common.views.PromptDialog
import com.dravinix.up.find.ReportDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

/**
 * Description:举报黑名单PopupWindow
 */
class ShieldPopupWindow(id: String, context: Context?) : BaseFormBottomPopupWindow(LayoutInflater.from(context).inflate(R.layout.popup_report_comment, null), -1, -1, true) {
    /**
     * Target user id: the only element of "uids" in both requests, and the reported user passed to
     * ReportDialog.
     */
    var mId = ""
    var mCallback: () -> Unit = {}
    /**
     * Panel that dismissAnimation slides out after a request; it is the same view handed to
     * initPopupAnimation.
     */
    var mView: LinearLayout? = null

    init {
        mId = id
        initView()
    }

    fun initView() {
        val view = contentView

        val cancel = view!!.findViewById<TextView>(R.id.report_comment_tv_cancel)
        cancel!!.setOnClickListener { dismiss() }

        //加入黑名单
        val recommend = view.findViewById<TextView>(R.id.report_comment_tv_recommend)
        // The popup closes before the confirmation dialog appears, and the request starts only
        // from the positive button.
        recommend!!.setOnClickListener {
            dismiss()
            val dialog = PromptDialog(recommend.context, 5)
            dialog.setPositiveClick{
                addToBlackList()
                dialog.dismiss()
            }
            dialog.show()
        }
        recommend.setText(R.string.add_to_blacklist)

        //举报用户
        val report = view.findViewById<TextView>(R.id.report_comment_tv_report)
        report!!.setOnClickListener {
            ReportDialog(report.context, mId, UserQueryUtil.getUserId(), 2)
                    .show()
            dismiss()
        }
        report.setText(R.string.reporting_user)

        initPopupAnimation(view.findViewById<LinearLayout>(R.id.report_comment_ll_main))
        mView = view.findViewById(R.id.report_comment_ll_main)
        // Showing here means the constructor displays the popup, so any setter called later
        // changes a popup that is already on screen.
        showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Replaces the add listener set in initView: the blacklist button now removes directly, with
     * no confirmation and without closing the popup first.
     */
    fun setClickToRemove(){
        val view = contentView
        val recommend = view.findViewById<TextView>(R.id.report_comment_tv_recommend)
        recommend!!.setOnClickListener { removeOnBlackList() }
        recommend.setText(R.string.remove_on_blacklist)
    }

    /**
     * The default is an empty lambda, so without this call a successful request only shows a toast
     * and animates.
     */
    fun setCallBack(method: () -> Unit){
        mCallback = method
    }

    fun addToBlackList(){
        val request = RetrofitFactory.getRetrofitService()
        val token = UserQueryUtil.getUserToken()
        // Body wraps the single id in an array, e.g. mId "42" gives {"uids":["42"]}.
        val body = RequestBody.create(MediaType.parse("application/json"), JSONObject()
                .put("uids", JSONArray().put(mId)).toString())

        request.addToBlackList(token, body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<Any>(contentView.context) {
                    override fun onHandleSuccess(response: String?) {
                        // A successful HTTP result is not enough: getRequestResult must also
                        // accept the response body, otherwise the failure path runs.
                        if (JsonDataUtil.getRequestResult(response)) {
                            ToastUtil.show(R.string.add_success)
                            // The callback runs before the panel animates out, so the caller can
                            // refresh while the popup is still visible.
                            mCallback()
                            dismissAnimation(mView)
                        }
                        else{
                            addFail()
                        }
                    }

                    // Transport or server failures use the same toast and close path as a rejected
                    // response.
                    override fun onHandleFail(response: String?) {
                        addFail()
                    }
                })
    }

    fun addFail(){
        ToastUtil.show(R.string.group_manager_add_tip_add_fail)
        dismissAnimation(mView)
    }

    fun removeOnBlackList(){
        val request = RetrofitFactory.getRetrofitService()
        val token = UserQueryUtil.getUserToken()
        val body = RequestBody.create(MediaType.parse("application/json"), JSONObject()
                .put("uids", JSONArray().put(mId)).toString())

        request.removeOnBlackList(token, body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<Any>(contentView.context) {
                    override fun onHandleSuccess(response: String?) {
                        if (JsonDataUtil.getRequestResult(response)) {
                            // Unlike the add path, the callback runs before the success toast.
                            mCallback()
                            ToastUtil.show(R.string.group_manager_tip_remove_succ)
                            dismissAnimation(mView)
                        }
                        else{
                            removeFail()
                        }
                    }

                    override fun onHandleFail(response: String?) {
                        removeFail()
                    }
                })
    }

    fun removeFail(){
        ToastUtil.show(R.string.remove_fail)
        dismissAnimation(mView)
    }
}
