/*
 * Connects each subclass screen to MusicService through a MediaBrowserCompat while the screen is
 * started, and reacts to playback changes. onStart builds and connects a new browser. Once it
 * connects, connectToSession subscribes to the root, builds a controller from the session token
 * and attaches it to the activity. It then registers the controller callback and calls
 * onMediaControllerConnected. onStop unregisters that callback and disconnects. playAudio starts
 * playback through the attached controller, and each state change other than buffering sends the
 * current metadata to App.moveObservable and refreshes the matching subclass screen.
 */
package com.dravinix.up.common.base;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import com.dravinix.up.App;
import com.dravinix.up.audio.MusicService;
import com.dravinix.up.common.utils.KotlinUtilsKt;
import com.dravinix.up.find.CourseActivity;
import com.dravinix.up.find.CourseActivityV1;
import com.dravinix.up.find.fragment.Entity.FindSectionBean;
import com.dravinix.up.study.daily_audio.DailyAudioActivity;

import java.util.List;

/**
 * Summary: 初始化MediaBrowser，用于与后台的MusicService进行交互
 *          DailyAudioActivity 与 CourseActivity 继承自BaseMusicActivity，
 *          可以播放指定uri里的音频
 */

public class BaseMusicActivity extends BaseActivity {
    private static final String TAG = "BaseMusicActivity";

    /**
     * Replaced with a new instance on every onStart and disconnected on every onStop.
     */
    public MediaBrowserCompat mMediaBrowser;

    /**
     * Filled from the controller by shouldShowControls, which connectToSession calls.
     */
    public MediaMetadataCompat mMediaMetadataCompat;
    public PlaybackStateCompat mPlaybackStateCompat;

