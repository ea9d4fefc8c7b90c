/*
 * Shows group members as rows with avatar, name, a role badge and a selection indicator. Each row
 * is drawn from its GroupMemberBean through convert and the holder's setData. The selected state
 * is read from the bean's selector flag, so callers change that flag and then notify the adapter
 * to redraw.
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
 * 群组 单选成员适配器
 */
public class GroupSelectAdapter extends BaseQuickAdapter<GroupMemberBean, GroupSelectAdapter.MemberListViewHolder> {

    public GroupSelectAdapter(int layoutResId, @Nullable List<GroupMemberBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MemberListViewHolder helper, GroupMemberBean item) {
        helper.setData(item);
    }

    /**
     * Looks up its child views once, when it is created, so that rebinding a recycled row only
     * updates their content.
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
            //群成员身份
            setIdentityView(groupMemberBean.getIdentity());
            //名字
            tvName.setText(groupMemberBean.getUserName());
            //头像
            GlideUtil.showImageByNet(rivAvatar, groupMemberBean.getAvatar());
            //设置selector样式
            setSelectorStatus(groupMemberBean.getSelector());
        }

        /**
         * 设置成员身份显示状态
         */
        private void setIdentityView(int identity) {
            // A value of 1 shows the manager badge and 2 shows the owner badge. Any other value,
            // for example 0, hides the badge with GONE so it takes no space.
            if (identity == 1) {
                ivTag.setVisibility(View.VISIBLE);
                ivTag.setImageResource(R.drawable.ic_members_icon_manager);
            } else if (identity == 2) {
                ivTag.setVisibility(View.VISIBLE);
                ivTag.setImageResource(R.drawable.ic_members_icon_owner);
            } else {
                ivTag.setVisibility(View.GONE);
            }
            // The selector indicator is made visible on every bind, whatever the identity value.
            ivSelector.setVisibility(View.VISIBLE);
        }

        private void setSelectorStatus(int selector) {
            // Only the values 1 and 0 set the selected state. Any other value leaves the indicator
            // as the recycled view last had it.
            if (selector == 1) {
                ivSelector.setSelected(true);
            } else if (selector == 0) {
                ivSelector.setSelected(false);
            }
        }
    }
}
