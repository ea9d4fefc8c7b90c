/*
 * Maps AudioMemory objects to rows of the AUDIO_MEMORY table for the greenDAO base class
 * AbstractDao, keyed by a Long id. Static methods create and drop the table. The bind methods
 * write an entity into a prepared statement, and the read methods build or refill an entity from a
 * cursor row. All of them depend on one fixed column order, from _id at 0 to SYNC at 7, so a
 * change to one must be made in every one.
 */
package com.dravinix.up.greendao.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dravinix.up.greendao.entity.AudioMemory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "AUDIO_MEMORY".
*/
public class AudioMemoryDao extends AbstractDao<AudioMemory, Long> {

    /**
     * The DDL strings below repeat this name, so a rename has to change them as well.
     */
    public static final String TABLENAME = "AUDIO_MEMORY";

    /**
     * Properties of entity AudioMemory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * The first constructor argument is the column ordinal. It equals the cursor offset used
         * when reading and is one less than the bind position: Sync is ordinal 7, read at offset +
         * 7 and bound at index 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Snid = new Property(1, String.class, "snid", false, "SNID");
        public final static Property Status = new Property(2, int.class, "status", false, "STATUS");
        public final static Property All_time = new Property(3, int.class, "all_time", false, "ALL_TIME");
        public final static Property Progress = new Property(4, int.class, "progress", false, "PROGRESS");
        public final static Property Cid = new Property(5, String.class, "cid", false, "CID");
        public final static Property End_at = new Property(6, int.class, "end_at", false, "END_AT");
        public final static Property Sync = new Property(7, int.class, "sync", false, "SYNC");
    }


    public AudioMemoryDao(DaoConfig config) {
        super(config);
    }
    
    public AudioMemoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement reads CREATE TABLE IF NOT EXISTS, so it can run
        // on a database that already holds the table without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only SNID and CID accept NULL. The int fields map to NOT NULL columns, and _id is
        // AUTOINCREMENT so SQLite supplies it when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"AUDIO_MEMORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SNID\" TEXT," + // 1: snid
                "\"STATUS\" INTEGER NOT NULL ," + // 2: status
                "\"ALL_TIME\" INTEGER NOT NULL ," + // 3: all_time
                "\"PROGRESS\" INTEGER NOT NULL ," + // 4: progress
                "\"CID\" TEXT," + // 5: cid
                "\"END_AT\" INTEGER NOT NULL ," + // 6: end_at
                "\"SYNC\" INTEGER NOT NULL );"); // 7: sync
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite reports an error if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDIO_MEMORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AudioMemory entity) {
        // A prepared statement may be reused for several entities, so old bindings are cleared
        // first; otherwise a null snid would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves position 1 unbound, so it is stored as NULL and the AUTOINCREMENT
            // key produces a new id.
            stmt.bindLong(1, id);
        }
 
        String snid = entity.getSnid();
        if (snid != null) {
            stmt.bindString(2, snid);
        }
        stmt.bindLong(3, entity.getStatus());
        stmt.bindLong(4, entity.getAll_time());
        stmt.bindLong(5, entity.getProgress());
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(6, cid);
        }
        stmt.bindLong(7, entity.getEnd_at());
        stmt.bindLong(8, entity.getSync());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AudioMemory entity) {
        // Same binding as the DatabaseStatement overload above, for a raw Android SQLiteStatement.
        // Both must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String snid = entity.getSnid();
        if (snid != null) {
            stmt.bindString(2, snid);
        }
        stmt.bindLong(3, entity.getStatus());
        stmt.bindLong(4, entity.getAll_time());
        stmt.bindLong(5, entity.getProgress());
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(6, cid);
        }
        stmt.bindLong(7, entity.getEnd_at());
        stmt.bindLong(8, entity.getSync());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's block, and a NULL there yields null
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AudioMemory readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start later in a row. With offset 3, id is read
        // from column 3 and sync from column 10. Nullable text columns are tested with isNull,
        // while the NOT NULL int columns are read directly.
        AudioMemory entity = new AudioMemory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // snid
            cursor.getInt(offset + 2), // status
            cursor.getInt(offset + 3), // all_time
            cursor.getInt(offset + 4), // progress
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cid
            cursor.getInt(offset + 6), // end_at
            cursor.getInt(offset + 7) // sync
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AudioMemory entity, int offset) {
        // Refills an existing instance through its setters instead of building a new one, using
        // the same offsets as the constructor-based overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSnid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.getInt(offset + 2));
        entity.setAll_time(cursor.getInt(offset + 3));
        entity.setProgress(cursor.getInt(offset + 4));
        entity.setCid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEnd_at(cursor.getInt(offset + 6));
        entity.setSync(cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AudioMemory entity, long rowId) {
        // Copies the row id that SQLite assigned on insert back into the entity, so later calls to
        // hasKey return true.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AudioMemory entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AudioMemory entity) {
        // Unlike getKey, this dereferences the entity, so the argument must not be null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // A constant true, which tells the base class that AudioMemory instances may be changed
        // after creation, as updateKeyAfterInsert and the in-place readEntity do.
        return true;
    }
    
}
