/*
 * Shows one course's detail page (cover, title, intro, tips, chapter list and hot comments) and
 * lets the user like, buy, comment on, share and play its chapters. onResume calls initAllData
 * every time, which reads the FindCourseItem from the intent, fills the header views, starts the
 * network requests whose callbacks build the chapter and comment lists, and then acts on any
 * payment result left in the WXPayBean singleton. Chapter rows come from one of three sources: the
 * intent's section version ids, sections already stored locally, or the course version fetched
 * from the server. Each source ends in initSectionRecyclerView. The isBuy flag decides which rows
 * can play and what the bottom menu shows; saveCourseData stores the bought course, its sections
 * and its package, then rebuilds the page. Tapping a row hands a playlist to AudioProvide and
 * drives the media session through a MediaControllerCompat.
 */
package com.dravinix.up.find;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.audio.float_view.FloatPlaybox;
import com.dravinix.up.audio.model.AudioProvide;
import com.dravinix.up.common.base.BaseMusicActivity;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.CourseQueryUtil;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.common.query.SectionQueryUtil;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.AppTextUtil;
import com.dravinix.up.common.utils.GlideUtil;
import com.dravinix.up.common.utils.KotlinUtilsKt;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.utils.UIUtil;
import com.dravinix.up.common.utils.model.CourseDataJsonUtil;
import com.dravinix.up.common.views.ExplainDialog;
import com.dravinix.up.common.views.SharePopupWindow;
import com.dravinix.up.find.fragment.Entity.FindCourseItem;
import com.dravinix.up.find.fragment.Entity.FindMessageBean;
import com.dravinix.up.find.fragment.Entity.FindSectionBean;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.entity.Course;
import com.dravinix.up.greendao.entity.PackageBean;
import com.dravinix.up.greendao.entity.Section;
import com.dravinix.up.main.AgencyCallBack;
import com.dravinix.up.study.daily_audio.Utils.DailyAudioUtilKt;
import com.dravinix.up.wxapi.WXPayBean;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 介绍界面
 */

public class CourseActivity extends BaseMusicActivity {

    private static final String TAG = "CourseActivity";
    @BindView(R.id.course_rl_iv_back)
    ImageView courseRlIvBack;
    @BindView(R.id.course_iv_cover)
    ImageView courseIvCover;
    @BindView(R.id.course_tv_title)
    TextView courseTvTitle;
    @BindView(R.id.course_tv_second_title)
    TextView courseTvSecondTitle;
    @BindView(R.id.course_tv_commend_people_count)
    TextView courseTvCommendPeopleCount;
    /**
     * Reports scrollY to the listener set in initScrollListener, which fades courseRlTitle in.
     */
    @BindView(R.id.course_scroll_view)
    UpScrollView courseScrollView;
    @BindView(R.id.course_rl_cover_background)
    RelativeLayout courseRlCoverBackground;
    @BindView(R.id.course_rl_title)
    RelativeLayout courseRlTitle;
    @BindView(R.id.course_rl_title_bar)
    RelativeLayout courseRlTitleBar;
    @BindView(R.id.course_rl_title_bar_iv_back)
    ImageView courseRlTitleBarIvBack;
    @BindView(R.id.course_rl_title_bar_tv_name)
    TextView courseRlTitleBarTvName;
    @BindView(R.id.course_rl_title_bar_iv_share)
    ImageView courseRlTitleBarIvShare;
    @BindView(R.id.course_tv_about)
    TextView courseTvAbout;
    /**
     * Its height follows courseTvAbout through the global layout listener set in
     * initCourseAboutTitleBottom.
     */
    @BindView(R.id.course_about_view)
    View courseAboutView;
    @BindView(R.id.course_recycler_view_content)
    RecyclerView courseRecyclerViewContent;
    @BindView(R.id.course_recycler_view_message)
    RecyclerView courseRecyclerViewMessage;
    @BindView(R.id.course_tv_refund)
    TextView courseTvRefund;
    @BindView(R.id.course_tv_buy)
    TextView courseTvBuy;
    @BindView(R.id.course_rl_bottom_menu)
    RelativeLayout courseRlBottomMenu;
    @BindView(R.id.course_iv_commend)
    ImageView courseIvCommend;
    /**
     * Floating playbox whose bottom margin is reset when the course is already owned and the buy
     * bar is hidden.
     */
    @BindView(R.id.cpurse_playbox)
    FloatPlaybox cpursePlaybox;
    @BindView(R.id.course_ll_solve_problem)
    LinearLayout courseLlSolveProblem;
    /**
     * Placeholder passed to checkDefault together with the full comment list.
     */
    @BindView(R.id.course_default_message)
    TextView courseDefaultMessage;
    /**
     * Placeholder passed to checkDefault together with the full chapter list.
     */
    @BindView(R.id.course_default_chapter)
    TextView courseDefaultChapter;

    /**
     * Every chapter of the course in display order. It is rebuilt by parseSectionResponse or
     * getSectionByLocal and is used for playlists, for saving, and for the media id check in
     * sectionClick.
     */
    private List<FindSectionBean> sectionList = new ArrayList<>();
    /**
     * Rows the content adapter shows: a copy of the first COURSE_MAX_SHOW_COUNT chapters while
     * collapsed, otherwise the very same object as sectionList. It is always a prefix of
     * sectionList, so a row position indexes both lists alike.
     */
    private List<FindSectionBean> showSectionList = new ArrayList<>();
    /**
     * Hot comments from the last successful initCourseMessage response, at most
     * COMMENT_MAX_PAGE_COUNT entries as requested.
     */
    private List<FindMessageBean> messageList = new ArrayList<>();
    /**
     * Comments shown: either a subList view over the first COMMENT_MAX_SHOW_COUNT entries of
     * messageList, or messageList itself.
     */
    private List<FindMessageBean> showMessageList = new ArrayList<>();

