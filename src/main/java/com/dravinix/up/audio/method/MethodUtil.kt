/*
 * Wraps the method and comment endpoints: each function sends one request carrying the stored user
 * token, runs it on the io scheduler and handles the reply on the main thread, so handlers can
 * touch views. A reply counts as successful only when its status field is "200" and its success
 * field is "true"; then a caller-supplied action runs, otherwise a failure toast is shown and
 * nothing else happens. Transport failures, reported through onHandleFail, show the same toast as
 * a rejected reply.
 */
package com.dravinix.up.audio.method

import android.content.Context

import com.dravinix.up.R
import com.dravinix.up.common.http.BaseObserver
import com.dravinix.up.common.http.RetrofitFactory
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.ToastUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

object MethodUtil {

    /**
     * Sends the id as a plain argument rather than a JSON body. On success the screen is updated
     * only when context is a MethodActivity; with any other context a successful like changes
     * nothing visible.
     */
    fun likesMethod(id: String, context: Context) {
        RetrofitFactory.getRetrofitService()
            .likesMethod(UserQueryUtil.getUserToken(), id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any?>(context) {
                override fun onHandleSuccess(t: String?) {
                    val data = JSONObject(t)
                    val status = data.getString("status")
                    // Both fields are compared as strings; org.json's getString converts a numeric
                    // or boolean value to its text, so {"status":200,"success":true} passes, while
                    // a missing key throws JSONException instead of reaching the toast.
                    if (status == "200") {
                        val success = data.getString("success")
                        if (success == "true") {
                            if (context is MethodActivity) {
                                context.setViewFinish()
                            }
                            return
                        }
                    }
                    ToastUtil.show(R.string.note_detail_comment_like_fail)
                }

                override fun onHandleFail(t: String?) {
                    ToastUtil.show(R.string.note_detail_comment_like_fail)
                }
            })
    }

    /**
     * Mirrors likesMethod: success calls setViewUnFinished on a MethodActivity context, and every
     * failure shows the dislike-failure message.
     */
    fun disLikeMethod(id: String, context: Context) {
        RetrofitFactory.getRetrofitService()
            .disLikeMethod(UserQueryUtil.getUserToken(), id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any?>(context) {
                override fun onHandleSuccess(t: String?) {
                    val data = JSONObject(t)
                    val status = data.getString("status")
                    if (status == "200") {
                        val success = data.getString("success")
                        if (success == "true") {
                            if (context is MethodActivity) {
                                context.setViewUnFinished()
                            }
                            return
                        }
                    }
                    ToastUtil.show(R.string.note_detail_comment_dislike_fail)
                }

                override fun onHandleFail(t: String?) {
                    ToastUtil.show(R.string.note_detail_comment_dislike_fail)
                }
            })
    }

    /**
     * Unlike the method calls, comment likes send {"id": id} as an application/json body, and the
     * result goes back through method so the caller decides how to refresh.
     */
    fun likeComment(id: String, context: Context, method: () -> Unit) {
        val requestData = JSONObject()
        requestData.put("id", id)
        val body = RequestBody.create(MediaType.parse("application/json"), requestData.toString())

        RetrofitFactory.getRetrofitService()
            .likeComment(UserQueryUtil.getUserToken(), body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any?>(context) {
                override fun onHandleSuccess(t: String?) {
                    val data = JSONObject(t)
                    val status = data.getString("status")
                    if (status == "200") {
                        val success = data.getString("success")
                        if (success == "true") {
                            method()
                            return
                        }
                    }
                    ToastUtil.show(R.string.note_detail_comment_like_fail)
                }

                override fun onHandleFail(t: String?) {
                    ToastUtil.show(R.string.note_detail_comment_like_fail)
                }
            })
    }

    /**
     * Same request shape as likeComment but against commentDisLike; method runs only on a
     * confirmed success, otherwise the dislike-failure toast is shown.
     */
    fun disLikeComment(id: String, context: Context, method: () -> Unit) {
        val requestData = JSONObject()
        requestData.put("id", id)
        val body = RequestBody.create(MediaType.parse("application/json"), requestData.toString())

        RetrofitFactory.getRetrofitService()
            .commentDisLike(UserQueryUtil.getUserToken(), body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any?>(context) {
                override fun onHandleSuccess(t: String?) {
                    val data = JSONObject(t)
                    val status = data.getString("status")
                    if (status == "200") {
                        val success = data.getString("success")
                        if (success == "true") {
                            method()
                            return
                        }
                    }
                    ToastUtil.show(R.string.note_detail_comment_dislike_fail)
                }

                override fun onHandleFail(t: String?) {
                    ToastUtil.show(R.string.note_detail_comment_dislike_fail)
                }
            })
    }

    /**
     * Posts a comment body already built by the caller and only signals completion, ignoring any
     * data in the reply. Failures show a fixed literal message rather than a string resource.
     */
    fun commentMethod(context: Context, Body: RequestBody, method: () -> Unit) {
        RetrofitFactory.getRetrofitService()
            .commentMethod(UserQueryUtil.getUserToken(), Body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any?>(context) {
                override fun onHandleSuccess(t: String) {
                    val data = JSONObject(t)
                    val status = data.getString("status")
                    if (status == "200") {
                        val success = data.getString("success")
                        if (success == "true") {
                            method()
                            return
                        }
                    }
                    ToastUtil.show("评论失败")
                }

                override fun onHandleFail(t: String) {
                    ToastUtil.show("评论失败")
                }
            })
    }

    /**
     * Same request as the lambda overload, but hands the reply's data object to callback.success
     * so the caller can use what the server returned.
     */
    fun commentMethod(context: Context, Body: RequestBody, callback: MethodCommentAdapter.commentSuccess) {
        RetrofitFactory.getRetrofitService()
            .commentMethod(UserQueryUtil.getUserToken(), Body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any?>(context) {
                override fun onHandleSuccess(t: String) {
                    val data = JSONObject(t)
                    val status = data.getString("status")
                    if (status == "200") {
                        val success = data.getString("success")
                        if (success == "true") {
                            // getJSONObject throws JSONException if data is missing or not an
                            // object; this happens after the success checks pass, so no failure
                            // toast is shown in that case.
                            val jsonObject = data.getJSONObject("data")
                            callback.success(jsonObject)
                            return
                        }
                    }
                    ToastUtil.show("评论失败")
                }

                override fun onHandleFail(t: String) {
                    ToastUtil.show("评论失败")
                }
            })
    }
}
