/*
 * Maps Note objects to rows of the NOTE table and back, on top of greenDAO's AbstractDao, which
 * calls these methods when it inserts, updates or loads. One column order runs through the whole
 * file: the Properties ordinals, the CREATE TABLE list, the 1-based parameters of both bindValues
 * overloads and the cursor offsets of both readEntity overloads all follow it. In every case the
 * parameter number is the column number plus one. The id may be null on a new Note and is filled
 * from the SQLite row id after insert. String columns allow NULL, while the six int columns are
 * NOT NULL and always bound.
 */
package com.dravinix.up.greendao.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dravinix.up.greendao.entity.Note;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "NOTE".
*/
public class NoteDao extends AbstractDao<Note, Long> {

    /**
     * Must stay equal to the table name written out in createTable and dropTable, since that SQL
     * is built from literal text rather than from this constant.
     */
    public static final String TABLENAME = "NOTE";

    /**
     * Properties of entity Note.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal (column position), the Java type, the field name,
         * whether it is the primary key and the column name. Only Id is the key, and its column is
         * named _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Note_id = new Property(1, String.class, "note_id", false, "NOTE_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Snid = new Property(4, String.class, "snid", false, "SNID");
        /**
         * From here through Status the type is int.class, matching the primitive getters and the
         * NOT NULL INTEGER columns. A nullable number would need Integer.class and an isNull check
         * when reading.
         */
        public final static Property Like_count = new Property(5, int.class, "like_count", false, "LIKE_COUNT");
        public final static Property Comment_count = new Property(6, int.class, "comment_count", false, "COMMENT_COUNT");
        public final static Property Create_at = new Property(7, int.class, "create_at", false, "CREATE_AT");
        public final static Property Update_at = new Property(8, int.class, "update_at", false, "UPDATE_AT");
        public final static Property Privacy = new Property(9, int.class, "privacy", false, "PRIVACY");
        public final static Property Status = new Property(10, int.class, "status", false, "STATUS");
        /**
         * Camel-case field names become upper snake case column names, so userName is stored as
         * USER_NAME and userAvater as USER_AVATER.
         */
        public final static Property UserName = new Property(11, String.class, "userName", false, "USER_NAME");
        public final static Property UserAvater = new Property(12, String.class, "userAvater", false, "USER_AVATER");
        public final static Property User_id = new Property(13, String.class, "user_id", false, "USER_ID");
        public final static Property User_signature = new Property(14, String.class, "user_signature", false, "USER_SIGNATURE");
        public final static Property Course_id = new Property(15, String.class, "course_id", false, "COURSE_ID");
        public final static Property Course_cover = new Property(16, String.class, "course_cover", false, "COURSE_COVER");
        public final static Property Course_name = new Property(17, String.class, "course_name", false, "COURSE_NAME");
        public final static Property Section_name = new Property(18, String.class, "section_name", false, "SECTION_NAME");
    }


    /**
     * Builds the DAO from a table configuration alone, with no DaoSession attached.
     */
    public NoteDao(DaoConfig config) {
        super(config);
    }
    
    public NoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing NOTE table is left unchanged, and
        // MyGreenDaoOpenHelper.onUpgrade relies on this to keep rows. A column added to this
        // statement is therefore not added to a table that already exists through that path.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing the _id of a deleted row. A NULL bound for _id
        // on insert lets SQLite choose the next id.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NOTE_ID\" TEXT," + // 1: note_id
                "\"TITLE\" TEXT," + // 2: title
                "\"CONTENT\" TEXT," + // 3: content
                "\"SNID\" TEXT," + // 4: snid
                "\"LIKE_COUNT\" INTEGER NOT NULL ," + // 5: like_count
                "\"COMMENT_COUNT\" INTEGER NOT NULL ," + // 6: comment_count
                "\"CREATE_AT\" INTEGER NOT NULL ," + // 7: create_at
                "\"UPDATE_AT\" INTEGER NOT NULL ," + // 8: update_at
                "\"PRIVACY\" INTEGER NOT NULL ," + // 9: privacy
                "\"STATUS\" INTEGER NOT NULL ," + // 10: status
                "\"USER_NAME\" TEXT," + // 11: userName
                "\"USER_AVATER\" TEXT," + // 12: userAvater
                "\"USER_ID\" TEXT," + // 13: user_id
                "\"USER_SIGNATURE\" TEXT," + // 14: user_signature
                "\"COURSE_ID\" TEXT," + // 15: course_id
                "\"COURSE_COVER\" TEXT," + // 16: course_cover
                "\"COURSE_NAME\" TEXT," + // 17: course_name
                "\"SECTION_NAME\" TEXT);"); // 18: section_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity in column order. This overload serves
     * greenDAO's Database statement wrapper and the one below serves a raw SQLiteStatement, so any
     * change must be made to both in the same way.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Note entity) {
        // Resets every parameter to NULL first. A null field skipped below then goes in as NULL
        // instead of keeping a value bound for an earlier entity on the same statement.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite assigns the row id, which
        // updateKeyAfterInsert copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Column 1 (note_id) goes to parameter 2; each field follows the same ordinal-plus-one
        // rule.
        String note_id = entity.getNote_id();
        if (note_id != null) {
            stmt.bindString(2, note_id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String snid = entity.getSnid();
        if (snid != null) {
            stmt.bindString(5, snid);
        }
        // The int fields are primitives, so they are bound without a null check and widened to
        // long. They fill parameters 6 to 11 for columns 5 to 10.
        stmt.bindLong(6, entity.getLike_count());
        stmt.bindLong(7, entity.getComment_count());
        stmt.bindLong(8, entity.getCreate_at());
        stmt.bindLong(9, entity.getUpdate_at());
        stmt.bindLong(10, entity.getPrivacy());
        stmt.bindLong(11, entity.getStatus());
 
        // Parameters 12 to 19 are strings again, for columns 11 to 18; section_name at 19 is the
        // last of the nineteen.
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(12, userName);
        }
 
        String userAvater = entity.getUserAvater();
        if (userAvater != null) {
            stmt.bindString(13, userAvater);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(14, user_id);
        }
 
        String user_signature = entity.getUser_signature();
        if (user_signature != null) {
            stmt.bindString(15, user_signature);
        }
 
        String course_id = entity.getCourse_id();
        if (course_id != null) {
            stmt.bindString(16, course_id);
        }
 
        String course_cover = entity.getCourse_cover();
        if (course_cover != null) {
            stmt.bindString(17, course_cover);
        }
 
        String course_name = entity.getCourse_name();
        if (course_name != null) {
            stmt.bindString(18, course_name);
        }
 
        String section_name = entity.getSection_name();
        if (section_name != null) {
            stmt.bindString(19, section_name);
        }
    }

    /**
     * Binds exactly as the overload above, but for an android.database.sqlite.SQLiteStatement; its
     * indices must match those there.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Note entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String note_id = entity.getNote_id();
        if (note_id != null) {
            stmt.bindString(2, note_id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String snid = entity.getSnid();
        if (snid != null) {
            stmt.bindString(5, snid);
        }
        stmt.bindLong(6, entity.getLike_count());
        stmt.bindLong(7, entity.getComment_count());
        stmt.bindLong(8, entity.getCreate_at());
        stmt.bindLong(9, entity.getUpdate_at());
        stmt.bindLong(10, entity.getPrivacy());
        stmt.bindLong(11, entity.getStatus());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(12, userName);
        }
 
        String userAvater = entity.getUserAvater();
        if (userAvater != null) {
            stmt.bindString(13, userAvater);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(14, user_id);
        }
 
        String user_signature = entity.getUser_signature();
        if (user_signature != null) {
            stmt.bindString(15, user_signature);
        }
 
        String course_id = entity.getCourse_id();
        if (course_id != null) {
            stmt.bindString(16, course_id);
        }
 
        String course_cover = entity.getCourse_cover();
        if (course_cover != null) {
            stmt.bindString(17, course_cover);
        }
 
        String course_name = entity.getCourse_name();
        if (course_name != null) {
            stmt.bindString(18, course_name);
        }
 
        String section_name = entity.getSection_name();
        if (section_name != null) {
            stmt.bindString(19, section_name);
        }
    }

    /**
     * Reads only the key column at offset and returns null, not 0, when that column holds NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Note from nineteen consecutive columns starting at offset. With offset 0, _id
     * comes from column 0 and section_name from column 18; a query with other columns first passes
     * a larger offset. The id and string columns go through isNull so SQL NULL becomes Java null,
     * while int columns are read directly because the table forbids NULL there.
     */
    @Override
    public Note readEntity(Cursor cursor, int offset) {
        Note entity = new Note( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // note_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // snid
            cursor.getInt(offset + 5), // like_count
            cursor.getInt(offset + 6), // comment_count
            cursor.getInt(offset + 7), // create_at
            cursor.getInt(offset + 8), // update_at
            cursor.getInt(offset + 9), // privacy
            cursor.getInt(offset + 10), // status
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // userAvater
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // user_id
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // user_signature
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // course_id
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // course_cover
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // course_name
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // section_name
        );
        return entity;
    }
     
    /**
     * Reads the same columns as above but writes them into an existing Note through its setters,
     * replacing every field including the id.
     */
    @Override
    public void readEntity(Cursor cursor, Note entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNote_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSnid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLike_count(cursor.getInt(offset + 5));
        entity.setComment_count(cursor.getInt(offset + 6));
        entity.setCreate_at(cursor.getInt(offset + 7));
        entity.setUpdate_at(cursor.getInt(offset + 8));
        entity.setPrivacy(cursor.getInt(offset + 9));
        entity.setStatus(cursor.getInt(offset + 10));
        entity.setUserName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUserAvater(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUser_id(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUser_signature(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCourse_id(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCourse_cover(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCourse_name(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSection_name(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    /**
     * Called after an insert with the row id SQLite reported. Storing it in the entity makes
     * hasKey true from then on, and the same value is returned as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(Note entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity gives a null key, and so does a Note that has no id yet.
     */
    @Override
    public Long getKey(Note entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once the Note has an id, whether it was set by the caller or by updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(Note entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base class write into Note objects, as updateKeyAfterInsert and the
     * second readEntity do.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
