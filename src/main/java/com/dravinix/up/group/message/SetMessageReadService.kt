/*
 * Marks a batch of group messages as read, first on the server and then in local storage.
 * onStartCommand takes the parcelable list from the "data" extra and hands it to setMessageRead.
 * setMessageRead sends the message ids together with the user token. The request runs on the io
 * scheduler and its result is observed on the main thread. If the server accepts the request,
 * every message gets isRead = 1 and the list is saved in one update call. The service stops itself
 * whether the request succeeds or fails.
 */
package com.dravinix.up.group.message

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.dravinix.up.common.http.BaseObserver
import com.dravinix.up.common.http.RetrofitFactory
import com.dravinix.up.common.query.GroupMessageQueryUtil
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.greendao.entity.GroupMessage

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

class SetMessageReadService : Service() {
    override fun onBind(intent: Intent?): IBinder {
        TODO("not implemented")
    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent skips the request entirely, so nothing is sent and stopSelf is never
        // reached.
        intent?.let {
            val list = it.getParcelableArrayListExtra<GroupMessage>("data")
            setMessageRead(list)
        }
        return super.onStartCommand(intent, flags, startId)
    }
    fun setMessageRead(list: ArrayList<GroupMessage>) {
        // The body has the form {"ids":[a,b]} for two messages whose ids are a and b, in list
        // order.
        val array = JSONArray()
        list.forEach {
            array.put(it.message_id)
        }
        val mediaType = MediaType.parse("application/json")
        val loginParams = JSONObject()
        loginParams.put("ids", array)
        val body: RequestBody = RequestBody.create(mediaType, loginParams.toString())
        RetrofitFactory.getRetrofitService().groupMessageisRead(UserQueryUtil.getUserToken(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<Any>(this@SetMessageReadService) {
                    override fun onHandleSuccess(response: String) {
                        // Every flag is set before the save call on the last index, so the update
                        // sees the whole list. An empty list saves nothing.
                        list.forEachIndexed { index, groupMessage ->
                            groupMessage.isRead = 1
                            if (index == list.size - 1) {
                                GroupMessageQueryUtil.updateAllGroupMessage(list)
                            }
                        }
                        this@SetMessageReadService.stopSelf()
                    }

                    override fun onHandleFail(response: String) {
                        this@SetMessageReadService.stopSelf()
                    }
                })
    }


}
