/*
 * Maps Section objects to the SECTION table. Sixteen columns follow one order, shared by the
 * Properties ordinals, CREATE TABLE, the 1-based parameters of both bindValues overloads and the
 * cursor offsets of both readEntity overloads. The first ten columns, the nullable _id key and
 * nine strings, may be NULL and are bound only when set. The last six are NOT NULL ints that are
 * always bound. After insert the SQLite row id is copied into the entity.
 */
package com.dravinix.up.greendao.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dravinix.up.greendao.entity.Section;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SECTION".
*/
public class SectionDao extends AbstractDao<Section, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "SECTION";

    /**
     * Properties of entity Section.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is _id. These ordinals are the column positions the bind and read code
         * count from.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Snid = new Property(1, String.class, "snid", false, "SNID");
        public final static Property Cid = new Property(2, String.class, "cid", false, "CID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Intro = new Property(4, String.class, "intro", false, "INTRO");
        public final static Property Cover = new Property(5, String.class, "cover", false, "COVER");
        public final static Property Audio = new Property(6, String.class, "audio", false, "AUDIO");
        public final static Property Aid = new Property(7, String.class, "aid", false, "AID");
        public final static Property Avid = new Property(8, String.class, "avid", false, "AVID");
        public final static Property Course_title = new Property(9, String.class, "course_title", false, "COURSE_TITLE");
        /**
         * From all_time on, all six properties are int.class, matching the primitive getters and
         * the NOT NULL INTEGER columns. The read code takes them without an isNull check.
         */
        public final static Property All_time = new Property(10, int.class, "all_time", false, "ALL_TIME");
        public final static Property Rank = new Property(11, int.class, "rank", false, "RANK");
        public final static Property Audio_size = new Property(12, int.class, "audio_size", false, "AUDIO_SIZE");
        public final static Property Status = new Property(13, int.class, "status", false, "STATUS");
        public final static Property Progress = new Property(14, int.class, "progress", false, "PROGRESS");
        public final static Property Audio_status = new Property(15, int.class, "audio_status", false, "AUDIO_STATUS");
    }


    public SectionDao(DaoConfig config) {
        super(config);
    }
    
    public SectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing SECTION table and its columns are left untouched,
        // which MyGreenDaoOpenHelper.onUpgrade depends on to keep rows. A column added to this
        // list is therefore not added to such a table through that path.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, SQLite never reuses the _id of a deleted row, and a NULL _id on
        // insert gets the next one.
        db.execSQL("CREATE TABLE " + constraint + "\"SECTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SNID\" TEXT," + // 1: snid
                "\"CID\" TEXT," + // 2: cid
                "\"TITLE\" TEXT," + // 3: title
                "\"INTRO\" TEXT," + // 4: intro
                "\"COVER\" TEXT," + // 5: cover
                "\"AUDIO\" TEXT," + // 6: audio
                "\"AID\" TEXT," + // 7: aid
                "\"AVID\" TEXT," + // 8: avid
                "\"COURSE_TITLE\" TEXT," + // 9: course_title
                "\"ALL_TIME\" INTEGER NOT NULL ," + // 10: all_time
                "\"RANK\" INTEGER NOT NULL ," + // 11: rank
                "\"AUDIO_SIZE\" INTEGER NOT NULL ," + // 12: audio_size
                "\"STATUS\" INTEGER NOT NULL ," + // 13: status
                "\"PROGRESS\" INTEGER NOT NULL ," + // 14: progress
                "\"AUDIO_STATUS\" INTEGER NOT NULL );"); // 15: audio_status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the drop fails with an SQL error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SECTION\"";
        db.execSQL(sql);
    }

    /**
     * Binds the sixteen parameters in column order. The SQLiteStatement overload below must stay
     * identical apart from the statement type.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Section entity) {
        // Clears old bindings, so each skipped null string, and a null id, reaches the database as
        // NULL rather than as a value from a previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // The parameter number is the column ordinal plus one: snid in column 1 is parameter 2,
        // and course_title in column 9 is parameter 10.
        String snid = entity.getSnid();
        if (snid != null) {
            stmt.bindString(2, snid);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(3, cid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(5, intro);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(6, cover);
        }
 
        String audio = entity.getAudio();
        if (audio != null) {
            stmt.bindString(7, audio);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(8, aid);
        }
 
        String avid = entity.getAvid();
        if (avid != null) {
            stmt.bindString(9, avid);
        }
 
        String course_title = entity.getCourse_title();
        if (course_title != null) {
            stmt.bindString(10, course_title);
        }
        // The six ints take parameters 11 to 16 for columns 10 to 15. They are always bound
        // because primitives cannot be null.
        stmt.bindLong(11, entity.getAll_time());
        stmt.bindLong(12, entity.getRank());
        stmt.bindLong(13, entity.getAudio_size());
        stmt.bindLong(14, entity.getStatus());
        stmt.bindLong(15, entity.getProgress());
        stmt.bindLong(16, entity.getAudio_status());
    }

    /**
     * Same bindings as above, for Android's SQLiteStatement; keep the indices identical in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Section entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String snid = entity.getSnid();
        if (snid != null) {
            stmt.bindString(2, snid);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(3, cid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(5, intro);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(6, cover);
        }
 
        String audio = entity.getAudio();
        if (audio != null) {
            stmt.bindString(7, audio);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(8, aid);
        }
 
        String avid = entity.getAvid();
        if (avid != null) {
            stmt.bindString(9, avid);
        }
 
        String course_title = entity.getCourse_title();
        if (course_title != null) {
            stmt.bindString(10, course_title);
        }
        stmt.bindLong(11, entity.getAll_time());
        stmt.bindLong(12, entity.getRank());
        stmt.bindLong(13, entity.getAudio_size());
        stmt.bindLong(14, entity.getStatus());
        stmt.bindLong(15, entity.getProgress());
        stmt.bindLong(16, entity.getAudio_status());
    }

    /**
     * Reads the key from the first of the entity's columns; NULL there gives null, not 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a Section from sixteen columns starting at offset; with offset 0, title comes from
     * column 3 and audio_status from column 15. The id and string columns go through isNull so SQL
     * NULL becomes Java null.
     */
    @Override
    public Section readEntity(Cursor cursor, int offset) {
        Section entity = new Section( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // snid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // intro
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cover
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // audio
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // aid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // avid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // course_title
            cursor.getInt(offset + 10), // all_time
            cursor.getInt(offset + 11), // rank
            cursor.getInt(offset + 12), // audio_size
            cursor.getInt(offset + 13), // status
            cursor.getInt(offset + 14), // progress
            cursor.getInt(offset + 15) // audio_status
        );
        return entity;
    }
     
    /**
     * Fills an existing Section from the same columns, replacing every field including the id.
     */
    @Override
    public void readEntity(Cursor cursor, Section entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSnid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIntro(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCover(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAudio(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAvid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCourse_title(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAll_time(cursor.getInt(offset + 10));
        entity.setRank(cursor.getInt(offset + 11));
        entity.setAudio_size(cursor.getInt(offset + 12));
        entity.setStatus(cursor.getInt(offset + 13));
        entity.setProgress(cursor.getInt(offset + 14));
        entity.setAudio_status(cursor.getInt(offset + 15));
     }
    
    /**
     * Copies the row id into the entity after insert and returns it as the key, so hasKey then
     * reports true.
     */
    @Override
    protected final Long updateKeyAfterInsert(Section entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity as well as for one without an id.
     */
    @Override
    public Long getKey(Section entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once the Section has an id, set either by the caller or by updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(Section entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base class write to Section objects, as updateKeyAfterInsert and the
     * second readEntity do.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
