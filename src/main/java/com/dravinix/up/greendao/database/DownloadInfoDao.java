/*
 * Maps DownloadInfo objects to rows of the DOWNLOAD_INFO SQLite table through greenDAO's
 * AbstractDao, which calls these hooks during inserts, updates and loads. createTable and
 * dropTable manage the schema. bindValues writes an entity into a prepared statement, and readKey
 * and the two readEntity methods turn a cursor row back into a key or an entity. All of them rely
 * on one fixed column order, 0 to 12, shared by Properties, the CREATE TABLE text, the bind
 * positions and the cursor offsets. After an insert, updateKeyAfterInsert copies the generated row
 * id back into the entity.
 */
package com.dravinix.up.greendao.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dravinix.up.greendao.entity.DownloadInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_INFO".
*/
public class DownloadInfoDao extends AbstractDao<DownloadInfo, Long> {

    public static final String TABLENAME = "DOWNLOAD_INFO";

    /**
     * Properties of entity DownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal is its column position: the bind index is ordinal + 1 and the
         * cursor index is offset + ordinal. Adding or reordering a column therefore means changing
         * createTable, both bindValues and both readEntity methods together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Audio_name = new Property(1, String.class, "audio_name", false, "AUDIO_NAME");
        public final static Property File_name = new Property(2, String.class, "file_name", false, "FILE_NAME");
        /**
         * Primitive types here (long, boolean, int) become NOT NULL columns and are always bound,
         * while boxed Long and String properties map to nullable columns.
         */
        public final static Property ContentLength = new Property(3, long.class, "contentLength", false, "CONTENT_LENGTH");
        public final static Property ReadLength = new Property(4, long.class, "readLength", false, "READ_LENGTH");
        public final static Property Cover = new Property(5, String.class, "Cover", false, "COVER");
        public final static Property Down_url = new Property(6, String.class, "down_url", false, "DOWN_URL");
        /**
         * Stored as INTEGER 1 or 0, because SQLite has no boolean column type.
         */
        public final static Property PlayState = new Property(7, boolean.class, "playState", false, "PLAY_STATE");
        public final static Property DownState = new Property(8, int.class, "downState", false, "DOWN_STATE");
        public final static Property Section_id = new Property(9, String.class, "section_id", false, "SECTION_ID");
        public final static Property Course_name = new Property(10, String.class, "course_name", false, "COURSE_NAME");
        public final static Property All_time = new Property(11, int.class, "all_time", false, "ALL_TIME");
        public final static Property Create_at = new Property(12, int.class, "create_at", false, "CREATE_AT");
    }

    public DownloadInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "DOWNLOAD_INFO"
        // (...), so calling it when the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite hand out a new, never-reused key whenever a row is
        // inserted with a NULL id.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AUDIO_NAME\" TEXT," + // 1: audio_name
                "\"FILE_NAME\" TEXT," + // 2: file_name
                "\"CONTENT_LENGTH\" INTEGER NOT NULL ," + // 3: contentLength
                "\"READ_LENGTH\" INTEGER NOT NULL ," + // 4: readLength
                "\"COVER\" TEXT," + // 5: cover
                "\"DOWN_URL\" TEXT," + // 6: down_url
                "\"PLAY_STATE\" INTEGER NOT NULL ," + // 7: playState
                "\"DOWN_STATE\" INTEGER NOT NULL ," + // 8: downState
                "\"SECTION_ID\" TEXT," + // 9: section_id
                "\"COURSE_NAME\" TEXT," + // 10: course_name
                "\"ALL_TIME\" INTEGER NOT NULL ," + // 11: all_time
                "\"CREATE_AT\" INTEGER NOT NULL );"); // 12: create_at
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadInfo entity) {
        // The statement may be reused for several entities, so earlier bindings are cleared first.
        // Any parameter left unbound after this is NULL, which is how a null string or a null id
        // gets stored.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving id unbound on insert lets the AUTOINCREMENT column choose the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String audio_name = entity.getAudio_name();
        if (audio_name != null) {
            stmt.bindString(2, audio_name);
        }
 
        String file_name = entity.getFile_name();
        if (file_name != null) {
            stmt.bindString(3, file_name);
        }
        stmt.bindLong(4, entity.getContentLength());
        stmt.bindLong(5, entity.getReadLength());
 
        String Cover = entity.getCover();
        if (Cover != null) {
            stmt.bindString(6, Cover);
        }
 
        String down_url = entity.getDown_url();
        if (down_url != null) {
            stmt.bindString(7, down_url);
        }
        // true is written as 1 and false as 0, and readEntity maps any nonzero value back to true.
        stmt.bindLong(8, entity.getPlayState() ? 1L: 0L);
        stmt.bindLong(9, entity.getDownState());
 
        String section_id = entity.getSection_id();
        if (section_id != null) {
            stmt.bindString(10, section_id);
        }
 
        String course_name = entity.getCourse_name();
        if (course_name != null) {
            stmt.bindString(11, course_name);
        }
        stmt.bindLong(12, entity.getAll_time());
        stmt.bindLong(13, entity.getCreate_at());
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for a raw SQLiteStatement. The two must
     * stay identical, or rows written through one path would differ from rows written through the
     * other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String audio_name = entity.getAudio_name();
        if (audio_name != null) {
            stmt.bindString(2, audio_name);
        }
 
        String file_name = entity.getFile_name();
        if (file_name != null) {
            stmt.bindString(3, file_name);
        }
        stmt.bindLong(4, entity.getContentLength());
        stmt.bindLong(5, entity.getReadLength());
 
        String Cover = entity.getCover();
        if (Cover != null) {
            stmt.bindString(6, Cover);
        }
 
        String down_url = entity.getDown_url();
        if (down_url != null) {
            stmt.bindString(7, down_url);
        }
        stmt.bindLong(8, entity.getPlayState() ? 1L: 0L);
        stmt.bindLong(9, entity.getDownState());
 
        String section_id = entity.getSection_id();
        if (section_id != null) {
            stmt.bindString(10, section_id);
        }
 
        String course_name = entity.getCourse_name();
        if (course_name != null) {
            stmt.bindString(11, course_name);
        }
        stmt.bindLong(12, entity.getAll_time());
        stmt.bindLong(13, entity.getCreate_at());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0. The offset lets the row start later in a cursor that holds
        // other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DownloadInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the DownloadInfo constructor's parameter order, which matches column
        // order. Nullable columns are checked with isNull so they come back as null, and NOT NULL
        // columns are read directly.
        DownloadInfo entity = new DownloadInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // audio_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // file_name
            cursor.getLong(offset + 3), // contentLength
            cursor.getLong(offset + 4), // readLength
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cover
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // down_url
            cursor.getShort(offset + 7) != 0, // playState
            cursor.getInt(offset + 8), // downState
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // section_id
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // course_name
            cursor.getInt(offset + 11), // all_time
            cursor.getInt(offset + 12) // create_at
        );
        return entity;
    }
     
    /**
     * Refreshes an existing object in place with the same column mapping as the other readEntity,
     * overwriting every persisted field; service and progressListener are left as they were.
     */
    @Override
    public void readEntity(Cursor cursor, DownloadInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAudio_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFile_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContentLength(cursor.getLong(offset + 3));
        entity.setReadLength(cursor.getLong(offset + 4));
        entity.setCover(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDown_url(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPlayState(cursor.getShort(offset + 7) != 0);
        entity.setDownState(cursor.getInt(offset + 8));
        entity.setSection_id(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCourse_name(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAll_time(cursor.getInt(offset + 11));
        entity.setCreate_at(cursor.getInt(offset + 12));
     }
    
    /**
     * Called after an insert with SQLite's row id, which for an INTEGER PRIMARY KEY column is the
     * _id itself. Setting it makes hasKey true for this entity from then on.
     */
    @Override
    protected final Long updateKeyAfterInsert(DownloadInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one that has not been inserted yet.
     */
    @Override
    public Long getKey(DownloadInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences the entity, so passing null throws NullPointerException.
     */
    @Override
    public boolean hasKey(DownloadInfo entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base class run updates against existing rows of this table.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
