/*
 * Shows one note and its comments in a single list, and lets the user like it, comment on it, open
 * a context menu and share it, then hands the note's final state back to the caller. Loading is a
 * chain: attaching the window starts the note request, whose parsed fields feed a course request,
 * which appends the note content row and then fetches the first comment page. itemEntityList is
 * shared with the adapter, holding the content row at index 0 and comment rows after it, and each
 * change to it here is followed by an adapter notify. Comment paging uses the last loaded
 * comment's id as its cursor.
 */
package com.dravinix.up.note;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.GlideUtil;
import com.dravinix.up.common.utils.JsonUtil;
import com.dravinix.up.common.utils.TimeUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.utils.UIUtil;
import com.dravinix.up.common.utils.UPTextFilter;
import com.dravinix.up.common.views.SharePopupWindow;
import com.dravinix.up.find.CourseActivityV1;
import com.dravinix.up.find.FindParseJsonUtil;
import com.dravinix.up.find.MessageReportPopupWindow;
import com.dravinix.up.find.fragment.Entity.FindCourseItem;
import com.dravinix.up.find.fragment.Entity.FindMessageBean;
import com.dravinix.up.greendao.entity.Note;
import com.dravinix.up.greendao.entity.User;
import com.dravinix.up.note.model.NoteCommentMultiItem;
import com.dravinix.up.note.model.NoteContentMultiItem;
import com.dravinix.up.note.model.NoteDetailBean;
import com.makeramen.roundedimageview.RoundedImageView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its public methods recommend, deleteComment, setStick, finishWithResult and shareNote let other
 * objects redraw or remove a comment row, flag the note as stuck, close the screen with a result
 * and open the share popup; the row methods rely on the content row being at index 0.
 */
public class NoteDetailActivity extends BaseActivity {

    private static final String TAG = "NoteDetailActivity";
    /**
     * INTENT_NOTE_ID, INTENT_IS_MANAGER and INTENT_GROUP_ID are read in initIntent; INTENT_DELETE,
     * INTENT_STICK, INTENT_NOTE and INTENT_BUNDLE instead key the result built in
     * finishWithResult.
     */
    public static final String INTENT_NOTE_ID = "note_id";
    public static final String INTENT_IS_MANAGER = "is_manager";
    public static final String INTENT_GROUP_ID = "group_id";
    public static final String INTENT_DELETE = "delete";
    public static final String INTENT_STICK = "stick";
    public static final String INTENT_NOTE = "group_note_bean";
    public static final String INTENT_BUNDLE = "bundle";
    public static final int REQUEST_NOTE_DETAIL = 1;
    /**
     * Arguments to finishWithResult: DELETE_NOTE reports only the deletion flag, while any other
     * value also reports the stick flag and the current note fields.
     */
    public static final int DELETE_NOTE_NO = 0;
    public static final int DELETE_NOTE = 1;

    /**
     * Show types handed to NoteMorePopupWindow, chosen in onViewClicked from whether the current
     * user wrote the note and from the isManager extra.
     */
    public static final int NO_MANAGER_AUTHOR = 0; //不是小组管理员，不是笔记创建者
    public static final int ONLY_AUTHOR = 1; //不是小组管理员，是笔记创建者
    public static final int ONLY_MANAGER = 2; //是小组管理员，不是笔记创建者
    public static final int MANAGER_AUTHOR = 3; //是小组管理员，是笔记创建者

    @BindView(R.id.note_detail_title_iv_back)
    ImageView noteDetailTitleIvBack;
    @BindView(R.id.note_detail_title_iv_more)
    ImageView noteDetailTitleIvMore;
    @BindView(R.id.note_detail_title_riv_course_cover)
    RoundedImageView noteDetailTitleRivCourseCover;
    @BindView(R.id.note_detail_title_tv_course_name)
    TextView noteDetailTitleTvCourseName;
    @BindView(R.id.note_detail_title_tv_section_name)
    TextView noteDetailTitleTvSectionName;
    @BindView(R.id.note_detail_title_rl_course)
    RelativeLayout noteDetailTitleRlCourse;
    @BindView(R.id.note_detail_line_view)
    View noteDetailLineView;
    @BindView(R.id.note_detail_recycler_view)
    RecyclerView noteDetailRecyclerView;
    @BindView(R.id.note_detail_et_comment)
    TextView noteDetailEtComment;
    @BindView(R.id.note_detail_tv_commit)
    TextView noteDetailTvCommit;
    @BindView(R.id.note_detail_rl_main)
    RelativeLayout noteDetailRlMain;
    @BindView(R.id.note_detail_iv_like)
    ImageView noteDetailIvLike;
    @BindView(R.id.note_detail_tv_like_count)
    TextView noteDetailTvLikeCount;
    @BindView(R.id.note_detail_rl_like)
    RelativeLayout noteDetailRlLike;
    @BindView(R.id.note_detail_default_view)
    TextView noteDetailDefaultView;

