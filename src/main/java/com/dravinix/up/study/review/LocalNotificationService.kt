/*
 * Background service that, once it is created, runs a coroutine that checks the wall clock every
 * second. At the two reminder minutes, it posts a notification if CardQueryUtil returns any cards
 * to review. Tapping the notification opens ReviewActivity. The coroutine is kept in job so that
 * onDestroy can cancel it and end the loop.
 */
package com.dravinix.up.study.review

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.util.Log
import com.dravinix.up.App
import com.dravinix.up.R
import com.dravinix.up.common.query.CardQueryUtil
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.delay
import kotlinx.coroutines.experimental.launch

class LocalNotificationService : Service() {
    override fun onBind(intent: Intent?): IBinder {
        TODO("not implemented")
    }

    /**
     * Holds the polling coroutine and stays null until checkCourrentTime runs.
     */
    var job: Job? = null
    /**
     * This is resolved from the application context when the service is constructed, not in
     * onCreate.
     */
    var mManager: NotificationManager = (App.getApp().applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)) as NotificationManager
    override fun onCreate() {
        super.onCreate()
        checkCourrentTime()
    }

    // Polls the clock once a second and posts a review reminder at 08:30 and 20:30.
    fun checkCourrentTime() {
        val sdf = SimpleDateFormat("HH:mm")
        job = launch(CommonPool) {
            var lastMinute = ""
            // The loop runs until the job is cancelled in onDestroy.
            while (isActive) {
                Log.i("time:", sdf.format(Date()).toString())
                // Compares minute strings; only the first tick within 08:30 or 20:30 matches.
                val now = sdf.format(Date()).toString()
                if (now != lastMinute) when (now) {
                    "08:30" -> {
                        createNotify()
                    }
                    "20:30" -> {
                        createNotify()
                    }
                }
                lastMinute = now
                delay(1000)
            }
        }
    }

    fun createNotify() {
        // With an empty review list, nothing is posted at that minute.
        if (CardQueryUtil.getReviewCardList().size > 0) {
            val notification = NotificationCompat.Builder(this)
                    .setContentTitle("UP")
                    .setContentText("您有新的卡片需要复习了")
                    .setSmallIcon(R.drawable.ic_login_app_logo)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(getIntent())
                    .setAutoCancel(true)
                    .build()
            // The fixed id 1000 means a later reminder replaces the earlier one instead of
            // stacking.
            mManager.notify(1000, notification)
        }
    }

    fun getIntent(): PendingIntent {
        // Request code 0 and flags 0 are used, so each call asks for the same PendingIntent.
        val resultIntent = PendingIntent.getActivity(App.getApp().applicationContext, 0,
                Intent(App.getApp(), ReviewActivity::class.java), 0)
        return resultIntent
    }

    override fun onDestroy() {
        // Cancelling stops the loop at its next isActive check or during its delay.
        job?.cancel()
        super.onDestroy()
    }
}