    public CourseContentAdapter contentAdapter;
    private CourseMessageAdapter messageAdapter;

    /**
     * Course passed in the intent under findCourse and set by initIntent. It is read throughout
     * the init steps, so those steps run only after initIntent returned true.
     */
    public FindCourseItem courseItem;
    /**
     * Number of leading chapters a non-buyer may play; it also sets the length of the trial
     * playlist. It comes from the intent item or from parseCourseResponse.
     */
    private int probationCount;
    /**
     * True when CourseQueryUtil holds a stored Course for this cid, or after saveCourseData runs.
     * It controls the bottom menu, the try flags, which playlist is queued, and whether commenting
     * is allowed.
     */
    private boolean isBuy;

    /**
     * Set when the intent item has no section version list; while set, playback never opens the
     * audio player screen.
     */
    private boolean isFromAudioPlayer;
    /**
     * Set by a tap on a row's play-status icon and cleared by a whole-row tap. While set, playback
     * starts without opening the player screen.
     */
    private boolean isPlayerView;
    /**
     * Becomes true once the chapter footer is tapped and is never reset, so rebuilds on later
     * resumes show every chapter at once.
     */
    private boolean showAll = false;

    /**
     * Like count that the like and unlike callbacks step by one; seeded from courseItem.getLike()
     * in initCourseAboutTitleBottom.
     */
    private int courseCommentCount;

    /**
     * Comments shown inline; a longer list adds a footer that opens MessageAllActivity.
     */
    private static final int COMMENT_MAX_SHOW_COUNT = 3;
    /**
     * Page size sent with the hot-comment request.
     */
    private static final int COMMENT_MAX_PAGE_COUNT = 5;
    /**
     * Chapters shown before the expand footer. The footer code in initSectionRecyclerView uses the
     * literal 5, so both values must agree.
     */
    private static final int COURSE_MAX_SHOW_COUNT = 5;

    /**
     * A separate inflation of activity_course, not the content view set in onCreate; it is used
     * only as the anchor view passed to showAtLocation.
     */
    private View mRootView;
    /**
     * Kept so onKeyDown can dismiss it when back is pressed.
     */
    private SharePopupWindow sharePopupWindow;
    /**
     * Purchase popup from buyCourse. It is kept so initAllData can close its progress popup or
     * query the order when a payment result is waiting.
     */
    private PurchasePopupWindow popupWindow;

    /**
     * Only binds views. All data loading is left to onResume, so it reruns each time the activity
     * comes back to the foreground, for example after leaving for payment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        ButterKnife.bind(this);
        mRootView = LayoutInflater.from(this).inflate(R.layout.activity_course, null, false);
    }

    /**
     * Rebuilds the whole page and registers this activity with AgencyCallBack on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initAllData();
        AgencyCallBack.INSTANCE.set(this);
    }

    //wechat pay response
    private void initAllData() {
        //initIntent
        if (initIntent()) {
            // These steps run in order, but the network steps only start requests. Their view
            // updates arrive later in callbacks, in no fixed order.
            initTitle();
            //TopTab
            initCourseAboutTitleBottom();
            //Solve problem
            initCourseSolve();
            //Catalogue
            initCourseSection();
            //Comment
            initCourseMessage();
            //initListener
            initScrollListener();
        } else {
            // Without a course item none of the init steps run, so every view keeps its layout
            // defaults.
            ToastUtil.show(getResources().getString(R.string.please_retry));
        }

        // The payment outcome is read from the shared WXPayBean singleton, which keeps it until it
        // is reset to 0. This check runs after the course setup whether or not initIntent
        // succeeded.
        WXPayBean wxPayBean = WXPayBean.getInstance();
        int payStatus = wxPayBean.getErrCode();
        switch (payStatus) {
            // 0 is the idle value that the other branches reset to, so nothing is waiting.
            case 0:
                break;
            // Cancel (-2) and failure (-1) reset the bean so the toast shows only once, and they
            // close any progress popup still open.
            case -2:
                wxPayBean.setErrCode(0);
                wxPayBean.setPaymentId(null);
                if (popupWindow != null) {
                    popupWindow.hideProgressPopup();
                }
                ToastUtil.show(R.string.pay_cancel);
                break;
            case -1:
                wxPayBean.setErrCode(0);
                wxPayBean.setPaymentId(null);
                if (popupWindow != null) {
                    popupWindow.hideProgressPopup();
                }
                ToastUtil.show(R.string.pay_fail);
                break;
            // The order is queried and the bean reset only when a popup is still held and the
            // payment id is non-empty. Otherwise errCode stays 1 and the check repeats on the next
            // resume.
            case 1:
                if (popupWindow != null) {
                    String payId = wxPayBean.getPaymentId();
                    if (!TextUtils.isEmpty(payId)) {
                        popupWindow.queryWXOrder(payId);
                        wxPayBean.setErrCode(0);
                        wxPayBean.setPaymentId(null);
                    }

                }
                break;
        }
        App.moveObservable.update(5);
    }

    /**
     * Returns true and sets courseItem only when the intent carries a findCourse parcelable;
     * otherwise courseItem keeps its earlier value.
     */
    private boolean initIntent() {
        boolean result = false;
        Intent intent = getIntent();
        if (intent != null && intent.getParcelableExtra("findCourse") != null) {
            courseItem = intent.getParcelableExtra("findCourse");
            result = true;
        }
        return result;
    }

