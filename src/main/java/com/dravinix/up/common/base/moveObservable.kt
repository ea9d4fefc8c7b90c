/*
 * Broadcasts playback and window events to registered observers, and holds the last state,
 * metadata and progress maximum so observers can read them when notified. The notification
 * argument is a code from the companion object, a Boolean state or a metadata object. A background
 * thread posts UPDATE_POSITION every second once setMax has started it.
 */
package com.dravinix.up.common.base

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat

import java.util.Observable

class moveObservable : Observable() {
    var callBack: MediaSessionCompat.Callback ?= null
    var STATE = false
    var Data: MediaMetadataCompat ?= null
    var Max: Int ?= 0
    var current = 0
    var SERVICESTATE = false
    var noSleep = true
    var mThread = Thread(Runnable {
        while (noSleep){
            update(UPDATE_POSITION)
            Thread.sleep(1000)
        }

    })

    @Synchronized
    fun update(code: Any?){
        // notifyObservers skips observers unless the changed flag is set first, so every update
        // marks it.
        this.setChanged()
        this.notifyObservers(code)
    }

    /**
     * 更新进度条长度 包含进度条线程
     */
    fun setMax(max: Int){
        this.Max = max
        this.update(SETPROCESS)
        // The thread starts only when it is not already alive.
        if (!mThread.isAlive){
            mThread.start()
        }
    }

    /**
     * 更新Thread状态
     */
    fun updateAndThread(state: Boolean){
        this.STATE = state
        this.update(state)
    }
    fun updateAndSetData(data: MediaMetadataCompat?){
        this.Data = data
        this.update(data)
    }

    fun updateAllStop(){
        SERVICESTATE = false
        this.update(CLOSE)
    }

    companion object {
        const val UP = 1
        const val DOWN = 2
        const val OPEN = 3
        const val CLOSE = 4
        const val CLOSEWINDOW = 5
        const val OPENWINDOW = 6
        const val SETPROCESS = 7
        const val UPDATE_POSITION = 8
        const val PALY = 9
        const val ON_ACTIVITY = 10
        const val ON_WINDOW = 11
    }
}
