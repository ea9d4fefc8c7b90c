/*
 * Maps GroupMessage objects to the fifteen-column GROUP_MESSAGE table through greenDAO's
 * AbstractDao. The Properties ordinals, the createTable column order, the bind slots (ordinal plus
 * one) in both bindValues overloads and the cursor offsets in both readEntity overloads describe
 * one shared layout and must change together. Inserting binds the entity, runs the statement and
 * stores the new row id via updateKeyAfterInsert. Loading goes through readKey and readEntity.
 */
package com.dravinix.up.greendao.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dravinix.up.greendao.entity.GroupMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "GROUP_MESSAGE".
*/
public class GroupMessageDao extends AbstractDao<GroupMessage, Long> {

    /**
     * Matches the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "GROUP_MESSAGE";

    /**
     * Properties of entity GroupMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property, ordinal 0, stored in _id; SQLite assigns it when it is left NULL on
         * insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Message_id = new Property(1, String.class, "message_id", false, "MESSAGE_ID");
        public final static Property Group_id = new Property(2, String.class, "group_id", false, "GROUP_ID");
        public final static Property Entity_id = new Property(3, String.class, "entity_id", false, "ENTITY_ID");
        public final static Property Send_by = new Property(4, String.class, "send_by", false, "SEND_BY");
        /**
         * Five int properties (type, isRead, create_at, isSticky, applyStatus) map to NOT NULL
         * INTEGER columns and are never null-checked on read.
         */
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Message = new Property(6, String.class, "message", false, "MESSAGE");
        public final static Property IsRead = new Property(7, int.class, "isRead", false, "IS_READ");
        /**
         * Held as a Java int on both write and read paths.
         */
        public final static Property Create_at = new Property(8, int.class, "create_at", false, "CREATE_AT");
        public final static Property UserName = new Property(9, String.class, "userName", false, "USER_NAME");
        public final static Property UserAvatar = new Property(10, String.class, "userAvatar", false, "USER_AVATAR");
        public final static Property Group_name = new Property(11, String.class, "group_name", false, "GROUP_NAME");
        public final static Property Group_course = new Property(12, String.class, "group_course", false, "GROUP_COURSE");
        public final static Property IsSticky = new Property(13, int.class, "isSticky", false, "IS_STICKY");
        /**
         * The last ordinal, 14, so the highest bind slot is 15 and the last cursor column read is
         * offset+14.
         */
        public final static Property ApplyStatus = new Property(14, int.class, "applyStatus", false, "APPLY_STATUS");
    }


    public GroupMessageDao(DaoConfig config) {
        super(config);
    }
    
    public GroupMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, nothing happens when GROUP_MESSAGE already exists; with false,
        // execSQL fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the ordinals in Properties; reordering columns without updating
        // those ordinals and the read and bind code would mix up fields.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MESSAGE_ID\" TEXT," + // 1: message_id
                "\"GROUP_ID\" TEXT," + // 2: group_id
                "\"ENTITY_ID\" TEXT," + // 3: entity_id
                "\"SEND_BY\" TEXT," + // 4: send_by
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"MESSAGE\" TEXT," + // 6: message
                "\"IS_READ\" INTEGER NOT NULL ," + // 7: isRead
                "\"CREATE_AT\" INTEGER NOT NULL ," + // 8: create_at
                "\"USER_NAME\" TEXT," + // 9: userName
                "\"USER_AVATAR\" TEXT," + // 10: userAvatar
                "\"GROUP_NAME\" TEXT," + // 11: group_name
                "\"GROUP_COURSE\" TEXT," + // 12: group_course
                "\"IS_STICKY\" INTEGER NOT NULL ," + // 13: isSticky
                "\"APPLY_STATUS\" INTEGER NOT NULL );"); // 14: applyStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_MESSAGE\"";
        db.execSQL(sql);
    }

    /**
     * Fills the statement for one GroupMessage. The ten nullable columns, id and nine strings, are
     * bound only when non-null, and the five int columns are always bound.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupMessage entity) {
        // The statement may be reused. Clearing first ensures that a null message, for example,
        // stores NULL rather than the previous entity's message.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String message_id = entity.getMessage_id();
        if (message_id != null) {
            stmt.bindString(2, message_id);
        }
 
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(3, group_id);
        }
 
        String entity_id = entity.getEntity_id();
        if (entity_id != null) {
            stmt.bindString(4, entity_id);
        }
 
        String send_by = entity.getSend_by();
        if (send_by != null) {
            stmt.bindString(5, send_by);
        }
        // Primitive int widened to long; there is no null branch because the field cannot be null
        // and the column is NOT NULL.
        stmt.bindLong(6, entity.getType());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(7, message);
        }
        // Slots 8 and 9 follow each other with no nullable column between them, so both are bound
        // unconditionally.
        stmt.bindLong(8, entity.getIsRead());
        stmt.bindLong(9, entity.getCreate_at());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(10, userName);
        }
 
        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(11, userAvatar);
        }
 
        String group_name = entity.getGroup_name();
        if (group_name != null) {
            stmt.bindString(12, group_name);
        }
 
        String group_course = entity.getGroup_course();
        if (group_course != null) {
            stmt.bindString(13, group_course);
        }
        // Slots 14 and 15 end the row. A message with only the five ints set binds slots 6, 8, 9,
        // 14 and 15 and leaves the other ten NULL, including _id for SQLite to assign.
        stmt.bindLong(14, entity.getIsSticky());
        stmt.bindLong(15, entity.getApplyStatus());
    }

    /**
     * Same slot layout for a raw Android SQLiteStatement; keep it identical to the
     * DatabaseStatement overload.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupMessage entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String message_id = entity.getMessage_id();
        if (message_id != null) {
            stmt.bindString(2, message_id);
        }
 
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(3, group_id);
        }
 
        String entity_id = entity.getEntity_id();
        if (entity_id != null) {
            stmt.bindString(4, entity_id);
        }
 
        String send_by = entity.getSend_by();
        if (send_by != null) {
            stmt.bindString(5, send_by);
        }
        stmt.bindLong(6, entity.getType());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(7, message);
        }
        stmt.bindLong(8, entity.getIsRead());
        stmt.bindLong(9, entity.getCreate_at());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(10, userName);
        }
 
        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(11, userAvatar);
        }
 
        String group_name = entity.getGroup_name();
        if (group_name != null) {
            stmt.bindString(12, group_name);
        }
 
        String group_course = entity.getGroup_course();
        if (group_course != null) {
            stmt.bindString(13, group_course);
        }
        stmt.bindLong(14, entity.getIsSticky());
        stmt.bindLong(15, entity.getApplyStatus());
    }

    /**
     * Reads just _id at the offset and returns null for NULL, without building the entity.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * offset is the index of this entity's first column in the cursor row. With offset 3, type
     * comes from column 8, create_at from column 11 and applyStatus from column 17. Strings map
     * NULL to null, and ints are read directly.
     */
    @Override
    public GroupMessage readEntity(Cursor cursor, int offset) {
        GroupMessage entity = new GroupMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // message_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // group_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // entity_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // send_by
            cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // message
            cursor.getInt(offset + 7), // isRead
            cursor.getInt(offset + 8), // create_at
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // userName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // userAvatar
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // group_name
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // group_course
            cursor.getInt(offset + 13), // isSticky
            cursor.getInt(offset + 14) // applyStatus
        );
        return entity;
    }
     
    /**
     * Refreshes an existing GroupMessage in place from the row, using the same offsets as the
     * constructor path.
     */
    @Override
    public void readEntity(Cursor cursor, GroupMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessage_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroup_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEntity_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSend_by(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setMessage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsRead(cursor.getInt(offset + 7));
        entity.setCreate_at(cursor.getInt(offset + 8));
        entity.setUserName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserAvatar(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGroup_name(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGroup_course(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsSticky(cursor.getInt(offset + 13));
        entity.setApplyStatus(cursor.getInt(offset + 14));
     }
    
    /**
     * rowId is the _id SQLite generated. Writing it back lets the same object be updated or
     * deleted later; the value is also returned.
     */
    @Override
    protected final Long updateKeyAfterInsert(GroupMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity, and otherwise the id, which is null until the row has been
     * inserted or an id was set.
     */
    @Override
    public Long getKey(GroupMessage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once the message has an id, from the caller or from updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(GroupMessage entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true marks GroupMessage objects as mutable, so the base class may call setters
     * like setId in updateKeyAfterInsert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
