/*
 * Shows a group's notes in a paged list: notes marked pinned in local storage are fetched first in
 * one batch request and put at the top, then the regular list is fetched in pages of 20 and
 * appended. initData starts that chain, and parseNote turns each page's JSON into GroupNoteBean
 * rows in noteList, the list the adapter renders, so every change to it is followed by an adapter
 * notify call. Tapping a row opens the note detail screen for a result, and onActivityResult uses
 * the remembered clickPosition to remove or update that row. The scroll position is saved in
 * onPause and restored in onResume.
 */
package com.dravinix.up.group.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseFragment;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.GroupMessageQueryUtil;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.JsonUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.views.NoteFloatPopupWindow;
import com.dravinix.up.greendao.entity.GroupMessage;
import com.dravinix.up.greendao.entity.Note;
import com.dravinix.up.group.model.GroupNoteBean;
import com.dravinix.up.note.NoteDetailActivity;
import com.dravinix.up.note.model.NoteFloatPopupBean;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteFragment extends BaseFragment {

    /**
     * Argument key for the group id, also reused as the extra key when opening the detail screen.
     */
    public static final String GROUP_ID = "group_id";

    @BindView(R.id.note_recycler_view)
    RecyclerView noteRecyclerView;

    @BindView(R.id.default_tv_view)
    TextView defaultTvView;

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * The adapter is given this same list in initRecyclerView, so pinned rows come first, then
     * regular rows in the order they arrive.
     */
    private List<GroupNoteBean> noteList = new ArrayList<>();
    /**
     * Adapter position of the last tapped row; onActivityResult reads it to find the row the
     * detail screen changed or deleted.
     */
    private int clickPosition;
    private NoteAdapter mNoteAdapter;
    private String groupId;
    /**
     * Role from the "group_identity" argument; any nonzero value opens the detail screen as
     * manager, and the popup receives the raw value.
     */
    private int groupIdentity;
    /**
     * Ids of locally pinned notes; parseNote drops these ids so a pinned note is not listed twice.
     */
    private List<String> stickNoteIdList = new ArrayList<>();


    private static final String TAG = "NoteFragment";

    private LinearLayoutManager mLayoutManager;
    /**
     * Pixel top of the first visible row and its position, captured in onPause and replayed in
     * onResume.
     */
    private int lastOffset;
    private int lastPosition;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_note, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Arguments are read before initData because the local pinned query and the requests use
        // groupId.
        if (getArguments() != null) {
            groupId = getArguments().getString(GROUP_ID);
            groupIdentity = getArguments().getInt("group_identity");
        }
        // The adapter must exist before initData, since the request callbacks call notify and
        // load-more methods on mNoteAdapter.
        initRecyclerView();
        initData();
        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 matches the startActivityForResult call in the item click listener.
            case 1:
                //从笔记详情页面返回后更新列表中的该笔记内容
                if (data != null) {
                    //clickPosition在item被点击时获取，此处用于打开笔记之后，在返回到本页面时，就可以马上知道点击的是哪篇笔记了
                    GroupNoteBean groupNoteBean = noteList.get(clickPosition);
                    Note note = groupNoteBean.getNote();
                    // The detail screen returns its results in a Bundle under "bundle"; "delete"
                    // equal to 1 removes the row, any other value means the note was edited.
                    Bundle bundle = data.getBundleExtra("bundle");
                    //修改or删除
                    int isDelete = bundle.getInt("delete");
                    if (isDelete == 1) {
                        // notifyItemRemoved, not a full refresh, so only that row animates out and
                        // later rows shift up by one.
                        noteList.remove(clickPosition);
                        mNoteAdapter.notifyItemRemoved(clickPosition);
                    } else {
                        Note newNote = bundle.getParcelable("group_note_bean");
                        // Only title, content and privacy are copied; like count, comment count
                        // and author stay as the list loaded them.
                        note.setTitle(newNote.getTitle());
                        note.setContent(newNote.getContent());
                        note.setPrivacy(newNote.getPrivacy());
                        groupNoteBean.setNote(note);
                        // A "stick" of 1 marks the row pinned; any other value leaves an already
                        // pinned row as it is.
                        if (bundle.getInt("stick") == 1) {
                            groupNoteBean.setIsStick(1);
                        }
                        mNoteAdapter.notifyItemChanged(clickPosition);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getArguments() != null) {
            groupId = getArguments().getString(GROUP_ID);
            groupIdentity = getArguments().getInt("group_identity");
        }
        // Restores only when the saved position still exists, e.g. not after a deletion shrank the
        // list below it; with an empty list nothing is restored.
        if (lastPosition < noteList.size()) {
            mLayoutManager.scrollToPositionWithOffset(lastPosition, lastOffset);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // getChildAt(0) is the topmost attached row; its getTop is negative when partly scrolled
        // off, which scrollToPositionWithOffset reproduces. With no rows attached the previous
        // values are kept.
        View topView = mLayoutManager.getChildAt(0);
        if (topView != null) {
            lastOffset = topView.getTop();
            lastPosition = mLayoutManager.getPosition(topView);
        }
    }

    private void initRecyclerView() {
        mLayoutManager = new LinearLayoutManager(getActivity());
        noteRecyclerView.setLayoutManager(mLayoutManager);
        noteRecyclerView.setItemAnimator(new DefaultItemAnimator());
        noteRecyclerView.setHasFixedSize(true);
        // The adapter holds noteList itself, so adds and removes on noteList appear only after a
        // notify call.
        mNoteAdapter = new NoteAdapter(R.layout.recycler_item_group_note, noteList);
        noteRecyclerView.setAdapter(mNoteAdapter);
        //弹出笔记操作菜单
        mNoteAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Only the reply button inside a row opens the action popup; other child
                    // clicks are ignored.
                    case R.id.ib_note_reply:
                        showPopupWindow(view, position);
                        break;
                    default:
                        break;
                }
            }
        });
        //打开笔记详情
        mNoteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //将当前点击的笔记位置存下来，以便onActivityResult时能知道修改或删除的是哪一篇笔记
                clickPosition = position;
                Intent intent = new Intent(getActivity(), NoteDetailActivity.class);
                intent.putExtra(GROUP_ID, groupId);
                intent.putExtra("note_id", noteList.get(position).getNote().getNote_id());
                // Any nonzero groupIdentity is treated as manager.
                boolean isManager = groupIdentity != 0;
                intent.putExtra("is_manager", isManager);
                // The detail screen's result arrives in onActivityResult with request code 1.
                startActivityForResult(intent, 1);
                //打开置顶笔记后去掉其sticky标签
                if(noteList.get(position).getIsStick() == 1){
                    GroupMessage sgm = GroupMessageQueryUtil.getStickGroupMessage(noteList.get(position).getNote().getNote_id(), groupId);
                    if(sgm != null){
                        sgm.setIsSticky(GroupMessage.STICKY_NO);
                        GroupMessageQueryUtil.updateGroupMessage(sgm);
                    }
                    noteList.get(position).setIsStick(0);
                    mNoteAdapter.notifyItemChanged(position);
                }
            }
        });
        // Called by the adapter when the list is scrolled to its end; loadMoreNote answers with
        // loadMoreComplete, loadMoreEnd or loadMoreFail.
        mNoteAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreNote();
            }
        }, noteRecyclerView);
    }

    /**
     * Paging uses the id of the last row in noteList as the cursor and asks for 20 more; the page
     * goes through parseNote, which appends it and reports whether loading continues.
     */
    private void loadMoreNote() {
        RetrofitFactory.getRetrofitService()
                .groupNoteList(UserQueryUtil.getUserToken(), groupId, "userIsLiked, createdBy, course",
                        noteList.get(noteList.size() - 1).getNote().getNote_id(), 20)
                .compose(compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)))
                .subscribe(new BaseObserver<Object>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(String s) throws JSONException {
                        parseNote(s);
                    }

                    @Override
                    protected void onHandleFail(String errorMsg) throws JSONException {
                        mNoteAdapter.loadMoreFail();
                    }
                });
    }

    /**
     * Clears the list and reloads from the start; with pinned ids the batch request runs first and
     * then the regular list, otherwise the regular list is requested directly.
     */
    public void initData() {
        noteList.clear();
        if (mNoteAdapter != null) {
            mNoteAdapter.notifyDataSetChanged();
        }
        // Replaced on every reload; parseNote reads it for every later page, not just the first.
        stickNoteIdList = GroupMessageQueryUtil.getStickNoteID(groupId);
        if (stickNoteIdList.size() > 0) {
            getStickList();
        } else {
            getNoteList();
        }
    }


    /**
     * 获取stick笔记列表
     */
    private void getStickList() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < stickNoteIdList.size(); i++) {
                jsonArray.put(stickNoteIdList.get(i));
            }
            jsonObject.put("ids", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RetrofitFactory.getRetrofitService()
                .noteBatchView(UserQueryUtil.getUserToken(), "userIsLiked, createdBy", body)
                .compose(compose(bindUntilEvent(FragmentEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(String s) throws JSONException {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // "data" is an object whose values are notes; rows are added in the
                            // order its keys iterate, not the order of stickNoteIdList.
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            Iterator<String> iterable = dataObject.keys();
                            while (iterable.hasNext()) {
                                String key = iterable.next();
                                JSONObject noteObject = dataObject.getJSONObject(key);
                                // createdBy and its detail are required; a missing one throws
                                // JSONException, which stops the loop but keeps the rows already
                                // added.
                                JSONObject createBy = noteObject.getJSONObject("createdBy");
                                JSONObject detailObject = createBy.getJSONObject("detail");

                                GroupNoteBean groupNoteBean = new GroupNoteBean();
                                Note note = new Note();
                                note.setNote_id(noteObject.optString("id"));
                                note.setTitle(noteObject.optString("title"));
                                note.setContent(noteObject.optString("content"));
                                note.setSnid(noteObject.optString("snid"));
                                note.setLike_count(noteObject.optInt("like"));
                                note.setCreate_at(noteObject.optInt("created_at"));
                                note.setComment_count(noteObject.optInt("comment_amount"));
                                note.setPrivacy(noteObject.optInt("privacy"));
                                note.setUserName(createBy.optString("username"));
                                note.setUser_id(createBy.optString("uid"));
                                note.setUserAvater(detailObject.optString("avatar"));
                                groupNoteBean.setNote(note);
                                groupNoteBean.setUserIsLike(noteObject.getBoolean("userIsLiked"));
                                // Every note from this batch is shown as pinned.
                                groupNoteBean.setIsStick(1);
                                noteList.add(groupNoteBean);
                            }
                            //继续加载非sticky笔记列表
                            getNoteList();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            //继续加载非sticky笔记列表
                            getNoteList();
                        }
                    }

                    // A failed batch request still goes on to request the regular list.
                    @Override
                    protected void onHandleFail(String errorMsg) throws JSONException {
                        // A failed batch request still goes on to request the regular list.
                        getNoteList();
                    }
                });
    }

    /***
     * 获取笔记列表
     */
    private void getNoteList() {
        // First page of the regular list: no cursor argument, page size 20.
        RetrofitFactory.getRetrofitService()
                .groupNoteList(UserQueryUtil.getUserToken(), groupId, "userIsLiked, createdBy, course", 20)
                .compose(compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)))
                .subscribe(new BaseObserver<Object>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(String s) throws JSONException {
                        parseNote(s);
                        // The empty-state text depends on noteList after this page, so pinned rows
                        // alone also hide it.
                        if (noteList.size() == 0) {
                            defaultTvView.setVisibility(View.VISIBLE);
                        } else {
                            defaultTvView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onHandleFail(String errorMsg) throws JSONException {

                    }
                });
    }

    /**
     * Appends each note in the "data" array as an unpinned row, dropping ids in stickNoteIdList. A
     * non-empty array refreshes the list and lets paging continue; a missing or empty array ends
     * paging. Example: a page of 20 with 2 pinned ids adds 18 rows and still calls
     * loadMoreComplete.
     */
    private void parseNote(String s) {
        try {
            JSONObject object = new JSONObject(s);
            JSONArray dataArray = object.optJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject noteObject = (JSONObject) dataArray.get(i);
                    // createdBy and its detail are required; a JSONException ends parsing, leaving
                    // earlier rows from this page in noteList without a notify or load-more call.
                    JSONObject createBy = noteObject.getJSONObject("createdBy");
                    JSONObject detailObject = createBy.getJSONObject("detail");
                    // course is optional: the cover is set only when present, and the course id
                    // becomes "" when absent.
                    JSONObject courseObject = noteObject.optJSONObject ("course");
                    GroupNoteBean groupNoteBean = new GroupNoteBean();
                    Note note = new Note();
                    String noteId = noteObject.optString("id");
                    note.setNote_id(noteId);
                    note.setTitle(noteObject.optString("title"));
                    note.setContent(noteObject.optString("content"));
                    note.setSnid(noteObject.optString("snid"));
                    note.setLike_count(noteObject.optInt("like"));
                    note.setCreate_at(noteObject.optInt("created_at"));
                    note.setComment_count(noteObject.optInt("comment_amount"));
                    note.setPrivacy(noteObject.optInt("privacy"));
                    note.setUser_id(createBy.optString("uid"));
                    note.setUserName(createBy.optString("username"));
                    note.setUserAvater(detailObject.optString("avatar"));
                    if (courseObject != null) {
                        note.setCourse_cover(courseObject.optString("cover"));
                    }
                    note.setCourse_id(courseObject != null ? courseObject.optString("cid") : "");
                    groupNoteBean.setNote(note);
                    groupNoteBean.setUserIsLike(noteObject.getBoolean("userIsLiked"));
                    groupNoteBean.setIsStick(0);
                    // A pinned note already listed at the top is skipped here.
                    if (stickNoteIdList.size() == 0 || !stickNoteIdList.contains(noteId)) {
                        noteList.add(groupNoteBean);
                    }
                }
                // Refreshes the whole list, since rows were appended to the shared noteList.
                mNoteAdapter.notifyDataSetChanged();
                mNoteAdapter.loadMoreComplete();
            } else {
                mNoteAdapter.loadMoreEnd();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * The popup receives the caller's role, the row position, the author id, the note id and the
     * Note itself.
     */
    private void showPopupWindow(View view, int position) {
        NoteFloatPopupBean noteFloatPopupBean = new NoteFloatPopupBean();
        GroupNoteBean groupNoteBean = noteList.get(position);
        noteFloatPopupBean.setIdentity(groupIdentity);
        noteFloatPopupBean.setPosition(position);
        noteFloatPopupBean.setNoteAuthorId(groupNoteBean.getNote().getUser_id());
        noteFloatPopupBean.setNoteId(groupNoteBean.getNote().getNote_id());
        NoteFloatPopupWindow noteFloatPopupWindow = new NoteFloatPopupWindow(view, getActivity(), noteFloatPopupBean, groupNoteBean.getNote());
        noteFloatPopupWindow.showPopup();
    }




    /**
     * 调用置顶接口
     */
    public void stickNote(final int position) {
        RetrofitFactory.getRetrofitService()
                .noteStick(UserQueryUtil.getUserToken(), noteList.get(position).getNote().getNote_id(), groupId)
                .compose(compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW)))
                .subscribe(new BaseObserver<Object>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(String s) throws JSONException {
                        ToastUtil.show(R.string.group_stick_success);
                        // The callback uses the same position as the request, so it flags
                        // whichever row sits there when the response arrives.
                        noteList.get(position).setIsStick(1);
                        mNoteAdapter.notifyItemChanged(position);
                    }

                    @Override
                    protected void onHandleFail(String errorMsg) throws JSONException {
                        String reason = JsonUtil.parseFailReason(errorMsg);
                        // The parsed reason is appended directly after the note_stick_fail text.
                        ToastUtil.show(getActivity().getString(R.string.note_stick_fail) + reason);
                    }
                });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; the requests bound to DESTROY_VIEW end at the same
        // lifecycle point.
        unbinder.unbind();
    }


}