    private NoteDetailAdapter noteDetailAdapter;
    /**
     * Backing list passed to the adapter at construction; it is edited in place and the adapter
     * notified afterwards, never replaced by a new list.
     */
    private List<MultiItemEntity> itemEntityList = new ArrayList<>();
    private String noteId;
    /**
     * Filled by parseNoteDetail and then by getCourseInfo, and read by the sticky course header,
     * the more menu, sharing and the result built on finish.
     */
    private NoteDetailBean noteDetailBean = new NoteDetailBean();
    private String groupId;
    private boolean isManager;
    /**
     * True only after a non-empty comment page arrives; cleared before each load-more request so
     * further load-more triggers do nothing while that page is pending.
     */
    private boolean hasMore;
    /**
     * First measured height of each list position, recorded only when that position is the first
     * visible one, and summed to estimate the scroll offset.
     */
    private HashMap<Integer, Integer> itemHeightMap = new HashMap<>();
    private LinearLayoutManager linearLayoutManager;
    /**
     * Course data sent to the course screen when the course row is tapped; it stays an empty item
     * until getCourseInfo succeeds.
     */
    private FindCourseItem findCourseItem = new FindCourseItem();
    private boolean sameUser;
    /**
     * Local like count, adjusted by one after each successful like or unlike instead of reloading
     * the note.
     */
    private int noteLikeCount;
    private SharePopupWindow sharePopupWindow;
    /**
     * A separately inflated copy of the layout that is never attached to the window; it serves
     * only as the anchor for the share popup.
     */
    private View mView;
    /**
     * Set by setStick and reported as the stick flag when the screen finishes without deleting.
     */
    private boolean isStick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_detail);
        ButterKnife.bind(this);

        mView = LayoutInflater.from(this).inflate(R.layout.activity_note_detail, null);

        // initIntent runs first so noteId is set before any request; the adapter is created in
        // initRecyclerView so the callbacks later in the load chain have something to notify.
        initIntent();
        initRecyclerView();
        keyboardListener();

        editTextListener();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        App.moveObservable.update(5);
        // The load chain starts on window attachment rather than in onCreate, so the progress
        // indicator and requests begin once the window exists.
        initData();
    }

    private void editTextListener() {
        // setFilters replaces any filters declared in the layout, so this UPTextFilter built with
        // 300 is the only filter on the comment field.
        UPTextFilter titleTextFilter = new UPTextFilter(300);
        noteDetailEtComment.setFilters(new InputFilter[]{titleTextFilter});
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // The other extras are read only when a non-empty note id is present; otherwise noteId
            // and groupId stay null and isManager stays false.
            if (!TextUtils.isEmpty(intent.getStringExtra(INTENT_NOTE_ID))) {
                noteId = intent.getStringExtra(INTENT_NOTE_ID);
                isManager = intent.getBooleanExtra(INTENT_IS_MANAGER, false);
                groupId = intent.getStringExtra(INTENT_GROUP_ID);
            }
        }
    }

    private void initData() {
        // The progress shown here is hidden by whichever callback ends the chain: a failed note or
        // course request, or the first comment page response.
        showProgress();
        getNoteDetail();
    }

    private void keyboardListener() {
        noteDetailRlMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                noteDetailRlMain.getWindowVisibleDisplayFrame(r);
                // The keyboard is taken as open when more than 200 px of the root view lie below
                // the visible frame; e.g. a root height of 1920 with a visible bottom of 1100
                // leaves 820, so the keyboard counts as shown.
                int screenHeight = noteDetailRlMain.getRootView().getHeight();
                if (screenHeight - r.bottom > 200) {
                    //键盘弹起
                    noteDetailEtComment.setCursorVisible(true);
                    // While the keyboard is up the like area is swapped for the commit button; the
                    // else branch swaps them back when it closes.
                    noteDetailRlLike.setVisibility(View.GONE);
                    noteDetailTvCommit.setVisibility(View.VISIBLE);
                } else {
                    //键盘收起
                    noteDetailEtComment.setCursorVisible(false);
                    noteDetailRlLike.setVisibility(View.VISIBLE);
                    noteDetailTvCommit.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView() {
        // The course header starts hidden; only scrollListener shows it once the content row has
        // scrolled far enough.
        noteDetailTitleRlCourse.setVisibility(View.GONE);
        noteDetailLineView.setVisibility(View.GONE);
        noteDetailEtComment.setCursorVisible(false);

        if (noteDetailBean != null) {
            // The like icon's selected state is the single record of whether the user liked the
            // note; onViewClicked reads it to decide between like and unlike.
            if (noteDetailBean.isUserIsLiked()) {
                noteDetailIvLike.setSelected(true);
            } else {
                noteDetailIvLike.setSelected(false);
            }

            noteLikeCount = noteDetailBean.getLike_count();
            // Counts above 999 are capped in the label, so 1000 shows as 999+, while noteLikeCount
            // keeps the true value for later like and unlike updates.
            if (noteLikeCount <= 999) {
                noteDetailTvLikeCount.setText(String.valueOf(noteLikeCount));
            } else {
                noteDetailTvLikeCount.setText("999+");
            }
        }
    }

    private void initRecyclerView() {
        noteDetailRecyclerView.setHasFixedSize(true);
        noteDetailRecyclerView.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager = new LinearLayoutManager(this);
        noteDetailRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter keeps itemEntityList itself, so later appends and inserts need only a notify
        // call.
        noteDetailAdapter = new NoteDetailAdapter(itemEntityList);
        noteDetailRecyclerView.setAdapter(noteDetailAdapter);

        recyclerViewClick();
        scrollListener();
        loadMoreListener();
    }

    private void recyclerViewClick() {
        noteDetailAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // The course row opens the course screen with whatever findCourseItem holds at
                    // tap time, which is an empty item if the course request has not succeeded
                    // yet.
                    case R.id.item_note_detail_content_rl_course:
                        Intent intent = new Intent(NoteDetailActivity.this, CourseActivityV1.class);
                        intent.putExtra("findCourse", findCourseItem);
                        startActivity(intent);
                        break;
                }
            }
        });

        noteDetailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tourists get no popup. Item type 1 is treated as a comment row and cast to
                // NoteCommentMultiItem; taps on other rows do nothing.
                if (!UserQueryUtil.ifTouristModel(NoteDetailActivity.this)) {
                    if (itemEntityList.get(position).getItemType() == 1) {
                        FindMessageBean findMessageBean = ((NoteCommentMultiItem) itemEntityList.get(position)).getFindMessageBean();
                        View mRootView = LayoutInflater.from(NoteDetailActivity.this).inflate(R.layout.activity_message_all, null, false);
                        // The popup receives the list position along with the comment, and is
                        // anchored at the bottom of a freshly inflated, unattached view.
                        MessageReportPopupWindow messageReportPopupWindow = new MessageReportPopupWindow(
                                NoteDetailActivity.this, R.layout.popup_report_comment, position, findMessageBean);
                        messageReportPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
                    }
                }
            }
        });
    }

    private void scrollListener() {
        noteDetailRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Computes how far the list has scrolled from the first visible row's position,
                // its top edge and the heights cached for earlier positions.
                int position = linearLayoutManager.findFirstVisibleItemPosition();
                int iposition = 0;
                View firstVisiableChildView = linearLayoutManager.findViewByPosition(position);
                if (firstVisiableChildView != null) {
                    int itemHeight = firstVisiableChildView.getHeight();
                    // Both branches keep the first height measured for a position, so a later
                    // layout of the same position never overwrites it.
                    if (itemHeightMap.size() == 0) {
                        itemHeightMap.put(position, itemHeight);
                    } else {
                        if (!itemHeightMap.containsKey(position)) {
                            itemHeightMap.put(position, itemHeight);
                        }
                    }
                    int itemTop = firstVisiableChildView.getTop();
                    // Positions never recorded add 0, so the result is an estimate when rows were
                    // skipped. Example: position 0 cached at 400 px and first visible position 1
                    // with top -20 gives 400 - (-20) = 420 px.
                    for (int i = 0; i < position; i++) {
                        iposition += itemHeightMap.containsKey(i) ? itemHeightMap.get(i) : 0;
                    }
                    int distance = iposition - itemTop;
                    // The header appears once the estimate exceeds 68 dp as converted by
                    // UIUtil.dp2px, showing the course cover, course name and section name from
                    // the note bean, and hides again below it.
                    if (distance > UIUtil.dp2px(68.0F)) {
                        noteDetailTitleRlCourse.setVisibility(View.VISIBLE);
                        noteDetailLineView.setVisibility(View.VISIBLE);
                        GlideUtil.showImageByNet(noteDetailTitleRivCourseCover, noteDetailBean.getCourse_cover());
                        noteDetailTitleTvCourseName.setText(noteDetailBean.getCourse_name());
                        noteDetailTitleTvSectionName.setText(noteDetailBean.getSection_name());
                    } else {
                        noteDetailTitleRlCourse.setVisibility(View.GONE);
                        noteDetailLineView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void loadMoreListener() {
        noteDetailAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // hasMore is cleared before requesting so repeated triggers are ignored until the
                // response sets it again.
                if (itemEntityList.size() > 0 && hasMore) {
                    hasMore = false;
                    // The cursor is the id of the last comment in the list; if the last row is the
                    // content row there is no cursor, nothing is requested and hasMore stays
                    // false.
                    if (itemEntityList.get(itemEntityList.size() - 1) instanceof NoteCommentMultiItem) {
                        getNoteComment(((NoteCommentMultiItem) itemEntityList.get(itemEntityList.size() - 1))
                                .getFindMessageBean().getCommentId());
                    }
                }
            }
        }, noteDetailRecyclerView);
    }

    private void getNoteDetail() {
        // The field list asks the server to embed the like flag, author and section objects that
        // parseNoteDetail reads.
        RetrofitFactory.getRetrofitService().noteView(UserQueryUtil.getUserToken(), noteId, "userIsLiked, createdBy, section")
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        // Parsing must come before getCourseInfo, which reads the course id from
                        // the parsed section. initView runs right after that request is started,
                        // not after it completes, so it sets the like state from the note data
                        // alone.
                        parseNoteDetail(response);
                        getCourseInfo();
                        initView();
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        // A failed note load ends the chain here: no content row or comments are
                        // added.
                        hideProgress();
                    }
                });
    }

    private void getCourseInfo() {
        // Uses the course id taken from the note's section object by parseNoteDetail.
        RetrofitFactory.getRetrofitService().getShopCourseView(UserQueryUtil.getUserToken(),
                noteDetailBean.getCourse_id(), "courseVersion, userIsLiked")
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        // Any missing required key throws and is caught, leaving findCourseItem
                        // partly filled; the content row and first comment page are still loaded
                        // below.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            findCourseItem = new FindCourseItem();
                            findCourseItem.setScid(dataObject.getString("scid"));
                            findCourseItem.setCid(dataObject.getString("cid"));
                            findCourseItem.setNo(dataObject.getInt("no"));
                            findCourseItem.setTitle(dataObject.getString("title"));
                            findCourseItem.setAbout(dataObject.getString("about"));
                            // intro and bgcolor pass through JsonUtil.parseNullObject, and
                            // probation_count falls back to 0 when absent, unlike the other keys,
                            // which must be present.
                            findCourseItem.setIntro(JsonUtil.parseNullObject(dataObject.getString("intro")));
                            findCourseItem.setCover(dataObject.getString("cover"));
                            findCourseItem.setPrice(dataObject.getString("price"));
                            findCourseItem.setProbation_type(dataObject.getInt("probation_type"));
                            findCourseItem.setProbation_count(dataObject.optInt("probation_count", 0));
                            findCourseItem.setLike(dataObject.getInt("like"));
                            findCourseItem.setBg_color(JsonUtil.parseNullObject(dataObject.getString("bgcolor")));

                            // An empty tips array yields an empty list rather than null.
                            JSONArray tipArray = dataObject.getJSONArray("tips");
                            List<String> tipList = new ArrayList<>();
                            if (tipArray != null && tipArray.length() > 0) {
                                for (int j = 0; j < tipArray.length(); j++) {
                                    tipList.add(tipArray.getString(j));
                                }
                            }
                            findCourseItem.setTipList(tipList);

                            // Section version ids and card ids come from the nested
                            // courseVersion.data object requested by the field list above.
                            JSONObject courseVersionDataObject = dataObject.getJSONObject("courseVersion").getJSONObject("data");
                            JSONArray svidsArray = courseVersionDataObject.getJSONArray("svids");
                            List<String> sectionVIdList = new ArrayList<>();
                            if (svidsArray != null && svidsArray.length() > 0) {
                                for (int j = 0; j < svidsArray.length(); j++) {
                                    sectionVIdList.add(svidsArray.getString(j));
                                }
                            }
                            findCourseItem.setSectionVIdList(sectionVIdList);

                            JSONArray cvuuidsArray = courseVersionDataObject.getJSONArray("cvuuids");
                            List<String> cardIdList = new ArrayList<>();
                            if (cvuuidsArray != null && cvuuidsArray.length() > 0) {
                                for (int j = 0; j < cvuuidsArray.length(); j++) {
                                    cardIdList.add(cvuuidsArray.getString(j));
                                }
                            }
                            findCourseItem.setCardIdList(cardIdList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Course title and cover are copied into the note bean for the sticky
                        // header and for sharing.
                        noteDetailBean.setCourse_name(findCourseItem.getTitle());
                        noteDetailBean.setCourse_cover(findCourseItem.getCover());
                        NoteContentMultiItem contentMultiItem = new NoteContentMultiItem();
                        contentMultiItem.setNoteDetailBean(noteDetailBean);
                        // Because parseNoteDetail cleared the list, this content row lands at
                        // index 0, which commentNote, deleteComment and commentLoadMoreEnd all
                        // rely on.
                        itemEntityList.add(contentMultiItem);
                        // A null cursor requests the first comment page.
                        getNoteComment(null);
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        hideProgress();
                    }
                });
    }

    private void parseNoteDetail(String response) {
        // Clearing here keeps a repeated load from leaving an old content row or comments behind.
        itemEntityList.clear();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject dataObject = jsonObject.optJSONObject("data");

            // optString and optInt fall back to an empty string and 0 for missing keys, but
            // getBoolean and getJSONObject throw; a throw stops parsing at that point and keeps
            // the fields set so far.
            noteDetailBean.setNote_id(dataObject.optString("id"));
            noteDetailBean.setTitle(dataObject.optString("title"));
            noteDetailBean.setContent(dataObject.optString("content"));
            noteDetailBean.setPrivacy(dataObject.optInt("privacy"));
            noteDetailBean.setSnid(dataObject.optString("snid"));
            noteDetailBean.setLike_count(dataObject.optInt("like"));
            noteDetailBean.setCreate_at(dataObject.optInt("created_at"));
            noteDetailBean.setUpdate_at(dataObject.optInt("updated_at"));
            noteDetailBean.setComment_count(dataObject.optInt("comment_amount"));
            noteDetailBean.setUserIsLiked(dataObject.getBoolean("userIsLiked"));

            // Author uid, name, avatar and intro come from the embedded createdBy object and its
            // detail child.
            JSONObject createByObject = dataObject.getJSONObject("createdBy");
            noteDetailBean.setUid(createByObject.optString("uid"));
            noteDetailBean.setUser_name(createByObject.optString("username"));

            JSONObject createByDetailObject = createByObject.getJSONObject("detail");
            noteDetailBean.setUser_avatar(createByDetailObject.optString("avatar"));
            noteDetailBean.setUser_signature(createByDetailObject.optString("intro"));

            // The section supplies the section name for the header and the course id that
            // getCourseInfo needs.
            JSONObject sectionObject = dataObject.getJSONObject("section");
            noteDetailBean.setSection_name(sectionObject.optString("title"));
            noteDetailBean.setSection_id(sectionObject.optString("snid"));
            noteDetailBean.setCourse_id(sectionObject.optString("cid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getNoteComment(String entityId) {
        // An empty or null entityId asks for the first 20 comments; otherwise the same endpoint is
        // called with that comment id as the cursor for the next 20.
        if (TextUtils.isEmpty(entityId)) {
            RetrofitFactory.getRetrofitService().noteHottestComment(UserQueryUtil.getUserToken(), noteId,
                    "user, userIsLiked", 20)
                    .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                    .subscribe(new BaseObserver<Object>(this) {
                        @Override
                        protected void onHandleSuccess(String response) throws JSONException {
                            hideProgress();
                            List<FindMessageBean> findSectionBeanList = FindParseJsonUtil.parseMessageJson(response);
                            // A non-empty page appends one comment row per result and keeps paging
                            // open; an empty page ends paging through commentLoadMoreEnd.
                            if (findSectionBeanList.size() > 0) {
                                hasMore = true;
                                for (int i = 0; i < findSectionBeanList.size(); i++) {
                                    NoteCommentMultiItem noteCommentMultiItem = new NoteCommentMultiItem();
                                    noteCommentMultiItem.setFindMessageBean(findSectionBeanList.get(i));
                                    itemEntityList.add(noteCommentMultiItem);
                                }
                                noteDetailAdapter.notifyDataSetChanged();
                                noteDetailAdapter.loadMoreComplete();
                            } else {
                                hasMore = false;
                                noteDetailAdapter.notifyDataSetChanged();
                                commentLoadMoreEnd();
                            }
                        }

                        @Override
                        protected void onHandleFail(String response) throws JSONException {
                            hideProgress();
                            noteDetailAdapter.notifyDataSetChanged();
                            // A failed first page ends paging with loadMoreEnd(true) directly, so
                            // the empty-comment placeholder is not shown.
                            noteDetailAdapter.loadMoreEnd(true);
                        }
                    });
        } else {
            RetrofitFactory.getRetrofitService().noteHottestComment(UserQueryUtil.getUserToken(), noteId,
                    "user, userIsLiked", 20, entityId)
                    .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                    .subscribe(new BaseObserver<Object>(this) {
                        @Override
                        protected void onHandleSuccess(String response) throws JSONException {
                            hideProgress();
                            List<FindMessageBean> findSectionBeanList = FindParseJsonUtil.parseMessageJson(response);
                            // Same handling as the first page, so rows keep arriving in server
                            // order after the cursor.
                            if (findSectionBeanList.size() > 0) {
                                hasMore = true;
                                for (int i = 0; i < findSectionBeanList.size(); i++) {
                                    NoteCommentMultiItem noteCommentMultiItem = new NoteCommentMultiItem();
                                    noteCommentMultiItem.setFindMessageBean(findSectionBeanList.get(i));
                                    itemEntityList.add(noteCommentMultiItem);
                                }
                                noteDetailAdapter.notifyDataSetChanged();
                                noteDetailAdapter.loadMoreComplete();
                            } else {
                                hasMore = false;
                                noteDetailAdapter.notifyDataSetChanged();
                                commentLoadMoreEnd();
                            }
                        }

                        @Override
                        protected void onHandleFail(String response) throws JSONException {
                            hideProgress();
                            noteDetailAdapter.notifyDataSetChanged();
                            // A failed later page ends paging through commentLoadMoreEnd; hasMore
                            // is still false from the request, so no further page is asked for.
                            commentLoadMoreEnd();
                        }
                    });
        }
    }

    private void commentLoadMoreEnd() {
        // A size of 1 means only the content row exists: paging ends with loadMoreEnd(true) and
        // the empty-comment placeholder is shown. With comments present, the placeholder is hidden
        // and paging ends with the default loadMoreEnd.
        if (itemEntityList.size() == 1) {
            noteDetailAdapter.loadMoreEnd(true);
            noteDetailDefaultView.setVisibility(View.VISIBLE);
        } else {
            noteDetailDefaultView.setVisibility(View.GONE);
            noteDetailAdapter.loadMoreEnd();
        }
    }

    @OnClick({R.id.note_detail_title_iv_back, R.id.note_detail_title_iv_more, R.id.note_detail_tv_commit, R.id.note_detail_rl_like})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.note_detail_title_iv_back:
                finishWithResult(DELETE_NOTE_NO);
                break;
            case R.id.note_detail_title_iv_more:
                if (!UserQueryUtil.ifTouristModel(this)) {
                    // Authorship compares the logged-in user's id with the note author's uid;
                    // together with isManager this picks one of the four show types, e.g. the
                    // author who is not a manager gets ONLY_AUTHOR.
                    sameUser = UserQueryUtil.getUserId().equals(noteDetailBean.getUid());
                    int showType;
                    if (sameUser && isManager) {
                        showType = MANAGER_AUTHOR;
                    } else if (sameUser && !isManager) {
                        showType = ONLY_AUTHOR;
                    } else if (!sameUser && isManager) {
                        showType = ONLY_MANAGER;
                    } else {
                        showType = NO_MANAGER_AUTHOR;
                    }
                    // The menu popup is anchored at the bottom of a freshly inflated, unattached
                    // view and receives the note bean and groupId.
                    View mRootView = LayoutInflater.from(this).inflate(R.layout.activity_message_all, null, false);
                    NoteMorePopupWindow noteMorePopupWindow = new NoteMorePopupWindow(this,
                            R.layout.popup_note_detail_more, noteDetailBean, showType, groupId);
                    noteMorePopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.note_detail_tv_commit:
                if (!UserQueryUtil.ifTouristModel(this)) {
                    // Input that is only whitespace trims to empty and is rejected with a toast
                    // instead of being sent.
                    String commentString = noteDetailEtComment.getText().toString().trim();
                    if (TextUtils.isEmpty(commentString)) {
                        ToastUtil.show(R.string.detail_comment_null);
                    } else {
                        commentNote(commentString);
                    }
                }
                break;
            case R.id.note_detail_rl_like:
                if (!UserQueryUtil.ifTouristModel(this)) {
                    // The selected state of the icon stands for the current like state, so a tap
                    // sends the opposite request.
                    if (noteDetailIvLike.isSelected()) {
                        unLikeNote();
                    } else {
                        likeNote();
                    }
                }
                break;
        }
    }

    private void unLikeNote() {
        RetrofitFactory.getRetrofitService().noteDislike(UserQueryUtil.getUserToken(), noteId)
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        // State and count change only on success; on failure the server's errors
                        // field is shown and the icon stays as it was.
                        noteDetailIvLike.setSelected(false);
                        --noteLikeCount;
                        if (noteLikeCount <= 999) {
                            noteDetailTvLikeCount.setText(String.valueOf(noteLikeCount));
                        } else {
                            noteDetailTvLikeCount.setText("999+");
                        }
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        JSONObject jsonObject = new JSONObject(response);
                        String failString = jsonObject.optString("errors");
                        ToastUtil.show(failString);
                    }
                });
    }

    /**
     * Mirror of unLikeNote: success selects the icon and raises the count by one, e.g. 999 becomes
     * 1000 and the label shows 999+.
     */
    private void likeNote() {
        RetrofitFactory.getRetrofitService().noteLike(UserQueryUtil.getUserToken(), noteId)
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        noteDetailIvLike.setSelected(true);
                        ++noteLikeCount;
                        if (noteLikeCount <= 999) {
                            noteDetailTvLikeCount.setText(String.valueOf(noteLikeCount));
                        } else {
                            noteDetailTvLikeCount.setText("999+");
                        }
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        JSONObject jsonObject = new JSONObject(response);
                        String failString = jsonObject.optString("errors");
                        ToastUtil.show(failString);
                    }
                });
    }

    private void commentNote(final String commentString) {
        showProgress();
        // The request body is a JSON object with the note id as entity_id and the trimmed text as
        // comment.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("entity_id", noteId);
            jsonObject.put("comment", commentString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                jsonObject.toString());

        RetrofitFactory.getRetrofitService().commentNote(UserQueryUtil.getUserToken(), requestBody)
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        hideProgress();
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // Only the new comment's id comes from the response; the row is built
                        // locally from the current user and the sent text, with zero likes, not
                        // liked, and the current time.
                        String commetId = dataObject.optString("id");

                        FindMessageBean findMessageBean = new FindMessageBean();
                        User user = UserQueryUtil.getUser();
                        findMessageBean.setUserName(user.getUsername());
                        findMessageBean.setUserAvatar(user.getAvatar());
                        findMessageBean.setUserIsLiked(false);
                        findMessageBean.setLike(0);
                        findMessageBean.setUserId(user.getUid());
                        findMessageBean.setCommentId(commetId);
                        findMessageBean.setCommentMessage(commentString);
                        findMessageBean.setCommentAt(TimeUtil.timeToInt());

                        NoteCommentMultiItem multiItem = new NoteCommentMultiItem();
                        multiItem.setFindMessageBean(findMessageBean);
                        // Index 1 puts the new comment directly under the content row, ahead of
                        // the comments already loaded.
                        itemEntityList.add(1, multiItem);
                        noteDetailEtComment.setText("");
                        // The content row's comment count is raised by one so its label matches
                        // without a reload; the instanceof check skips this when index 0 is not a
                        // content row.
                        if (itemEntityList.get(0) instanceof NoteContentMultiItem) {
                            NoteContentMultiItem contentMultiItem = ((NoteContentMultiItem) itemEntityList.get(0));
                            NoteDetailBean noteDetailBean = contentMultiItem.getNoteDetailBean();
                            int commentCount = noteDetailBean.getComment_count();
                            noteDetailBean.setComment_count(++commentCount);
                            contentMultiItem.setNoteDetailBean(noteDetailBean);
                            itemEntityList.set(0, contentMultiItem);
                        }
                        noteDetailAdapter.notifyDataSetChanged();
                        // Hides the empty-comment placeholder now that at least one comment
                        // exists.
                        if (noteDetailDefaultView.getVisibility() == View.VISIBLE)
                            noteDetailDefaultView.setVisibility(View.GONE);
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        hideProgress();
                        String errorString = JsonUtil.parseFailReason(response);
                        // The toast joins the localized failure text with the reason parsed from
                        // the response.
                        Toast.makeText(NoteDetailActivity.this, getString(R.string.note_detail_comment_fail) + errorString, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Rebinds the row at the given list position after its data was changed by the caller.
     */
    public void recommend(int position) {
        noteDetailAdapter.notifyItemChanged(position);
    }

    public void deleteComment(int mPosition) {
        // The position must belong to a comment row: removing index 0 would drop the content row,
        // and the count update below would then not find it.
        itemEntityList.remove(mPosition);
        noteDetailAdapter.notifyItemRemoved(mPosition);
        if (itemEntityList.get(0) instanceof NoteContentMultiItem) {
            NoteContentMultiItem contentMultiItem = ((NoteContentMultiItem) itemEntityList.get(0));
            NoteDetailBean noteDetailBean = contentMultiItem.getNoteDetailBean();
            int commentCount = noteDetailBean.getComment_count();
            noteDetailBean.setComment_count(--commentCount);
            contentMultiItem.setNoteDetailBean(noteDetailBean);
            itemEntityList.set(0, contentMultiItem);
        }
        // Rebinds the content row so its comment count label reflects the decrement.
        noteDetailAdapter.notifyItemChanged(0);
    }

    public void setStick() {
        isStick = true;
    }

    public void finishWithResult(int isDelete) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // A deletion reports only delete=1; otherwise the result carries delete=0, the stick flag
        // and a Note holding the id, privacy, title and content from the note bean.
        if (isDelete == DELETE_NOTE) {
            //删除笔记
            bundle.putInt(INTENT_DELETE, 1);
        } else {
            /**
             * 笔记没有删除，但可能状态发生了变化
             * 1.笔记隐私性变化
             * 2.笔记标题，内容变化
             */
            bundle.putInt(INTENT_DELETE, 0);
            if (isStick) {
                bundle.putInt(INTENT_STICK, 1); //笔记被置顶了
            } else {
                bundle.putInt(INTENT_STICK, 0);
            }
            Note note = new Note();
            note.setNote_id(noteDetailBean.getNote_id());
            note.setPrivacy(noteDetailBean.getPrivacy());
            note.setTitle(noteDetailBean.getTitle());
            note.setContent(noteDetailBean.getContent());
            bundle.putParcelable(INTENT_NOTE, note);
        }
        intent.putExtra(INTENT_BUNDLE, bundle);
        // The result code is 1 in both cases; the caller tells them apart by the delete entry
        // inside the bundle.
        setResult(1, intent);
        finish();
    }

    public void shareNote() {
        // The shared Note is assembled from the loaded note bean, including the course cover that
        // getCourseInfo copied in.
        Note note = new Note();
        note.setNote_id(noteDetailBean.getNote_id());
        note.setTitle(noteDetailBean.getTitle());
        note.setContent(noteDetailBean.getContent());
        note.setSnid(noteDetailBean.getSnid());
        note.setLike_count(noteDetailBean.getLike_count());
        note.setCreate_at(noteDetailBean.getCreate_at());
        note.setComment_count(noteDetailBean.getComment_count());
        note.setPrivacy(noteDetailBean.getPrivacy());
        note.setUser_id(noteDetailBean.getUid());
        note.setUserName(noteDetailBean.getUser_name());
        note.setUserAvater(noteDetailBean.getUser_avatar());
        note.setCourse_cover(noteDetailBean.getCourse_cover());
        note.setCourse_id(noteDetailBean.getCourse_id());
        sharePopupWindow = new SharePopupWindow(this, note);
        // The popup is anchored at the bottom of mView, the unattached layout copy inflated in
        // onCreate.
        sharePopupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onBackPressed() {
        // System back behaves like the title back button, returning the not-deleted result instead
        // of finishing without one.
        finishWithResult(DELETE_NOTE_NO);
    }
}
