/*
 * Shows all messages of one course or section in a paged list, and lets the user like, report or
 * write messages. The entity id, title and message type arrive as intent extras. onResume clears
 * the list and fetches the first page. The adapter's load-more callback then fetches further
 * pages, using the last loaded comment's id as the cursor. messageBeanList is shared by the
 * adapter and the report popup, while hasMore and the footer view track whether paging is running,
 * finished or may be retried.
 */
package com.dravinix.up.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.RecyclerViewUtil;
import com.dravinix.up.find.fragment.Entity.FindMessageBean;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class MessageAllActivity extends BaseActivity {
    @BindView(R.id.title_image_iv_left)
    ImageView titleImageIvLeft;
    @BindView(R.id.title_image_tv_name)
    TextView titleImageTvName;
    @BindView(R.id.message_all_recycler_view)
    RecyclerView messageAllRecyclerView;
    @BindView(R.id.message_all_rl_write_message)
    RelativeLayout messageAllRlWriteMessage;

    /**
     * Requested page size, sent with every comment request, both the first page and each later
     * page.
     */
    public static final int MAX_COUNT = 10;
    /**
     * Intent extra keys read by initIntent and forwarded unchanged to MessageWriteActivity when
     * the write row is tapped.
     */
    public static final String KEY_ENTITY_ID = "entity_id";
    public static final String KEY_COURSE_NAME = "course_name";
    public static final String KEY_MESSAGE_TYPE = "message_type";
    /**
     * Values for KEY_MESSAGE_TYPE. Only MESSAGE_COURSE and MESSAGE_SECTION lead to a request in
     * this activity, so MESSAGE_DAILY_AUDIO and MESSAGE_METHOD leave the list empty.
     */
    public static final String MESSAGE_COURSE = "message_course";
    public static final String MESSAGE_DAILY_AUDIO = "message_daily_audio";
    public static final String MESSAGE_METHOD = "message_method";
    public static final String MESSAGE_SECTION = "message_section";
    private String entityId, entityName, messageType;

    /**
     * Backs the adapter, and single items from it are handed by reference to the report popup,
     * which edits an item's like state before calling recommend.
     */
    private List<FindMessageBean> messageBeanList = new ArrayList<>();
    private CourseMessageAdapter courseMessageAdapter;
    /**
     * Inflated once in initTitle and reused: added when a later page comes back empty, and removed
     * again by initData.
     */
    private View footerView;
    /**
     * Guards load-more. It is cleared before a page request and set back to true when a page
     * returns items or fails, or when the list is reloaded, so a load-more that fires while a
     * request is outstanding does nothing.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_all);

        ButterKnife.bind(this);
        initIntent();
        initTitle();
        initMessageRecyclerView();
    }

    @Override
    protected void onResume() {
        App.moveObservable.update(5);
        super.onResume();
        // Because initData runs on every resume, the list is rebuilt from the first page each time
        // the screen comes back, for example after MessageWriteActivity closes.
        initData();
    }

    /**
     * The three fields are read only when KEY_ENTITY_ID is non-empty. Without them messageType
     * stays null and no request is made.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra(KEY_ENTITY_ID))) {
            entityId = intent.getStringExtra(KEY_ENTITY_ID);
            entityName = intent.getStringExtra(KEY_COURSE_NAME);
            messageType = intent.getStringExtra(KEY_MESSAGE_TYPE);
        }
    }

    private void initTitle() {
        titleImageTvName.setText(entityName);
        titleImageIvLeft.setVisibility(View.VISIBLE);
        // Inflated with no parent so it can later be attached to the adapter as a footer.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_item_load_more_none, null, false);
    }

    private void initMessageRecyclerView() {
        // The helper's return value replaces the bound field, so the adapter is attached to
        // whatever view it returns.
        messageAllRecyclerView = RecyclerViewUtil.initRecyclerView(messageAllRecyclerView, this);
        courseMessageAdapter = new CourseMessageAdapter(R.layout.recycler_item_course_message, messageBeanList);
        messageAllRecyclerView.setAdapter(courseMessageAdapter);
        courseMessageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //popup_report_comment
                View mRootView = LayoutInflater.from(MessageAllActivity.this).inflate(R.layout.activity_message_all, null, false);
                // The popup gets the clicked position and the item object itself, so a later like
                // can change that item and then ask this activity to redraw the same row.
                MessageReportPopupWindow reportPopupWindow = new MessageReportPopupWindow(MessageAllActivity.this, R.layout.popup_report_comment, position,
                        messageBeanList.get(position));
                reportPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0,0);
            }
        });

        // Sets the row the adapter shows at the end of the list for its loading, failed and ended
        // load-more states.
        courseMessageAdapter.setLoadMoreView(new CustomLoadMoreView());
        courseMessageAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //hasMore 防止重复加载
                if (messageBeanList.size() > 0 && hasMore){
                    // With an empty list nothing happens, since there is no last item to use as a
                    // cursor. The cursor is the commentId of the last loaded item: with 10 items
                    // loaded, the 10th item's id is sent. For any message type other than course
                    // or section, no request is made and hasMore stays false until initData runs
                    // again.
                    hasMore = false;
                    if (MESSAGE_COURSE.equals(messageType)){
                        getCourseComment(messageBeanList.get(messageBeanList.size() - 1).getCommentId());
                    }else if (MESSAGE_SECTION.equals(messageType)){
                        getSectionComment(messageBeanList.get(messageBeanList.size() - 1).getCommentId());
                    }
                }
            }
        }, messageAllRecyclerView);
    }

    /**
     * Resets the paging state left by an earlier visit. It empties and redraws the list, re-arms
     * hasMore, removes the end footer and turns load-more back on after an earlier loadMoreEnd. It
     * then asks for the first page with an empty cursor.
     */
    private void initData() {
        messageBeanList.clear();
        courseMessageAdapter.notifyDataSetChanged();
        hasMore = true;
        courseMessageAdapter.removeFooterView(footerView);
        courseMessageAdapter.setEnableLoadMore(true);
        if (MESSAGE_COURSE.equals(messageType)) {
            getCourseComment("");
        } else if (MESSAGE_SECTION.equals(messageType)) {
            getSectionComment("");
        }
        if (messageBeanList.size() == 0){
        }
    }

    /**
     * An empty responseId selects the first-page call, which has no cursor argument; any other
     * value is sent as the cursor for the next page. Both calls are bound to the activity's
     * DESTROY event, so the subscription ends when the activity is destroyed.
     */
    private void getCourseComment(String responseId){
        if (TextUtils.isEmpty(responseId)){
            RetrofitFactory.getRetrofitService().getCourseNewComment(UserQueryUtil.getUserToken(), entityId,
                    "user,userIsLiked", MAX_COUNT)
                    .compose(this.compose(this.bindUntilEvent(ActivityEvent.DESTROY)))
                    .subscribe(new BaseObserver<Object>(this) {
                        @Override
                        protected void onHandleSuccess(String response) {
                            // The current list is passed to the parser, and its return value
                            // becomes the list field before the whole adapter is redrawn. A failed
                            // first page leaves the list as initData emptied it.
                            messageBeanList = FindParseJsonUtil.parseMessageJson(response, messageBeanList);
                            courseMessageAdapter.notifyDataSetChanged();
                        }

                        @Override
                        protected void onHandleFail(String response) {

                        }
                    });
        }else {
            RetrofitFactory.getRetrofitService().getCourseNewComment(UserQueryUtil.getUserToken(), entityId,
                    "user,userIsLiked", MAX_COUNT, responseId)
                    .compose(this.compose(this.bindUntilEvent(ActivityEvent.DESTROY)))
                    .subscribe(new BaseObserver<Object>(this) {
                        @Override
                        protected void onHandleSuccess(String response) {
                            // A later page is parsed into a new list and appended through the
                            // adapter. An empty page marks the end: hasMore stays false, load-more
                            // is ended and the end footer is added.
                            List<FindMessageBean> newMessageBeanList = FindParseJsonUtil.parseMessageJson(response);
                            if (newMessageBeanList.size() == 0){
                                hasMore = false;
                                courseMessageAdapter.loadMoreEnd();
                                courseMessageAdapter.addFooterView(footerView);
                            }else {
                                hasMore = true;
                                courseMessageAdapter.addData(newMessageBeanList);
                                courseMessageAdapter.loadMoreComplete();
                            }
                        }

                        @Override
                        protected void onHandleFail(String response) {
                            // Re-arming hasMore together with loadMoreFail lets the next load-more
                            // request the same cursor again.
                            hasMore = true;
                            courseMessageAdapter.loadMoreFail();
                        }
                    });
        }
    }

    /**
     * Same paging scheme as getCourseComment, against the section endpoint. An empty responseId
     * fetches the first page; otherwise the id is the cursor.
     */
    private void getSectionComment(String responseId) {
        if (TextUtils.isEmpty(responseId)){
            RetrofitFactory.getRetrofitService().getSectionNewComment(UserQueryUtil.getUserToken(), entityId,
                    "user,userIsLiked", MAX_COUNT)
                    .compose(this.compose(this.bindUntilEvent(ActivityEvent.DESTROY)))
                    .subscribe(new BaseObserver<Object>(this) {
                        @Override
                        protected void onHandleSuccess(String response) {
                            messageBeanList = FindParseJsonUtil.parseMessageJson(response, messageBeanList);
                            courseMessageAdapter.notifyDataSetChanged();
                        }

                        @Override
                        protected void onHandleFail(String response) {

                        }
                    });
        }else {
            RetrofitFactory.getRetrofitService().getSectionNewComment(UserQueryUtil.getUserToken(), entityId,
                    "user,userIsLiked", MAX_COUNT, responseId)
                    .compose(this.compose(this.bindUntilEvent(ActivityEvent.DESTROY)))
                    .subscribe(new BaseObserver<Object>(this) {
                        @Override
                        protected void onHandleSuccess(String response) {
                            List<FindMessageBean> newMessageBeanList = FindParseJsonUtil.parseMessageJson(response);
                            if (newMessageBeanList.size() == 0){
                                hasMore = false;
                                courseMessageAdapter.loadMoreEnd();
                                courseMessageAdapter.addFooterView(footerView);
                            }else {
                                hasMore = true;
                                courseMessageAdapter.addData(newMessageBeanList);
                                courseMessageAdapter.loadMoreComplete();
                            }
                        }

                        @Override
                        protected void onHandleFail(String response) {
                            hasMore = true;
                            courseMessageAdapter.loadMoreFail();
                        }
                    });
        }

    }

    /**
     * Back finishes the activity. The write row opens MessageWriteActivity with the same three
     * extras this activity received, so the new message targets the same entity and type.
     */
    @OnClick({R.id.title_image_iv_left, R.id.message_all_rl_write_message})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_image_iv_left:
                finish();
                break;
            case R.id.message_all_rl_write_message:
                Intent intent = new Intent(this, MessageWriteActivity.class);
                intent.putExtra(KEY_ENTITY_ID, entityId);
                intent.putExtra(KEY_COURSE_NAME, entityName);
                intent.putExtra(KEY_MESSAGE_TYPE, messageType);
                startActivity(intent);
                break;
                default:
                    break;
        }
    }

    /**
     * Called by MessageReportPopupWindow after a like succeeds. The popup has already changed the
     * item object held in messageBeanList, so only that row needs redrawing.
     */
    public void recommend(int position) {
        courseMessageAdapter.notifyItemChanged(position);
    }
}
