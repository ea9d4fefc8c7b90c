/*
 * Fills each manager row with the member's name and avatar and registers the remove icon as a
 * child click target, which GroupManagerActivity's item child listener handles.
 */
package com.dravinix.up.group.detail;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravinix.up.R;
import com.dravinix.up.common.utils.GlideUtil;
import com.dravinix.up.group.model.GroupMemberBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 管理员adapter
 */
public class GroupManagerAdapter extends BaseQuickAdapter<GroupMemberBean, BaseViewHolder> {


    public GroupManagerAdapter(int layoutResId, @Nullable List<GroupMemberBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMemberBean item) {
        helper.setText(R.id.item_group_manager_tv_name,item.getUserName());
        GlideUtil.showImageByNet((RoundedImageView) helper.getView(R.id.item_group_manager_riv_avatar),item.getAvatar());
        // Without this registration the activity's OnItemChildClickListener never fires for the
        // remove icon.
        helper.addOnClickListener(R.id.item_group_manager_iv_remove);
    }
}
