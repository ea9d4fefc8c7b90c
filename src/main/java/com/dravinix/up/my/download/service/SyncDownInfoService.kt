/*
 * Uploads the list of finished downloads for the current user and then stops itself. onCreate runs
 * startSync once. startSync turns each DownloadInfo into a JSON object, sends the array with the
 * user token on an io scheduler, and calls stopSelf from both the success and the failure
 * callback.
 */
package com.dravinix.up.my.download.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dravinix.up.common.http.BaseObserver
import com.dravinix.up.common.http.RetrofitFactory
import com.dravinix.up.common.query.DownloadInfoQueryUtil
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.greendao.entity.DownloadInfo

import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

class SyncDownInfoService : Service() {

    /**
     * Overwritten with a fresh query result on each startSync call. It is read only inside that
     * call.
     */
    var downInfoList: List<DownloadInfo> = listOf()

    override fun onBind(intent: Intent?): IBinder {
        TODO("not implemented")
    }

    override fun onCreate() {
        super.onCreate()
        startSync()
    }

    fun startSync() {
        // Only the records returned by getLoadFinishList are uploaded. If it returns an empty
        // list, an empty JSON array is still posted.
        downInfoList = DownloadInfoQueryUtil.getLoadFinishList()
        val downloadedList = JsonArray()
        for (index in downInfoList.indices) {
            val downloadInfo = downInfoList[index]
            val indexData = JsonObject()
            // The server key audio_id takes its value from section_id. Two finished downloads
            // produce an array of two such objects.
            indexData.addProperty("audio_id", downloadInfo.section_id)
            indexData.addProperty("file_name", downloadInfo.file_name)
            indexData.addProperty("course_name", downloadInfo.course_name)
            indexData.addProperty("audio_name", downloadInfo.audio_name)
            indexData.addProperty("cover", downloadInfo.cover)
            indexData.addProperty("all_time", downloadInfo.all_time)
            indexData.addProperty("play_state", downloadInfo.playState)
            downloadedList.add(indexData)
        }
        // The body is the array's JSON text, sent as application/json. Without observeOn, the
        // callbacks are not switched to the main thread.
        RetrofitFactory.getRetrofitService()
            .syncDownLoadedInfoList(
                UserQueryUtil.getUserToken(),
                RequestBody.create(
                    MediaType.parse("application/json"), downloadedList.toString()
                )
            )
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Any>(this) {
                override fun onHandleSuccess(responseStr: String?) {
                    val responseJson = JSONObject(responseStr)
                    // The status is compared as the string "200". Either way, the service stops on
                    // the next line.
                    if (responseJson.getString("status") == "200") {
                        // 上传更新成功
                    }
                    // A startService call while the service is still running does not run onCreate
                    // again. A new upload happens only after this stop.
                    stopSelf()
                }

                override fun onHandleFail(responseStr: String?) {
                    Log.i("SyncDownInfoService", "onHandleFail" + responseStr)
                    stopSelf()
                }
            })
    }
}
