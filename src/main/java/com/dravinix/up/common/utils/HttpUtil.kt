/*
 * Turns RxJava observables of Gson JsonObject responses into org.json callbacks, after first
 * checking network state through LoginUtil. A response succeeds only when its "status" is "200"
 * and its "success" is "true". Any other body goes to fail unchanged, while a transport error or
 * no network sends an empty JSONObject to fail. The object also shows an other-device login dialog
 * after a delay, and runs a block with a fallback when it throws.
 */
package com.dravinix.up.common.utils

import android.content.Context
import android.util.Log
import com.google.gson.JsonObject
import com.dravinix.up.R
import com.dravinix.up.common.http.RetrofitFactory
import com.dravinix.up.common.http.RetrofitService
import com.dravinix.up.common.views.OtherDeviceLoginDialog
import com.dravinix.up.login.LoginUtil
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.delay
import org.json.JSONObject

object HttpUtil {
    fun normal(): RetrofitService = RetrofitFactory.getRetrofitService()


    /**
     * 无网络或请求失败时回调 fail，成功时以 data 回调 success
     */
    fun send(R: io.reactivex.Observable<JsonObject>
             , success: (JSONObject) -> Unit
             , fail: (JSONObject) -> Unit){
        // The network state is checked before subscribing, so no request is made while offline.
        if (LoginUtil.getNetWorkState()) {
            R.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe({
                        // The Gson object is re-parsed from its string form, because the callbacks
                        // take org.json types.
                        val json = JSONObject(it.toString())
                        if (json.optString("status") == "200" && json.optString("success") == "true") {
                            success(json.getJSONObject("data"))
                        } else {
                            fail(json)
                        }
                    }, {
                        // An empty object here, against the full body for server rejections, lets
                        // fail handlers tell transport errors apart from rejected requests.
                        fail(JSONObject())
                    })
        } else {
            fail(JSONObject())
        }
    }
    /**
     * Applies the same success test as send, but subscribes inside a CommonPool coroutine without
     * setting schedulers, and posts each result to the UI dispatcher. When "data" is not a
     * JSONObject, for example an array, success receives the whole response instead.
     */
    fun sendOnLc(R: io.reactivex.Observable<JsonObject>
             , success: (JSONObject) -> Unit
             , fail: (JSONObject) -> Unit){
        if (LoginUtil.getNetWorkState()) {

            async(CommonPool) {
                R.subscribe({
                    async(kotlinx.coroutines.experimental.android.UI) {
                        val json = JSONObject(it.toString())
                        if (json.optString("status") == "200" && json.optString("success") == "true") {
                            if(json["data"] is JSONObject){
                                success(json.getJSONObject("data"))
                            }else{
                                success(json)
                            }
                        } else {
                            fail(json)
                        }
                    }
                }, {
                    async(kotlinx.coroutines.experimental.android.UI) {
                        fail(JSONObject())
                    }
                })
            }

        } else {
            // This offline fail runs synchronously on the caller's thread, not through the UI
            // dispatcher.
            fail(JSONObject())
        }
    }

    /**
     * Waits one second on a background coroutine, then gets the dialog on the UI thread and shows
     * it only if it is not already showing.
     */
    fun doWork(mContext: Context){
        async(CommonPool) {
            delay(1000)
            async(kotlinx.coroutines.experimental.android.UI) {
                val deviceLoginDialog = OtherDeviceLoginDialog.getInstance(mContext, mContext.resources.getString(R.string.other_device_login))!!
                if (!deviceLoginDialog.isShowing) {
                    deviceLoginDialog.show()
                }
            }
        }

    }

    /**
     * Only Exception subclasses are caught, logged with their message and then passed to error.
     * Other Throwables propagate.
     */
    fun safeDoWork(safe: ()->Unit, error: ()->Unit){
        try {
            safe()
        } catch (e: Exception) {
            Log.e("safeDoWork:", e.message.toString())
            error()
        }
    }

}
