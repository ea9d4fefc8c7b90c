/*
 * Stores Tourist records in the TOURIST table: an auto-increment id plus uid, access_token and a
 * nullable expire_at. bindValues copies fields into positional statement slots. The readEntity
 * overloads copy cursor columns back, either into a new object or into an existing one, and
 * updateKeyAfterInsert stores the row id the insert produced. Every non-key column is nullable, so
 * each field is null-checked both when bound and when read.
 */
package com.dravinix.up.greendao.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dravinix.up.greendao.entity.Tourist;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TOURIST".
*/
public class TouristDao extends AbstractDao<Tourist, Long> {

    public static final String TABLENAME = "TOURIST";

    /**
     * Properties of entity Tourist.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 give each column's cursor offset, and bind slots are one higher; for
         * example, Expire_at is ordinal 3 and slot 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Access_token = new Property(2, String.class, "access_token", false, "ACCESS_TOKEN");
        public final static Property Expire_at = new Property(3, Long.class, "expire_at", false, "EXPIRE_AT");
    }


    public TouristDao(DaoConfig config) {
        super(config);
    }
    
    public TouristDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here matches the Property ordinals. Changing it without changing bindValues
        // and readEntity would shift every value into the wrong field.
        db.execSQL("CREATE TABLE " + constraint + "\"TOURIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"ACCESS_TOKEN\" TEXT," + // 2: access_token
                "\"EXPIRE_AT\" INTEGER);"); // 3: expire_at
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOURIST\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Tourist entity) {
        // Clears what the previous entity bound. Without it, a null uid would keep the last
        // entity's uid instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String access_token = entity.getAccess_token();
        if (access_token != null) {
            stmt.bindString(3, access_token);
        }
 
        // A Long rather than a long, so a missing expiry is stored as NULL rather than 0.
        Long expire_at = entity.getExpire_at();
        if (expire_at != null) {
            stmt.bindLong(4, expire_at);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Tourist entity) {
        // Same steps as the DatabaseStatement overload; the two must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String access_token = entity.getAccess_token();
        if (access_token != null) {
            stmt.bindString(3, access_token);
        }
 
        Long expire_at = entity.getExpire_at();
        if (expire_at != null) {
            stmt.bindLong(4, expire_at);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Tourist readEntity(Cursor cursor, int offset) {
        // offset is the first column of this entity in the row; with offset 2, uid is read from
        // column 3 and expire_at from column 5.
        Tourist entity = new Tourist( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // access_token
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // expire_at
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Tourist entity, int offset) {
        // Refreshes an existing instance in place instead of allocating one. It overwrites every
        // field, setting those that are NULL in the row to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccess_token(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExpire_at(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Tourist entity, long rowId) {
        // A rowId of 12, for example, becomes the entity's id and is also the returned key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Tourist entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Tourist entity) {
        // Requires a non-null entity, unlike getKey; a Tourist whose id is still null reports that
        // it has no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
