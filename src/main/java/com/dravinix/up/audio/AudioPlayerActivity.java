/*
 * Shows and controls audio playback for a media session hosted by MusicService. onCreate reads the
 * shared playlist and start index from AudioProvide and the intent, builds the views, then
 * connects a MediaBrowserCompat; once connected, a MediaControllerCompat is attached to the
 * activity and every transport call goes through it. Playback state sets the play buttons and
 * starts or stops a timer that moves the seek bar. Seeks, skips and speed changes also write study
 * records, and downloads run only after network, purchase and permission checks. A scroll listener
 * collapses the header using sizes measured once the window first has focus.
 */
package com.dravinix.up.audio;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.audio.audio_record.AudioRecordBean;
import com.dravinix.up.audio.audio_record.AudioRecordUtil;
import com.dravinix.up.audio.float_view.FloatPlayerService;
import com.dravinix.up.audio.model.AudioProvide;
import com.dravinix.up.audio.presenter.AudioPlayerPresenterImpl;
import com.dravinix.up.audio.view.PlayTabPage;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.databus.RxBus;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.DownloadInfoQueryUtil;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.GlideUtil;
import com.dravinix.up.common.utils.KotlinUtilsKt;
import com.dravinix.up.common.utils.PermissionUtil;
import com.dravinix.up.common.utils.TimeUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.utils.UIUtil;
import com.dravinix.up.common.utils.model.SPUtil;
import com.dravinix.up.common.views.ListPopupWindow;
import com.dravinix.up.common.views.SharePopupWindow;
import com.dravinix.up.find.CourseActivityV1;
import com.dravinix.up.find.UpScrollView;
import com.dravinix.up.find.fragment.Entity.FindCourseItem;
import com.dravinix.up.find.fragment.Entity.FindSectionBean;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.entity.DownloadInfo;
import com.dravinix.up.greendao.entity.Section;
import com.dravinix.up.login.LoginUtil;
import com.dravinix.up.my.download.service.SyncDownInfoService;
import com.dravinix.up.my.download.util.DownloadManager;
import com.dravinix.up.my.download.util.ProgressListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.SettingService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Keeps its own index into the playlist (mPosition) next to the session and resyncs it by media id
 * when buffering starts.
 */
public class AudioPlayerActivity extends BaseActivity {
    /**
     * The metadata currently shown. onConnected and updateView set it, and callUpdate compares
     * against it by reference.
     */
    public MediaMetadataCompat currentMediaData;
    /**
     * Action codes that positionManager accepts for moving mPosition one step.
     */
    public static final int NEXT = 1;
    public static final int LAST = 0;

    /**
     * Keys read from the BUNDLE extra in initIntent.
     */
    public static final String POSITION = "position";
    public static final String BUNDLE = "bundle";
    public static final String FROM_COURSE_ACTIVITY = "from_course_activity";
    public static final String EXTRA_CURRENT_MEDIA_DESCRIPTION = "com.dravinix.up.CURRENT_MEDIA_DESCRIPTION";
    public static final String EXTRA_START_FULLSCREEN = "com.dravinix.up.EXTRA_START_FULLSCREEN";
    private static final String TAG = "AudioPlayerActivity";

    private static final int PROGRESS_CHANGE = 15000;
    /**
     * Delay before the first tick and the period between ticks, in milliseconds, for
     * scheduleSeekBarUpdate.
     */
    private static final long PROGRESS_UPDATE_INITIAL_INTERVAL = 100;
    private static final long PROGRESS_UPDATE_INTERNAL = 1000;
    @BindView(R.id.audio_player_iv_backward)
    ImageView audioPlayerIvBackward;
    @BindView(R.id.audio_player_iv_play)
    ImageView audioPlayerIvPlay;
    @BindView(R.id.audio_player_iv_forward)
    ImageView audioPlayerIvForward;
    @BindView(R.id.audio_player_iv_last)
    ImageView audioPlayerIvLast;
    @BindView(R.id.audio_player_iv_next)
    ImageView audioPlayerIvNext;
    @BindView(R.id.audio_player_iv_speed)
    ImageView audioPlayerIvSpeed;
    @BindView(R.id.audio_player_iv_article)
    ImageView audioPlayerIvArticle;
    @BindView(R.id.audio_player_iv_list)
    ImageView audioPlayerIvList;
    @BindView(R.id.audio_player_iv_more)
    ImageView audioPlayerIvMore;
    @BindView(R.id.audio_player_iv_cover)
    ImageView audioPlayerIvCover;
    @BindView(R.id.audio_player_title_back)
    ImageView audioPlayerTitleBack;
    @BindView(R.id.audio_player_title_play)
    ImageView audioPlayerTitlePlay;
    @BindView(R.id.audio_player_seek_bar)
    SeekBar audioPlayerSeekBar;

    @BindView(R.id.audio_player_stay)
    RelativeLayout audioPlayerStay;
    @BindView(R.id.audio_player_line)
    View audioPlayerLine;
    @BindView(R.id.audio_player_title_speed)
    ImageView audioPlayerTitleSpeed;
    @BindView(R.id.audio_player_tv_chapter)
    TextView audioPlayerTvChapter;
    @BindView(R.id.audio_player_start_time)
    TextView audioPlayerStartTime;
    @BindView(R.id.audio_player_seek_bar_tv_button)
    TextView audioPlayerSeekBarTvButton;
    @BindView(R.id.audio_player_all_time)
    TextView audioPlayerAllTime;

