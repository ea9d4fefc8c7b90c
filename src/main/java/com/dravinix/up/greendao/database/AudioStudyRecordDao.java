/*
 * Maps AudioStudyRecord objects to rows of the AUDIO_STUDY_RECORD table for greenDAO's
 * AbstractDao, which drives the inserts, updates and loads. Four places share one column order:
 * the Properties ordinals, the CREATE TABLE list, the 1-based bind indexes in bindValues and the
 * cursor offsets in readEntity. The bind index is ordinal + 1, and the cursor column is offset +
 * ordinal. On insert a null id is left unbound so SQLite picks the row id, which
 * updateKeyAfterInsert writes back into the entity.
 */
package com.dravinix.up.greendao.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dravinix.up.greendao.entity.AudioStudyRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "AUDIO_STUDY_RECORD".
*/
public class AudioStudyRecordDao extends AbstractDao<AudioStudyRecord, Long> {

    public static final String TABLENAME = "AUDIO_STUDY_RECORD";

    /**
     * Properties of entity AudioStudyRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name.
         * Id is the only key and uses the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Cid = new Property(2, String.class, "cid", false, "CID");
        public final static Property Snid = new Property(3, String.class, "snid", false, "SNID");
        /**
         * The primitive int properties, from ordinal 4 on, match NOT NULL INTEGER columns.
         */
        public final static Property Begin_at = new Property(4, int.class, "begin_at", false, "BEGIN_AT");
        public final static Property End_at = new Property(5, int.class, "end_at", false, "END_AT");
        public final static Property Begin_time = new Property(6, int.class, "begin_time", false, "BEGIN_TIME");
        public final static Property End_time = new Property(7, int.class, "end_time", false, "END_TIME");
        public final static Property Begin_action = new Property(8, int.class, "begin_action", false, "BEGIN_ACTION");
        public final static Property End_action = new Property(9, int.class, "end_action", false, "END_ACTION");
    }


    public AudioStudyRecordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used when the DAO belongs to a DaoSession; the one-argument form has no session.
     */
    public AudioStudyRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AUDIO_STUDY_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"CID\" TEXT," + // 2: cid
                "\"SNID\" TEXT," + // 3: snid
                "\"BEGIN_AT\" INTEGER NOT NULL ," + // 4: begin_at
                "\"END_AT\" INTEGER NOT NULL ," + // 5: end_at
                "\"BEGIN_TIME\" INTEGER NOT NULL ," + // 6: begin_time
                "\"END_TIME\" INTEGER NOT NULL ," + // 7: end_time
                "\"BEGIN_ACTION\" INTEGER NOT NULL ," + // 8: begin_action
                "\"END_ACTION\" INTEGER NOT NULL );"); // 9: end_action
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Likewise, IF EXISTS lets the drop run when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDIO_STUDY_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AudioStudyRecord entity) {
        // The statement is reused, so it is cleared first. A null field left unbound then goes in
        // as NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so id at ordinal 0 binds at 1. A null id stays NULL, and
            // SQLite assigns the next row id.
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(3, cid);
        }
 
        String snid = entity.getSnid();
        if (snid != null) {
            stmt.bindString(4, snid);
        }
        // The six int fields are always bound, widened to long, at indexes 5 to 10.
        stmt.bindLong(5, entity.getBegin_at());
        stmt.bindLong(6, entity.getEnd_at());
        stmt.bindLong(7, entity.getBegin_time());
        stmt.bindLong(8, entity.getEnd_time());
        stmt.bindLong(9, entity.getBegin_action());
        stmt.bindLong(10, entity.getEnd_action());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AudioStudyRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(3, cid);
        }
 
        String snid = entity.getSnid();
        if (snid != null) {
            stmt.bindString(4, snid);
        }
        stmt.bindLong(5, entity.getBegin_at());
        stmt.bindLong(6, entity.getEnd_at());
        stmt.bindLong(7, entity.getBegin_time());
        stmt.bindLong(8, entity.getEnd_time());
        stmt.bindLong(9, entity.getBegin_action());
        stmt.bindLong(10, entity.getEnd_action());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, 0 for a plain query, so the
        // key is at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AudioStudyRecord readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the property ordinals. An int column is read with getInt
        // directly, since the schema makes it NOT NULL.
        AudioStudyRecord entity = new AudioStudyRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // snid
            cursor.getInt(offset + 4), // begin_at
            cursor.getInt(offset + 5), // end_at
            cursor.getInt(offset + 6), // begin_time
            cursor.getInt(offset + 7), // end_time
            cursor.getInt(offset + 8), // begin_action
            cursor.getInt(offset + 9) // end_action
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AudioStudyRecord entity, int offset) {
        // Overwrites every field of an existing instance from the same cursor positions instead of
        // creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSnid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBegin_at(cursor.getInt(offset + 4));
        entity.setEnd_at(cursor.getInt(offset + 5));
        entity.setBegin_time(cursor.getInt(offset + 6));
        entity.setEnd_time(cursor.getInt(offset + 7));
        entity.setBegin_action(cursor.getInt(offset + 8));
        entity.setEnd_action(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AudioStudyRecord entity, long rowId) {
        // The insert's row id becomes the entity's id, so hasKey is true afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AudioStudyRecord entity) {
        // Accepts null and returns null, whereas hasKey below expects a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AudioStudyRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True, because the entity has setters, which the in-place readEntity and the id
        // write-back use.
        return true;
    }
    
}
