/*
 * Plays a list of audio lessons through an ExoPlayer, exposes it to media browser clients through
 * a MediaSessionCompat, and keeps local records of listening progress and study events.
 * onLoadChildren caches parallel item and metadata lists from AudioProvide, and session commands
 * (play from URI with a "position" extra, skip, seek) move currentPosition and call getTruePath.
 * getTruePath resolves a downloaded file (after storage permission) or a signed URL fetched over
 * the network, and playByPath prepares the player, resumes saved progress and publishes metadata.
 * Each setPlaybackState call also restarts the notification and writes progress through
 * saveAudioRecord, and play and seek commands request audio focus first.
 */
package com.dravinix.up.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.JsonObject;
import com.dravinix.up.App;
import com.dravinix.up.audio.audio_record.AudioRecordBean;
import com.dravinix.up.audio.audio_record.AudioRecordUtil;
import com.dravinix.up.audio.model.AudioProvide;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.AudioMemoryQueryUtil;
import com.dravinix.up.common.query.CardQueryUtil;
import com.dravinix.up.common.query.CourseQueryUtil;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.KotlinUtilsKt;
import com.dravinix.up.common.utils.PermissionUtil;
import com.dravinix.up.common.utils.TimeUtil;
import com.dravinix.up.common.utils.model.FileUtil;
import com.dravinix.up.common.utils.model.SDCardUtil;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.entity.AudioMemory;
import com.dravinix.up.greendao.entity.Course;
import com.dravinix.up.login.LoginUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.SettingService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicService extends MediaBrowserServiceCompat {
    private static final String TAG = "MusicService";
    public static final String ACTION_CMD = "com.dravinix.up.ACTION_CMD";
    public static final String CMD_NAME = "CMD_NAME";
    public static final String CMD_STOP_CASTING = "CMD_STOP_CASTING";
    public static final String CUSTOM_METADATA_TRACK_SOURCE = "__SOURCE__";

    /**
     * Custom metadata for track, course id
     */
    public static final String CUSTOM_METADATA_COURSE_ID = "COURSE_ID";

    public static final String MEDIA_TYPE = "MEDIA_TYPE";

    public static final String MEDIA_INTRO = "MEDIA_INTRO";

    public static final String  COURSE_ABOUT = "COURSE_ABOUT";

    public static final String COURSE_PRICE = "COURSE_PRICE";

    public static final String  COURSE_AVID = "COURSE_AVID";

    public static final String COURSE_ISBUY = "COURSE_ISBUY";

    public static final String COURSE_CARD_LIST = "COURSE_CARD_LIST";

    public static final String COURSE_BG = "COURSE_BG";

    /**
     * Start modes passed from getTruePath to playByPath, where saveAudioStudyRecordPlay maps them
     * to begin codes 7, 6, 5 and 5.
     */
    private static final int ACTION_PLAY = 0;
    private static final int ACTION_SWITCH = 1;
    private static final int ACTION_NEXT = 2;
    private static final int ACTION_PREVIOUS = 3;

    private MediaSessionCompat mSession;
    private AudioManager mAudioManager;

    private SimpleExoPlayer mExoPlayer;
    private ExoPlayerEventListener mEventListener = new ExoPlayerEventListener();

    /**
     * Reused by every setPlaybackState call, so fields set earlier, such as the buffered position,
     * carry into later states unless overwritten.
     */
    private PlaybackStateCompat.Builder playbackStateBuilder;
    /**
     * Built once in initMediaSession with no state set, and onPlayFromUri switches on it.
     */
    private PlaybackStateCompat mPlaybackState;
    private AudioNotificationManager notificationManager;
    /**
     * Set on a transient focus loss while the player wanted to play, and cleared by
     * configurePlayerState once it resumes playback.
     */
    private boolean mPlayOnFocusGain;

    /**
     * Indexed in parallel with mediaMetadataCompatList by currentPosition; both are replaced
     * together in onLoadChildren.
     */
    private List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
    private List<MediaMetadataCompat> mediaMetadataCompatList = new ArrayList<>();
    /**
     * Root id handed to every browser client; onLoadChildren ignores the parent id it is asked
     * for.
     */
    private static final String MEDIA_ID_ROOT = "UP_MEDIA_ID_ROOT";

    /**
     * Focus states held in mCurrentAudioFocusState; only AUDIO_NO_FOCUS_NO_DUCK makes
     * configurePlayerState pause.
     */
    private static final int AUDIO_NO_FOCUS_NO_DUCK = 0;
    private static final int AUDIO_NO_FOCUS_CAN_DUCK = 1;
    private static final int AUDIO_FOCUSED = 2;

    private int mCurrentAudioFocusState = AUDIO_NO_FOCUS_NO_DUCK;

    //当前播放到那个位置
    private int currentPosition;

    // Incremented by each getTruePath call; results of older requests are dropped.
    private int playRequestId;

    //学习记录统计数据库
    private AudioRecordUtil audioRecordUtil = AudioRecordUtil.getAudioRecordUtil();

    @Override
    public void onCreate() {
        // The session is set up before the player and notification because setPlaybackState,
        // reached from player callbacks, uses all three.
        super.onCreate();
        initMediaSession();
        initExoPlayer();
        initNotification();

        // SessionCallback is a field initialiser, so it is already built here and the same
        // callback object the session uses is registered.
        App.moveObservable.setCallBack(SessionCallback);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onDestroy() {
        // The listener is detached before the session is released, so a late player event cannot
        // push state into a released session.
        mExoPlayer.removeListener(mEventListener);
        mSession.release();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command builds a new notification manager, replacing the one from onCreate.
        initNotification();
        return super.onStartCommand(intent, flags, startId);
    }

    private void initNotification() {
        // If the constructor throws, the field keeps its previous value, which is null on the
        // first call.
        try {
            notificationManager = new AudioNotificationManager(this);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void initExoPlayer() {
        mExoPlayer = UpExoPlayer.getInstance(this);
        mExoPlayer.addListener(mEventListener);

        //设置音频播放方式
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .setUsage(C.USAGE_MEDIA)
                .build();
        mExoPlayer.setAudioAttributes(audioAttributes);

        // Used by tryToGetAudioFocus and giveUpAudioFocus.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    private void initMediaSession() {
        playbackStateBuilder = new PlaybackStateCompat.Builder();
        // The initial actions are those for a non-playing state, so PLAY is offered and PAUSE is
        // not.
        mPlaybackState = playbackStateBuilder
                .setActions(getAvailableActions(PlaybackStateCompat.STATE_NONE))
                .build();
        mSession = new MediaSessionCompat(this, TAG);
        mSession.setCallback(SessionCallback);
        // Lets the session receive media buttons and transport controls, which reach
        // SessionCallback.
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mSession.setPlaybackState(mPlaybackState);
        mSession.setActive(true);

        // Publishing the token lets connected browser clients build a controller for this session.
        setSessionToken(mSession.getSessionToken());
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Every caller gets the same root; the package, uid and hints are not consulted.
        return new BrowserRoot(MEDIA_ID_ROOT, null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId,
                               @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Detaching and then sending at once delivers the result synchronously; currentPosition is
        // kept, so it now indexes the new lists.
        result.detach();
        AudioProvide audioProvide = AudioProvide.getAudioProvide();
        mediaMetadataCompatList = audioProvide.getMediaMetadataList();
        mediaItems = audioProvide.getMediaList();
        result.sendResult(mediaItems);
    }

    /**
     * 播放下一首
     *
     * @param action 播放下一首的方法，通过自动播放，还是手动点击控制栏播放
     */
    private void nextAudio(int action) {
        // With 3 items and currentPosition 2, the else branch runs: it only records end code 8 and
        // nothing new plays.
        if (mediaItems.size() != 0 && currentPosition < mediaItems.size() - 1) {
            //保存上一首的记录数据
            saveAudioStudyRecord(0, 5);
            currentPosition = currentPosition + 1;
            getTruePath(action);
        } else {
            saveAudioStudyRecord(0, 8);
        }
    }

    private void previousAudio() {
        // At position 0 nothing is recorded and playback is left as it is.
        if (mediaItems.size() != 0 && currentPosition > 0) {
            saveAudioStudyRecord(0, 5);
            currentPosition = currentPosition - 1;
            getTruePath(ACTION_PREVIOUS);
        }
    }

    /**
     * 设置当前的状态，包括播放，暂停，停止等状态，以及播放进度条
     * @param state 播放器状态
     */
    private void setPlaybackState(int state) {

        // Called on every state change, including buffering and error.
        notificationManager.startNotification();

        // The position and buffered position come from the player at the moment of the call, in
        // milliseconds.
        mSession.setPlaybackState(playbackStateBuilder
                .setActions(getAvailableActions(state))
                .setState(state, mExoPlayer.getCurrentPosition(), 1.0f)
                .setBufferedPosition(mExoPlayer.getBufferedPosition())
                .build());

        // Every state change writes the progress row for the current index, so buffering and error
        // states also persist progress.
        saveAudioRecord(state, mExoPlayer.getCurrentPosition(), currentPosition);
    }

    /**
     * Play/pause, play-from-id, search and skips are always offered; PLAYING adds PAUSE and any
     * other state adds PLAY.
     */
    private long getAvailableActions(int state) {
        long actions = PlaybackStateCompat.ACTION_PLAY_PAUSE |
                PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH |
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            actions |= PlaybackStateCompat.ACTION_PAUSE;
        } else {
            actions |= PlaybackStateCompat.ACTION_PLAY;
        }
        return actions;
    }

    /**
     * Last source built by playByPath; onSeekTo re-prepares with it and does nothing more while it
     * is null.
     */
    MediaSource mediaSource;

    /**
     * 播放控制栏方法
     */
    private MediaSessionCompat.Callback SessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            // Focus is requested first. A refused request leaves playback as it is.
            tryToGetAudioFocus();
            // Without focus the method returns before touching the player, so no state or record
            // is written.
            if (mCurrentAudioFocusState != AUDIO_FOCUSED) {
                return;
            }
            mExoPlayer.setPlayWhenReady(true);
            setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
            // Begin code 7, matching the ACTION_PLAY mapping in saveAudioStudyRecordPlay.
            saveAudioStudyRecord(7, 0);
        }

        @Override
        public void onPlayFromUri(Uri uri, Bundle extras) {
            // The uri argument is not used; the track comes from the "position" extra, and a
            // missing key gives 0.
            try {
                switch (mPlaybackState.getState()) {
                    case PlaybackStateCompat.STATE_PAUSED:
                    case PlaybackStateCompat.STATE_NONE:
                    case PlaybackStateCompat.STATE_PLAYING:
                        tryToGetAudioFocus();
                        if (mCurrentAudioFocusState != AUDIO_FOCUSED) {
                            break;
                        }
                        // A null extras bundle throws here and is swallowed by the catch below, so
                        // nothing plays.
                        currentPosition = extras.getInt("position");
                        getTruePath(ACTION_PLAY);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPause() {
            // Playback stops without abandoning focus.
            mExoPlayer.setPlayWhenReady(false);
            setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
            // End code 7, paired with the begin code 7 that onPlay writes.
            saveAudioStudyRecord(0, 7);
        }

        @Override
        public void onSkipToNext() {
            // Saved as PAUSED so the progress of the track being left is kept without marking it
            // finished.
            saveAudioRecord(PlaybackStateCompat.STATE_PAUSED, mExoPlayer.getCurrentPosition(), currentPosition);
            nextAudio(ACTION_NEXT);
        }

        @Override
        public void onSkipToPrevious() {
            saveAudioRecord(PlaybackStateCompat.STATE_PAUSED, mExoPlayer.getCurrentPosition(), currentPosition);
            previousAudio();
        }

        @Override
        public void onSeekTo(long pos) {
            // The seek is applied before prepare, and prepare is told not to reset position or
            // state, so the new position survives.
            mExoPlayer.seekTo(pos);
            if (mediaSource != null) {
                mExoPlayer.prepare(mediaSource, false, false);
                // A seek plays on, as the player's +15 s button shows, once focus is granted.
                tryToGetAudioFocus();
                boolean focused = mCurrentAudioFocusState == AUDIO_FOCUSED;
                mExoPlayer.setPlayWhenReady(focused);
                // The session state follows the focus result: granted gives PLAYING, refused gives
                // PAUSED with the player halted.
                setPlaybackState(focused ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED);
            }
        }

        @Override
        public void onStop() {
            super.onStop();

            // The null checks let stop run even if setup did not complete.
            if (mExoPlayer != null) {
                mExoPlayer.stop();
            }

            if (notificationManager != null) {
                notificationManager.stopNotification();
            }

            // The session state is not changed here; only the player, notification and focus are
            // released.
            giveUpAudioFocus();
        }
    };

    /**
     * @param action 是通过自动轮播？还是手动播放，播放上一首，还是下一首
     */
    private void getTruePath(final int action) {
        // The counter moves even when the index is out of range, so any pending result from an
        // earlier call is still dropped.
        final int requestId = ++playRequestId;
        // An index outside the item list ends the call with no state change.
        if (currentPosition >= 0 && currentPosition < mediaItems.size()) {
            final MediaBrowserCompat.MediaItem mediaMetadata = mediaItems.get(currentPosition);
            final Uri source = mediaMetadata.getDescription().getMediaUri();
            // A downloaded copy is played from the ".audio" directory; otherwise a signed URL is
            // requested.
            if (FileUtil.checkAudioInSD(source.toString())) {
                //下载了音频
                AndPermission.with(this)
                        .permission(Permission.Group.STORAGE)
                        .rationale(PermissionUtil.mRationale)
                        .onGranted(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // A newer request started while permission was pending, so this
                                // result is dropped.
                                if (requestId != playRequestId) {
                                    return;
                                }
                                // The file path is the directory path followed by the media URI
                                // string as stored.
                                String path = SDCardUtil.getFilePath(".audio") + source.toString();
                                playByPath(mediaMetadata, path, action);
                            }
                        })
                        .onDenied(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // The denied path does not check requestId and changes no playback
                                // state; it only offers the settings dialog when the denial is
                                // permanent.
                                if (AndPermission.hasAlwaysDeniedPermission(MusicService.this, permissions)) {
                                    SettingService settingService = AndPermission.permissionSetting(MusicService.this);
                                    PermissionUtil.showSettingDialog(MusicService.this, settingService, "00");
                                }
                            }
                        })
                        .start();
            } else {
                //没有下载音频
                if (LoginUtil.getNetWorkState()) {
                    //先获取音频签名URL
                    RetrofitFactory.getRetrofitService().getPrivateUrl(
                            UserQueryUtil.getUserToken(), source.toString(), 3600)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<JsonObject>() {
                                @Override
                                public void accept(JsonObject json) throws Exception {
                                    // Stale responses are ignored, so a quick skip cannot start an
                                    // older track.
                                    if (requestId != playRequestId) {
                                        return;
                                    }
                                    try {
                                        JSONObject jsonObject = new JSONObject(json.toString());
                                        // The playable URL is read from the "data" field; a
                                        // missing field throws JSONException and gives the error
                                        // state.
                                        String downUrl = jsonObject.getString("data");
                                        playByPath(mediaMetadata, downUrl, action);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        setPlaybackState(PlaybackStateCompat.STATE_ERROR);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                    // Only the newest request may report an error, so a failed
                                    // stale request cannot mark the current one as failed.
                                    if (requestId == playRequestId) {
                                        setPlaybackState(PlaybackStateCompat.STATE_ERROR);
                                    }
                                }
                            });
                }
            }
        }
    }

    private void playByPath(final MediaBrowserCompat.MediaItem mediaMetadata, String source,
                            int action) {
        // DefaultDataSourceFactory picks a file source for a plain path or file URI and a network
        // source for an HTTP URL, so both branches of getTruePath share this code.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "up"), null);
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        ExtractorMediaSource.Factory extractorMediaFactory = new ExtractorMediaSource.Factory(dataSourceFactory);
        extractorMediaFactory.setExtractorsFactory(extractorsFactory);
        Log.i(TAG, "playByPath: " + source);
        mediaSource = extractorMediaFactory.createMediaSource(Uri.parse(source));
        String snid = mediaMetadata.getMediaId();
        //获取上一次播放的进度
        AudioMemory audioMemory = AudioMemoryQueryUtil.getAudioMemory(snid);
        // With no stored progress the track starts from the beginning.
        if (audioMemory == null) {
            mExoPlayer.prepare(mediaSource);
            mExoPlayer.setPlayWhenReady(true);
        } else {
            long progress = audioMemory.getProgress();
            // Progress is stored in seconds; a stored value at or past the stored length restarts
            // from 0.
            if (progress >= audioMemory.getAll_time()) {
                progress = 0;
            }
            mExoPlayer.prepare(mediaSource);
            mExoPlayer.setPlayWhenReady(true);
            // Seconds become milliseconds, so a stored 90 seeks to 90000.
            mExoPlayer.seekTo(progress * 1000);
        }

        // PLAYING is reported before buffering ends; the listener then reports BUFFERING while the
        // source loads.
        setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
        // Both calls read mediaMetadataCompatList at currentPosition as it is when playByPath
        // runs. Results of superseded requests are dropped in getTruePath, so the index is still
        // the one that matches mediaMetadata.
        KotlinUtilsKt.updataCurrentAudio(mediaMetadataCompatList.get(currentPosition));
        mSession.setMetadata(mediaMetadataCompatList.get(currentPosition));
        // Writes the begin record for how this track was started.
        saveAudioStudyRecordPlay(action);
    }


    /**
     * 保存已经学习过的音频课程
     *
     * @param status   播放器状态，停止时记为学完
     * @param progress 音频现在到达第几毫秒
     */
    private void saveAudioRecord(int status, long progress, int pos) {

        // Only the upper bound is checked; pos comes from currentPosition.
        if (pos >= mediaMetadataCompatList.size()) {
            return;
        }

        int endAt = TimeUtil.timeToInt();
        MediaMetadataCompat metadataCompat = mediaMetadataCompatList.get(pos);

        // Entries whose artist equals the literal in this check, and null entries, get no progress
        // record.
        if (metadataCompat == null || metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_ARTIST).equals("每日音频")) {
            return;
        }

        String snid = metadataCompat.getDescription().getMediaId();
        String cid = metadataCompat.getString(CUSTOM_METADATA_COURSE_ID);
        // The duration is stored as read from the metadata, cast to int.
        int allTime = (int) metadataCompat.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);

        //查询是否有过记录
        AudioMemory audioMemory = AudioMemoryQueryUtil.getAudioMemory(snid);
        boolean exist = true;
        if (audioMemory == null) {
            exist = false;
            audioMemory = new AudioMemory();
            audioMemory.setSnid(snid);
            audioMemory.setCid(cid);
        }

        // PLAYING sets the playing status unless the row is already finished, so a finished track
        // stays finished; STOPPED marks it finished and adds cards; any other state leaves the
        // status as it is.
        switch (status) {
            case PlaybackStateCompat.STATE_PLAYING:
                if (audioMemory.getStatus() != GreenDaoConstant.AUDIO_FINISH) {
                    audioMemory.setStatus(GreenDaoConstant.AUDIO_PLAYING);
                }
                break;
            case PlaybackStateCompat.STATE_STOPPED:
                audioMemory.setStatus(GreenDaoConstant.AUDIO_FINISH);
                CardQueryUtil.addAutoCardToLearn(snid);
                break;
        }

        audioMemory.setAll_time(allTime);
        // STOPPED resets progress so the next play starts at 0; otherwise milliseconds become
        // seconds, e.g. 125400 gives 125.
        if (status == PlaybackStateCompat.STATE_STOPPED) {
            audioMemory.setProgress(0);
        } else {
            audioMemory.setProgress((int) (progress / 1000));
        }
        audioMemory.setEnd_at(endAt);
        audioMemory.setSync(1);

        // A row without a snid is not saved, but the course update below still runs.
        if (!TextUtils.isEmpty(snid)) {
            if (exist) {
                AudioMemoryQueryUtil.updateAudioMemory(audioMemory);
            } else {
                AudioMemoryQueryUtil.insertAudioMemory(audioMemory);
            }
        }

        // The course's learn_rank takes the same timestamp as the record's end time.
        Course course = CourseQueryUtil.getCourse(cid);
        if (course != null) {
            course.setLearn_rank(endAt);
            CourseQueryUtil.updateCourse(course);
        }
    }


    /**
     * 根据播放方式保存开始播放音频的记录
     */
    private void saveAudioStudyRecordPlay(int action) {
        // Start and resume give 7, automatic advance gives 6, and manual skips give 5; any other
        // value writes nothing.
        switch (action) {
            case ACTION_PLAY:
                saveAudioStudyRecord(7, 0);
                break;
            case ACTION_SWITCH:
                saveAudioStudyRecord(6, 0);
                break;
            case ACTION_NEXT:
            case ACTION_PREVIOUS:
                saveAudioStudyRecord(5, 0);
                break;
        }
    }

    /**
     * 保存播放音频的记录
     */
    private void saveAudioStudyRecord(int actionBegin, int actionEnd) {

        // Both bounds are checked because currentPosition is read against the metadata list, which
        // onLoadChildren can replace.
        if (currentPosition < 0 || currentPosition >= mediaMetadataCompatList.size()) {
            return;
        }
        // Across the call sites the codes pair as begin 7/5/6 on start and end 7 on pause, 5 on
        // skip, 6 on track end, 8 at the end of the list and 9 on error.
        AudioRecordBean audioRecordBean = new AudioRecordBean();
        MediaMetadataCompat metadataCompat = mediaMetadataCompatList.get(currentPosition);

        audioRecordBean.setCid(metadataCompat.getString(CUSTOM_METADATA_COURSE_ID));
        audioRecordBean.setSnid(metadataCompat.getDescription().getMediaId());
        audioRecordBean.setAction_begin(actionBegin);
        audioRecordBean.setAction_end(actionEnd);
        // The player position at the moment of the call, converted from milliseconds to whole
        // seconds.
        audioRecordBean.setAudioTime((int) (mExoPlayer.getCurrentPosition() / 1000));
        audioRecordBean.setTime(TimeUtil.timeToInt());

        audioRecordUtil.insertRecord(audioRecordBean);
    }

    /**
     * 监听播放状态的变化
     */
    private class ExoPlayerEventListener extends Player.DefaultEventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            // Only BUFFERING and ENDED change the session; READY and IDLE are ignored here.
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    setPlaybackState(PlaybackStateCompat.STATE_BUFFERING);
                    break;
                case Player.STATE_ENDED:
                    // STOPPED makes saveAudioRecord mark the finished track and reset its progress
                    // before the list advances.
                    setPlaybackState(PlaybackStateCompat.STATE_STOPPED);
                    saveAudioStudyRecord(0, 6);
                    // Advancing with ACTION_SWITCH writes begin code 6 for the next track once it
                    // plays.
                    nextAudio(ACTION_SWITCH);
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // The error state is recorded through saveAudioRecord before the end code 9 is
            // written.
            setPlaybackState(PlaybackStateCompat.STATE_ERROR);
            saveAudioStudyRecord(0, 9);
        }
    }

    /***
     * ____________________________________________________________
     * 处理音频焦点的代码
     */
    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // Each change updates the focus state, then configurePlayerState applies it to
                    // the player.
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            mCurrentAudioFocusState = AUDIO_FOCUSED;
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            // Ducking is treated as focus held, so configurePlayerState does not
                            // pause and playback continues.
                            mCurrentAudioFocusState = AUDIO_NO_FOCUS_CAN_DUCK;

                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            // A permanent loss does not set mPlayOnFocusGain, so a later gain
                            // resumes only if an earlier transient loss set it.
                            mCurrentAudioFocusState = AUDIO_NO_FOCUS_NO_DUCK;
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            mCurrentAudioFocusState = AUDIO_NO_FOCUS_NO_DUCK;
                            // Remembers whether playback should restart when focus returns.
                            mPlayOnFocusGain = mExoPlayer != null &&
                                    mExoPlayer.getPlayWhenReady();
                            break;
                    }

                    if (mExoPlayer != null) {
                        configurePlayerState();
                    }
                }
            };

    private void tryToGetAudioFocus() {
        // The grant is synchronous; the listener only handles later changes.
        int result = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mCurrentAudioFocusState = AUDIO_FOCUSED;
        } else {
            mCurrentAudioFocusState = AUDIO_NO_FOCUS_NO_DUCK;
        }
    }

    /**
     * Reconfigures the player according to audio focus settings
     */
    private void configurePlayerState() {
        if (mCurrentAudioFocusState == AUDIO_NO_FOCUS_NO_DUCK) {
            // We don't have audio focus and can't duck, we have to pause, but we don't
            // abandon audio focus because we expect to be able to resume soon.
            mExoPlayer.setPlayWhenReady(false);
            setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
        } else {
            // we have audio focus:
            if (mPlayOnFocusGain) {
                mExoPlayer.setPlayWhenReady(true);
                mPlayOnFocusGain = false;
            }
        }
    }

    private void giveUpAudioFocus() {
        // The state is reset only when the system confirms the release; otherwise it keeps its
        // previous value.
        if (mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener) ==
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mCurrentAudioFocusState = AUDIO_NO_FOCUS_NO_DUCK;
        }
    }

}