    private SharePopupWindow sharePopupWindow;
    /**
     * Indexes into speedArray. speedChange cycles through them, and SPEED_COUNTS is the modulus of
     * its switch.
     */
    public static final int SPEED_0_7 = 0;
    public static final int SPEED_1_0 = 1;
    public static final int SPEED_1_25 = 2;
    public static final int SPEED_1_5 = 3;
    public static final int SPEED_COUNTS = 4;

    // 音频播放seekBar拖动最初和最终位置
    private int seekBarStart;
    /**
     * Compared with seekBarStart when a drag ends, to decide whether a forward or a backward study
     * record is written.
     */
    private int seekBarEnd;

    /**
     * Filled by onChildrenLoaded, which appends every loaded child. playFromUri reads it with the
     * same index used for mediaMetadataCompatList.
     */
    private List<MediaBrowserCompat.MediaItem> mediaItemList = new ArrayList<MediaBrowserCompat.MediaItem>();

    // 音频文件播放列表(MediaMetaDataCompat)
    private List<MediaMetadataCompat> mediaMetadataCompatList = new ArrayList<MediaMetadataCompat>();
    /**
     * Playback rates, in the same order as the SPEED_ constants.
     */
    private float[] speedArray = {0.7f, 1.0f, 1.25f, 1.5f};

    private int[] speedImage = {R.drawable.ic_speed_change_0_7, R.drawable.ic_speed_change_1_0, R.drawable.ic_speed_change_1_25, R.drawable.ic_speed_change_1_5};
    /**
     * The last non-null playback state. It stays null until a state arrives, and clickPlay and
     * popupPlayAudio read it to choose between resuming and starting from a URI.
     */
    private PlaybackStateCompat mLastPlaybackState;

    /**
     * Track length in milliseconds. It is the seek bar maximum and feeds the total-time label.
     */
    private int duration;
    /**
     * After speedChange runs, this holds the index of the next speed in the cycle, not the one
     * playing. For example, if 1 is stored, 1.0x is applied and the field becomes 2.
     */
    public int defaultSpeedPosition = SPEED_1_0;
    private FindSectionBean findSectionBean;
    private List<FindSectionBean> findSectionBeanList = new ArrayList<>();
    /**
     * Index into mediaMetadataCompatList. Skips, getTrueAudio, setPosition and the intent all
     * change it.
     */
    private int mPosition = 0;

    /**
     * When true, tapping the cover just closes this screen instead of opening the course page.
     */
    private boolean isFromCourseActivity = false;
    private AudioRecordUtil audioRecordUtil = AudioRecordUtil.getAudioRecordUtil();

    @BindView(R.id.audio_player_tab)
    TabLayout audioPlayerTab;
    @BindView(R.id.audio_player_title_rl)
    RelativeLayout audioPlayerTitleRl;
    @BindView(R.id.audio_player_title_img)
    RoundedImageView audioPlayerTitleImg;
    @BindView(R.id.audio_player_title_name)
    TextView audioPlayerTitleName;
    @BindView(R.id.audio_player_title_course_name)
    TextView audioPlayerTitleCourseName;
    @BindView(R.id.audio_player_title_move)
    RelativeLayout audioPlayerTitleMove;
    @BindView(R.id.audio_player_sv)
    UpScrollView audioPlayerSv;
    @BindView(R.id.audio_player_tabpage)
    PlayTabPage audioPlayerTabpage;
    @BindView(R.id.audio_player_tab_rl)
    RelativeLayout audioPlayerTabRl;
    /**
     * Set once the scroll passes move. It allows a single scrollUp snap when the user scrolls back
     * into the header band.
     */
    public boolean once = false;
    /**
     * Screen y of the tab page and of the cover; move is their difference. All are measured once
     * in initScrollData and stay 0 until then.
     */
    int apiHeight = 0;
    int titleHeight = 0;
    public int move = 0;
    /**
     * True when the current track already has a download record, or when a download started here
     * completes. downAudio then shows the already-downloaded tip.
     */
    private boolean downloadFinish = false;
    private AudioPlayerPresenterImpl audioPlayerPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        ButterKnife.bind(this);
        // Intent data is read first so that initView can fill the learn list and initBrowser's
        // connection callback can use mPosition.
        initIntent();
        initView();
        initBrowser();
        audioPlayerPresenter = new AudioPlayerPresenterImpl();
        RxBus.getInatance().register(audioPlayerPresenter);
        App.moveObservable.update(3);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The browser disconnects and the controller callback is removed on every stop. onRestart
        // then builds a new browser, so the connection and callback are set up again.
        if (mBrowser != null) {
            mBrowser.disconnect();
        }
        MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(this);
        if (controllerCompat != null) {
            controllerCompat.unregisterCallback(ControllerCallback);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the periodic tick and then shuts the executor down. After this,
        // scheduleSeekBarUpdate sees isShutdown and schedules nothing.
        stopSeekBarUpdate();
        mExecutorService.shutdown();
    }

