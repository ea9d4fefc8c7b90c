/*
 * Maps PackageBean objects to the PACKAGE_BEAN table. Six columns follow one order, shared by the
 * Properties ordinals, CREATE TABLE, the 1-based parameters of both bindValues overloads and the
 * cursor offsets of both readEntity overloads. The nullable id is the key and is filled from the
 * SQLite row id after insert. The three string columns may be NULL, while rank and belong are NOT
 * NULL ints.
 */
package com.dravinix.up.greendao.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dravinix.up.greendao.entity.PackageBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PACKAGE_BEAN".
*/
public class PackageBeanDao extends AbstractDao<PackageBean, Long> {

    /**
     * Must match the table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "PACKAGE_BEAN";

    /**
     * Properties of entity PackageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the _id key column. Each ordinal is the position readEntity reads at offset
         * plus the ordinal, and bindValues binds it at the ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Puuid = new Property(1, String.class, "puuid", false, "PUUID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Cid = new Property(3, String.class, "cid", false, "CID");
        public final static Property Rank = new Property(4, int.class, "rank", false, "RANK");
        public final static Property Belong = new Property(5, int.class, "belong", false, "BELONG");
    }


    public PackageBeanDao(DaoConfig config) {
        super(config);
    }
    
    public PackageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, an existing PACKAGE_BEAN table is kept as it is, columns included, which
        // MyGreenDaoOpenHelper.onUpgrade relies on to keep rows.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PACKAGE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PUUID\" TEXT," + // 1: puuid
                "\"TITLE\" TEXT," + // 2: title
                "\"CID\" TEXT," + // 3: cid
                "\"RANK\" INTEGER NOT NULL ," + // 4: rank
                "\"BELONG\" INTEGER NOT NULL );"); // 5: belong
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement fails with an SQL error if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PACKAGE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PackageBean entity) {
        // Resets all six parameters to NULL, so a skipped null field, including a null id, is
        // stored as NULL. A NULL _id lets SQLite pick the row id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String puuid = entity.getPuuid();
        if (puuid != null) {
            stmt.bindString(2, puuid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(4, cid);
        }
        // rank and belong are primitive ints, bound unconditionally to parameters 5 and 6 for
        // columns 4 and 5.
        stmt.bindLong(5, entity.getRank());
        stmt.bindLong(6, entity.getBelong());
    }

    /**
     * Must bind exactly as the DatabaseStatement overload above; only the statement type differs.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PackageBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String puuid = entity.getPuuid();
        if (puuid != null) {
            stmt.bindString(2, puuid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(4, cid);
        }
        stmt.bindLong(5, entity.getRank());
        stmt.bindLong(6, entity.getBelong());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PackageBean readEntity(Cursor cursor, int offset) {
        // Reads six consecutive columns from offset; with offset 0, id comes from column 0 and
        // belong from column 5. Only the int columns skip the isNull check, since the table
        // forbids NULL there.
        PackageBean entity = new PackageBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // puuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cid
            cursor.getInt(offset + 4), // rank
            cursor.getInt(offset + 5) // belong
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing PackageBean, id included, from the same six columns.
     */
    @Override
    public void readEntity(Cursor cursor, PackageBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPuuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRank(cursor.getInt(offset + 4));
        entity.setBelong(cursor.getInt(offset + 5));
     }
    
    /**
     * Stores the row id from the insert in the entity, so hasKey reports true afterwards, and
     * returns it as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(PackageBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one without an id.
     */
    @Override
    public Long getKey(PackageBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PackageBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
