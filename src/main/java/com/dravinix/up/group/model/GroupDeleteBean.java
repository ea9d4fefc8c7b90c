/*
 * A list item that carries no data and always reports view type 1.
 */
package com.dravinix.up.group.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class GroupDeleteBean implements MultiItemEntity {
    @Override
    public int getItemType() {
        return 1;
    }
}