    /**
     * The lists come from the AudioProvide singleton shared with the screen that started playback.
     * When both position extras are present, the bundle's value wins because it is read last.
     * findSectionBean is set only when the index is within findSectionBeanList.
     */
    private void initIntent() {
        findSectionBeanList = AudioProvide.getAudioProvide().getFindSectionBeanList();
        mediaMetadataCompatList = AudioProvide.getAudioProvide().getMediaMetadataList();
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getIntExtra("Daily_Audio_Position", -1) != -1) {
                mPosition = intent.getIntExtra("Daily_Audio_Position", -1);
            }
            if (intent.getBundleExtra(BUNDLE) != null) {
                Bundle bundle = intent.getBundleExtra(BUNDLE);
                mPosition = bundle.getInt(POSITION);
                isFromCourseActivity = bundle.getBoolean(FROM_COURSE_ACTIVITY);
                if (findSectionBeanList.size() > mPosition) {
                    findSectionBean = findSectionBeanList.get(mPosition);
                }
            }
        }
    }

    private void initView() {
        // 设置全透明状态栏
        UIUtil.setStatusBarColor(this, 0);
        UIUtil.setViewHeight(this, audioPlayerLine);
        // A separate, detached inflation of the same layout. It is used only as the parent view
        // passed to showAtLocation in clickShare.
        mRootView = LayoutInflater.from(this).inflate(R.layout.activity_audio_player, null, false);


        initSeekBar();
        //获取本地存储的播放速度并设置（SP）
        defaultSpeedPosition = SPUtil.readSpeedPosition();
        speedChange();
        initSv();
        refreshLearnList();
    }

    /**
     * Drives the collapsing header from the scroll position, using move, titleHeight and apiHeight
     * measured in initScrollData.
     */
    private void initSv() {
        audioPlayerSv.startListener();
        audioPlayerTabpage.measure(0, 0);
        audioPlayerSv.setOnScrollLister(new UpScrollView.OnScrollLister() {
            @Override
            public void onScroll(int scrollY) {
                // Up to move, the header follows the scroll and the sticky tab row stays hidden.
                // Past it, the tab row is shown and once is set.
                if (scrollY < move + 1) {
                    whenMove(scrollY);
                } else {
                    if (!once) {
                        once = true;
                    }
                    if (audioPlayerTabRl.getVisibility() == View.GONE) {
                        audioPlayerTabRl.setVisibility(View.VISIBLE);
                    }

                }
                // Scrolling back into the band between move minus titleHeight and move, after
                // having passed move, triggers one scrollUp. Clearing once stops it from
                // repeating.
                if (scrollY < move && scrollY > move - titleHeight && once) {
                    once = false;
                    audioPlayerSv.scrollUp();
                }
                // Shifting this layout down by the scroll amount keeps it fixed on screen while
                // the content scrolls.
                audioPlayerStay.setTranslationY(scrollY);
            }
        });
        audioPlayerTabpage.addView(audioPlayerTab);
    }

    /**
     * Always passes the first playlist entry, not the current one. It does nothing when the
     * playlist is empty.
     */
    public void refreshLearnList() {
        if (mediaMetadataCompatList.size() > 0) {
            audioPlayerTabpage.refreshLearnList(mediaMetadataCompatList.get(0));
        }

    }

    /**
     * The title slides by a fraction of titleHeight that matches the scroll progress. For example,
     * with titleHeight 200, apiHeight 1000 and scrollY 600, moveTop is 200*600/1200 = 100. With
     * move 800, alpha is 0.75, so Up hides the extras. Below 0.3 they are shown again, and between
     * the two limits nothing changes.
     */
    public void whenMove(int scrollY) {
        int moveTop = (titleHeight * scrollY) / (apiHeight + titleHeight);
        titleMove(moveTop);
        float alpha = (float) (scrollY) / (float) move;
        if (audioPlayerTabRl.getVisibility() == View.VISIBLE) {
            audioPlayerTabRl.setVisibility(View.GONE);
        }
        if (alpha < 0.3f) {
            down();
        } else if (alpha > .7) {
            Up();
        }
    }

    /**
     * The visibility check makes repeated calls during a scroll change the views only once. down
     * mirrors this.
     */
    public void Up() {
        if (audioPlayerIvMore.getVisibility() == View.VISIBLE) {
            audioPlayerIvMore.setVisibility(View.GONE);
            audioPlayerTitleCourseName.setVisibility(View.GONE);
        }
    }

    public void down() {
        if (audioPlayerIvMore.getVisibility() == View.GONE) {
            audioPlayerIvMore.setVisibility(View.VISIBLE);
            audioPlayerTitleCourseName.setVisibility(View.VISIBLE);
        }

    }

    public void titleMove(float top) {
        audioPlayerTitleMove.setTranslationY(top);
    }

    @Override
    protected void onResume() {
        // Starts FloatPlayerService on every resume, not only on the first one.
        startService(new Intent(this, FloatPlayerService.class));
        App.moveObservable.update(5);
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initBrowser();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Screen positions are only valid after layout, so measuring waits for window focus. The
        // move == 0 guard in initScrollData makes the measurement happen once.
        initScrollData();
    }

    public void initScrollData() {
        if (move == 0) {

            int[] api = new int[2];
            int[] rl = new int[2];
            audioPlayerTabpage.getLocationOnScreen(api);
            audioPlayerIvCover.getLocationOnScreen(rl);
            apiHeight = api[1];
            titleHeight = rl[1];
            move = apiHeight - titleHeight;
            // Gives the tab page at least the screen height below the cover's top, so the view can
            // scroll far enough to reach move.
            audioPlayerTabpage.setMinimumHeight(UIUtil.getScreenHeight() - titleHeight);
        }
    }

    public int getMove() {
        return move;
    }

    private void initSeekBar() {
        audioPlayerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                // Places the time bubble over the thumb. For example, with left 40, width 1000,
                // max 200000 ms and a bubble 60 wide, progress 100000 gives 40 - 30 + 0.005*100000
                // = 510. Both labels take milliseconds divided by 1000, because formatElapsedTime
                // expects seconds.
                float textWidth = audioPlayerSeekBarTvButton.getWidth();
                float left = seekBar.getLeft();
                float max = Math.abs(seekBar.getMax());
                float average = seekBar.getWidth() / max;

                float currentProgress = progress;
                float pox = (left - textWidth / 2) + (average * currentProgress);
                audioPlayerSeekBarTvButton.setX(pox);
                audioPlayerStartTime.setText(DateUtils.formatElapsedTime(progress / 1000));

                audioPlayerAllTime.setText(DateUtils.formatElapsedTime(duration / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the timer so that updateProgress does not move the thumb during the drag,
                // and remembers where the drag began.
                stopSeekBarUpdate();
                seekBarStart = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the release point and restarts the timer. A later position writes the
                // record pair 0,3 then 3,0. An equal or earlier position writes 0,4 then 4,0.
                MediaControllerCompat.getMediaController(AudioPlayerActivity.this).getTransportControls().seekTo(seekBar.getProgress());
                scheduleSeekBarUpdate();
                seekBarEnd = seekBar.getProgress();
                if (seekBarEnd > seekBarStart) {
                    saveAudioStudyRecord(0, 3);
                    saveAudioStudyRecord(3, 0);
                } else {
                    saveAudioStudyRecord(0, 4);
                    saveAudioStudyRecord(4, 0);
                }

            }
        });

    }

    private void initBrowser() {
        // Each call makes a new browser. The controller setup happens asynchronously in
        // BrowserConnectionCallback.onConnected.
        mBrowser = new MediaBrowserCompat(this, new ComponentName(this, MusicService.class), BrowserConnectionCallback, null);
        mBrowser.connect();
    }

    private MediaBrowserCompat.ConnectionCallback BrowserConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            // Unsubscribing before subscribing stops a reconnection from stacking two
            // subscriptions. Setting the controller on the activity is what makes
            // getMediaController(this) work in the click handlers, the seek bar and playFromUri.
            if (mBrowser.isConnected()) {
                String mediaId = mBrowser.getRoot();
                mBrowser.unsubscribe(mediaId);
                mBrowser.subscribe(mediaId, BrowserSubscriptionCallback);
                try {
                    MediaControllerCompat mController = new MediaControllerCompat(AudioPlayerActivity.this, mBrowser.getSessionToken());
                    MediaControllerCompat.setMediaController(AudioPlayerActivity.this, mController);
                    mController.registerCallback(ControllerCallback);

                    currentMediaData = mController.getMetadata();
                    PlaybackStateCompat pbState = mController.getPlaybackState();
                    updatePlaybackState(pbState);

                    if (currentMediaData != null) {
                        updateView(currentMediaData);
                        // When no start index was given (mPosition is -1), it is found by matching
                        // each entry's media id against the current audio id.
                        if (mPosition == -1) {
                            for (int i = 0; i < mediaMetadataCompatList.size(); i++) {
                                if (mediaMetadataCompatList.get(i).getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).equals(KotlinUtilsKt.getCurrentAudioId())) {
                                    mPosition = i;
                                    return;
                                }
                            }

                        }
                    }
                    updateProgress();

                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onConnectionFailed() {
            Log.i(TAG, "onConnectionFailed: 连接失败");
            super.onConnectionFailed();
        }
    };
    private MediaBrowserCompat.SubscriptionCallback BrowserSubscriptionCallback = new MediaBrowserCompat.SubscriptionCallback() {
        @Override
        public void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {
            // Appends the children without clearing the list first.
            for (MediaBrowserCompat.MediaItem item : children) {
                mediaItemList.add(item);
            }
        }
    };


    private final MediaControllerCompat.Callback ControllerCallback =
            new MediaControllerCompat.Callback() {
                // Buffering is taken as the sign that a track has started. The current track is
                // looked up by id, and the view is refreshed only if it differs from what is
                // shown.
                @Override // Callback that ensures that we are showing the controls
                public void onPlaybackStateChanged(PlaybackStateCompat state) {


                    updatePlaybackState(state);
                    if (state.getState() == PlaybackStateCompat.STATE_BUFFERING) {
                        callUpdate(getTrueAudio());

                    }
                }

                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {
                }
            };

    /**
     * A linear search by the current audio id that also updates mPosition as a side effect. If the
     * list is empty or there is no match, it returns currentMediaData unchanged.
     */
    private MediaMetadataCompat getTrueAudio() {
        if (mediaMetadataCompatList.size() > 0) {
            for (int i = 0; i < mediaMetadataCompatList.size(); i++) {
                if (KotlinUtilsKt.getCurrentAudioId().equals(mediaMetadataCompatList.get(i).getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))) {
                    mPosition = i;
                    return mediaMetadataCompatList.get(i);
                }
            }
        }
        return currentMediaData;
    }

    /**
     * Compares by reference, so when getTrueAudio falls back to currentMediaData nothing is sent.
     * The duration is stored in seconds and scaled to milliseconds, for example 300 becomes
     * 300000.
     */
    private void callUpdate(MediaMetadataCompat metadata) {
        if (currentMediaData != metadata) {
            App.moveObservable.updateAndSetData(metadata);
            App.moveObservable.setMax((int)metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) * 1000);
            updateView(metadata);
        }
    }

    /**
     * Synchronized, and the single place where the current metadata is copied into every view, the
     * duration and the downloaded flag.
     */
    public synchronized void updateView(MediaMetadataCompat metadata) {

        currentMediaData = metadata;
        String card_id = currentMediaData.getString("COURSE_CARD_LIST");
        String snid = currentMediaData.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);

        // Takes off the first and last characters and splits on commas, so "[12,34]" becomes "12"
        // and "34". Spaces after commas are kept.
        audioPlayerTabpage.refreshCardList(new ArrayList<>(Arrays.asList(card_id.substring(1, card_id.length() - 1).split(","))), snid);
        if (playListPopup != null) {
            playListPopup.refresh();
        }
        audioPlayerTabpage.refreshLearnList(metadata);
        Log.i(TAG, "currintid: " + currentMediaData.getString(MediaMetadataCompat.METADATA_KEY_TITLE) + "\n" + currentMediaData.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));

        audioPlayerTvChapter.setText(metadata.getDescription().getTitle());
        audioPlayerTitleName.setText(metadata.getDescription().getTitle());
        audioPlayerTitleCourseName.setText(currentMediaData.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION));
        // Seconds cast to int and then multiplied by 1000. The seek bar works in milliseconds,
        // which matches the 15000 steps used for forward and back.
        duration = (int)(metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)) * 1000;
        audioPlayerSeekBar.setMax(duration);
        String imageUrl = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM);

        GlideUtil.showImageByNet(audioPlayerIvCover, imageUrl);
        GlideUtil.showImageByNet(audioPlayerTitleImg, imageUrl);
        // The track counts as downloaded only when its media URI string is non-empty and a
        // DownloadInfo row exists for its media id.
        if (!TextUtils.isEmpty(metadata.getDescription().getMediaUri().toString()) && DownloadInfoQueryUtil.getDownloadInfo(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) != null) {
            downloadFinish = true;
        } else {
            downloadFinish = false;
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private String rawToUri(String id) {
        return id;
    }

    @OnClick({R.id.audio_player_title_back, R.id.audio_player_title_play, R.id.audio_player_iv_backward, R.id.audio_player_iv_last, R.id.audio_player_iv_play, R.id.audio_player_iv_next, R.id.audio_player_iv_forward, R.id.audio_player_iv_speed, R.id.audio_player_title_speed, R.id.audio_player_iv_article, R.id.audio_player_iv_cover, R.id.audio_player_iv_list, R.id.audio_player_iv_more})
    public void onViewClicked(View view) {
        // The top bar and the bottom bar share the play and forward actions. Study records are
        // written around each seek so the begin and end codes wrap the jump.
        switch (view.getId()) {
            case R.id.audio_player_title_play://播放/暂停
            case R.id.audio_player_iv_play://播放/暂停
                clickPlay();
                break;
            case R.id.audio_player_title_speed:
            case R.id.audio_player_iv_forward://快进
                forword();
                break;
            case R.id.audio_player_iv_backward://快退
                // Writes code 2 before a 15 s backward seek and code 0,2 after it, then restarts
                // the timer.
                saveAudioStudyRecord(2, 0);
                getMediaControllerCompat().seekTo(audioPlayerSeekBar.getProgress() - 15000);
                scheduleSeekBarUpdate();
                saveAudioStudyRecord(0, 2);

                break;
            case R.id.audio_player_title_back:
                finishActivity();
                break;
            case R.id.audio_player_iv_last://上一首
                // The session moves on its own. The activity's index is stepped separately by
                // positionManager, which keeps it within the playlist.
                getMediaControllerCompat().skipToPrevious();
                positionManager(LAST);
                break;
            case R.id.audio_player_iv_next://下一首
                getMediaControllerCompat().skipToNext();
                positionManager(NEXT);
                break;
            case R.id.audio_player_iv_article://文章
                FindCourseItem findCourseItem = new FindCourseItem();
                if (currentMediaData != null) {
                    findCourseItem.setCid(currentMediaData.getString("COURSE_ID"));
                    findCourseItem.setCover(currentMediaData.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI));
                    findCourseItem.setTitle(currentMediaData.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
                    findCourseItem.setIntro(currentMediaData.getString("MEDIA_INTRO"));
                    Intent toArticleIntent = new Intent(this, ArticleActivity.class);

                    // Daily audio is recognised by its artist field matching the daily_audio
                    // string. It gets a MEDIA_TYPE flag, while course audio gets a Section
                    // carrying its avid.
                    if (currentMediaData.getString(MediaMetadataCompat.METADATA_KEY_ARTIST).equals(getString(R.string.daily_audio))){
                        toArticleIntent.putExtra("MEDIA_TYPE","Daily_Audio");
                    }else {
                        Section section = new Section();
                        section.setAvid(currentMediaData.getString("COURSE_AVID"));
                        section.setTitle(currentMediaData.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
                        toArticleIntent.putExtra(ArticleActivity.SECTION_ITEM, section);
                    }
                    toArticleIntent.putExtra(ArticleActivity.FIND_COURSE_ITEM, findCourseItem);
                    startActivity(toArticleIntent);
                }
                break;
            case R.id.audio_player_iv_list:
                // The first tap only builds the popup. Later taps call showPopup on the same
                // instance, which updateView also refreshes.
                if (playListPopup == null) {
                    playListPopup = new ListPopupWindow(this);
                } else {
                    playListPopup.showPopup();
                }
                break;
            case R.id.audio_player_iv_more:
                new PlayerMorePopup(this);
                break;
            case R.id.audio_player_iv_cover:
                // Daily audio has no course page. When this screen was opened from the course
                // screen, finishing returns to it; otherwise a new CourseActivityV1 is started
                // with the course fields.
                if (currentMediaData != null && !currentMediaData.getString(MediaMetadataCompat.METADATA_KEY_ARTIST).equals(getString(R.string.daily_audio))) {
                    if (isFromCourseActivity) {
                        finishActivity();
                    } else {

                        FindCourseItem findCourseShareItem = new FindCourseItem();
                        findCourseShareItem.setCid(currentMediaData.getString("COURSE_ID"));
                        findCourseShareItem.setCover(currentMediaData.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
                        findCourseShareItem.setTitle(currentMediaData.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
                        findCourseShareItem.setIntro(currentMediaData.getString("MEDIA_INTRO"));
                        findCourseShareItem.setAbout(currentMediaData.getString("COURSE_ABOUT"));
                        findCourseShareItem.setBg_color(currentMediaData.getString("COURSE_BG"));
                        findCourseShareItem.setPrice(currentMediaData.getString("COURSE_PRICE"));
                        Intent intent = new Intent(this, CourseActivityV1.class);
                        intent.putExtra("findCourse", findCourseShareItem);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.audio_player_iv_speed:
                new SpeedPopupWindow(this);
                break;
            default:
                break;
        }
    }

    /**
     * Writes code 1 before a 15 s forward seek and 0,1 after it, and sets both play buttons to
     * their playing look straight away.
     */
    private void forword() {
        saveAudioStudyRecord(1, 0);
        getMediaControllerCompat().seekTo(audioPlayerSeekBar.getProgress() + 15000);
        scheduleSeekBarUpdate();
        saveAudioStudyRecord(0, 1);
        audioPlayerIvPlay.setSelected(true);
        audioPlayerTitlePlay.setSelected(true);
    }

    /**
     * Shows the share sheet at the bottom of the detached root view. onBackPressed dismisses it
     * before it closes the screen.
     */
    public void clickShare() {
        if (currentMediaData != null) {
            FindCourseItem findCourseShareItem = new FindCourseItem();
            findCourseShareItem.setCid(currentMediaData.getString("COURSE_ID"));
            findCourseShareItem.setCover(currentMediaData.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI));
            findCourseShareItem.setTitle(currentMediaData.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
            findCourseShareItem.setIntro(currentMediaData.getString("MEDIA_INTRO"));
            sharePopupWindow = new SharePopupWindow(this, findCourseShareItem);
            sharePopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
        }

    }

    /**
     * The selected state of the play button reflects playing or buffering, as set by
     * updatePlaybackState. If it is selected, playback pauses. If the last state is paused,
     * playback resumes. Otherwise the current index starts from its URI, which needs
     * mLastPlaybackState to be non-null.
     */
    private void clickPlay() {
        MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(this);
        if (audioPlayerIvPlay.isSelected()) {
            controllerCompat.getTransportControls().pause();
        } else {
            if (mLastPlaybackState.getState() == PlaybackStateCompat.STATE_PAUSED) {
                controllerCompat.getTransportControls().play();
            } else {
                playFromUri(mPosition);
            }
        }
    }

    /**
     * "speed" returns the next speed index (see defaultSpeedPosition). Any other tag returns the
     * track index.
     */
    public int getPosition(String tag) {
        return tag.equals("speed") ? defaultSpeedPosition : mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    /**
     * Moves the index by one, or shows a toast and leaves it unchanged at either end. For example,
     * with 5 items and mPosition 4, NEXT only shows the end toast.
     */
    public void positionManager(int action) {
        if (action == LAST) {
            if (mPosition <= 0) {
                ToastUtil.show(R.string.audio_player_is_start);
            } else {
                mPosition--;
            }
        } else if (action == NEXT) {
            if (mPosition >= mediaMetadataCompatList.size() - 1) {
                ToastUtil.show(R.string.audio_player_is_end);
            } else {
                mPosition++;
            }
        }
    }

    private ListPopupWindow playListPopup;
    private View mRootView;

    /**
     * Checks run in this order: network, metadata and purchase in checkDownLoadState, storage
     * permission, then the flag for the current track, then any existing row for the selected
     * track. A finished row is deleted on this tap and the download is not started. An unfinished
     * row only shows a toast. With no row, a private URL is requested, and the record is saved as
     * loading before the download starts.
     */
    public void downAudio(int selectPosition) {
        if (checkDownLoadState()) {
            AndPermission.with(this)
                    .permission(Permission.Group.STORAGE)
                    .rationale(PermissionUtil.mRationale)
                    .onGranted(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {

                            if (downloadFinish) {
                                ToastUtil.show(R.string.tip_download_exist);
                            } else {

                                final MediaMetadataCompat mediaBean = mediaMetadataCompatList.get(selectPosition);
                                DownloadInfo downloadInfo = DownloadInfoQueryUtil.getDownloadInfo(mediaBean.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
                                if (downloadInfo != null) {
                                    if (downloadInfo.getDownState() == GreenDaoConstant.DOWN_FINISH) {

                                        DownloadInfoQueryUtil.deleteDownloadInfo(downloadInfo);
                                    } else {
                                        ToastUtil.show(R.string.tip_downloading);
                                    }
                                } else {
                                    RetrofitFactory.getRetrofitService().getPrivateUrl(UserQueryUtil.getUserToken(), mediaBean.getString("__SOURCE__"), 3600)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<JsonObject>() {
                                                @Override
                                                public void accept(JsonObject jsonObject) throws Exception {
                                                    // The Gson object is re-parsed with org.json to read
                                                    // "data". If that key is missing, the JSONException
                                                    // raised in this consumer goes to the error
                                                    // consumer, which shows the download error toast.
                                                    String downUrl = new JSONObject(jsonObject.toString()).getString("data");

                                                    DownloadInfo downloadInfo = new DownloadInfo();
                                                    downloadInfo.setAudio_name(mediaBean.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
                                                    downloadInfo.setFile_name(mediaBean.getString("__SOURCE__"));
                                                    downloadInfo.setCourse_name(mediaBean.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
                                                    downloadInfo.setSection_id(mediaBean.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
                                                    downloadInfo.setAll_time((int) mediaBean.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
                                                    downloadInfo.setCover(mediaBean.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
                                                    downloadInfo.setProgressListener(new ProgressListener() {
                                                        @Override
                                                        public void onStart() {

                                                        }

                                                        @Override
                                                        public void onNext(Object o) {

                                                        }

                                                        @Override
                                                        public void onPause() {
                                                        }

                                                        @Override
                                                        public void onComplete() {
                                                            ToastUtil.show(R.string.tip_download_finish);
                                                            downloadFinish = true;
                                                            //下载完成后把信息同步到服务端
                                                            AudioPlayerActivity.this.startService(new Intent(AudioPlayerActivity.this, SyncDownInfoService.class));

                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            ToastUtil.show(R.string.tip_download_error);
                                                        }

                                                        @Override
                                                        public void onLoading(long readLength, long countLength) {

                                                        }
                                                    });
                                                    downloadInfo.setDown_url(downUrl);
                                                    downloadInfo.setDownState(GreenDaoConstant.DOWN_LOADING);
                                                    DownloadInfoQueryUtil.insertInfo(downloadInfo);
                                                    DownloadManager downloadManager = DownloadManager.getInstance();
                                                    downloadManager.startDown(downloadInfo);
                                                }
                                            }, new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) throws Exception {
                                                    ToastUtil.show(R.string.tip_download_error);
                                                }
                                            });
                                }
                            }
                        }
                    })
                    .onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // A settings dialog is offered only when the permission has been
                            // permanently denied. An ordinary denial does nothing.
                            if (AndPermission.hasAlwaysDeniedPermission(AudioPlayerActivity.this, permissions)) {

                                SettingService settingService = AndPermission.permissionSetting(AudioPlayerActivity.this);
                                PermissionUtil.showSettingDialog(AudioPlayerActivity.this, settingService, "00");
                            }
                        }
                    })
                    .start();


        }
    }

    /**
     * Shows a toast for a missing network or an unbought course. Returns false without a toast
     * when no metadata has arrived yet. Purchase is read as the exact string "true".
     */
    public boolean checkDownLoadState() {
        if (LoginUtil.getNetWorkState()) {
            if (currentMediaData != null) {
                if (currentMediaData.getString("COURSE_ISBUY").equals("true")) {
                    return true;
                } else {
                    ToastUtil.show(R.string.you_have_not_bought_the_course_yet);
                    return false;
                }

            } else {
                return false;
            }

        } else {
            ToastUtil.show(R.string.network_error);
            return false;
        }
    }

    // 开始定时任务
    private ScheduledFuture<?> mScheduleFuture;
    /**
     * Ticks run on this background thread and only post mUpdateProgressTask to mHandler. The
     * Handler is created with the activity on the main thread, so the seek bar is updated on the
     * UI thread.
     */
    private final ScheduledExecutorService mExecutorService =
            Executors.newSingleThreadScheduledExecutor();

    private final Handler mHandler = new Handler();
    private final Runnable mUpdateProgressTask = new Runnable() {
        @Override
        public void run() {

            updateProgress();
        }
    };


    private void scheduleSeekBarUpdate() {
        // Cancelling first keeps at most one periodic task alive. The first tick comes after 100
        // ms and then one every second.
        stopSeekBarUpdate();
        if (!mExecutorService.isShutdown()) {
            mScheduleFuture = mExecutorService.scheduleAtFixedRate(
                    new Runnable() {
                        @Override
                        public void run() {
                            mHandler.post(mUpdateProgressTask);
                        }
                    }, PROGRESS_UPDATE_INITIAL_INTERVAL,
                    PROGRESS_UPDATE_INTERNAL, TimeUnit.MILLISECONDS);
        }
    }

    private void stopSeekBarUpdate() {
        if (mScheduleFuture != null) {
            // Does not interrupt a tick that is running, so an update already posted to mHandler
            // may still run once.
            mScheduleFuture.cancel(false);
        }
    }

    /**
     * A null state is ignored and the previous one is kept. Playing and buffering both run the
     * timer and show the playing look; paused and stopped stop it. Other states leave the views as
     * they are.
     */
    private void updatePlaybackState(PlaybackStateCompat state) {
        if (state == null) {
            return;
        }

        mLastPlaybackState = state;
        switch (state.getState()) {
            case PlaybackStateCompat.STATE_PLAYING:
                scheduleSeekBarUpdate();
                audioPlayerIvPlay.setSelected(true);
                audioPlayerTitlePlay.setSelected(true);
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                stopSeekBarUpdate();
                audioPlayerIvPlay.setSelected(false);
                audioPlayerTitlePlay.setSelected(false);
                break;
            case PlaybackStateCompat.STATE_STOPPED:
                stopSeekBarUpdate();
                audioPlayerIvPlay.setSelected(false);
                audioPlayerTitlePlay.setSelected(false);
                break;
            case PlaybackStateCompat.STATE_BUFFERING:
                scheduleSeekBarUpdate();
                audioPlayerIvPlay.setSelected(true);
                audioPlayerTitlePlay.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Reads position and buffered position straight from the UpExoPlayer singleton and narrows
     * both from long to int for the seek bar. It does nothing until a playback state has arrived.
     */
    private void updateProgress() {
        if (mLastPlaybackState == null) {
            return;
        }
        long currentPosition = UpExoPlayer.getInstance(this).getCurrentPosition();
        long secondaryProgress = UpExoPlayer.getInstance(this).getBufferedPosition();

        audioPlayerSeekBar.setProgress((int) currentPosition);
        audioPlayerSeekBar.setSecondaryProgress((int) secondaryProgress);

    }

    /**
     * The position must be a valid index into mediaItemList, which is filled only after the
     * subscription loads its children. The index is passed to the session under POSITION. When the
     * item has no URI, nothing happens.
     */
    private void playFromUri(int position) {
        Uri mediaUri = mediaItemList.get(position).getDescription().getMediaUri();

        if (mediaUri != null) {

            MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(this);
            Bundle bundle = new Bundle();
            bundle.putInt(POSITION, position);
            controllerCompat.getTransportControls().playFromUri(Uri.parse(rawToUri(mediaUri.toString())), bundle);
            scheduleSeekBarUpdate();
        }
    }

    /**
     * Returns the transport controls, not the controller. It needs the controller set in
     * onConnected.
     */
    private MediaControllerCompat.TransportControls getMediaControllerCompat() {
        MediaControllerCompat mController = MediaControllerCompat.getMediaController(this);
        return mController.getTransportControls();
    }


    private MediaBrowserCompat mBrowser;

    /**
     * For the current index, playback resumes or starts only if it is not already playing. A
     * different index always starts from its URI. Both cases mark the button as playing without
     * waiting for the state callback.
     */
    public void popupPlayAudio(int position) {
        MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(this);
        if (position == mPosition) {
            if (!audioPlayerIvPlay.isSelected()) {
                if (mLastPlaybackState.getState() == PlaybackStateCompat.STATE_PAUSED) {
                    controllerCompat.getTransportControls().play();
                } else {
                    playFromUri(position);
                }
            }
        } else {
            playFromUri(position);
        }
        audioPlayerIvPlay.setSelected(true);
    }

    @Override
    public void onBackPressed() {
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        } else {
            finishActivity();
        }
    }

    private void finishActivity() {
        this.finish();
        // Replaces the default exit transition with the screen's slide-out animation.
        overridePendingTransition(0, R.anim.review_fragment_out);
    }

    /**
     * Applies the speed at the current index, saves that index, then points the field at the next
     * one. The cycle is 0.7 → 1.0 → 1.25 → 1.5 → 0.7, so a stored 3 sets 1.5x and leaves the field
     * at 0. The icon shows the speed just applied.
     */
    public void speedChange() {
        switch (defaultSpeedPosition % SPEED_COUNTS) {

            case SPEED_0_7:
                UpExoPlayer.setSpeed(speedArray[defaultSpeedPosition]);
                SPUtil.saveSpeedPosition(defaultSpeedPosition);
                defaultSpeedPosition = SPEED_1_0;
                audioPlayerIvSpeed.setImageResource(R.drawable.ic_audio_player_speed_0_7);
                break;
            case SPEED_1_0:
                UpExoPlayer.setSpeed(speedArray[defaultSpeedPosition]);
                SPUtil.saveSpeedPosition(defaultSpeedPosition);
                defaultSpeedPosition = SPEED_1_25;
                audioPlayerIvSpeed.setImageResource(R.drawable.ic_audio_player_speed);
                break;
            case SPEED_1_25:
                UpExoPlayer.setSpeed(speedArray[defaultSpeedPosition]);
                SPUtil.saveSpeedPosition(defaultSpeedPosition);
                defaultSpeedPosition = SPEED_1_5;
                audioPlayerIvSpeed.setImageResource(R.drawable.ic_audio_player_speed_1_25);
                break;
            case SPEED_1_5:
                UpExoPlayer.setSpeed(speedArray[defaultSpeedPosition]);
                SPUtil.saveSpeedPosition(defaultSpeedPosition);
                defaultSpeedPosition = SPEED_0_7;
                audioPlayerIvSpeed.setImageResource(R.drawable.ic_audio_player_speed_1_5);
                break;

            default:
                break;
        }
    }

    /**
     * Puts the rate at index i into the tip string, for example i = 2 gives "1.25".
     */
    public String formatSpeedTip(int i) {
        return String.format(getResources().getString(R.string.tip_audio_change_speed), String.valueOf(speedArray[i]));
    }

    /**
     * Skipped when there is no metadata or for daily audio. Course and section ids come from the
     * playlist entry at mPosition. The audio time is the player position in whole seconds, so
     * 95400 ms is stored as 95.
     */
    private void saveAudioStudyRecord(int actionBegin, int actionEnd) {
        Log.i("AudioStudyRecord", "saveAudioStudyRecord: ");
        if (currentMediaData != null && !currentMediaData.getString(MediaMetadataCompat.METADATA_KEY_ARTIST).equals(getString(R.string.daily_audio))) {
            AudioRecordBean audioRecordBean = new AudioRecordBean();
            MediaMetadataCompat metadataCompat = mediaMetadataCompatList.get(mPosition);
            audioRecordBean.setCid(metadataCompat.getString("COURSE_ID"));
            audioRecordBean.setSnid(metadataCompat.getDescription().getMediaId());
            audioRecordBean.setAction_begin(actionBegin);
            audioRecordBean.setAction_end(actionEnd);
            audioRecordBean.setAudioTime((int) (UpExoPlayer.getInstance(this).getCurrentPosition()/1000));
            audioRecordBean.setTime(TimeUtil.timeToInt());

            audioRecordUtil.insertRecord(audioRecordBean);
        }
    }
}
