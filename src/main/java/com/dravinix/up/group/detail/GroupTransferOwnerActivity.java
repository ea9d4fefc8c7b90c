/*
 * Lets the user pick one member who is not the group owner and hand group ownership to that
 * member. The list comes from GroupMemberManager's non-owner members, and the selection is kept as
 * a selector flag on those beans. A tap on a row toggles that row and clears the flag on every
 * other row. The right title button finds the selected bean, asks for confirmation in a dialog and
 * then sends the transfer request. On success it updates the shared GroupMemberManager and closes
 * both GroupManagerActivity and this screen.
 */
package com.dravinix.up.group.detail;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.views.BaseDefaultDialog;
import com.dravinix.up.group.model.GroupMemberBean;
import com.dravinix.up.group.model.GroupMemberManager;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面:转让群主
 */
public class GroupTransferOwnerActivity extends BaseActivity {

    @BindView(R.id.title_text_tv_name)
    TextView titleTextTvName;
    @BindView(R.id.title_text_tv_left)
    TextView titleTextTvLeft;
    @BindView(R.id.title_text_tv_right)
    TextView titleTextTvRight;
    @BindView(R.id.group_transfer_owner_recycler_view)
    RecyclerView groupTransferOwnerRecyclerView;
    private GroupSelectAdapter transferOwnerAdapter;
    /**
     * Holds the same list that is handed to the adapter, so flags set by selectOneItem are exactly
     * what the adapter draws and what getSelectMember reads. The initial empty list is replaced in
     * initRecyclerView.
     */
    private List<GroupMemberBean> noOwnerList = new ArrayList<>();
    /**
     * Kept in a field so the confirm listener can dismiss the dialog it was created with. It is
     * reassigned each time a dialog is shown.
     */
    private BaseDefaultDialog transferDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_transfer_owner);
        // Binding must come after setContentView so the views exist. initTitle and
        // initRecyclerView both use the bound fields, so they run after it.
        ButterKnife.bind(this);
        initTitle();
        initRecyclerView();
    }

    private void initTitle() {
        titleTextTvName.setText(R.string.group_transfer_owner_select_new_owner);
        //设置右边确定文字颜色
        titleTextTvRight.setTextColor(getResources().getColor(R.color.text_black));
    }

    private void initRecyclerView() {
        //过滤出非群主成员
        noOwnerList = GroupMemberManager.getInstance().getNoOwnerList();
        groupTransferOwnerRecyclerView.setHasFixedSize(true);
        groupTransferOwnerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        groupTransferOwnerRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A change duration of 0 turns off the cross-fade on rebinding, so a selection change
        // redraws at once.
        groupTransferOwnerRecyclerView.getItemAnimator().setChangeDuration(0);
        transferOwnerAdapter = new GroupSelectAdapter(R.layout.recycler_item_member_list, noOwnerList);
        groupTransferOwnerRecyclerView.setAdapter(transferOwnerAdapter);

        transferOwnerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // The whole list is refreshed rather than one item, because a tap can clear the flag
            // on any other row as well as change the tapped one.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //单选选中position item
                selectOneItem(position);
                //刷新adapter
                transferOwnerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 单选选中position item
     */
    private void selectOneItem(int position) {
        // Example with three rows where row 0 is selected: tapping row 2 gives flags 0, 0, 1.
        // Tapping row 2 again sets it to 0, so no row is selected.
        for (int i = 0; i < noOwnerList.size(); i++) {
            GroupMemberBean groupMemberBean = noOwnerList.get(i);
            if (i == position) {
                //选中时点击取消选中
                if (groupMemberBean.getSelector() == 1) {
                    groupMemberBean.setSelector(0);
                } else {
                    //选中position item
                    groupMemberBean.setSelector(1);
                }
            } else {
                //清除其他选中
                groupMemberBean.setSelector(0);
            }
        }
    }

    @OnClick({R.id.title_text_tv_left, R.id.title_text_tv_right})
    public void onViewClicked(View view) {
        // The left button leaves without any change. The right button only goes on to the dialog
        // when a member is selected.
        switch (view.getId()) {
            case R.id.title_text_tv_left:
                finish();
                break;
            case R.id.title_text_tv_right:
                //选择的成员
                final GroupMemberBean selectMemberBean = getSelectMember();
                // A null result means no bean has selector 1, so a tip is shown instead of the
                // dialog.
                if (selectMemberBean != null) {
                    showTransferDialog(selectMemberBean);
                } else {
                    ToastUtil.show(R.string.group_transfer_owner_tip_no_select);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 得到选择的成员
     */
    private GroupMemberBean getSelectMember() {
        GroupMemberBean groupMemberBean;
        GroupMemberBean selectGroupMemberBean = null;
        // Returns the first bean whose flag is 1. After any tap, selectOneItem has cleared every
        // other flag, so it is the single selection.
        for (int i = 0; i < noOwnerList.size(); i++) {
            groupMemberBean = noOwnerList.get(i);
            if (groupMemberBean.getSelector() == 1) {
                selectGroupMemberBean = groupMemberBean;
                break;
            }
        }
        return selectGroupMemberBean;
    }

    /**
     * 转让群主对话框
     */
    private void showTransferDialog(final GroupMemberBean selectMemberBean) {
        // Four strings are passed to BaseDefaultDialog in this order: title, message with the
        // chosen member's name put into the format string, cancel label and confirm label.
        String[] strings = {
                getResources().getString(R.string.group_transfer_owner_title),
                String.format(getResources().getString(R.string.group_transfer_owner_content), selectMemberBean.getUserName()),
                getResources().getString(R.string.base_default_dialog_cancel),
                getResources().getString(R.string.base_default_dialog_confirm)
        };
        // The dialog is dismissed before the request starts, and the request uses the bean
        // captured when the dialog was built.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (transferDialog != null) {
                    transferDialog.dimissDoalog();
                }
                //转让群主
                transferOwner(selectMemberBean);
            }
        };
        transferDialog = new BaseDefaultDialog(this, onClickListener, strings);
        transferDialog.showDialog();
    }

    /**
     * 转让群主
     */
    private void transferOwner(final GroupMemberBean selectMemberBean) {
        // The progress indicator is shown before the request, and both the success and the failure
        // callback hide it.
        showProgress();
        // Sends the user token and the selected bean's group id and user id.
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so no
        // callback runs on a destroyed screen.
        RetrofitFactory.getRetrofitService()
                .transferOwner(UserQueryUtil.getUserToken(), selectMemberBean.getGid(), selectMemberBean.getUid())
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String jsonObject) throws JSONException {
                        hideProgress();
                        //更改身份
                        GroupMemberManager.getInstance().changeMemberToOwner(selectMemberBean);
                        // The local member data is changed to the new owner first. Then the group
                        // manager screen and this one are closed.
                        ActivityManagerUtil.getInstance().finishActivity(GroupManagerActivity.class);
                        finish();
                    }

                    @Override protected void onHandleFail(String errorMessage) throws JSONException {
                        hideProgress();
                        // errorMessage is parsed as a JSON object and its "errors" field is added
                        // after the failure text. optString gives an empty string if that field is
                        // absent. A message that is not a JSON object makes the constructor throw
                        // JSONException.
                        String failReason = new JSONObject(errorMessage).optString("errors");
                        ToastUtil.show(getResources().getString(R.string.group_transfer_owner_fail) + failReason);
                    }
                });
    }

}
