/*
 * A list item that carries no data and always reports view type 2.
 */
package com.dravinix.up.group.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class GroupInviteBean implements MultiItemEntity {
    @Override
    public int getItemType() {
        return 2;
    }
}
