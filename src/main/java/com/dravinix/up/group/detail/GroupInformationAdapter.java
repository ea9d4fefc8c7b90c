/*
 * Shows a group's members in a RecyclerView list with three kinds of row: a member row with an
 * avatar and a name, plus invite and delete rows that use their own layouts and receive no data.
 * Each item's type picks its layout. Binding goes from convert into the view holder, which looks
 * up its child views and fills them only for member rows.
 */
package com.dravinix.up.group.detail;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dravinix.up.R;
import com.dravinix.up.common.utils.GlideUtil;
import com.dravinix.up.group.model.GroupMemberMultiItemBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 群组信息页面的展示群成员的adapter
 */

public class GroupInformationAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, GroupInformationAdapter.GroupInformationViewHolder>{

    /**
     * Item type values; each item's getItemType() must return one of these, and the type alone
     * decides the layout and whether any data is filled in.
     */
    public static final int GROUP_MEMBER = 0;
    public static final int GROUP_MEMBER_INVATE = 2;
    public static final int GROUP_MEMBER_DELETE = 1;

    /**
     * Registers one layout for each of the three item types.
     */
    public GroupInformationAdapter(List<MultiItemEntity> data){
        super(data);
        addItemType(GROUP_MEMBER, R.layout.recycler_item_group_information);
        addItemType(GROUP_MEMBER_INVATE, R.layout.recycler_item_group_information_invite);
        addItemType(GROUP_MEMBER_DELETE, R.layout.recycler_item_group_information_delete);
    }

    @Override
    protected void convert(GroupInformationViewHolder helper, MultiItemEntity item) {
        helper.setData(helper, item);
    }

    public class GroupInformationViewHolder extends BaseViewHolder{

        private TextView memberTvName;
        private RoundedImageView memberRivAvatar;


        public GroupInformationViewHolder(View view) {
            super(view);
        }

        public void setData(GroupInformationViewHolder helper, MultiItemEntity multiItem) {

            // The child views are looked up again on every bind, so the two fields always match
            // the row currently being bound.
            initMemberView(itemView);
            switch (helper.getItemViewType()) {
                case GROUP_MEMBER:
                    // Only member rows are cast to GroupMemberMultiItemBean, so every item of type
                    // GROUP_MEMBER must be of that class, or this line throws ClassCastException.
                    GlideUtil.showImageByNet(memberRivAvatar, ((GroupMemberMultiItemBean) multiItem).getGroupMemberBean().getAvatar());
                    memberTvName.setText(((GroupMemberMultiItemBean) multiItem).getGroupMemberBean().getUserName());
                    break;
                // Invite and delete rows show their layout unchanged; nothing is bound for them.
                case GROUP_MEMBER_INVATE:
                    break;
                case GROUP_MEMBER_DELETE:
                    break;
            }

        }

        private void initMemberView(View itemView) {
            memberRivAvatar = itemView.findViewById(R.id.item_group_information_iv_avatar);
            memberTvName = itemView.findViewById(R.id.item_group_information_tv_name);
        }
    }

}
