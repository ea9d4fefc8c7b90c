/*
 * Lets the user choose group members and remove them from the group in one server request.
 * groupMemberBeanList holds every member from GroupMemberManager. showList is a separate list
 * shown by the adapter, which search and clear refill from the full list. Selection is a selector
 * flag on the shared beans, so it survives filtering. Counting and deletion both read the full
 * list. The right title text shows the selected count and is also the check for an empty
 * selection. On success the removed beans are dropped from the manager and from both lists.
 */
package com.dravinix.up.group.detail;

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
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.KeyboardUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.views.BaseDefaultDialog;
import com.dravinix.up.group.model.GroupMemberBean;
import com.dravinix.up.group.model.GroupMemberManager;
import com.dravinix.up.study.package_manager.UPSearchView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面:群成员列表信息--删除成员
 */
public class MemberDeleteActivity extends BaseActivity {

    @BindView(R.id.member_list_iv_cancel)
    ImageView memberListIvCancel;
    @BindView(R.id.member_list_tv_cancel)
    TextView memberListTvCancel;
    @BindView(R.id.member_list_tv_right)
    TextView memberListTvRight;
    @BindView(R.id.member_list_tv_name)
    TextView memberListTvName;
    @BindView(R.id.member_list_recycler_view)
    RecyclerView memberListRecyclerView;
    @BindView(R.id.member_list_search_view)
    UPSearchView memberListSearchView;
    private MemberListAdapter memberListAdapter;
    private BaseDefaultDialog memberDeleteDialog;
    //成员列表初始列表和显示列表(显示列表随着搜索变化而变化)
    private List<GroupMemberBean> groupMemberBeanList = new ArrayList<>();
    /**
     * The adapter keeps this exact list. Search and clear change it in place, so the adapter's
     * reference stays valid.
     */
    private List<GroupMemberBean> showList;
    //当前用户在群中的身份
    private int memberIdentity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);
        ButterKnife.bind(this);
        // initIntent must run before initRecyclerView, because the adapter and the tap rule use
        // the member list and memberIdentity. initTitle then sets the label to a count of 0.
        initIntent();
        initRecyclerView();
        initTitle();
        initClick();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Without the "bundle" extra, nothing is loaded and the screen shows an empty list.
        if (intent != null && intent.getBundleExtra("bundle") != null) {
            //所有群成员
            groupMemberBeanList = GroupMemberManager.getInstance().getGroupAllMember();
            //当前用户在群中的身份
            memberIdentity = intent.getBundleExtra("bundle").getInt("identity");
        }
    }

    private void initTitle() {
        //删除成员取消按钮
        memberListTvCancel.setVisibility(View.VISIBLE);
        // The text cancel button is shown and the icon cancel button is hidden.
        memberListIvCancel.setVisibility(View.GONE);
        //删除成员右边确认按钮显示
        memberListTvRight.setVisibility(View.VISIBLE);
        //删除 成员(0人)
        changeRightTitle(0);
        //标题
        memberListTvName.setText(R.string.member_list_delete_member);
    }

    private void initRecyclerView() {
        //初始化显示(显示列表随着搜索字段变化而变化)
        showList = new ArrayList<>(groupMemberBeanList);
        //初始状态没有选中(重置编辑状态和selector状态)
        for (int i = 0; i < groupMemberBeanList.size(); i++) {
            GroupMemberBean groupMemberBean = groupMemberBeanList.get(i);
            // Every bean is set to edit status 1 and selector 0, so no selection left on these
            // beans earlier carries over.
            groupMemberBean.setEditStatus(1);
            groupMemberBean.setSelector(0);
        }
        memberListRecyclerView.setHasFixedSize(true);
        memberListRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A change duration of 0 means notifyItemChanged redraws the toggled row without a fade.
        memberListRecyclerView.getItemAnimator().setChangeDuration(0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MemberDeleteActivity.this);
        memberListRecyclerView.setLayoutManager(linearLayoutManager);
        //成员列表
        memberListAdapter = new MemberListAdapter(R.layout.recycler_item_member_list, showList, memberIdentity);
        memberListRecyclerView.setAdapter(memberListAdapter);
        memberListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // position is an index into showList, so a tap on a filtered row reaches the right
            // bean.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //要删除的成员(普通成员可删除，管理员只能被群主删除)
                GroupMemberBean groupMemberBean = showList.get(position);
                // A plain member (identity 0) can be selected by anyone. A manager (identity 1)
                // can only be selected when the current user is 2. Owners can never be selected,
                // and edit status must be 1 in every case. Example: with memberIdentity 1, tapping
                // a manager fails both clauses and nothing changes.
                if ((groupMemberBean.getIdentity() == 0 && groupMemberBean.getEditStatus() == 1) ||
                        (groupMemberBean.getIdentity() == 1 && groupMemberBean.getEditStatus() == 1
                                && memberIdentity == 2)) {
                    // Toggles this bean's flag. Only this row is redrawn, and then the count is
                    // recomputed over the full list.
                    if (groupMemberBean.getSelector() == 1) {
                        groupMemberBean.setSelector(0);
                    } else {
                        groupMemberBean.setSelector(1);
                    }
                    //不全部刷新
                    memberListAdapter.notifyItemChanged(position);
                    //右边确定文字
                    countSelected();
                }
            }
        });
    }

    private void initClick() {
        // onSearch filters the list by the given text, and onClear restores the full list.
        memberListSearchView.setSearchViewListener(new UPSearchView.SearchViewListener() {
            @Override
            public void onSearch(String text) {
                //根据text搜索成员
                searcheMember(text);
            }

            @Override
            public void onClear() {
                //搜索list清空,恢复groupMemberBeanList列表
                showList.clear();
                // The same bean objects are added back, so flags set while a filter was active
                // still show.
                showList.addAll(groupMemberBeanList);
                memberListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 根据text搜索成员
     *
     * @param text 根据text修改List<GroupMemberBean> showList
     */
    private void searcheMember(String text) {
        //清空搜索成员列表
        showList.clear();
        // Keeps members whose user name contains text, case-sensitive, in the order of the full
        // list. Flags are not changed, so selected members hidden by the filter stay selected.
        GroupMemberBean groupMemberBean;
        //筛选条件从groupMemberBeanList里面
        for (int i = 0; i < groupMemberBeanList.size(); i++) {
            groupMemberBean = groupMemberBeanList.get(i);
            //如果比较成功则将数据添加到搜索的数据中
            if (groupMemberBean.getUserName().contains(text)) {
                showList.add(groupMemberBean);
            }
        }
        //刷新页面
        memberListAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.member_list_tv_cancel, R.id.member_list_tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.member_list_tv_cancel:
                //取消
                finish();
                break;
            case R.id.member_list_tv_right:
                // An empty selection is found by comparing the label with the format string for 0.
                // Example: after selecting two members and unselecting both, countSelected writes
                // the 0 label again and the tip is shown.
                if (memberListTvRight.getText().toString().equals(String.format(getResources().getString(R.string.member_list_all_confirm), 0))) {
                    ToastUtil.show(R.string.member_list_tip_no_select);
                } else {
                    //删除弹框
                    showDeleteDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更改右边title
     */
    private void changeRightTitle(int count) {
        // The label is built from the same format string that onViewClicked compares against, with
        // count filled in.
        memberListTvRight.setText(String.format(getResources().getString(R.string.member_list_all_confirm), count));
    }

    /**
     * 选中数
     */
    private void countSelected() {
        // Counts over groupMemberBeanList, not showList, so selected members hidden by a search
        // are still counted.
        GroupMemberBean groupMemberBean;
        int count = 0;
        for (int i = 0; i < groupMemberBeanList.size(); i++) {
            groupMemberBean = groupMemberBeanList.get(i);
            if (groupMemberBean.getSelector() == 1) {
                count++;
            }
        }
        //删除 成员(n人)
        changeRightTitle(count);
    }

    /**
     * 弹框
     */
    private void showDeleteDialog() {
        // Dismisses the dialog first, then starts the deletion.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (memberDeleteDialog != null) {
                    memberDeleteDialog.dimissDoalog();
                }
                //删除
                deleteMember();
            }
        };
        // This constructor takes four string resource ids, so the dialog text is fixed and names
        // no member.
        memberDeleteDialog = new BaseDefaultDialog(MemberDeleteActivity.this, onClickListener, new int[]{
                R.string.member_list_dialog_delete_title,
                R.string.member_list_dialog_delete_text,
                R.string.member_list_dialog_delete_no,
                R.string.member_list_dialog_delete_yes
        });
        memberDeleteDialog.showDialog();
    }

    private void deleteMember() {
        // Progress is shown before the selection is collected. Both callbacks hide it.
        showProgress();
        //删除成员列表
        final List<GroupMemberBean> deleteMemberBeanList = new ArrayList<>();
        GroupMemberBean groupMemberBean;
        // Collects the selected members from groupMemberBeanList, including rows hidden by the search.
        for (int i = 0; i < groupMemberBeanList.size(); i++) {
            groupMemberBean = groupMemberBeanList.get(i);
            if (groupMemberBean.getSelector() == 1) {
                deleteMemberBeanList.add(groupMemberBean);
            }
        }
        // Builds a body of the form {"uids":[...]} from the selected beans' user ids, for example
        // two entries when two members are selected. A JSONException is only printed, and the
        // object as built so far is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < deleteMemberBeanList.size(); i++) {
                jsonArray.put(deleteMemberBeanList.get(i).getUid());
            }
            jsonObject.put("uids", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //删除成员
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // The group id is read from the first member of the full list, so that list must not be
        // empty here.
        RetrofitFactory.getRetrofitService()
                .removeMember(UserQueryUtil.getUserToken(), groupMemberBeanList.get(0).getGid(), requestBody)
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    // Updates the manager first and then both local lists, since showList is a
                    // separate copy. It then redraws and resets the label to 0.
                    @Override
                    protected void onHandleSuccess(String jsonObject) throws JSONException {
                        //删除内存中成员
                        GroupMemberManager.getInstance().deleteMemberList(deleteMemberBeanList);
                        //改变显示列表
                        showList.removeAll(deleteMemberBeanList);
                        groupMemberBeanList.removeAll(deleteMemberBeanList);
                        memberListAdapter.notifyDataSetChanged();
                        //删除 成员
                        changeRightTitle(0);
                        hideProgress();
                    }

                    @Override
                    protected void onHandleFail(String errorMessage) throws JSONException {
                        // On failure the flags are kept, so the same selection can be confirmed
                        // again.
                        hideProgress();
                        ToastUtil.show(R.string.member_list_tip_fail);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Hides the soft keyboard that the search field may have opened.
        super.onDestroy();
        //输入框失去焦点，隐藏键盘事件
        KeyboardUtil.hideKeyboardComment(this);
    }

}