    /**
     * Holds the controller the callback was registered on, so onStop can unregister that same one
     * and then clear it.
     */
    private MediaControllerCompat mRegisteredController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();
        initBrowser();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MediaControllerCompat controllerCompat = mRegisteredController;
        if (controllerCompat != null) {
            controllerCompat.unregisterCallback(mMediaControllerCallback);
            mRegisteredController = null;
        }
        if (mMediaBrowser != null) {
            // Ends the connection opened in initBrowser; the next onStart builds a fresh browser
            // instead of reconnecting this one.
            mMediaBrowser.disconnect();
        }
    }

    private void connectToSession(MediaSessionCompat.Token token) throws RemoteException {
        if (mMediaBrowser.isConnected()) {
            String mediaId = mMediaBrowser.getRoot();
            // Unsubscribing first makes the subscribe below a fresh subscription to the root id.
            mMediaBrowser.unsubscribe(mediaId);

            mMediaBrowser.subscribe(mediaId, mSubscriptionCallback);

            MediaControllerCompat mediaController = new MediaControllerCompat(BaseMusicActivity.this, token);
            // Attaching the controller to the activity lets getMetadata, getPlaybackState and
            // playAudio find it later through getMediaController.
            MediaControllerCompat.setMediaController(BaseMusicActivity.this, mediaController);
            // The callback is registered before onMediaControllerConnected runs, so subclasses
            // already get playback updates in that hook.
            mediaController.registerCallback(mMediaControllerCallback);
            mRegisteredController = mediaController;
            // The result is not acted on; the call fills mMediaMetadataCompat and
            // mPlaybackStateCompat from the controller.
            if (shouldShowControls()) {
            }
            onMediaControllerConnected();
        }
    }


    /**
     * Lets subclasses refresh the root subscription after connecting; it does nothing while the
     * browser is disconnected.
     */
    public void subscribe() {
        if (mMediaBrowser.isConnected()) {
            String mediaId = mMediaBrowser.getRoot();
            mMediaBrowser.unsubscribe(mediaId);

            mMediaBrowser.subscribe(mediaId, mSubscriptionCallback);
        }
    }

    /**
     * On connection the session token is passed to connectToSession; a RemoteException is only
     * logged, which leaves no controller attached.
     */
    private final MediaBrowserCompat.ConnectionCallback mConnectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    try {
                        connectToSession(mMediaBrowser.getSessionToken());
                    } catch (RemoteException e) {
                        Log.e(TAG, "onConnected: " + e);
                    }
                }
            };

    private final MediaBrowserCompat.SubscriptionCallback mSubscriptionCallback =
            new MediaBrowserCompat.SubscriptionCallback() {

                @Override
                public void onChildrenLoaded(@NonNull String parentId,
                                             @NonNull List<MediaBrowserCompat.MediaItem> children) {
                }

                @Override
                public void onError(@NonNull String id) {
                }
            };

    /**
     * 为了接收到媒体会话传回的消息
     */
    private final MediaControllerCompat.Callback mMediaControllerCallback =
            new MediaControllerCompat.Callback() {
                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {
                }

                // Buffering states and null metadata are ignored. The duration is cast to int and
                // multiplied by 1000 to give the progress maximum; for example, a duration of 300
                // sets a maximum of 300000.
                @Override
                public void onPlaybackStateChanged(@NonNull PlaybackStateCompat state) {
                    Log.i(TAG, "onPlaybackStateChanged: " + state.getState());
                    if (state.getState() != PlaybackStateCompat.STATE_BUFFERING &&
                            getMetadata() != null) {
                        //上报观察者并刷新进度
                        App.moveObservable.updateAndSetData(getMetadata());
                        App.moveObservable.setMax((int) getMetadata()
                                .getLong(MediaMetadataCompat.METADATA_KEY_DURATION) * 1000);
                        // Passes the same metadata to updataCurrentAudio after the observable has
                        // been updated.
                        KotlinUtilsKt.updataCurrentAudio(getMetadata());
                        getMetadata().getDescription().getMediaId();
//                      播放音频变化时更新UI
                        if (BaseMusicActivity.this instanceof DailyAudioActivity) {
                            ((DailyAudioActivity) BaseMusicActivity.this).audioChange();
                        }

                        // Each type check is separate, so a screen that matches more than one type
                        // gets each refresh.
                        if (BaseMusicActivity.this instanceof CourseActivity) {
                            ((CourseActivity) BaseMusicActivity.this).contentAdapter.notifyDataSetChanged();
                        }

                        if (BaseMusicActivity.this instanceof CourseActivityV1) {
                            ((CourseActivityV1) BaseMusicActivity.this).notifyView();
                        }
                    }
                }
            };

    /**
     * Returns true only when a controller, metadata and playback state all exist and the state is
     * not ERROR, NONE or STOPPED; for example, PAUSED returns true.
     */
    protected boolean shouldShowControls() {
        MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(BaseMusicActivity.this);
        mMediaMetadataCompat = mediaController.getMetadata();
        mPlaybackStateCompat = mediaController.getPlaybackState();
        if (mediaController == null ||
                mediaController.getMetadata() == null ||
                mediaController.getPlaybackState() == null) {
            return false;
        }
        switch (mediaController.getPlaybackState().getState()) {
            case PlaybackStateCompat.STATE_ERROR:
            case PlaybackStateCompat.STATE_NONE:
            case PlaybackStateCompat.STATE_STOPPED:
                return false;
            default:
                return true;
        }
    }

    /**
     * Reads from the controller attached in connectToSession, so a controller must already be
     * attached, that is, after onMediaControllerConnected.
     */
    protected PlaybackStateCompat getPlaybackState() {
        MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(BaseMusicActivity.this);
        PlaybackStateCompat playbackStateCompat = controllerCompat.getPlaybackState();
        return playbackStateCompat;
    }

    /**
     * Has the same precondition as getPlaybackState: the controller attached in connectToSession
     * must exist.
     */
    protected MediaMetadataCompat getMetadata() {
        MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(BaseMusicActivity.this);
        MediaMetadataCompat metadata = controllerCompat.getMetadata();
        return metadata;
    }

    // MediaController连接完成后回调，由子Activity覆写
    protected void onMediaControllerConnected() {
    }

    /**
     * 初始化MediaBrowser，并连接到MusicService
     */
    public void initBrowser() {
        // No root hints are sent; the result reaches mConnectionCallback, which goes on to
        // connectToSession.
        mMediaBrowser = new MediaBrowserCompat(BaseMusicActivity.this,
                new ComponentName(BaseMusicActivity.this, MusicService.class),
                mConnectionCallback,
                null);
        mMediaBrowser.connect();
    }

    //========================================================跳转部分=========================================================

    public void playFromUri(int position, FindSectionBean findSectionBean, boolean isIntent) {
        // Forwards unchanged to playAudio.
        playAudio(position, findSectionBean, isIntent);
    }

    public void playAudio(int position, FindSectionBean findSectionBean, boolean isIntent) {
        // The bean's section must be non-null. An empty or null audio address sends no play
        // request, but the player screen still opens when isIntent is true.
        String audio = findSectionBean.getSection().getAudio();
        if (!TextUtils.isEmpty(audio)) {
            MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(BaseMusicActivity.this);
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            // Before the controller is attached nothing is played; the position travels in the
            // extras Bundle to the service's playFromUri handling.
            if (controllerCompat != null) {
                controllerCompat.getTransportControls().playFromUri(Uri.parse(audio), bundle);
            }
        }
        if (isIntent) {
            // Opens the player screen at the same position that was sent to the service.
            intentToAudioPlayer(position);
        }
    }

}