    private void initTitle() {
        // bg_color may be empty or the literal text null, and both fall back to black. Any other
        // value must be in a form Color.parseColor accepts, such as #1A2B3C, or parseColor throws.
        String color = courseItem.getBg_color();

        if (TextUtils.isEmpty(color) || color.equals("null")) {
            color = "#000000";
        }
        GlideUtil.showImageByNet(courseIvCover, courseItem.getCover());
        courseRlCoverBackground.setBackgroundColor(Color.parseColor(color));
    }

    private void initCourseAboutTitleBottom() {
        courseTvTitle.setText(courseItem.getTitle());
        courseRlTitleBarTvName.setText(courseItem.getTitle());
        courseTvSecondTitle.setText(courseItem.getAbout());
        courseTvAbout.setText(courseItem.getIntro());
        // The listener stays registered and runs after every layout pass, keeping courseAboutView
        // 6dp shorter than the intro text. At 3x density a 200px text gives 200 - 18 = 182px.
        courseTvAbout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) courseAboutView.getLayoutParams();
                layoutParams.height = courseTvAbout.getMeasuredHeight() - UIUtil.dp2px(6);
                courseAboutView.setLayoutParams(layoutParams);
            }
        });

        // Initial like count from the intent item. parseCourse later shows the server's count but
        // leaves this field unchanged, so like and unlike step from the intent's value.
        courseCommentCount = courseItem.getLike();

        courseTvCommendPeopleCount.setText(String.format(
                getResources().getString(R.string.course_like), AppTextUtil.getNumberFormatThousand(courseCommentCount)));

        // Ownership is judged by a local Course row for this cid; saveCourseData inserts that row.
        if (CourseQueryUtil.getCourse(courseItem.getCid()) == null) {
            isBuy = false;

            courseRlBottomMenu.setVisibility(View.VISIBLE);


            courseTvRefund.setText(getResources().getString(R.string.course_allow_refund));
            // Price is a string, and only exactly 0 shows the free label. A price such as 12.9 is
            // formatted into the course_buy string instead.
            if (courseItem.getPrice().equals("0")) {
                courseTvBuy.setText(R.string.purchase_free);
            } else {
                courseTvBuy.setText(String.format(getResources().getString(R.string.course_buy), courseItem.getPrice()));
            }
        } else {
            // Owned courses hide the buy bar and set a new bottom margin on the playbox instead.
            isBuy = true;
            courseRlBottomMenu.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cpursePlaybox.getLayoutParams();
            params.bottomMargin = UIUtil.px2dp(30);
            cpursePlaybox.setLayoutParams(params);
        }
    }

    /**
     * Fetches the course view with userIsLiked included. Success and failure both go to
     * parseCourse, so a failure body that still holds data also updates the like count, tips and
     * like icon.
     */
    private void initCourseSolve() {
        RetrofitFactory.getCacheRetrofitService()
                .getShopCourseView(UserQueryUtil.getUserToken(),
                        courseItem.getCid(), "userIsLiked")
                .compose(this.<Object>compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        parseCourse(response);
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        parseCourse(response);
                    }
                });
    }

    /**
     * Parsing stops at the first missing required key. For example, without tips the like icon is
     * not updated, although the like count set just before is already shown.
     */
    private void parseCourse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONObject dataObject = object.getJSONObject("data");
            int likes = dataObject.optInt("like");
            courseTvCommendPeopleCount.setText(String.format(
                    getResources().getString(R.string.course_like), AppTextUtil.getNumberFormatThousand(likes)));

            JSONArray tipArray = dataObject.getJSONArray("tips");
            List<String> solveList = new ArrayList<>();
            if (tipArray != null || tipArray.length() > 0) {
                for (int i = 0; i < tipArray.length(); i++) {
                    solveList.add(tipArray.getString(i));
                }
                showSolveView(solveList);
            }
            // userIsLiked seeds the icon's selected state, which Likes() reads to choose between
            // like and unlike.
            if (dataObject.getBoolean("userIsLiked")) {
                courseIvCommend.setSelected(true);
            } else {
                courseIvCommend.setSelected(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one TextView per tip with the solve icon on its left, keeping the list order.
     */
    private void showSolveView(List<String> solveList) {
        // Clearing first keeps rows from stacking when initAllData runs again on a later resume.
        courseLlSolveProblem.removeAllViews();
        for (int i = 0; i < solveList.size(); i++) {
            TextView tvSolve = new TextView(this);
            tvSolve.setText(solveList.get(i));
            tvSolve.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvSolve.setTextColor(getResources().getColor(R.color.text_black));
            tvSolve.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_course_solve), null, null, null);
            tvSolve.setCompoundDrawablePadding(UIUtil.dp2px(8));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The last tip gets a 16dp bottom margin to close the block and the others get 4dp;
            // with three tips the margins are 4, 4 and 16.
            if (i == solveList.size() - 1) {
                layoutParams.setMargins(0, 0, 0, UIUtil.dp2px(16));
            } else {
                layoutParams.setMargins(0, 0, 0, UIUtil.dp2px(4));
            }
            tvSolve.setLayoutParams(layoutParams);
            courseLlSolveProblem.addView(tvSolve);
        }
    }

    /**
     * Picks the chapter source. Intent section version ids go to the server and the intent's
     * probation count is used. With no ids, the activity is treated as opened from the audio
     * player and uses local sections, or fetches the course to learn its ids when nothing is
     * stored.
     */
    public void initCourseSection() {
        List<String> sectionVIdList = courseItem.getSectionVIdList();
        if (sectionVIdList != null) {
            getSectionBySectionVId(sectionVIdList);
            probationCount = courseItem.getProbation_count();
        } else {
            isFromAudioPlayer = true;
            // An empty local list leads to getCourseById, whose response supplies the version ids
            // and the probation count.
            List<Section> localSectionList = SectionQueryUtil.getSectionList(courseItem.getCid());
            if (localSectionList.size() != 0) {
                getSectionByLocal(localSectionList);
            } else {
                getCourseById(courseItem.getCid());
            }
        }
    }

    //Builds the chapter list from the locally stored sections after a 2s delay.
    private void getSectionByLocal(final List<Section> localSectionList) {
        // Handler() takes the current thread's looper, so the rows are built on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sectionList.clear();
                for (int i = 0; i < localSectionList.size(); i++) {
                    FindSectionBean findSectionBean = new FindSectionBean();
                    // Local sections are always marked owned and never trial, whatever isBuy
                    // holds; no price or svid is set on them.
                    findSectionBean.setBuy(true);
                    findSectionBean.setTry(false);
                    findSectionBean.setCourseId(courseItem.getCid());
                    findSectionBean.setIntro(courseItem.getIntro());
                    // Marks the row whose snid matches the media id currently held in
                    // mMediaMetadataCompat.
                    if (mMediaMetadataCompat != null &&
                            mMediaMetadataCompat.getDescription().getMediaId().equals(localSectionList.get(i).getSnid())) {
                        findSectionBean.setPlaying(true);
                    }
                    findSectionBean.setCover(courseItem.getCover());
                    findSectionBean.setCourseName(courseItem.getTitle());
                    findSectionBean.setAbout(courseItem.getAbout());
                    findSectionBean.setBgColor(courseItem.getBg_color());
                    findSectionBean.setSection(localSectionList.get(i));
                    // An empty card list is set so the bean never holds null on this path.
                    findSectionBean.setCardVersionIdList(new ArrayList<String>());
                    sectionList.add(findSectionBean);
                }
                initSectionRecyclerView();
            }
        }, 2000);
    }

    /**
     * Requests section details for the given version ids with a JSON body such as
     * {"svid":["a","b"]}. On success the list is rebuilt; on failure the recycler is still built
     * from whatever sectionList holds.
     */
    private void getSectionBySectionVId(final List<String> sectionVIdList) {
        JSONObject sectionObject = new JSONObject();
        try {
            JSONArray sectionArray = new JSONArray();
            for (int i = 0; i < sectionVIdList.size(); i++) {
                sectionArray.put(sectionVIdList.get(i));
            }
            sectionObject.put("svid", sectionArray);
            Log.i(TAG, "getSectionBySectionVId: " + sectionObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), sectionObject.toString());
        RetrofitFactory.getCacheRetrofitService()
                .getSection(UserQueryUtil.getUserToken(),
                        requestBody, "articleVersion")
                .compose(this.<Object>compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) {
                        parseSectionResponse(response, sectionVIdList);
                        initSectionRecyclerView();
                    }

                    @Override
                    protected void onHandleFail(String response) {
                        initSectionRecyclerView();
                    }
                });
    }

    /**
     * Output order follows sectionVIdList, not the response. For each id the loop scans every key
     * of data and appends the entry whose svid matches. For ids [b, a] and keys x (svid a) and y
     * (svid b), the rows come out b then a; an id with no match adds nothing.
     */
    private void parseSectionResponse(String response, List<String> sectionVIdList) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            // j counts matched rows only while the course is not owned, so the first
            // probationCount rows in list order become trial rows. With probationCount 2 and five
            // rows, rows 0 and 1 are trial.
            int j = 0;
            // Cleared before the loop, so a parse error partway through leaves only the rows added
            // so far.
            sectionList.clear();
            for (int k = 0; k < sectionVIdList.size(); k++) {
                Iterator iterator = dataObject.keys();
                while (iterator.hasNext()) {
                    String sid = (String) iterator.next();
                    JSONObject sectionObject = dataObject.getJSONObject(sid);
                    if (sectionVIdList.get(k).equals(sectionObject.getString("svid"))) {
                        FindSectionBean findSectionBean = new FindSectionBean();
                        findSectionBean.setCourseName(courseItem.getTitle());
                        findSectionBean.setCover(courseItem.getCover());
                        findSectionBean.setCourseId(courseItem.getCid());
                        findSectionBean.setIntro(courseItem.getIntro());
                        findSectionBean.setPrice(courseItem.getPrice());
                        findSectionBean.setSvid(sectionObject.getString("svid"));
                        findSectionBean.setAbout(courseItem.getAbout());
                        findSectionBean.setBgColor(courseItem.getBg_color());
                        Section section = new Section();
                        section.setSnid(sectionObject.getString("snid"));
                        section.setCid(courseItem.getCid());
                        // The data and articleVersion objects are required, and a missing one ends
                        // the whole parse. Missing fields inside them default through the opt
                        // calls.
                        JSONObject sectionDataObject = sectionObject.getJSONObject("data");
                        section.setTitle(sectionDataObject.optString("title"));
                        section.setIntro(sectionDataObject.optString("intro"));
                        section.setCover(sectionDataObject.optString("cover"));
                        section.setAudio(sectionDataObject.optString("audio"));
                        section.setAll_time(sectionDataObject.optInt("duration"));
                        section.setRank(sectionDataObject.optInt("rank"));
                        section.setCourse_title(courseItem.getTitle());
                        JSONObject articleObject = sectionObject.getJSONObject("articleVersion");
                        section.setAid(articleObject.optString("aid"));
                        section.setAvid(articleObject.optString("avid"));
                        findSectionBean.setSection(section);

                        List<String> cardVersionIdList = new ArrayList<>();
                        // cvuuids must be present; its entries become the row's card version ids.
                        JSONArray cardArray = sectionDataObject.getJSONArray("cvuuids");
                        if (cardArray != null && cardArray.length() > 0) {
                            for (int i = 0; i < cardArray.length(); i++) {
                                cardVersionIdList.add((String) cardArray.get(i));
                            }
                        }
                        findSectionBean.setCardVersionIdList(cardVersionIdList);
                        findSectionBean.setBuy(isBuy);
                        // Flags the row whose snid equals the media id now held in the session
                        // metadata, so the adapter can show it as playing.
                        if (mMediaMetadataCompat != null &&
                                mMediaMetadataCompat.getDescription().getMediaId().equals(sectionObject.getString("snid"))) {
                            findSectionBean.setPlaying(true);
                        }
                        // Owned courses never set the try flag, since every row plays.
                        if (!isBuy) {
                            if (j < probationCount) {
                                findSectionBean.setTry(true);
                            } else {
                                findSectionBean.setTry(false);
                            }
                            j++;
                        }
                        // A course reached through getCourseById had no id list. Storing it here
                        // lets buyCourse and saveCourseData use it.
                        if (courseItem.getSectionVIdList() == null) {
                            courseItem.setSectionVIdList(sectionVIdList);
                        }
                        sectionList.add(findSectionBean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new layout manager and adapter on every call, so each response or resume replaces
     * the previous rows outright.
     */
    private void initSectionRecyclerView() {
        courseRecyclerViewContent.setHasFixedSize(true);
        // Vertical scrolling is disabled so the list lays out in full and the surrounding
        // courseScrollView does the scrolling.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        courseRecyclerViewContent.setLayoutManager(linearLayoutManager);
        courseRecyclerViewContent.setItemAnimator(new DefaultItemAnimator());
        // Example: eight chapters with showAll false give a copy of rows 0 to 4 plus a footer, and
        // tapping the footer appends rows 5 to 7.
        final int sectionSize = sectionList.size();

        /**
         * Display up to five chapters.
         */
        if (sectionSize > COURSE_MAX_SHOW_COUNT && !showAll) {
            showSectionList = new ArrayList<>(sectionList.subList(0, COURSE_MAX_SHOW_COUNT));
        } else {
            // Here showSectionList and sectionList are one object, so the adapter also sees later
            // clears of sectionList.
            showSectionList = sectionList;
        }
        KotlinUtilsKt.checkDefault(sectionList, courseDefaultChapter);
        contentAdapter = new CourseContentAdapter(R.layout.recycler_item_course_content, showSectionList);
        courseRecyclerViewContent.setAdapter(contentAdapter);
        if (sectionList.size() > 5 && !showAll) {
            final View footerView = LayoutInflater.from(this)
                    .inflate(R.layout.footer_item_course_content, null);
            contentAdapter.addFooterView(footerView);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contentAdapter.removeFooterView(footerView);
                    // sectionSize is captured when the footer is made, so rows added to
                    // sectionList afterwards are not appended.
                    List<FindSectionBean> list = new ArrayList<>(sectionList.subList(5, sectionSize));
                    showSectionList.addAll(list);
                    contentAdapter.notifyDataSetChanged();
                    /**
                     * Indicates that all chapters have been expanded and displayed.
                     */
                    showAll = true;
                }
            });
        }

        // Whole-row taps: an owned course queues every chapter, a trial row queues only the trial
        // prefix, and any other row just shows the not-bought toast.
        contentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FindSectionBean clickSectionBean = showSectionList.get(position);
                // A whole-row tap may open the player screen when playback starts.
                isPlayerView = false;
                if (isBuy) {
                    /**
                     * Upload course information to be played
                     */
                    commitAudioData(sectionList);
                    sectionClick(showSectionList.get(position), position);
                } else {
                    // subList(0, probationCount) holds exactly the trial rows, because
                    // parseSectionResponse flags the first probationCount rows.
                    if (clickSectionBean.isTry()) {
                        /**
                         * Upload course information to be played
                         */
                        commitAudioData(sectionList.subList(0, probationCount));
                        sectionClick(showSectionList.get(position), position);
                    } else {
                        ToastUtil.show(getResources().getString(R.string.course_user_no_buy));
                    }
                }
            }
        });

        // Child-view taps follow the same rules as row taps and then open the floating playback
        // view. Only the play-status icon sets isPlayerView, so a tap on any other child keeps the
        // previous value.
        contentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_course_content_iv_play_status) {
                    isPlayerView = true;
                }
                FindSectionBean clickSectionBean = showSectionList.get(position);
                if (isBuy) {
                    /**
                     * Upload course information to be played
                     */
                    commitAudioData(sectionList);
                    sectionClick(showSectionList.get(position), position);
                    DailyAudioUtilKt.openFloatView(CourseActivity.this, 5);
                } else {
                    if (clickSectionBean.isTry()) {
                        /**
                         * Upload course information to be played
                         */
                        commitAudioData(sectionList.subList(0, probationCount));
                        sectionClick(showSectionList.get(position), position);
                        DailyAudioUtilKt.openFloatView(CourseActivity.this, 5);
                    } else {
                        ToastUtil.show(getResources().getString(R.string.course_user_no_buy));
                    }
                }
            }
        });
    }

    /**
     * Used when neither the intent nor the database holds section ids; only a successful response
     * has any effect.
     */
    private void getCourseById(final String cid) {
        RetrofitFactory.getCacheRetrofitService()
                .getShopCourseView(UserQueryUtil.getUserToken(),
                        cid, "courseVersion")
                .compose(this.<Object>compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        parseCourseResponse(response);

                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {

                    }
                });
    }

    /**
     * Refreshes the intro, like count and background from the course data, then reads
     * probation_count and the svids of courseVersion.data and requests those sections. An empty
     * bgcolor falls back to black.
     */
    private void parseCourseResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            String about = dataObject.optString("about");
            int likes = dataObject.optInt("like");
            String bgColor = dataObject.optString("bgcolor");
            courseTvAbout.setText(about);
            courseTvCommendPeopleCount.setText(String.format(
                    getResources().getString(R.string.course_like), AppTextUtil.getNumberFormatThousand(likes)));
            if (TextUtils.isEmpty(bgColor)) {
                bgColor = "#000000";
            }
            courseRlCoverBackground.setBackgroundColor(Color.parseColor(bgColor));
            // courseVersion.data is read before probation_count, so a missing courseVersion leaves
            // probationCount unchanged and requests nothing.
            JSONObject courseVersionDataObject = dataObject.getJSONObject("courseVersion")
                    .getJSONObject("data");
            probationCount = dataObject.optInt("probation_count");

            JSONArray svidsArray = courseVersionDataObject.getJSONArray("svids");
            List<String> sectionVIdList = new ArrayList<>();
            if (svidsArray != null && svidsArray.length() > 0) {
                for (int j = 0; j < svidsArray.length(); j++) {
                    sectionVIdList.add(svidsArray.getString(j));
                }
            }
            // With no ids no section request is made, so initSectionRecyclerView never runs on
            // this path and the chapter list stays empty.
            if (sectionVIdList.size() != 0) {
                getSectionBySectionVId(sectionVIdList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for up to COMMENT_MAX_PAGE_COUNT hot comments with user and liked info. A failure still
     * rebuilds the list from the last messageList.
     */
    private void initCourseMessage() {
        RetrofitFactory.getCacheRetrofitService()
                .getCourseHotComment(
                        UserQueryUtil.getUserToken(),
                        courseItem.getCid(),
                        "user,userIsLiked",
                        COMMENT_MAX_PAGE_COUNT)
                .compose(this.<Object>compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) {
                        messageList = FindParseJsonUtil.parseMessageJson(response);
                        initMessageRecyclerView();
                    }

                    @Override
                    protected void onHandleFail(String response) {
                        initMessageRecyclerView();
                    }
                });
    }

    /**
     * Example: five comments show the first three plus a footer that opens MessageAllActivity for
     * the full list; three or fewer comments show in full with no footer.
     */
    private void initMessageRecyclerView() {
        if (messageList.size() > COMMENT_MAX_SHOW_COUNT) {
            // subList returns a view backed by messageList, so showMessageList follows changes
            // made to that list object, but not a new assignment to messageList.
            showMessageList = messageList.subList(0, COMMENT_MAX_SHOW_COUNT);
        } else {
            showMessageList = messageList;
        }
        courseRecyclerViewMessage.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        courseRecyclerViewMessage.setLayoutManager(linearLayoutManager);
        courseRecyclerViewMessage.setItemAnimator(new DefaultItemAnimator());
        messageAdapter = new CourseMessageAdapter(R.layout.recycler_item_course_message, showMessageList);
        courseRecyclerViewMessage.setAdapter(messageAdapter);
        KotlinUtilsKt.checkDefault(messageList, courseDefaultMessage);

        if (messageList.size() != 0 && messageList.size() > COMMENT_MAX_SHOW_COUNT) {
            View footerView = LayoutInflater.from(this)
                    .inflate(R.layout.footer_item_course_message, null);
            messageAdapter.addFooterView(footerView);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CourseActivity.this, MessageAllActivity.class);
                    intent.putExtra("entity_id", courseItem.getCid());
                    intent.putExtra("course_name", courseItem.getTitle());
                    intent.putExtra("message_type", "message_course");
                    startActivity(intent);
                }
            });
        }

        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes showMessageList; since that list is a prefix view,
                // messageList.get(position) is the same comment.
                MessageReportPopupWindow messageReportPopupWindow = new MessageReportPopupWindow(
                        CourseActivity.this, R.layout.popup_report_comment, position, messageList.get(position));
                messageReportPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    private void initScrollListener() {
        courseScrollView.setOnScrollLister(new UpScrollView.OnScrollLister() {
            @Override
            public void onScroll(int scrollY) {
                // The title bar fades in over the first 336dp of scrolling, so scrollY at 168dp
                // gives alpha 0.5. Beyond 336dp the alpha is left as last set.
                if (scrollY <= UIUtil.dp2px(336)) {
                    courseRlTitle.setAlpha((float) scrollY / UIUtil.dp2px(336));
                }
            }
        });
    }

    /**
     * 点击事件
     *
     * @param view view
     */
    @OnClick({R.id.course_rl_title_bar_iv_share, R.id.course_rl_title_bar_iv_back,
            R.id.course_tv_write_message, R.id.course_tv_refund,
            R.id.course_tv_buy, R.id.course_rl_commend})
    public void onViewClicked(View view) {
        // Like, comment and buy are skipped when UserQueryUtil.ifTouristModel returns true. Back
        // finishes the activity, share opens a popup with the course item, and refund shows the
        // refund explanation dialog.
        switch (view.getId()) {
            case R.id.course_rl_commend:
                if (!UserQueryUtil.ifTouristModel(this)) {
                    Likes();
                }
                break;
            case R.id.course_rl_iv_back:
                finish();
                break;
            case R.id.course_rl_title_bar_iv_back:
                finish();
                break;
            case R.id.course_rl_title_bar_iv_share:
                sharePopupWindow = new SharePopupWindow(this, courseItem);
                sharePopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.course_tv_write_message:
                if (!UserQueryUtil.ifTouristModel(this)) {
                    writeMessage();
                }
                break;
            case R.id.course_tv_refund:
                new ExplainDialog(CourseActivity.this, "REFUND");
                break;
            case R.id.course_tv_buy:
                if (!UserQueryUtil.ifTouristModel(this)) {
                    buyCourse();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The icon's selected state is the local record of whether the user likes the course;
     * parseCourse and each like request's success set it.
     */
    private void Likes() {
        if (courseIvCommend.isSelected()) {
            disCommendCourse();
        } else {
            commendCourse();
        }
    }

    /**
     * Re-checks the database so an already stored course is not offered again. The purchase popup
     * opens only when the item has at least one section id, and it is stored in popupWindow for
     * the payment handling in initAllData.
     */
    private void buyCourse() {
        if (CourseQueryUtil.getCourse(courseItem.getCid()) == null) {
            if (courseItem.getSectionVIdList().size() > 0) {
                popupWindow = new PurchasePopupWindow(
                        CourseActivity.this, R.layout.popup_purchase, courseItem.getPrice(), courseItem.getScid());
                popupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
            } else {
                ToastUtil.show(getResources().getString(R.string.data_error));
            }
        } else {
            ToastUtil.show(getResources().getString(R.string.course_is_buy));
        }
    }

    /**
     * Sends {"scid": ...} to the unlike endpoint. Success deselects the icon and lowers the shown
     * count by one; failures are silent.
     */
    private void disCommendCourse() {
        JSONObject commendObject = new JSONObject();
        try {
            commendObject.put("scid", courseItem.getScid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                commendObject.toString());
        RetrofitFactory.getCacheRetrofitService()
                .dislikeCourse(UserQueryUtil.getUserToken(), requestBody)
                .compose(this.<Object>compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) {
                        courseIvCommend.setSelected(false);
                        // Pre-decrement changes the field before formatting, so 120 becomes 119
                        // both stored and shown.
                        courseTvCommendPeopleCount.setText(
                                String.format(getResources().getString(R.string.course_like),
                                        AppTextUtil.getNumberFormatThousand(--courseCommentCount)));
                    }

                    @Override
                    protected void onHandleFail(String response) {

                    }
                });
    }

    /**
     * Same body as disCommendCourse but sent to the like endpoint; success selects the icon and
     * raises the count by one.
     */
    private void commendCourse() {
        JSONObject commendObject = new JSONObject();
        try {
            commendObject.put("scid", courseItem.getScid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                commendObject.toString());
        RetrofitFactory.getCacheRetrofitService()
                .likeCourse(UserQueryUtil.getUserToken(), requestBody)
                .compose(this.<Object>compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) {
                        courseIvCommend.setSelected(true);
                        courseTvCommendPeopleCount.setText(
                                String.format(getResources().getString(R.string.course_like),
                                        AppTextUtil.getNumberFormatThousand(++courseCommentCount)));
                    }

                    @Override
                    protected void onHandleFail(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // Only a failure with this exact status and code pair shows the
                            // course_is_commend message; other failures show nothing.
                            if (object.getInt("status") == 400 && object.getInt("code") == 40046) {
                                ToastUtil.show(getResources().getString(R.string.course_is_commend));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Only owners may comment. MessageWriteActivity gets the course id, the title and the
     * message_course type, the same extras MessageAllActivity receives.
     */
    private void writeMessage() {
        if (isBuy) {
            Intent intent = new Intent(CourseActivity.this, MessageWriteActivity.class);
            intent.putExtra("entity_id", courseItem.getCid());
            intent.putExtra("course_name", courseItem.getTitle());
            intent.putExtra("message_type", "message_course");
            startActivity(intent);
        } else {
            ToastUtil.show(getResources().getString(R.string.course_cannot_comment));
        }
    }

    /**
     * Public entry that records a finished purchase. It upserts the Course, upserts a Section for
     * each loaded chapter, stores the course package and then downloads its cards, and finally
     * marks the course bought and rebuilds the page.
     */
    public void saveCourseData() {
        Course course = new Course();
        course.setCid(courseItem.getCid());
        course.setTitle(courseItem.getTitle());
        course.setNo(courseItem.getNo());
        course.setCover(courseItem.getCover());
        course.setAbout(courseItem.getAbout());
        course.setIntro(courseItem.getIntro());
        course.setBackground_color(courseItem.getBg_color());
        // Insert-or-update keyed by cid, so a repeat call does not duplicate the course row.
        if (CourseQueryUtil.getCourse(courseItem.getCid()) == null) {
            CourseQueryUtil.insertCourse(course);
        } else {
            CourseQueryUtil.updateCourse(course);
        }
        // Sections are written in svid order, and a null id list saves none. Every write, insert
        // or update alike, sets status SECTION_NO_LEARN.
        List<String> vidList = courseItem.getSectionVIdList();
        if (vidList != null) {
            for (int i = 0; i < vidList.size(); i++) {
                for (FindSectionBean findSection : sectionList) {
                    if (vidList.get(i).equals(findSection.getSvid())) {
                        Section section = new Section();
                        section.setSnid(findSection.getSection().getSnid());
                        section.setCid(findSection.getSection().getCid());
                        section.setAudio(findSection.getSection().getAudio());
                        section.setAll_time(findSection.getSection().getAll_time());
                        section.setAudio_size(findSection.getSection().getAudio_size());
                        section.setStatus(GreenDaoConstant.SECTION_NO_LEARN);
                        section.setTitle(findSection.getSection().getTitle());
                        section.setCover(findSection.getSection().getCover());
                        section.setAid(findSection.getSection().getAid());
                        section.setAvid(findSection.getSection().getAvid());
                        if (SectionQueryUtil.getSection(section.getSnid()) == null) {
                            SectionQueryUtil.insertSection(section);
                        } else {
                            SectionQueryUtil.updateSection(section);
                        }
                    }
                }
            }
        }
        /**
         * 获取 package 并存储,存储之后将puuid传给下一个接口
         */
        RetrofitFactory.getCacheRetrofitService()
                .getCoursePackage(UserQueryUtil.getUserToken(), course.getCid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        // data.title, updated_at and puuid are required; a missing key throws
                        // inside the callback before the package is stored.
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject dataObject = jsonObject.getJSONObject("data");

                        PackageBean packageBean = new PackageBean();
                        packageBean.setCid(courseItem.getCid());
                        packageBean.setTitle(dataObject.getString("title"));
                        packageBean.setBelong(0);
                        // updated_at is stored as the package's rank.
                        packageBean.setRank(dataObject.getInt("updated_at"));
                        packageBean.setPuuid(dataObject.getString("puuid"));

                        PackageBeanQueryUtil.insertPackage(packageBean);

                        getShopPackageCard(dataObject.getString("puuid"), courseItem.getCid());
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {

                    }
                });
        // These lines run right after the request is sent, not after it finishes. The course row
        // inserted above already makes initAllData treat the course as owned.
        isBuy = true;
        courseItem.setBuy(true);
        initAllData();
    }

    /**
     * Downloads the package's cards by puuid and lets CourseDataJsonUtil store them against puuid
     * and cid; a failure only shows a toast.
     */
    private void getShopPackageCard(final String puuid, final String cid) {
        RetrofitFactory.getCacheRetrofitService()
                .syncDownCourseCard(UserQueryUtil.getUserToken(), puuid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        CourseDataJsonUtil.parseCourseCardResponse(response, puuid, cid);
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        ToastUtil.show(R.string.course_card_down_fail);
                    }
                });
    }


    /**
     * Sets the shared AudioProvide playlist before sectionClick starts playback, then calls the
     * inherited subscribe().
     */
    private void commitAudioData(List<FindSectionBean> findSectionBeanList) {
        AudioProvide.getAudioProvide().setAudioData(findSectionBeanList);
        subscribe();
    }

    /**
     * Creates a controller from the inherited mMediaBrowser's session token, registers it, and
     * compares the session's current media id with the chapter at position. If it is the same
     * chapter: none or stopped replays it, paused resumes it, and playing leaves it as is. Paused
     * and playing also open the player unless in audio-player mode or the play icon was tapped. A
     * different chapter plays from its URI.
     */
    private void sectionClick(FindSectionBean findSectionBean, int position) {
        MediaControllerCompat mController = null;
        if (mController == null) {
            try {
                mController = new MediaControllerCompat(this, mMediaBrowser.getSessionToken());
                MediaControllerCompat.setMediaController(this, mController);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        /**
         * 获得播放状态
         */
        PlaybackStateCompat state = mController.getPlaybackState();

        /**
         * 获取媒体相关信息
         */
        MediaMetadataCompat metadataCompat = mController.getMetadata();
        // sectionList.get(position) matches the tapped row because showSectionList is always a
        // prefix of sectionList.
        if (metadataCompat != null &&
                metadataCompat.getDescription().getMediaId().equals(sectionList.get(position).getSection().getSnid())) {
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_NONE:
                    playAssignedAudio(position, findSectionBean);
                    break;
                case PlaybackStateCompat.STATE_STOPPED:
                    playAssignedAudio(position, findSectionBean);
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    play();
                    if (!isFromAudioPlayer && !isPlayerView) {
                        intentToAudioPlayer(position);
                    }
                    break;
                case PlaybackStateCompat.STATE_PLAYING:
                    if (!isFromAudioPlayer && !isPlayerView) {
                        intentToAudioPlayer(position);
                    }
                    break;
                default:
                    break;
            }
        } else {
            playAssignedAudio(position, findSectionBean);
        }

    }

    /**
     * The flag passed to playFromUri is true only for a whole-row tap outside audio-player mode.
     */
    private void playAssignedAudio(int position, FindSectionBean findSectionBean) {
        playFromUri(position, findSectionBean, !isFromAudioPlayer && !isPlayerView);
    }

    /**
     * Depends on the controller that sectionClick registered through setMediaController.
     */
    private void play() {
        MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(this);
        MediaControllerCompat.TransportControls controls = controllerCompat.getTransportControls();
        controls.play();
    }

    /**
     * Redraws one comment row so a changed FindMessageBean at that position shows; position
     * indexes showMessageList.
     */
    public void recommend(int position) {
        messageAdapter.notifyItemChanged(position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open share popup and consumes the key; otherwise the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
