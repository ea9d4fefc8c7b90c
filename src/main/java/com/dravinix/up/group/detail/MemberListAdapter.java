/*
 * Binds GroupMemberBean rows for the member list, showing each member's name, avatar and role tag,
 * plus a selector while the member is in edit mode. convert passes each bean to
 * MemberListViewHolder.setData, which uses views that are looked up once when the holder is built.
 * The viewer's identity, fixed at construction, decides together with each member's identity and
 * edit status whether that member's selector appears.
 */
package com.dravinix.up.group.detail;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravinix.up.R;
import com.dravinix.up.common.utils.GlideUtil;
import com.dravinix.up.group.model.GroupMemberBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 群成员管理模块
 */
public class MemberListAdapter extends BaseQuickAdapter<GroupMemberBean, MemberListAdapter.MemberListViewHolder> {

    /**
     * The viewer's identity; setEditStatusView compares it only against 2.
     */
    private int memberIdentity;

    public MemberListAdapter(int layoutResId, @Nullable List<GroupMemberBean> data, int memberIdentity) {
        super(layoutResId, data);
        this.memberIdentity = memberIdentity;
    }

    @Override
    protected void convert(MemberListViewHolder helper, GroupMemberBean item) {
        helper.setData(item);
    }

    /**
     * Views are found once per holder in initView rather than on every bind.
     */
    class MemberListViewHolder extends BaseViewHolder {

        private RoundedImageView rivAvatar;
        private TextView tvName;
        private ImageView ivTag;
        private ImageView ivSelector;

        public MemberListViewHolder(View view) {
            super(view);
            initView(view);
        }

        private void initView(View view) {
            rivAvatar = (RoundedImageView) view.findViewById(R.id.item_member_list_riv_avatar);
            tvName = (TextView) view.findViewById(R.id.item_member_list_tv_name);
            ivTag = (ImageView) view.findViewById(R.id.item_member_list_iv_tag);
            ivSelector = (ImageView) view.findViewById(R.id.item_member_list_iv_selector);
        }

        public void setData(GroupMemberBean groupMemberBean) {
            // Each helper sets visibility on every path, so a recycled row never keeps the
            // previous member's tag or selector.
            setIdentityView(groupMemberBean.getIdentity());
            tvName.setText(groupMemberBean.getUserName());
            GlideUtil.showImageByNet(rivAvatar, groupMemberBean.getAvatar());
            setEditStatusView(groupMemberBean);
        }

        /**
         * 不同的Identity显示不同的标签
         */
        private void setIdentityView(int identity) {
            // Member identity 1 shows the manager icon and 2 the owner icon; any other value hides
            // the tag.
            if (identity == 1) {
                ivTag.setVisibility(View.VISIBLE);
                ivTag.setImageResource(R.drawable.ic_members_icon_manager);
            } else if (identity == 2) {
                ivTag.setVisibility(View.VISIBLE);
                ivTag.setImageResource(R.drawable.ic_members_icon_owner);
            } else {
                ivTag.setVisibility(View.GONE);
            }
        }

        /**
         * 未进入编辑状态 隐藏
         * 普通人员 可选择
         * 管理员编辑 普通人员可选择  管理员隐藏
         * 所有者编辑 普通人员与管理员可选择
         */
        private void setEditStatusView(GroupMemberBean groupMemberBean) {
            // For example, while editing, a viewer with identity 2 sees selectors on members with
            // identity 0 or 1; any other viewer sees them only for identity 0, and a member with
            // identity 2 never gets one.
            if (groupMemberBean.getEditStatus() == 1) {
                // 可编辑
                if (groupMemberBean.getIdentity() == 0) {
                    ivSelector.setVisibility(View.VISIBLE);
                } else if (memberIdentity == 2
                        && groupMemberBean.getIdentity() == 1) {
                    // 负责人操作
                    ivSelector.setVisibility(View.VISIBLE);
                } else {
                    // 其他不能操作
                    ivSelector.setVisibility(View.GONE);
                    // Returning here skips the selected-state update for rows whose selector is
                    // hidden.
                    return;
                }
                // 设置选择状态
                if (groupMemberBean.getSelector() == 1) {
                    ivSelector.setSelected(true);
                } else if (groupMemberBean.getSelector() == 0) {
                    ivSelector.setSelected(false);
                }
            } else {
                // 不可编辑
                ivSelector.setVisibility(View.GONE);
            }
        }
    }
}
