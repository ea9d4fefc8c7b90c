/*
 * Maps CardMemory objects to rows of the CARD_MEMORY table for greenDAO's AbstractDao, using a
 * Long id as the key. Table creation and dropping, statement binding and cursor reading all rely
 * on one column order, from _id at 0 to ADD_WAY at 6. Property ordinals, bind positions (ordinal +
 * 1) and cursor offsets (offset + ordinal) must therefore stay aligned whenever a column is added
 * or moved.
 */
package com.dravinix.up.greendao.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dravinix.up.greendao.entity.CardMemory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CARD_MEMORY".
*/
public class CardMemoryDao extends AbstractDao<CardMemory, Long> {

    /**
     * The DDL strings below hard-code the same table name.
     */
    public static final String TABLENAME = "CARD_MEMORY";

    /**
     * Properties of entity CardMemory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * As an example of the alignment, Add_way has ordinal 6, is bound at index 7 and is read
         * at offset + 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Cuuid = new Property(1, String.class, "cuuid", false, "CUUID");
        public final static Property Puuid = new Property(2, String.class, "puuid", false, "PUUID");
        public final static Property Finish_period = new Property(3, int.class, "finish_period", false, "FINISH_PERIOD");
        public final static Property Finish_at = new Property(4, int.class, "finish_at", false, "FINISH_AT");
        public final static Property Status = new Property(5, int.class, "status", false, "STATUS");
        public final static Property Add_way = new Property(6, int.class, "add_way", false, "ADD_WAY");
    }


    public CardMemoryDao(DaoConfig config) {
        super(config);
    }
    
    public CardMemoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // A true ifNotExists yields CREATE TABLE IF NOT EXISTS, which does nothing when the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CUUID and PUUID are the only nullable data columns. The four int fields are NOT NULL,
        // and _id is filled by AUTOINCREMENT when left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"CARD_MEMORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CUUID\" TEXT," + // 1: cuuid
                "\"PUUID\" TEXT," + // 2: puuid
                "\"FINISH_PERIOD\" INTEGER NOT NULL ," + // 3: finish_period
                "\"FINISH_AT\" INTEGER NOT NULL ," + // 4: finish_at
                "\"STATUS\" INTEGER NOT NULL ," + // 5: status
                "\"ADD_WAY\" INTEGER NOT NULL );"); // 6: add_way
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a missing table is an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARD_MEMORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CardMemory entity) {
        // Reused statements keep earlier values, so clearing them first ensures that a null cuuid
        // or puuid is written as NULL rather than as the last entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With no id, position 1 stays NULL and SQLite assigns a fresh key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cuuid = entity.getCuuid();
        if (cuuid != null) {
            stmt.bindString(2, cuuid);
        }
 
        String puuid = entity.getPuuid();
        if (puuid != null) {
            stmt.bindString(3, puuid);
        }
        stmt.bindLong(4, entity.getFinish_period());
        stmt.bindLong(5, entity.getFinish_at());
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getAdd_way());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CardMemory entity) {
        // Mirrors the DatabaseStatement overload for a plain Android SQLiteStatement. The two must
        // be edited together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cuuid = entity.getCuuid();
        if (cuuid != null) {
            stmt.bindString(2, cuuid);
        }
 
        String puuid = entity.getPuuid();
        if (puuid != null) {
            stmt.bindString(3, puuid);
        }
        stmt.bindLong(4, entity.getFinish_period());
        stmt.bindLong(5, entity.getFinish_at());
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getAdd_way());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of the entity's block, or null when that column is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CardMemory readEntity(Cursor cursor, int offset) {
        // The columns are read relative to offset, so with offset 2 cuuid comes from column 3 and
        // add_way from column 8. Only the two text columns are tested for NULL.
        CardMemory entity = new CardMemory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cuuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // puuid
            cursor.getInt(offset + 3), // finish_period
            cursor.getInt(offset + 4), // finish_at
            cursor.getInt(offset + 5), // status
            cursor.getInt(offset + 6) // add_way
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CardMemory entity, int offset) {
        // Overwrites every field of an existing instance, following the same offsets as the
        // overload that builds a new entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCuuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPuuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFinish_period(cursor.getInt(offset + 3));
        entity.setFinish_at(cursor.getInt(offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setAdd_way(cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CardMemory entity, long rowId) {
        // Stores the id that SQLite generated into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CardMemory entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CardMemory entity) {
        // This dereferences the entity directly, so a null argument is not accepted here.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, meaning CardMemory instances may be modified in place, for example by
        // receiving their key after insert.
        return true;
    }
    
}
