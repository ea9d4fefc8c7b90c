/*
 * A plain mutable holder that groups a list position, a note id, the note author's id and an int
 * identity so they travel as one object. It does no checks: the ints stay 0 and the strings null
 * until set.
 */
package com.dravinix.up.note.model;

public class NoteFloatPopupBean {

    private int position;
    private String noteId;
    private String noteAuthorId;
    private int identity;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getNoteAuthorId() {
        return noteAuthorId;
    }

    public void setNoteAuthorId(String noteAuthorId) {
        this.noteAuthorId = noteAuthorId;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }
}
