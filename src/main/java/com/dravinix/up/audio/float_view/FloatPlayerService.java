/*
 * Background service that owns the floating player window and connects it to MusicService.
 * onCreate registers the service with FloatActionController, creates the window, then connects a
 * MediaBrowserCompat. Once connected, a controller is attached to the activity that was on top
 * when the service was built. Playback state changes are mirrored into App.moveObservable, and
 * audioControl later reads that flag to choose play or pause. The IFloatCallBack methods forward
 * view commands to FloatWindowManager or act on the media session.
 */
package com.dravinix.up.audio.float_view;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.audio.AudioPlayerActivity;
import com.dravinix.up.audio.MusicService;

import java.util.List;

public class FloatPlayerService extends Service implements IFloatCallBack {

    private static final String TAG = "FloatPlayerService";

    /**
     * Captured once in the constructor; it may be null, and every use checks for that.
     */
    private Activity mActivity;

    /**
     * Last playback state reported by the controller.
     */
    private int audioState;
    private MediaBrowserCompat mBrowser;

    public FloatPlayerService() {
        mActivity = App.getApp().getTopActivity();
    }

    //播放管理器的监听器回调
    private MediaBrowserCompat.ConnectionCallback BrowserConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            if (mBrowser.isConnected()) {
                // Unsubscribing first keeps a reconnect from adding a second subscription to the
                // root.
                String mediaId = mBrowser.getRoot();
                mBrowser.unsubscribe(mediaId);
                mBrowser.subscribe(mediaId, BrowserSubscriptionCallback);

                try {
                    if (mActivity != null) {
                        MediaControllerCompat mController = new MediaControllerCompat(FloatPlayerService.this, mBrowser.getSessionToken());
                        // The controller is stored on the activity, and audioControl and onDestroy
                        // read it back from there. With a null activity, neither playback control
                        // nor state tracking is set up.
                        MediaControllerCompat.setMediaController(mActivity, mController);
                        mController.registerCallback(ControllerCallback);

                        PlaybackStateCompat state = mController.getPlaybackState();//播放状态，播放或暂停
                        MediaMetadataCompat metadata = mController.getMetadata();//播放的音频详情
                        // The album field is passed to setAudioCover as the cover image URL.
                        if (metadata != null)
                            updateView(metadata);
                        if (state != null && state.getState() != PlaybackStateCompat.STATE_PLAYING) {
                            //更新播放暂停按钮
                            state.getState();
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onConnectionFailed() {
            super.onConnectionFailed();
            //音频管理器链接失败
        }
    };


    private MediaBrowserCompat.SubscriptionCallback BrowserSubscriptionCallback = new MediaBrowserCompat.SubscriptionCallback() {
        @Override
        public void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {

        }
    };

    // 播放器的状态，状态的切换监听器
    private final MediaControllerCompat.Callback ControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // Sets App.moveObservable to false while playing and true when neither playing nor
            // buffering. During buffering it only turns a true value to false, so audioControl
            // treats buffering as playing and pauses on the next tap.
            audioState = state.getState();
            if (audioState == PlaybackStateCompat.STATE_PLAYING) {
                //音频正在播放时
                App.moveObservable.updateAndThread(false);
            } else if (audioState != PlaybackStateCompat.STATE_BUFFERING) {
                //音频未播放且不在缓冲
                App.moveObservable.updateAndThread(true);
            } else {
                //音频缓冲中
                if (App.moveObservable.getSTATE()) {
                    App.moveObservable.updateAndThread(false);
                }
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            Log.i("onMetadataChanged", "onMetadataChanged: " + metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        // Registering before the window exists means early controller calls reach
        // FloatWindowManager before createFloatWindow has run.
        FloatActionController.getInstance().registerCallLittleMonk(this);
        initWindowData();
        initBrowser();
        if (mBrowser != null) {
            mBrowser.connect();
        }
        Log.i(TAG, "onCreate: " + mActivity);
    }

    /**
     * 初始化浮窗播放器
     */
    private void initWindowData() {

        FloatWindowManager.createFloatWindow(this);
    }

    private void initBrowser() {
        mBrowser = new MediaBrowserCompat(this, new ComponentName(this, MusicService.class), BrowserConnectionCallback, null);
    }

    private void updateView(MediaMetadataCompat metadata) {
        FloatWindowManager.setAudioCover(metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding is not supported.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the callback first makes later controller calls no-ops while the service shuts
        // down.
        FloatActionController.getInstance().registerCallLittleMonk(null);
        MediaControllerCompat controllerCompat = mActivity != null ? MediaControllerCompat.getMediaController(mActivity) : null;
        if (controllerCompat != null) {
            // Closing the floating player also stops playback in MusicService.
            controllerCompat.getTransportControls().stop();
            controllerCompat.unregisterCallback(ControllerCallback);
        }
        if (mBrowser != null)
            mBrowser.disconnect();
    }

    @Override
    public void show() {
        FloatWindowManager.show();
    }

    @Override
    public void hide() {
        FloatWindowManager.hide();
    }

    @Override
    public void remove() {
        FloatWindowManager.remove();
    }

    @Override
    public void audioControl() {
        MediaControllerCompat controllerCompat = mActivity != null ? MediaControllerCompat.getMediaController(mActivity) : null;
        if (controllerCompat == null) {
            return;
        }
        // A true flag means audio is not playing, so the tap resumes playback; otherwise it
        // pauses.
        if (App.moveObservable.getSTATE()) {
            controllerCompat.getTransportControls().play();
        } else {
            controllerCompat.getTransportControls().pause();
        }
    }

    @Override
    public int floatStatus() {
        // Reports -1 whatever the layout shows; FloatWindowManager.getFloatStatus is not
        // consulted.
        return -1;
    }

    @Override
    public void destroy() {
        // Stopping the service leads to onDestroy, which stops playback and disconnects the
        // browser.
        stopSelf();
    }

    @Override
    public void toAudioPlayer(int code) {
        Intent toAudioPlayIntent = new Intent(this, AudioPlayerActivity.class);
        // A service has no activity task, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        toAudioPlayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        toAudioPlayIntent.putExtra("code", code);
        startActivity(toAudioPlayIntent);
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.overridePendingTransition(R.anim.review_fragment_in, 0);
        }
    }
}
