/*
 * Wraps one GroupMemberBean as a list item of view type 0, next to the empty items of types 1 and
 * 2 defined alongside it.
 */
package com.dravinix.up.group.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class GroupMemberMultiItemBean implements MultiItemEntity {
    private GroupMemberBean groupMemberBean;

    public GroupMemberBean getGroupMemberBean() {
        return groupMemberBean;
    }

    public void setGroupMemberBean(GroupMemberBean groupMemberBean) {
        this.groupMemberBean = groupMemberBean;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
