/*
 * Helpers that start, pause or resume audio through the activity's MediaControllerCompat. The two
 * check functions build a controller from the browser's session token, attach it to the activity,
 * and compare the current metadata's media id with the tapped item. A different item, or the same
 * one stopped or never started, is played from its URI with its list position in the extras, while
 * a paused one resumes. The list-based play helpers first hand the list to AudioProvide, so the
 * list and the position reach the player together.
 */
package com.dravinix.up.study.daily_audio.Utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.RemoteException
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.dravinix.up.App
import com.dravinix.up.audio.float_view.FloatPlayerService
import com.dravinix.up.audio.model.AudioProvide
import com.dravinix.up.find.fragment.Entity.FindSectionBean
import com.dravinix.up.greendao.entity.DownloadInfo
import com.dravinix.up.study.daily_audio.DailyAudioData

/**
 * The type parameter T is never used. The browser must already be connected, because its session
 * token is read here. A matching item that is playing has no branch, so a tap on it changes
 * nothing.
 */
fun <T> checkPlayState(t: T, position: Int, activity: Activity, mMediaBrowser: MediaBrowserCompat, data: ArrayList<DailyAudioData>) {
    try {
        val mController = MediaControllerCompat(activity, mMediaBrowser.sessionToken)
        // Attaching the controller to the activity is what lets isPlay and clickPlay find it later
        // through getMediaController.
        MediaControllerCompat.setMediaController(activity, mController)
        val metadata = mController.metadata
        // For example, if the loaded media id equals data[2].id and the state is PAUSED, playback
        // resumes. If the ids differ, data[2] is started from its URI instead.
        if (metadata != null && metadata.description.mediaId == data[position].id) {
            val playbackState = mController.playbackState
            when (playbackState.state) {
                PlaybackStateCompat.STATE_NONE -> clickPlay(position, activity, data)
                PlaybackStateCompat.STATE_STOPPED -> clickPlay(position, activity, data)
                PlaybackStateCompat.STATE_PAUSED -> isPlay(true, activity)
            }

        } else {
            clickPlay(position, activity, data)
        }
    } catch (e: RemoteException) {
        e.printStackTrace()
    }
}

/**
 * Works like checkPlayState, but it matches on section.snid and adds a PLAYING branch, so a second
 * tap on the same section pauses it.
 */
fun <T> T.checkSectionPlay(position: Int, activity: Activity, mMediaBrowser: MediaBrowserCompat, data: List<FindSectionBean>) {
    try {
        val mController = MediaControllerCompat(activity, mMediaBrowser.sessionToken)
        MediaControllerCompat.setMediaController(activity, mController)
        val metadata = mController.metadata
        if (metadata != null && metadata.description.mediaId == data[position].section.snid) {
            val playbackState = mController.playbackState
            when (playbackState.state) {
                PlaybackStateCompat.STATE_NONE -> clickSectionPlay(position, activity, data)
                PlaybackStateCompat.STATE_STOPPED -> clickSectionPlay(position, activity, data)
                PlaybackStateCompat.STATE_PAUSED -> isPlay(true, activity)
                PlaybackStateCompat.STATE_PLAYING -> isPlay(false, activity)
            }

        } else {
            clickSectionPlay(position, activity, data)
        }
    } catch (e: RemoteException) {
        e.printStackTrace()
    }
}

/**
 * A true value resumes playback and a false value pauses it. This needs a controller already
 * attached to the activity, as the check functions do.
 */
fun isPlay(state: Boolean, activity: Activity) {
    val controllerCompat = MediaControllerCompat.getMediaController(activity)
    with(controllerCompat.transportControls) {
        if (state) {
            play()
        } else {
            pause()
        }
    }
}

/**
 * The position sent in the extras indexes the same list that is handed to AudioProvide here. Both
 * must describe the same data.
 */
fun clickPlay(position: Int, activity: Activity, data: ArrayList<DailyAudioData>) {
    AudioProvide.getAudioProvide().setDailyAudioData(data)
    val controllerCompat = MediaControllerCompat.getMediaController(activity)
    val extras = Bundle()
    extras.putInt("position", position)
    val mediaUri = Uri.parse(data[position].audio)
    controllerCompat.transportControls.playFromUri(mediaUri, extras)
}

fun clickSectionPlay(position: Int, activity: Activity, data: List<FindSectionBean>) {
    AudioProvide.getAudioProvide().setAudioData(data)
    val controllerCompat = MediaControllerCompat.getMediaController(activity)
    val extras = Bundle()
    extras.putInt("position", position)
    val mediaUri = Uri.parse(data[position].section.audio)
    controllerCompat.transportControls.playFromUri(mediaUri, extras)
}

/**
 * The value 3 is always pushed to App.moveObservable before the caller's type, so observers see
 * those two updates in that order.
 */
fun openFloatView(context: Context, type: Int) {
    context.startService(Intent(context, FloatPlayerService::class.java))
    App.moveObservable.update(3)
    App.moveObservable.update(type)
}

/**
 * The stored file_name is used as the URI. Unlike the other play helpers, this one does not pass
 * the list to AudioProvide.
 */
fun clickPlayDownLoad(position: Int, activity: Activity, data: List<DownloadInfo>) {
    val controllerCompat = MediaControllerCompat.getMediaController(activity)
    val extras = Bundle()
    extras.putInt("position", position)
    val mediaUri = Uri.parse(data[position].file_name)

    controllerCompat.transportControls.playFromUri(mediaUri, extras)
}

/**
 * Plays a single path given by the caller. The position is sent in the extras only as a number.
 */
fun clickPlayFindData(position: Int, activity: Activity, file_name: String) {
    val controllerCompat = MediaControllerCompat.getMediaController(activity)
    val extras = Bundle()
    extras.putInt("position", position)
    controllerCompat.transportControls.playFromUri(Uri.parse(file_name), extras)
}
