/*
 * Wraps a comment's FindMessageBean as one entry of a multi-type list; getItemType always returns
 * 1, which sets these rows apart from the content entries typed 0.
 */
package com.dravinix.up.note.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dravinix.up.find.fragment.Entity.FindMessageBean;

/**
 * 多样itemType的数据类（评论）
 */

public class NoteCommentMultiItem implements MultiItemEntity{

    private FindMessageBean findMessageBean;

    public FindMessageBean getFindMessageBean() {
        return findMessageBean;
    }

    public void setFindMessageBean(FindMessageBean findMessageBean) {
        this.findMessageBean = findMessageBean;
    }

    @Override
    public int getItemType() {
        return 1;
    }

}
