/*
 * Keeps a media-style notification in step with MusicService's media session and turns the
 * notification's buttons back into transport commands. The constructor binds a
 * MediaControllerCompat to the service's session token and prepares one broadcast PendingIntent
 * per button. startNotification registers this object both as the controller's callback and as a
 * receiver for those actions, then posts the notification. After that, state and metadata changes
 * redraw it, button taps arrive in onReceive and go to the session's TransportControls, and
 * stopNotification undoes both registrations and removes the notification. mStarted makes repeated
 * start or stop calls register or unregister only once.
 */
package com.dravinix.up.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.dravinix.up.R;

/**
 * 播放通知栏：显示当前音频的标题和课程名，带上一首、播放/暂停、下一首按钮。
 * 按钮通过广播回到这里，再交给 MusicService 的 TransportControls。
 */
public class AudioNotificationManager extends BroadcastReceiver {

    /**
     * One fixed id, so each notify replaces the same notification and cancel removes it.
     */
    private static final int NOTIFICATION_ID = 412;
    /**
     * The four action intents share this request code but differ in action, so PendingIntent keeps
     * them apart. FLAG_UPDATE_CURRENT refreshes an existing one instead of adding a duplicate.
     */
    private static final int REQUEST_CODE = 100;
    private static final String CHANNEL_ID = "com.dravinix.up.AUDIO_CHANNEL";

    public static final String ACTION_PAUSE = "com.dravinix.up.audio.pause";
    public static final String ACTION_PLAY = "com.dravinix.up.audio.play";
    public static final String ACTION_PREV = "com.dravinix.up.audio.prev";
    public static final String ACTION_NEXT = "com.dravinix.up.audio.next";

