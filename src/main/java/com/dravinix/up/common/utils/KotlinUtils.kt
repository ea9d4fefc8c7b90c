/*
 * Holds top-level helpers shared across screens: chainable toast and log extensions, time
 * formatting, logout cleanup and visibility toggles. The current and last daily audio ids are
 * stored in SPUtil preferences and read back by the getters, while the audio title and play state
 * come from App.moveObservable. checkDefault and checkState show a no-network hint on a
 * placeholder view when LoginUtil reports no network.
 */
package com.dravinix.up.common.utils

import android.app.Activity
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.support.v4.media.MediaMetadataCompat

import com.dravinix.up.App
import com.dravinix.up.R
import com.dravinix.up.common.utils.model.FileUtil
import com.dravinix.up.common.utils.model.SPUtil
import com.dravinix.up.find.MessageReportPopupWindow
import com.dravinix.up.find.fragment.Entity.FindMessageBean
import com.dravinix.up.greendao.GreenDaoUtil
import com.dravinix.up.login.LoginUtil

import java.text.SimpleDateFormat

/**
 * Returns the receiver so the call can sit inside a chain; only String and Int messages reach
 * ToastUtil, and anything else, including null, is ignored.
 */
fun <T> T.toast(msg: Any?): T {
    when (msg) {
        is String -> ToastUtil.show(msg)
       is Int -> ToastUtil.show(msg)
        else -> {
        }
    }
    return this
}

/**
 * Logs at info level and hands back the receiver for chaining.
 */
fun <T> T.showLog(tag: String?, msg: String?): T {
    Log.i(tag, msg)
    return this
}

/**
 * Builds a new SimpleDateFormat on each call; the receiver is never used, so any value can call
 * it.
 */
inline fun <T> T.getFormatTime(value: Long, format: String) =
        SimpleDateFormat(format).format(value).toString()

fun String.safe(): String {
    return this
}

/**
 * Treats 0 as unset: 5.getValue(9) gives 5, while 0.getValue(9) gives 9.
 */
fun Int.getValue(value: Int): Int {
    return if (this != 0) this else value
}

/**
 * Splits a seconds count into clock parts: "/" gives the minutes and "%" the seconds, each padded
 * with a leading zero below 10. For time = 125, "/" yields "02" and "%" yields "05"; any other
 * method yields an empty string.
 */
fun <T> T.formatDate(time: Long, method: String): String {
    return when (method) {
        "/" -> {if (time / 60 < 10) {
            "0" + time / 60
        } else {
            time / 60
        }.toString()}
        "%" -> {if (time % 60 < 10) {
            "0" + time % 60
        } else {
            time % 60
        }.toString()}
        else->""
    }
}

/**
 * Stores the media id as the current audio. When the artist equals the daily-audio label, it also
 * stores the id as the last daily audio, which getLastDailyAudio reads back.
 */
fun updataCurrentAudio(mediaData:MediaMetadataCompat){
    val key = mediaData.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
    SPUtil.putString("CURRENT_AUDIO",key)
    val isDailyAudio= mediaData.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)=="每日音频"
    if (isDailyAudio){
        SPUtil.putString("LAST_DAILY_AUDIO",key)
    }
}
/**
 * Returns an empty string until updataCurrentAudio has stored an id.
 */
fun getCurrentAudioId(): String {
    return SPUtil.getString("CURRENT_AUDIO","")
}

fun getAudioTiTle():String {
    var title=""
    if (App.moveObservable.Data!=null){
        // Stays empty if the metadata has no artist, even though data is non-null.
        title=App.moveObservable.Data?.getString(MediaMetadataCompat.METADATA_KEY_ARTIST) ?: ""
    }
    return title
}

fun getCurrentAudioState():Boolean {
    return App.moveObservable.STATE
}
fun getLastDailyAudio():String{
   return SPUtil.getString("LAST_DAILY_AUDIO","")
}

/**
 * Inflates a fresh layout only to pass it as the parent view for showAtLocation, which shows the
 * report popup at the bottom with no offset.
 */
fun showMessageReport(activity: Activity,position: Int,findMessageBean: FindMessageBean){
    val mRootView= LayoutInflater.from(activity).inflate(R.layout.activity_message_all,null,false)
    val window= MessageReportPopupWindow(activity, R.layout.popup_report_comment,position,findMessageBean)
    window.showAtLocation(mRootView, Gravity.BOTTOM,0,0)
}

/**
 * 登出
 */
fun Logout(){
    // Wipes the local database data and the files FileUtil manages first; playback is then stopped
    // only if a player callback is registered.
    GreenDaoUtil.clearAllData()
    FileUtil.deleteFileFolder()
    if (App.moveObservable.callBack!=null){
        App.moveObservable.callBack?.onStop()
        App.moveObservable.updateAllStop()
    }
}

//检查默认显示
fun <T>checkDefault(data: Collection<T>, view: View){
    // An empty collection shows the placeholder. When the placeholder is also a TextView and the
    // network check fails, it switches to the no-network icon and text.
    if (data.isEmpty()){
        view.visibility= View.VISIBLE
        if (view is TextView){
            if(!LoginUtil.getNetWorkState()){
                val drawable=view.resources.getDrawable(R.drawable.ic_default_net)
                // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
                // minimum size first.
                drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                view.setCompoundDrawables(null,drawable,null,null)
                view.setText(R.string.tip_no_network)
            }
        }
    }
    // A non-empty collection hides the placeholder; this check and the empty check never both
    // match.
    if (data.size>0){
        view.visibility= View.GONE
    }
}

//检查
fun checkState(view:TextView){
    // Unlike checkDefault, this leaves visibility alone and only swaps in the no-network hint when
    // offline.
    if (!LoginUtil.getNetWorkState()){
        val drawable=view.resources.getDrawable(R.drawable.ic_default_net)
        drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
        view.setCompoundDrawables(null,drawable,null,null)
        view.setText(R.string.tip_no_network)
    }
}

fun setViewGone(view: View){
    // Only VISIBLE becomes GONE; an INVISIBLE view is left as it is.
    if (view.visibility== View.VISIBLE){
        view.visibility= View.GONE
    }
}

fun setViewVisible(view: View){
    // Only GONE becomes VISIBLE; an INVISIBLE view stays hidden.
    if (view.visibility== View.GONE){
        view.visibility= View.VISIBLE
    }
}
