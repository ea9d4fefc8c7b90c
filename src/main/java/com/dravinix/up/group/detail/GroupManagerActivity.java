/*
 * Shows a group's owner and its managers, lets the user remove a manager, and opens the pages for
 * adding managers and transferring the group. Each onResume reads the owner and the manager list
 * again from the shared GroupMemberManager and rebuilds the adapter, so managers added on the add
 * page appear when this page returns to the front. Removing a manager posts the member's uid to
 * removeAdmin. Only on success does it demote the member in GroupMemberManager and drop the row.
 * The add footer appears only while there are fewer than MANAGER_MAX_COUNT managers, and it passes
 * the current count on so the add page enforces the same cap.
 */
package com.dravinix.up.group.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.dravinix.up.common.utils.ActivityManagerUtil;
import com.dravinix.up.common.utils.GlideUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.views.BaseDefaultDialog;
import com.dravinix.up.group.model.GroupMemberBean;
import com.dravinix.up.group.model.GroupMemberManager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理员
 */
public class GroupManagerActivity extends BaseActivity {


    /**
     * Cap on managers per group, also read by GroupManagerAddActivity to limit selection: with 3
     * managers, at most 2 more can be picked.
     */
    public static final int MANAGER_MAX_COUNT = 5;

    @BindView(R.id.group_manager_recycler_view)
    RecyclerView groupManagerRecyclerView;
    @BindView(R.id.title_image_iv_left)
    ImageView titleImageIvLeft;
    @BindView(R.id.title_image_tv_name)
    TextView titleImageTvName;
    @BindView(R.id.group_manager_riv_avatar)
    RoundedImageView groupManagerRivAvatar;
    @BindView(R.id.group_manager_tv_name)
    TextView groupManagerTvName;
    @BindView(R.id.group_manager_tv_transfer)
    TextView groupManagerTvTransfer;

    private GroupManagerAdapter groupManagerAdapter;
    /**
     * Replaced on each onResume by GroupMemberManager's list; the adapter is built over this same
     * list, so removing from it in removeManager is what shrinks the shown rows.
     */
    private List<GroupMemberBean> managerList = new ArrayList<>();
    /**
     * Owner shown in the header; initView reads its name and avatar directly, so
     * GroupMemberManager must hold an owner before this page resumes.
     */
    private GroupMemberBean ownerBean;

