/*
 * Static greenDAO helpers for notes: insert, update, delete, list by last update, and look up by
 * note id or row id.
 */
package com.dravinix.up.common.query;

import android.text.TextUtils;

import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.database.NoteDao;
import com.dravinix.up.greendao.entity.Note;

import java.util.List;

public class NoteQueryUtil {

    public static final NoteDao noteDao = GreenDaoUtil.getNoteDao();

    public static void insertNote(Note note) {
        noteDao.insert(note);
    }

    public static void updateNote(Note note) {
        noteDao.update(note);
    }

    /**
     * Returns every note, most recently updated first.
     */
    public static List<Note> getDraftList(){
        List<Note> draftList = noteDao.queryBuilder()
                .orderDesc(NoteDao.Properties.Update_at)
                .list();

        return draftList;
    }

    /**
     * A null note is ignored.
     */
    public static void deleteNote(Note note) {
        if (note != null) {
            noteDao.delete(note);
        }
    }

    /**
     * A null or empty noteId returns null without a query; otherwise it returns the first note
     * with that Note_id, or null.
     */
    public static Note getNoteByNoteId(String noteId) {

        Note note = null;
        if(!TextUtils.isEmpty(noteId)) {
            List<Note> noteList = noteDao.queryBuilder().where(NoteDao.Properties.Note_id.eq(noteId)).list();
            if(noteList.size() > 0) {
                note =  noteList.get(0);
            }
        }
        return note;
    }


    /**
     * Looks up by the Id property and returns null when no row matches.
     */
    public static Note getNoteById(long id) {

        Note note = null;
        List<Note> noteList = noteDao.queryBuilder().where(NoteDao.Properties.Id.eq(id)).list();
        if(noteList.size() > 0) {
            note =  noteList.get(0);
        }

        return note;
    }


}
