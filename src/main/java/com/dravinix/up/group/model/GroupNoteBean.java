/*
 * Pairs a Note with two display flags: a boolean like flag and an int stick state. The stick state
 * is meant to hold STICK_NOTE or STICK_NO.
 */
package com.dravinix.up.group.model;

import com.dravinix.up.greendao.entity.Note;

/**
 * 封装了一个Note,有个点赞的标识
 */
public class GroupNoteBean {

    public static final int STICK_NOTE = 1;
    public static final int STICK_NO = 0;
    private Note note;
    private boolean userIsLike;
    /**
     * setIsStick stores any int without checking it against the two constants.
     */
    private int isStick;

    public Note getNote() {
        return note;
    }

    public void setNote(Note note) {
        this.note = note;
    }

    public boolean isUserIsLike() {
        return userIsLike;
    }

    public void setUserIsLike(boolean userIsLike) {
        this.userIsLike = userIsLike;
    }

    public int getIsStick() {
        return isStick;
    }

    public void setIsStick(int isStick) {
        this.isStick = isStick;
    }
}