    /**
     * PendingIntents must name their mutability from API 31 on.
     */
    private static final int PENDING_FLAGS = PendingIntent.FLAG_UPDATE_CURRENT
            | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);

    private final MusicService mService;
    private final MediaControllerCompat mController;
    private final MediaControllerCompat.TransportControls mTransportControls;
    private final NotificationManager mNotificationManager;

    private final PendingIntent mPauseIntent;
    private final PendingIntent mPlayIntent;
    private final PendingIntent mPreviousIntent;
    private final PendingIntent mNextIntent;

    /**
     * True between startNotification and stopNotification. The controller callback checks it, so a
     * change reported after stop posts nothing.
     */
    private boolean mStarted = false;

    /**
     * The service must have set its session token before this is built.
     */
    public AudioNotificationManager(MusicService service) throws RemoteException {
        mService = service;
        // This MediaControllerCompat constructor declares RemoteException, and the constructor
        // passes it on to its caller.
        mController = new MediaControllerCompat(service, service.getSessionToken());
        mTransportControls = mController.getTransportControls();
        mNotificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        mPauseIntent = buildActionIntent(ACTION_PAUSE);
        mPlayIntent = buildActionIntent(ACTION_PLAY);
        mPreviousIntent = buildActionIntent(ACTION_PREV);
        mNextIntent = buildActionIntent(ACTION_NEXT);

        // A notification left from an earlier instance is removed.
        mNotificationManager.cancel(NOTIFICATION_ID);
    }

    private PendingIntent buildActionIntent(String action) {
        // setPackage limits the broadcast to this app, so it reaches the receiver that
        // startNotification registers.
        Intent intent = new Intent(action).setPackage(mService.getPackageName());
        return PendingIntent.getBroadcast(mService, REQUEST_CODE, intent, PENDING_FLAGS);
    }

    /**
     * 显示或刷新通知。MusicService 每次状态变化都会调用；之后控制器的状态和音频信息变化时也会自动刷新。
     */
    public void startNotification() {
        if (!mStarted) {
            mController.registerCallback(mCallback);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_PAUSE);
            filter.addAction(ACTION_PLAY);
            filter.addAction(ACTION_PREV);
            filter.addAction(ACTION_NEXT);
            // From API 33 a receiver registered at runtime has to state whether it is exported.
            // NOT_EXPORTED matches the package-limited intents built above.
            if (Build.VERSION.SDK_INT >= 33) {
                mService.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mService.registerReceiver(this, filter);
            }
            mStarted = true;
        }
        // Runs on every call, not only the first, so MusicService can force a redraw after any
        // change it makes.
        updateNotification();
    }

    /**
     * 移除通知，不再响应通知栏按钮
     */
    public void stopNotification() {
        if (mStarted) {
            mStarted = false;
            mController.unregisterCallback(mCallback);
            try {
                mService.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        mNotificationManager.cancel(NOTIFICATION_ID);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unknown actions are ignored. Each handled action maps to exactly one TransportControls
        // call, which the media session passes on to its own callback.
        String action = intent.getAction();
        if (ACTION_PAUSE.equals(action)) {
            mTransportControls.pause();
        } else if (ACTION_PLAY.equals(action)) {
            mTransportControls.play();
        } else if (ACTION_NEXT.equals(action)) {
            mTransportControls.skipToNext();
        } else if (ACTION_PREV.equals(action)) {
            mTransportControls.skipToPrevious();
        }
    }

    private final MediaControllerCompat.Callback mCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            if (mStarted) {
                updateNotification();
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            if (mStarted) {
                updateNotification();
            }
        }
    };

    private void updateNotification() {
        Notification notification = createNotification();
        if (notification != null) {
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Nothing is shown until the session has audio information.
     */
    private Notification createNotification() {
        MediaMetadataCompat metadata = mController.getMetadata();
        // Without metadata there is no title to show, so updateNotification posts nothing and
        // leaves any notification already shown as it was.
        if (metadata == null) {
            return null;
        }
        PlaybackStateCompat state = mController.getPlaybackState();
        // Buffering counts as playing, so the middle button shows pause and the notification stays
        // ongoing while audio loads. A null state counts as not playing.
        boolean isPlaying = state != null && (state.getState() == PlaybackStateCompat.STATE_PLAYING
                || state.getState() == PlaybackStateCompat.STATE_BUFFERING);
        MediaDescriptionCompat description = metadata.getDescription();

        // From API 26 a notification needs a channel. It is created only when it is missing, and
        // at low importance, so updates make no sound.
        if (Build.VERSION.SDK_INT >= 26 && mNotificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    mService.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mService, CHANNEL_ID);
        builder.addAction(android.R.drawable.ic_media_previous, "上一首", mPreviousIntent);
        if (isPlaying) {
            builder.addAction(android.R.drawable.ic_media_pause, "暂停", mPauseIntent);
        } else {
            builder.addAction(android.R.drawable.ic_media_play, "播放", mPlayIntent);
        }
        builder.addAction(android.R.drawable.ic_media_next, "下一首", mNextIntent);

        // Compact view indexes 0, 1 and 2 are the three actions in the order they were added:
        // previous, play or pause, and next. setOngoing follows isPlaying, so the notification can
        // be swiped away only while playback is not running.
        builder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0, 1, 2)
                        .setMediaSession(mService.getSessionToken()))
                .setSmallIcon(R.drawable.ic_login_app_logo)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setOngoing(isPlaying)
                .setContentIntent(createContentIntent())
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle() != null ? description.getSubtitle()
                        : metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        // The content text falls back to the artist when the description has no subtitle.
        return builder.build();
    }

    /**
     * 点击通知打开播放界面
     */
    private PendingIntent createContentIntent() {
        Intent openPlayer = new Intent(mService, AudioPlayerActivity.class);
        // NEW_TASK is needed because the intent is started from the service and not from an
        // activity. SINGLE_TOP reuses the player screen when it is already on top.
        openPlayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(mService, REQUEST_CODE, openPlayer, PENDING_FLAGS);
    }
}
