/*
 * Runs the study home screen: a list of recently studied courses, a daily-audio item, a course
 * item, a count of cards due for review, and shortcut entries for adding cards, managing packages,
 * reviewing and searching. In onStart it connects a MediaBrowserCompat to MusicService, and once
 * connected it registers a controller callback. Each playback change then marks the course whose
 * title equals the audio's artist metadata as playing, while a single-thread scheduler posts a
 * progress refresh to the main thread once per second. onResume reloads the courses and rebuilds
 * the adapter. Tapping a course builds a playlist of its sections, stores it in AudioProvide, then
 * plays, pauses or opens the player depending on the current state. onStop unregisters and
 * disconnects, and onDestroy shuts the scheduler down.
 */
package com.dravinix.up.study.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.audio.MusicService;
import com.dravinix.up.audio.float_view.FloatPlayerService;
import com.dravinix.up.audio.model.AudioProvide;
import com.dravinix.up.common.base.BaseFragment;
import com.dravinix.up.common.query.CardQueryUtil;
import com.dravinix.up.common.query.CourseQueryUtil;
import com.dravinix.up.common.query.SectionQueryUtil;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.KotlinUtilsKt;
import com.dravinix.up.common.utils.RescousUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.utils.UIUtil;
import com.dravinix.up.find.UpScrollView;
import com.dravinix.up.find.fragment.Entity.FindSectionBean;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.Course;
import com.dravinix.up.greendao.entity.Section;
import com.dravinix.up.main.AgencyCallBack;
import com.dravinix.up.main.MainActivity;
import com.dravinix.up.study.add_card.AddCardActivity;
import com.dravinix.up.study.course.CourseItem;
import com.dravinix.up.study.course.HomeSearchActivity;
import com.dravinix.up.study.daily_audio.StudyDailyAudioItem;
import com.dravinix.up.study.package_manager.PackageManagerActivity;
import com.dravinix.up.study.review.ReviewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class StudyFragment extends BaseFragment {

    private static final String TAG = "StudyFragment";

    /**
     * Period in milliseconds between progress ticks, used as the fixed rate in
     * scheduleProgressUpdate.
     */
    private static final long PROGRESS_UPDATE_INTERNAL = 1000L;

    /**
     * Delay in milliseconds before the first progress tick after scheduling.
     */
    private static final long PROGRESS_UPDATE_INITIAL_INTERVAL = 100L;

    /**
     * Replaced on each initData by CourseQueryUtil.getRecentCourse; index i here lines up with
     * index i of studyCourseList, which updateCourseList and sectionItemClick rely on.
     */
    private List<Course> courseList = new ArrayList<>();

    /**
     * The adapter is built with this same list object, so getStudyCourseList clears and refills it
     * in place instead of assigning a new list.
     */
    private List<StudyCourse> studyCourseList = new ArrayList<>();

    @BindView(R.id.study_refresh)
    public SwipeRefreshLayout studyRefresh;
    @BindView(R.id.study_course_item)
    CourseItem studyCourseItem;
    @BindView(R.id.study_daily_audio)
    StudyDailyAudioItem studyDailyAudio;

    /**
     * Created anew in every onStart and disconnected in onStop; subscribe and sectionClick read
     * its root and session token.
     */
    public MediaBrowserCompat mMediaBrowser;
    Unbinder unbinder;
    @BindView(R.id.study_title_search)
    ImageView studyTitleSearch;
    @BindView(R.id.default_tv_view)
    TextView defaultTvView;


    private StudyAdapter studyAdapter;

    /**
     * Scroll distance in pixels (124dp) over which the title bar fades from transparent to fully
     * opaque.
     */
    private int move = UIUtil.dp2px(124);
    @BindView(R.id.study_title_line)
    ImageView studyTitleLine;
    @BindView(R.id.study_title)
    RelativeLayout studyTitle;
    @BindView(R.id.study_scroll_view)
    UpScrollView studyScrollView;
    @BindView(R.id.study_recycler_view)
    RecyclerView studyRecyclerView;
    @BindView(R.id.study_tv_recent_study)
    TextView studyTvRecentStudy;
    @BindView(R.id.study_tv_card)
    TextView studyTvCard;
    @BindView(R.id.study_tv_package)
    TextView studyTvPackage;
    @BindView(R.id.study_tv_review)
    TextView studyTvReview;
    @BindView(R.id.study_tv_review_number)
    TextView studyTvReviewNumber;
    @BindView(R.id.study_rv_new_card)
    RelativeLayout studyRvNewCard;
    @BindView(R.id.study_rv_review)
    RelativeLayout studyRvReview;
    @BindView(R.id.study_rv_package_manager)
    RelativeLayout studyRvPackageManager;
    /**
     * Row whose progress the repeating task refreshes; set on each row or control tap and reset to
     * 0 by initData.
     */
    private int courseClickPosition;

    /**
     * The single thread only keeps time; each tick is handed to mHandler so the adapter is touched
     * on the handler's looper thread.
     */
    private ScheduledExecutorService mExecutorService =
            Executors.newSingleThreadScheduledExecutor();

    private Handler mHandler = new Handler();


    /**
     * Future of the current repeating progress task; null until the first schedule, kept so the
     * task can be cancelled before a new one starts.
     */
    private ScheduledFuture<?> mScheduleFuture;

    /**
     * Controller whose callback was registered in connectToSession, kept so onStop can unregister
     * exactly that one.
     */
    private MediaControllerCompat mRegisteredController;

    /**
     * Static, so it is shared by every instance for the life of the process and the transparent
     * status bar is applied only once by initStatus.
     */
    private static boolean setOver = false;

    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study, container, false);
        // Binds the @BindView fields to this view; the returned Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh browser is needed each start because onStop disconnects the previous one;
        // connect is asynchronous and mConnectionCallback.onConnected continues the setup later.
        mMediaBrowser = new MediaBrowserCompat(getActivity(), new ComponentName(getActivity(), MusicService.class), mConnectionCallback, null);
        mMediaBrowser.connect();


        initStatus();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters: initData fills studyCourseList before initView wraps it in a new adapter,
        // and refreshStudyView runs last because updateCourseList calls
        // studyAdapter.notifyDataSetChanged.
        initData();
        initView();
        refreshStudyView();
    }

    private void initView() {

        // initView runs on every resume and refreshView, so these listeners and the adapter are
        // replaced each time rather than added.
        studyDailyAudio.setMFragment(this);
        studyRefresh.setColorSchemeResources(R.color.text_orange);

        studyScrollView.setOnScrollLister(new UpScrollView.OnScrollLister() {
            @Override
            public void onScroll(int scrollY) {
                processingTopView(scrollY);
            }
        });

        List<Card> reviewCardList = CardQueryUtil.getReviewCardList();
        // The count is shown as text; JumpToReview later compares this text with "0" to decide
        // whether to open review.
        studyTvReviewNumber.setText(String.valueOf(reviewCardList.size()));

        studyRecyclerView.setHasFixedSize(true);
        // Vertical scrolling is refused so the list moves only with the outer UpScrollView, whose
        // scroll drives the title fade.
        studyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {

            //禁止RecyclerView滚动
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        studyAdapter = new StudyAdapter(R.layout.recycler_item_study_studying, studyCourseList);
        studyRecyclerView.setAdapter(studyAdapter);
        // A whole-row tap passes isIntent true, so a section that is already playing or paused
        // opens the full player instead of toggling.
        studyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                sectionItemClick(true, position);
                courseClickPosition = position;
            }
        });


        // A tap on the row's audio control view passes isIntent false, so the same section toggles
        // between play and pause.
        studyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_studying_audio_control_view:
                        courseClickPosition = position;
                        sectionItemClick(false, position);
                        break;
                }
            }
        });


        // Pull-to-refresh reloads the daily-audio and course items and registers this fragment
        // with AgencyCallBack.
        studyRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //更新数据

                studyDailyAudio.getDailyAudioData();
                studyCourseItem.getCourseData();
                AgencyCallBack.INSTANCE.set(StudyFragment.this);
            }
        });

    }

    /**
     * 根据滚动的距离处理顶部View渐变
     * 1.状态栏文字颜色变化
     * 2.view渐变过程可点击控制
     */
    private void processingTopView(int scrollY) {
        // Below the threshold the title is not clickable and its alpha is scrollY / move; for
        // example, with move at 372 pixels and scrollY at 186, both title and line get alpha 0.5.
        if (scrollY < move) {
            if (studyTitle.isClickable()) {
                studyTitle.setClickable(false);
            }

            // Status bar text is switched back only when the title was fully opaque, so this runs
            // once on crossing below the threshold, not on every scroll event.
            if (studyTitle.getAlpha() == 1) {

                UIUtil.setStatusBarTextColor(getActivity(), false);

            }
            studyTitle.setAlpha((float) scrollY / move);
            studyTitleLine.setAlpha((float) scrollY / move);

        } else {
            if (!studyTitle.isClickable()) {
                studyTitle.setClickable(true);
            }
            // At or past the threshold, alpha is snapped to 1 once and the status bar text is
            // switched for the opaque title.
            if (studyTitle.getAlpha() != 1) {
                studyTitleLine.setAlpha(1f);
                studyTitle.setAlpha(1f);
                UIUtil.setStatusBarTextColor(getActivity(), true);
            }

        }
    }

    /**
     * 刷新数据和视图
     */
    public void refreshView() {
        // Same reload as onResume, but without refreshStudyView and the daily-audio refresh.
        initData();
        initView();
    }

    private void refreshStudyView() {
        // Runs only after onPlaybackStateChanged has stored metadata in moveObservable; a false
        // getCurrentAudioState maps to STATE_PLAYING, anything else to STATE_NONE, for the row
        // titled getAudioTiTle.
        if (App.moveObservable.getData() != null) {
            if (!KotlinUtilsKt.getCurrentAudioState()) {
                updateCourseList(PlaybackStateCompat.STATE_PLAYING, KotlinUtilsKt.getAudioTiTle());
            } else {
                updateCourseList(PlaybackStateCompat.STATE_NONE, KotlinUtilsKt.getAudioTiTle());
            }

        }
        studyDailyAudio.refresh();
    }

    public SwipeRefreshLayout getStudyRefresh() {
        return studyRefresh;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The callback is unregistered before the browser disconnects, and the field is cleared so
        // a later onStop does not unregister it again.
        MediaControllerCompat controllerCompat = mRegisteredController;
        if (controllerCompat != null) {
            controllerCompat.unregisterCallback(mMediaControllerCallback);
            mRegisteredController = null;
        }

        if (mMediaBrowser != null) {
            mMediaBrowser.disconnect();
        }


    }

    public void initData() {

        // Replaces the list object; studyCourseList is then rebuilt from it so the indexes stay
        // aligned.
        courseList = CourseQueryUtil.getRecentCourse();

        Log.i(TAG, "initData: " + courseList.size());

        // The placeholder text appears only when there are no recent courses.
        if (courseList.size() == 0 && defaultTvView != null) {
            defaultTvView.setVisibility(View.VISIBLE);
        } else {
            defaultTvView.setVisibility(View.GONE);
        }

        getStudyCourseList();
        courseClickPosition = 0;
    }

    private void initStatus() {
        // The first call in the process sets the transparent status bar; later starts skip it.
        if (!setOver) {
            UIUtil.setStatusBarColor(getActivity(), Color.TRANSPARENT);
            setOver = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While hidden the status bar is black; on showing again fragmentVisible restores
        // transparency and the matching text color.
        if (hidden) {
            UIUtil.setStatusBarColor(getActivity(), Color.BLACK);
        } else {
            fragmentVisible();
        }
    }

    private void fragmentVisible() {
        UIUtil.setStatusBarColor(getActivity(), Color.TRANSPARENT);
        // Dark text is chosen only when the title is fully opaque, the same rule processingTopView
        // applies while scrolling.
        UIUtil.setStatusBarTextColor(getActivity(), studyTitle.getAlpha() == 1f);

    }

    /**
     * 构建StudyCourse 列表
     */
    private void getStudyCourseList() {
        int currentStatus;
        String currentAudioTitle = null;
        // The controller attached to the activity; it is null until connectToSession or
        // sectionClick sets one.
        MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(getActivity());

        if (controllerCompat != null && controllerCompat.getMetadata() != null) {
            // The course title is read from the artist key, and that value is compared with
            // Course.getTitle below.
            currentAudioTitle = controllerCompat.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
            currentStatus = controllerCompat.getPlaybackState().getState();
        } else {

            currentStatus = PlaybackStateCompat.STATE_NONE;
        }
        studyCourseList.clear();

        for (int i = 0; i < courseList.size(); i++) {
            StudyCourse studyCourse = new StudyCourse();
            studyCourse.setCourse(courseList.get(i));
            // A row is marked playing only when playback is STATE_PLAYING and its course title
            // equals the artist string; when paused, every row gets STATE_NONE.
            if (TextUtils.isEmpty(currentAudioTitle)) {
                studyCourse.setStatus(PlaybackStateCompat.STATE_NONE);
            } else {
                if (currentStatus == PlaybackStateCompat.STATE_PLAYING && currentAudioTitle.equals(courseList.get(i).getTitle())) {
                    studyCourse.setStatus(PlaybackStateCompat.STATE_PLAYING);
                } else {
                    studyCourse.setStatus(PlaybackStateCompat.STATE_NONE);
                }

            }

            studyCourseList.add(studyCourse);
        }

        // The adapter is still null on the first onResume, because initView runs after initData.
        if (studyAdapter != null) {
            studyAdapter.notifyDataSetChanged();
        }
    }

    private void sectionItemClick(boolean isIntent, int position) {

        // The position indexes courseList, which stays aligned with the adapter rows built from
        // studyCourseList.
        Course course = courseList.get(position);
        List<Section> sectionList = SectionQueryUtil.getSectionList(course.getCid());
        // A course with no sections does nothing on tap.
        if (sectionList.size() > 0) {

            int sectionPosition = getNewestSectionPositon(course, sectionList);
            List<FindSectionBean> findSectionBeanList = getPlaylist(sectionList, course, sectionPosition);

            // The playlist goes into AudioProvide first, then the browser re-subscribes to its
            // root, and only then does sectionClick act on the chosen section.
            AudioProvide.getAudioProvide().setAudioData(findSectionBeanList);
            subscribe();
            sectionClick(findSectionBeanList.get(sectionPosition), sectionPosition, isIntent);
        }
    }

    private void updateCourseList(int state, String audioTitle) {
        boolean isPlaying = false;
        // Every row gets STATE_NONE except a row whose title equals audioTitle while the state is
        // STATE_PLAYING; any such match starts the progress ticks, otherwise they stop.
        for (int i = 0; i < courseList.size(); i++) {

            if (audioTitle != null && audioTitle.equals(courseList.get(i).getTitle())) {
                if (state == PlaybackStateCompat.STATE_PLAYING) {
                    studyCourseList.get(i).setStatus(state);
                    isPlaying = true;
                } else {
                    studyCourseList.get(i).setStatus(PlaybackStateCompat.STATE_NONE);
                }

            } else {
                studyCourseList.get(i).setStatus(PlaybackStateCompat.STATE_NONE);
            }
        }


        if (isPlaying) {
            scheduleProgressUpdate();
        } else {
            stopProgressUpdate();
        }


        // Requires that initView has already created the adapter.
        studyAdapter.notifyDataSetChanged();
    }

    private void scheduleProgressUpdate() {

        // Any earlier task is cancelled first, so only one repeating task runs; the isShutdown
        // check avoids the rejection a shut-down executor throws on new tasks.
        stopProgressUpdate();
        if (!mExecutorService.isShutdown()) {
            mScheduleFuture = mExecutorService.scheduleAtFixedRate(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Each tick only posts to the main-thread handler; the view work
                            // happens in mUpdateProgressTask.
                            mHandler.post(mUpdateProgressTask);
                        }
                    }, PROGRESS_UPDATE_INITIAL_INTERVAL,
                    PROGRESS_UPDATE_INTERNAL, TimeUnit.MILLISECONDS);
        }
    }

    private Runnable mUpdateProgressTask = new Runnable() {
        @Override
        public void run() {

            // Only the row at courseClickPosition is asked to refresh its progress.
            studyAdapter.notifyProgress(courseClickPosition);

        }
    };


    private int getNewestSectionPositon(Course course, List<Section> sectionList) {
        Section section = null;
        // For a course other than the one now playing, the newest learning section comes from the
        // query's map under "section"; for the playing course, the section currently playing is
        // chosen, so it continues where it is.
        if (!KotlinUtilsKt.getAudioTiTle().equals(course.getTitle())) {
            section = (Section) SectionQueryUtil.getNewestLearningSection(course.getCid()).get("section");

        } else {

            section = SectionQueryUtil.getSection(KotlinUtilsKt.getCurrentAudioId());

        }
        // List.indexOf matches by Section.equals and gives -1 when the section is not in the list.
        int sectionPosition = sectionList.indexOf(section);
        return sectionPosition;

    }

    /**
     * Builds one bean per section, each marked bought and not a trial, copying the course id,
     * intro, cover, name, about text and background color; only the bean at sectionPosition is
     * marked playing.
     */
    private List<FindSectionBean> getPlaylist(List<Section> sectionList, Course course, int sectionPosition) {
        List<FindSectionBean> findSectionBeanList = new ArrayList<>();
        for (int i = 0; i < sectionList.size(); i++) {
            FindSectionBean findSectionBean = new FindSectionBean();
            findSectionBean.setBuy(true);
            findSectionBean.setTry(false);
            findSectionBean.setCourseId(course.getCid());
            findSectionBean.setIntro(course.getIntro());
            if (i == sectionPosition) {
                findSectionBean.setPlaying(true);
            } else {
                findSectionBean.setPlaying(false);
            }
            findSectionBean.setCover(course.getCover());
            findSectionBean.setCourseName(course.getTitle());
            findSectionBean.setSection(sectionList.get(i));
            findSectionBean.setCardVersionIdList(new ArrayList<>());
            findSectionBean.setAbout(course.getAbout());
            findSectionBean.setBgColor(course.getBackground_color());
            findSectionBeanList.add(findSectionBean);
        }
        return findSectionBeanList;

    }


    private void stopProgressUpdate() {
        if (mScheduleFuture != null) {
            // cancel(false) lets a tick already running finish; the future stays referenced, and
            // cancelling it again has no effect.
            mScheduleFuture.cancel(false);
        }
    }


    public void openFloatView() {
        // Pushes two values to App.moveObservable in this order before starting
        // FloatPlayerService.
        App.moveObservable.update(3);
        App.moveObservable.update(5);
        getActivity().startService(new Intent(getActivity(), FloatPlayerService.class));

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references bound in onCreateView.
        unbinder.unbind();
    }

    @OnClick({R.id.study_rv_new_card, R.id.study_rv_package_manager, R.id.study_rv_review, R.id.study_title_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.study_rv_new_card:
                // The three study entries do nothing in tourist mode as reported by
                // ifTouristModel; search is always available.
                if (!UserQueryUtil.ifTouristModel(getActivity())) {
                    getActivity().startActivity(new Intent(getActivity(), AddCardActivity.class));
                }


                break;
            case R.id.study_rv_package_manager:
                if (!UserQueryUtil.ifTouristModel(getActivity())) {
                    getActivity().startActivity(new Intent(getActivity(), PackageManagerActivity.class));
                }
                break;
            case R.id.study_rv_review:
                if (!UserQueryUtil.ifTouristModel(getActivity())) {
                    JumpToReview();
                }
                break;
            case R.id.study_title_search:
                startActivity(new Intent(getActivity(), HomeSearchActivity.class));
                break;
        }
    }

    private void JumpToReview() {
        // Relies on the count text set in initView; a count of "0" shows a toast instead of
        // opening review.
        if (studyTvReviewNumber.getText().toString().equals("0")) {
            ToastUtil.show(RescousUtil.getRescousString(R.string.review_all_cards));
        } else {
            Intent reviewIntent = new Intent(getActivity(), ReviewActivity.class);
            startActivity(reviewIntent);
            // Sets the enter animation for the review screen, with no exit animation for this
            // screen.
            getActivity().overridePendingTransition(R.anim.review_fragment_in, 0);
        }
    }


    private final MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {

            try {
                // The session token is only available after the browser connects, which is why
                // this runs from onConnected.
                connectToSession(mMediaBrowser.getSessionToken());
            } catch (RemoteException e) {
            }
        }
    };

    private void connectToSession(MediaSessionCompat.Token token) throws RemoteException {
        // The controller is set on the activity so that MediaControllerCompat.getMediaController
        // calls elsewhere in this class find it.
        if (mMediaBrowser.isConnected()) {

            MediaControllerCompat mediaController = new MediaControllerCompat(getActivity(), token);
            MediaControllerCompat.setMediaController(getActivity(), mediaController);
            //Registering a MediaController.Callback ensures that you will receive updates from the MediaSession
            mediaController.registerCallback(mMediaControllerCallback);
            mRegisteredController = mediaController;
        }
    }

    private final MediaControllerCompat.Callback mMediaControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(@NonNull PlaybackStateCompat state) {

            MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(getActivity());
            // Buffering states and missing metadata are ignored, so rows do not flicker while
            // audio loads.
            if (controllerCompat == null || controllerCompat.getMetadata() == null || state.getState() == PlaybackStateCompat.STATE_BUFFERING) {

            } else {

                App.moveObservable.updateAndSetData(controllerCompat.getMetadata());
                // The duration is cast to int and then multiplied by 1000; for example, a duration
                // of 300 gives a max of 300000.
                App.moveObservable.setMax((int) controllerCompat.getMetadata().getLong(MediaMetadataCompat.METADATA_KEY_DURATION) * 1000);
                KotlinUtilsKt.updataCurrentAudio(controllerCompat.getMetadata());
                studyDailyAudio.audioChange();
                String courseTitle = controllerCompat.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
                int currentState = controllerCompat.getPlaybackState().getState();
                // Uses the controller's current state rather than the state argument; rows and
                // progress ticks follow from updateCourseList.
                updateCourseList(currentState, courseTitle);
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {

            // Applies the same duration-times-1000 max as onPlaybackStateChanged whenever the
            // track changes.
            App.moveObservable.setMax((int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) * 1000);
            String title = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);

        }
    };


    /**
     * Both handlers are empty; subscribing is done only for its side effect on the browser.
     */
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


    public void subscribe() {
        // Unsubscribing before subscribing makes the browser load the root again; nothing happens
        // while disconnected.
        if (mMediaBrowser.isConnected()) {
            String mediaId = mMediaBrowser.getRoot();
            mMediaBrowser.unsubscribe(mediaId);
            mMediaBrowser.subscribe(mediaId, mSubscriptionCallback);
        }
    }


    private void sectionClick(FindSectionBean findSectionBean, int position, boolean isIntent) {
        MediaControllerCompat mController = null;
        if (mController == null) {
            try {
                // Builds a fresh controller from the browser token and attaches it to the
                // activity, replacing the one set in connectToSession.
                mController = new MediaControllerCompat(getActivity(), mMediaBrowser.getSessionToken());
                MediaControllerCompat.setMediaController(getActivity(), mController);
            } catch (RemoteException e) {

                e.printStackTrace();
            }
        }

        PlaybackStateCompat state = mController.getPlaybackState();
        MediaMetadataCompat metadataCompat = mController.getMetadata();
        // Only when the current metadata's media id equals the tapped section's snid does the
        // current state decide the action; a different section is always started through
        // playAssignedAudio.
        if (metadataCompat != null &&
                metadataCompat.getDescription().getMediaId().equals(findSectionBean.getSection().getSnid())) {

            // Stopped or none starts the section, and playing or paused either toggles (control
            // tap) or opens the player at this position (row tap); other states do nothing here,
            // but the floating view still opens.
            switch (state.getState()) {

                case PlaybackStateCompat.STATE_STOPPED:
                    playAssignedAudio(position, findSectionBean, isIntent);
                    break;
                case PlaybackStateCompat.STATE_PLAYING:
                    if (!isIntent) {
                        pause();
                    } else {
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).intentToAudioPlayer(position);
                        }
                    }
                    break;
                case PlaybackStateCompat.STATE_NONE:
                    playAssignedAudio(position, findSectionBean, isIntent);
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    if (!isIntent) {
                        play();
                    } else {
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).intentToAudioPlayer(position);
                        }
                    }

                    break;


            }
        } else {

            playAssignedAudio(position, findSectionBean, isIntent);
        }
        // Runs after every branch, so any tap that reaches a section also starts the floating
        // player service.
        openFloatView();

    }

    private void playAssignedAudio(int position, FindSectionBean findSectionBean, boolean isIntent) {

        // Playback starts only through MainActivity.playFromUri, while progress ticks are
        // scheduled regardless of the host activity.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).playFromUri(position, findSectionBean, isIntent);
        }
        scheduleProgressUpdate();


    }

    /**
     * Resumes through the activity's controller, restarts the progress ticks and tells
     * moveObservable that audio is playing.
     */
    private void play() {
        MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(getActivity());
        controllerCompat.getTransportControls().play();
        scheduleProgressUpdate();
        App.moveObservable.updateAndThread(true);
    }

    /**
     * Pauses through the activity's controller, tells moveObservable that audio stopped, then
     * cancels the progress ticks.
     */
    private void pause() {
        MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(getActivity());
        controllerCompat.getTransportControls().pause();
        App.moveObservable.updateAndThread(false);
        stopProgressUpdate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mExecutorService != null) {
            // After shutdown no new ticks run, and scheduleProgressUpdate's isShutdown check skips
            // scheduling.
            mExecutorService.shutdown();
        }
    }
}
