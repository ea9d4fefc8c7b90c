/*
 * Lists the user's notes: local drafts from the database first, then server notes fetched 20 per
 * page through the caching Retrofit service. Each onResume clears both lists, builds a new adapter
 * over noteList and requests page 1. The adapter's load-more callback asks for requestPage while
 * hasMore is true. Each response is parsed into Note objects and appended to noteList.
 * requestGeneration drops responses from requests made before the latest reload.
 */
package com.dravinix.up.note;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.dravinix.up.common.query.NoteQueryUtil;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.greendao.entity.Note;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的笔记页面
 */
public class NoteListActivity extends BaseActivity {

    private static final String TAG = "NoteListActivity";
    @BindView(R.id.title_image_iv_left)
    ImageView titleImageIvLeft;
    @BindView(R.id.title_image_tv_name)
    TextView titleImageTvName;
    @BindView(R.id.title_image_tv_right)
    TextView titleImageTvRight;
    @BindView(R.id.note_list_recycler_view)
    RecyclerView noteListRecyclerView;
    @BindView(R.id.default_tv_view)
    TextView defaultTvView;

    /**
     * The adapter is built directly over noteList, so items added to that list appear after
     * notifyDataSetChanged.
     */
    private NoteListAdapter noteListAdapter;
    private DraftListAdapter draftListAdapter;
    // 草稿列表
    private List<Note> draftList;
    // 笔记列表
    private List<Note> noteList = new ArrayList<>();
    // 笔记列表请求页
    private int requestPage;
    // 笔记列表是否有下一页
    private boolean hasMore;
    // 笔记列表刷新序号
    private int requestGeneration;

    /**
     * Only the title is set up here; data loading is left to onResume, so the list is rebuilt
     * every time the screen returns to the front.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_list);
        ButterKnife.bind(this);
        initTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.moveObservable.update(5);
        initData(1);
    }

    private void initTitle() {
        titleImageTvName.setText(R.string.note_list);
        titleImageIvLeft.setVisibility(View.VISIBLE);
    }

    private void initNoteRecycler() {
        // 设置空布局
        defaultTvView.setText(R.string.you_have_not_written_any_notes_yet);
        noteListRecyclerView.setHasFixedSize(true);
        noteListRecyclerView.setItemAnimator(new DefaultItemAnimator());
        noteListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 笔记列表适配器
        noteListAdapter = new NoteListAdapter(noteList);
        noteListRecyclerView.setAdapter(noteListAdapter);
        // recyclerview点击事件
        noteListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes noteList, where drafts come before server notes, so a draft tap
                // also passes that draft's note_id.
                Intent intent = new Intent(NoteListActivity.this, NoteDetailActivity.class);
                intent.putExtra("note_id", noteList.get(position).getNote_id());
                startActivity(intent);
            }
        });
        // Once the last response reports no further page, the adapter is told loading has ended
        // instead of sending another request.
        noteListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (hasMore) {
                    loadMoreNote();
                } else {
                    noteListAdapter.loadMoreEnd();
                }
            }
        }, noteListRecyclerView);
    }

    /**
     * 加载更多笔记
     */
    private void loadMoreNote() {
        // requestPage was set by the last successful response as its currentPage plus 1.
        getNoteData(requestPage);
    }

    private void initData(int page) {
        // Raising the counter makes responses from older requests stale. For example, a page-2
        // request made at generation 3 is ignored once a resume raises it to 4.
        requestGeneration++;
        if (draftList != null) {
            draftList.clear();
        }
        if (noteList != null) {
            noteList.clear();
        }
        draftList = NoteQueryUtil.getDraftList();
        // Drafts go in before any server page, so they stay at the top of the list.
        noteList.addAll(draftList);
        initNoteRecycler();
        // 显示笔记正在加载状态
        showProgress();
        getNoteData(page);
    }

    /**
     * 笔记删除
     */
    public void deleteElement(Note item) {
        // Removes the first element that equals item; this uses Note's equals, which may compare
        // by reference.
        noteList.remove(item);
    }

    private void getNoteData(final int page) {
        // The generation is captured when the request is made, so the response can be checked
        // against the current one.
        final int generation = requestGeneration;
        // The third argument is sent as the fixed string shown, and 20 notes are requested per
        // page.
        RetrofitFactory
                .getCacheRetrofitService()
                .noteIndex(UserQueryUtil.getUserToken(),
                        UserQueryUtil.getUser().getUid(),
                        "userIsLiked, createdBy, course",
                        page, 20)
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        // A response from before the latest reload is ignored, so old pages are
                        // not appended to the rebuilt list.
                        if (generation != requestGeneration) return;
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        JSONArray listArr = dataObj.optJSONArray("list");
                        JSONObject metaObj = dataObj.optJSONObject("_meta");
                        // 设置笔记对象
                        if (listArr != null && listArr.length() > 0) {
                            for (int i = 0; i < listArr.length(); i++) {
                                JSONObject noteObj = (JSONObject) listArr.get(i);
                                // createdBy and its detail are required, and a missing one throws
                                // JSONException. course is optional, and its cover and cid become
                                // empty strings when it is absent.
                                JSONObject createByObj = noteObj.getJSONObject("createdBy");
                                JSONObject courseObj = noteObj.optJSONObject("course");
                                JSONObject detailObj = createByObj.getJSONObject("detail");
                                Note note = new Note();
                                note.setNote_id(noteObj.optString("id"));
                                note.setTitle(noteObj.optString("title"));
                                note.setContent(noteObj.optString("content"));
                                note.setSnid(noteObj.optString("snid"));
                                note.setLike_count(noteObj.optInt("like"));
                                note.setCreate_at(noteObj.optInt("created_at"));
                                note.setComment_count(noteObj.optInt("comment_amount"));
                                note.setPrivacy(noteObj.optInt("privacy"));
                                note.setUser_id(createByObj.optString("uid"));
                                note.setUserName(createByObj.optString("username"));
                                note.setUserAvater(detailObj.optString("avatar"));
                                note.setCourse_cover(courseObj != null ? courseObj.optString("cover") : "");
                                // status is read with getInt, so a note without it throws instead
                                // of defaulting to 0.
                                note.setStatus(noteObj.getInt("status"));
                                note.setCourse_id(courseObj != null ? courseObj.optString("cid") : "");
                                // Server notes are appended after the drafts and after any earlier
                                // pages.
                                noteList.add(note);
                            }
                        }
                        // 获取分页信息
                        int currentPage = metaObj.optInt("currentPage");
                        hasMore = metaObj.getBoolean("hasMore");
                        requestPage = currentPage + 1;
                        // 隐藏笔记正在加载状态
                        if (page == 1) hideProgress();
                        // 刷新笔记列表
                        noteListAdapter.notifyDataSetChanged();
                        noteListAdapter.loadMoreComplete();
                        // 判断是否展示没有笔记默认页
                        if (noteList.size() == 0) {
                            defaultTvView.setVisibility(View.VISIBLE);
                        } else {
                            defaultTvView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        // On failure the progress is hidden and the load-more footer is marked
                        // failed, while notes already loaded stay in place.
                        hideProgress();
                        noteListAdapter.notifyDataSetChanged();
                        noteListAdapter.loadMoreFail();
                    }
                });
    }

    /**
     * The left icon closes the screen, and the right text opens the draft list.
     */
    @OnClick({R.id.title_image_iv_left, R.id.title_image_tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_image_iv_left:
                finish();
                break;
            case R.id.title_image_tv_right:
                startActivity(new Intent(this, DraftListActivity.class));
                break;
        }
    }

}