    /**
     * Last dialog opened by showRemoveDialog, kept so its confirm listener can dismiss it before
     * the request starts.
     */
    private BaseDefaultDialog removeDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manager);
        ButterKnife.bind(this);
        // Only the fixed title is set here; the owner and manager data are loaded in onResume so
        // they refresh every time the page comes back.
        initTitle();

    }

    @Override
    protected void onResume() {
        super.onResume();
        managerList = GroupMemberManager.getInstance().getManagerList();
        ownerBean = GroupMemberManager.getInstance().getOwner();
        initView();
        // Runs after the reload so the new adapter wraps the fresh managerList.
        initRecyclerView();
    }

    private void initTitle() {
        titleImageTvName.setText(R.string.group_manager);
        titleImageIvLeft.setVisibility(View.VISIBLE);
    }

    private void initView() {
        groupManagerTvName.setText(ownerBean.getUserName());
        GlideUtil.showImageByNet(groupManagerRivAvatar, ownerBean.getAvatar());
    }

    private void initRecyclerView() {
        groupManagerRecyclerView.setHasFixedSize(true);
        groupManagerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        groupManagerRecyclerView.setItemAnimator(new DefaultItemAnimator());
        groupManagerAdapter = new GroupManagerAdapter(R.layout.recycler_item_group_manager, managerList);
        groupManagerRecyclerView.setAdapter(groupManagerAdapter);
        // With 4 managers the footer is added and the add page then allows 1 more selection; with
        // 5 no add entry is shown.
        if (managerList.size() < MANAGER_MAX_COUNT) {
            View footerView = LayoutInflater.from(this).inflate(R.layout.recycler_item_group_manager_footer, null, false);
            groupManagerAdapter.addFooterView(footerView);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 跳转到添加管理员页面
                    Intent managerAddIntent = new Intent(GroupManagerActivity.this, GroupManagerAddActivity.class);
                    Bundle bundle = new Bundle();
                    // The count lets the add page stop selecting at MANAGER_MAX_COUNT minus this
                    // number.
                    bundle.putInt(GroupManagerAddActivity.MANAGER_NUMBER, managerList.size());
                    managerAddIntent.putExtra(GroupManagerAddActivity.BUNDLE, bundle);
                    startActivity(managerAddIntent);
                }
            });
        }
        groupManagerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // GroupManagerAdapter registers only the remove icon as a clickable child; no
                // header is added, so position is the managerList index.
                if (view.getId() == R.id.item_group_manager_iv_remove) {
                    showRemoveDialog(managerList.get(position), position);
                }
            }
        });
    }

    /**
     * 移除对话框
     */
    private void showRemoveDialog(final GroupMemberBean groupMemberBean, final int position) {
        // Dialog texts are passed in this order: title, message with the member's name filled in,
        // cancel label, confirm label.
        String[] content = {
                getResources().getString(R.string.group_manager_remove_title),
                String.format(getResources().getString(R.string.group_manager_remove_content), groupMemberBean.getUserName()),
                getResources().getString(R.string.base_default_dialog_cancel),
                getResources().getString(R.string.base_default_dialog_confirm)
        };
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 移除
                if (removeDialog != null) {
                    removeDialog.dimissDoalog();
                }
                // The list and position are only touched later, in the success handler, so
                // cancelling or a failed request leaves the row in place.
                removeManager(groupMemberBean, position);
            }
        };
        removeDialog = new BaseDefaultDialog(this, onClickListener, content);
        removeDialog.showDialog();
    }

    /**
     * 移除管理员
     */
    private void removeManager(final GroupMemberBean groupMemberBean, final int position) {
        // Progress is hidden in both the success and fail handlers; binding to DESTROY stops the
        // callbacks once the activity is destroyed.
        showProgress();
        RequestBody body = createRequestJson(groupMemberBean);
        RetrofitFactory.getRetrofitService()
                .removeAdmin(UserQueryUtil.getUserToken(), groupMemberBean.getGid(), body)
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(GroupManagerActivity.this) {
                    @Override
                    protected void onHandleSuccess(String data) throws JSONException {
                        GroupMemberBean oldGroupMemberBean = groupMemberBean;
                        // Identity 0 is written on removal, while GroupManagerAddActivity writes 1
                        // on promotion; the shared GroupMemberManager record is updated before the
                        // row is removed here.
                        groupMemberBean.setIdentity(0);
                        GroupMemberManager.getInstance().changeMember(oldGroupMemberBean, groupMemberBean);
                        // position was captured when the dialog opened, and managerList is the
                        // adapter's list, so notifyItemRemoved at the same index keeps the rows in
                        // step.
                        managerList.remove(position);
                        groupManagerAdapter.notifyItemRemoved(position);
                        hideProgress();
                        ToastUtil.show(R.string.group_manager_tip_remove_succ);

                    }

                    @Override
                    protected void onHandleFail(String data) throws JSONException {
                        hideProgress();
                        // The fail payload is parsed as JSON, and its errors field is appended to
                        // the failure message.
                        JSONObject json = new JSONObject(data);
                        String failString = json.optString("errors");
                        ToastUtil.show(getResources().getString(R.string.group_manager_tip_remove_fail) + failString);
                    }
                });
    }


    /**
     * Builds {"uids":[uid]} for one member, the same uids array shape GroupManagerAddActivity
     * sends for several members.
     */
    private RequestBody createRequestJson(GroupMemberBean selectUserBean) {
        JSONObject json = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(selectUserBean.getUid());
            json.put("uids", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        return body;
    }


    @OnClick({R.id.title_image_iv_left, R.id.group_manager_tv_transfer})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_image_iv_left:
                finish();
                break;
            // Records this activity in ActivityManagerUtil, then opens the owner transfer page
            // without finishing this one.
            case R.id.group_manager_tv_transfer:

                // 跳转到转让群页面
                ActivityManagerUtil.getInstance().pushActivity(this);
                Intent groupTransferOwnerIntent = new Intent(this, GroupTransferOwnerActivity.class);
                startActivity(groupTransferOwnerIntent);

                break;
        }
    }
}
