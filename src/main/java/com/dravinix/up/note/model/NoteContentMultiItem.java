/*
 * Wraps a NoteDetailBean as one entry of a multi-type list; getItemType always returns 0, which
 * sets it apart from the comment entries typed 1.
 */
package com.dravinix.up.note.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 多样itemType的数据类（内容）
 */

public class NoteContentMultiItem implements MultiItemEntity{

    private NoteDetailBean noteDetailBean;

    public NoteDetailBean getNoteDetailBean() {
        return noteDetailBean;
    }

    public void setNoteDetailBean(NoteDetailBean noteDetailBean) {
        this.noteDetailBean = noteDetailBean;
    }

    @Override
    public int getItemType() {
        return 0;
    }

}
