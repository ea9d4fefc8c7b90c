package com.dravinix.up.group.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.dravinix.up.common.query.GroupMessageQueryUtil;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.greendao.entity.GroupMessage;
import com.dravinix.up.note.NoteDetailActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists group messages from the local database. Resuming shows only local data; pull-to-refresh
 * fetches unread messages from the server in pages of 20 and stores them locally before
 * redisplaying.
 */
public class GroupMessageActivity extends BaseActivity {

    private static final String TAG = "GroupMessageActivity";

    @BindView(R.id.title_image_iv_left)
    ImageView titleImageIvLeft;
    @BindView(R.id.title_image_tv_name)
    TextView titleImageTvName;
    @BindView(R.id.group_message_recycler_view)
    RecyclerView groupMessageRecyclerView;
    @BindView(R.id.group_message_swipe_refresh_layout)
    SwipeRefreshLayout groupMessageSwipeRefreshLayout;
    @BindView(R.id.default_tv_view)
    TextView defaultTvView;
    private List<GroupMessage> groupMessageList = new ArrayList<>();
    private GroupMessageAdapter messageAdapter;

    private String local_newest_message_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_message);
        ButterKnife.bind(this);

        initView();
        initRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.moveObservable.update(6);
        initData();
    }

    private void initView() {
        titleImageTvName.setText(getResources().getString(R.string.group_message));
        titleImageIvLeft.setVisibility(View.VISIBLE);
    }

    /**
     * 添加数据
     */
    private void initData() {
        // Resuming reads only local data; the server is queried only on pull-to-refresh.
        groupMessageList.clear();
        List<GroupMessage> tempList = GroupMessageQueryUtil.getGroupMessageList();
        if (tempList.size() == 0) {
            defaultTvView.setVisibility(View.VISIBLE);
        } else {
            defaultTvView.setVisibility(View.GONE);
        }
        groupMessageList.addAll(tempList);
        messageAdapter.notifyDataSetChanged();
        // Unread local messages are handed to SetMessageReadService under "data". The service is
        // not started when everything is read.
        check();
    }

    private void getGroupMessage() {

        // The newest unread local message is the stop marker for import. If there is none,
        // local_newest_message_id keeps its previous value, or stays null on the first fetch, and
        // every item in the page is imported.
        GroupMessage message = GroupMessageQueryUtil.getNewestUnreadMessage();
        if (message != null) {
            local_newest_message_id = message.getMessage_id();
        }

        RetrofitFactory.getRetrofitService()
                .groupUnreadMessageList(UserQueryUtil.getUserToken(), "group, sendBy")
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String s) throws JSONException {
                        parseGroupMessage(s);
                    }

                    @Override
                    protected void onHandleFail(String s) throws JSONException {

                    }
                });
    }

    private void getNewestGroupMessage(String message_id) {

        RetrofitFactory.getRetrofitService()
                .groupUnreadMessageList(UserQueryUtil.getUserToken(), "group, sendBy", message_id, 20)
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String s) throws JSONException {
                        parseGroupMessage(s);
                    }

                    @Override
                    protected void onHandleFail(String s) throws JSONException {
                        groupMessageSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 解析获取到的消息
     * @param s
     */
    private void parseGroupMessage(String s) {

        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<GroupMessage> groupMessages = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                    // Every item must contain group, sendBy and sendBy.detail objects.
                    // getJSONObject throws otherwise, and nothing from the page is inserted.
                    JSONObject group = jsonObject1.getJSONObject("group");
                    JSONObject sendBy = jsonObject1.getJSONObject("sendBy");
                    JSONObject detail = sendBy.getJSONObject("detail");
                    String message_id = jsonObject1.optString("id");
                    // Import stops at the first id already known locally, and items from there on
                    // are skipped, so the server's item order decides what gets stored.
                    if(!TextUtils.isEmpty(local_newest_message_id) && local_newest_message_id.equals(message_id)) {
                        break;
                    }

                    int type = jsonObject1.optInt("type");
                    GroupMessage groupMessage = new GroupMessage();
                    groupMessage.setMessage_id(jsonObject1.optString("id"));
                    groupMessage.setGroup_id(jsonObject1.optString("gid"));
                    groupMessage.setType(type);
                    // Type 2 messages (recommended notes) start sticky; opening one clears the
                    // flag.
                    if (type == 2) {
                        groupMessage.setIsSticky(GroupMessage.STICKY);
                    }
                    groupMessage.setMessage(jsonObject1.optString("message"));
                    groupMessage.setEntity_id(jsonObject1.optString("entity_id"));
                    groupMessage.setCreate_at(jsonObject1.optInt("created_at"));
                    groupMessage.setIsRead(jsonObject1.optInt("is_read"));
                    groupMessage.setSend_by(jsonObject1.optString("send_by"));

                    groupMessage.setGroup_name(group.optString("title"));
                    groupMessage.setGroup_course(group.optString("avatar"));

                    groupMessage.setUserName(sendBy.optString("username"));
                    groupMessage.setUserAvatar(detail.optString("avatar"));

                    groupMessages.add(groupMessage);
                }
                GroupMessageQueryUtil.insertAllGroupMessage(groupMessages);
                // A next page is requested whenever the server returned exactly 20 items. For
                // example, 20 items with the known id at index 5 store 5 messages, then fetch 20
                // more after the fifth one's id. If the known id is first, nothing is stored and
                // paging stops.
                if(jsonArray.length() == 20 && !groupMessages.isEmpty()) {
                    getNewestGroupMessage(groupMessages.get(groupMessages.size() - 1).getMessage_id());
                }
            }
        } catch (JSONException e) {
            // After a parse failure the list is still reloaded from the database and the spinner
            // stopped.
            e.printStackTrace();
        }

        // The list shows what the database returns, not the parsed page, so ordering comes from
        // GroupMessageQueryUtil.
        List<GroupMessage> tempList = GroupMessageQueryUtil.getGroupMessageList();
        groupMessageList.clear();
        groupMessageList.addAll(tempList);
        messageAdapter.notifyDataSetChanged();
        groupMessageSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 初始化 RecyclerView
     */
    private void initRecyclerView() {
        groupMessageRecyclerView.setHasFixedSize(true);
        groupMessageRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        groupMessageRecyclerView.setItemAnimator(new DefaultItemAnimator());
        messageAdapter = new GroupMessageAdapter(R.layout.item_recycler_group_message, groupMessageList);
        groupMessageRecyclerView.setAdapter(messageAdapter);

        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GroupMessage groupMessage = groupMessageList.get(position);
                int type = groupMessage.getType();
                // Every tap reports the message as read, whatever its type.
                readMessage(groupMessageList.get(position), position);
                switch (type) {
                    case GroupMessage.TYPE_APPLY_GROUP:
                        //入群申请
                        Intent intent = new Intent(GroupMessageActivity.this, GroupApplyActivity.class);
                        intent.putExtra(GroupApplyActivity.INTENT_GROUP_MESSAGE, groupMessage);
                        startActivity(intent);
                        break;
                    case GroupMessage.TYPE_COMMEND_NOTE:
                        //群推荐笔记
                        Intent intent1 = new Intent(GroupMessageActivity.this, NoteDetailActivity.class);
                        intent1.putExtra("note_id", groupMessage.getEntity_id());
                        startActivity(intent1);
                        GroupMessage message = groupMessageList.get(position);
                        message.setIsSticky(GroupMessage.STICKY_NO);
                        GroupMessageQueryUtil.updateGroupMessage(message);
                        break;
                }
            }
        });

        groupMessageSwipeRefreshLayout.setColorSchemeResources(R.color.text_orange);
        groupMessageSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied before the fetch and refilled from the database once
                // parseGroupMessage runs.
                groupMessageList.clear();
                getGroupMessage();
            }
        });
    }

    /**
     * Sends {"ids":[id]} for a single message. The local read flag is set only after the server
     * confirms, and failures are silently ignored.
     */
    private void readMessage(final GroupMessage groupMessage, final int position) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(groupMessage.getMessage_id());
        try {
            jsonObject.put("ids", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RetrofitFactory.getRetrofitService()
                .groupMessageisRead(UserQueryUtil.getUserToken(), requestBody)
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String s) throws JSONException {
                        groupMessage.setIsRead(GroupMessage.READ_FINISH);
                        GroupMessageQueryUtil.updateGroupMessage(groupMessage);
                        messageAdapter.notifyItemChanged(position);
                    }

                    @Override
                    protected void onHandleFail(String s) throws JSONException {

                    }
                });

    }

    @OnClick(R.id.title_image_iv_left)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void check() {
        ArrayList<GroupMessage> groupMessageArrayList = new ArrayList<>();
        for (int i = 0; i < groupMessageList.size(); i++) {
            if(groupMessageList.get(i).getIsRead() != GroupMessage.READ_FINISH) {
                groupMessageArrayList.add(groupMessageList.get(i));
            }
        }
        if(groupMessageArrayList.size() > 0) {
            Intent intent = new Intent(this, SetMessageReadService.class);
            intent.putParcelableArrayListExtra("data",groupMessageArrayList);
            startService(intent);
        }
    }
}
