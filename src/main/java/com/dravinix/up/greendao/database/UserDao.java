/*
 * Persists User profiles in the USER table: an auto-increment id, ten nullable text columns and
 * seven NOT NULL integer columns. Text fields are Strings that may be null, so they are bound only
 * when set and are read back through isNull checks. The integer fields are Java ints, which cannot
 * be null, so they are always bound and are read with getInt directly. One position scheme ties
 * the parts together: Property ordinal n is cursor offset + n and statement slot n + 1, so Gender
 * is ordinal 11, offset + 11 and slot 12. AbstractDao calls these methods when inserting, updating
 * and loading users.
 */
package com.dravinix.up.greendao.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dravinix.up.greendao.entity.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, Long> {

    /**
     * The constant holds the unquoted table name; the SQL in createTable and dropTable quotes it
     * as "USER".
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 17 must stay contiguous and in the same order as the CREATE TABLE columns,
         * because binding and reading go by position.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Token = new Property(2, String.class, "token", false, "TOKEN");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property Phone = new Property(4, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(5, String.class, "email", false, "EMAIL");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "AVATAR");
        public final static Property Signature = new Property(7, String.class, "signature", false, "SIGNATURE");
        public final static Property Address = new Property(8, String.class, "address", false, "ADDRESS");
        public final static Property Industry = new Property(9, String.class, "industry", false, "INDUSTRY");
        public final static Property Profession = new Property(10, String.class, "profession", false, "PROFESSION");
        /**
         * From here on the type is int.class; these properties map to the NOT NULL columns and
         * never hold null.
         */
        public final static Property Gender = new Property(11, int.class, "gender", false, "GENDER");
        public final static Property Birthday = new Property(12, int.class, "birthday", false, "BIRTHDAY");
        public final static Property Education = new Property(13, int.class, "education", false, "EDUCATION");
        public final static Property Platform = new Property(14, int.class, "platform", false, "PLATFORM");
        public final static Property Local_push = new Property(15, int.class, "local_push", false, "LOCAL_PUSH");
        public final static Property SyncCode = new Property(16, int.class, "syncCode", false, "SYNC_CODE");
        public final static Property ImageSynCode = new Property(17, int.class, "imageSynCode", false, "IMAGE_SYN_CODE");
    }


    public UserDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the DaoSession on to AbstractDao; the one-argument constructor omits it.
     */
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Prepends IF NOT EXISTS only when asked; otherwise, creating over an existing USER table
        // throws an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The seven integer columns are NOT NULL, matching the int fields. An insert succeeds only
        // if slots 12 to 18 are all bound, which bindValues does on every call.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"TOKEN\" TEXT," + // 2: token
                "\"USERNAME\" TEXT," + // 3: username
                "\"PHONE\" TEXT," + // 4: phone
                "\"EMAIL\" TEXT," + // 5: email
                "\"AVATAR\" TEXT," + // 6: avatar
                "\"SIGNATURE\" TEXT," + // 7: signature
                "\"ADDRESS\" TEXT," + // 8: address
                "\"INDUSTRY\" TEXT," + // 9: industry
                "\"PROFESSION\" TEXT," + // 10: profession
                "\"GENDER\" INTEGER NOT NULL ," + // 11: gender
                "\"BIRTHDAY\" INTEGER NOT NULL ," + // 12: birthday
                "\"EDUCATION\" INTEGER NOT NULL ," + // 13: education
                "\"PLATFORM\" INTEGER NOT NULL ," + // 14: platform
                "\"LOCAL_PUSH\" INTEGER NOT NULL ," + // 15: local_push
                "\"SYNC_CODE\" INTEGER NOT NULL ," + // 16: syncCode
                "\"IMAGE_SYN_CODE\" INTEGER NOT NULL );"); // 17: imageSynCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist fails instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clearing first matters for the nullable text slots 2 to 11: an unbound slot would
        // otherwise keep the value from the previously bound user, such as the old email.
        stmt.clearBindings();
 
        // A null id leaves slot 1 empty, so the database assigns the next AUTOINCREMENT value.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each text column follows the same pattern: fetch the value once and bind it only when
        // non-null, so a null field ends up as NULL in the row.
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(3, token);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(8, signature);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(9, address);
        }
 
        String industry = entity.getIndustry();
        if (industry != null) {
            stmt.bindString(10, industry);
        }
 
        String profession = entity.getProfession();
        if (profession != null) {
            stmt.bindString(11, profession);
        }
        // Primitive ints need no null check; each widens to long for bindLong, so a gender of 2,
        // for example, binds as 2L in slot 12.
        stmt.bindLong(12, entity.getGender());
        stmt.bindLong(13, entity.getBirthday());
        stmt.bindLong(14, entity.getEducation());
        stmt.bindLong(15, entity.getPlatform());
        stmt.bindLong(16, entity.getLocal_push());
        stmt.bindLong(17, entity.getSyncCode());
        stmt.bindLong(18, entity.getImageSynCode());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Mirror of the DatabaseStatement overload for Android's SQLiteStatement; slot numbers and
        // null handling must stay identical between the two.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(3, token);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(8, signature);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(9, address);
        }
 
        String industry = entity.getIndustry();
        if (industry != null) {
            stmt.bindString(10, industry);
        }
 
        String profession = entity.getProfession();
        if (profession != null) {
            stmt.bindString(11, profession);
        }
        stmt.bindLong(12, entity.getGender());
        stmt.bindLong(13, entity.getBirthday());
        stmt.bindLong(14, entity.getEducation());
        stmt.bindLong(15, entity.getPlatform());
        stmt.bindLong(16, entity.getLocal_push());
        stmt.bindLong(17, entity.getSyncCode());
        stmt.bindLong(18, entity.getImageSynCode());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0; a NULL there gives null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Arguments are passed in constructor order, which is the column order; with offset 0,
        // username comes from column 3 and imageSynCode from column 17.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // token
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // username
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // phone
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // email
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatar
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // signature
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // address
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // industry
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // profession
            cursor.getInt(offset + 11), // gender
            cursor.getInt(offset + 12), // birthday
            cursor.getInt(offset + 13), // education
            cursor.getInt(offset + 14), // platform
            cursor.getInt(offset + 15), // local_push
            cursor.getInt(offset + 16), // syncCode
            cursor.getInt(offset + 17) // imageSynCode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Overwrites all 18 fields of the given User in place; NULL text columns set the field to
        // null rather than leaving its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setToken(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSignature(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAddress(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIndustry(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setProfession(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // The int columns are read without isNull checks; the NOT NULL schema keeps them filled.
        entity.setGender(cursor.getInt(offset + 11));
        entity.setBirthday(cursor.getInt(offset + 12));
        entity.setEducation(cursor.getInt(offset + 13));
        entity.setPlatform(cursor.getInt(offset + 14));
        entity.setLocal_push(cursor.getInt(offset + 15));
        entity.setSyncCode(cursor.getInt(offset + 16));
        // This is the last column, offset + 17. A column added to the table needs a matching
        // setter call here, a constructor argument in the other readEntity and a bind in both
        // bindValues.
        entity.setImageSynCode(cursor.getInt(offset + 17));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // Copies the new row id into the entity and returns it as the key; a rowId of 101, for
        // example, makes getId() return 101.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(User entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // Needs a non-null entity; returns true once an id has been assigned, either by the caller
        // or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true; the User setters used by the in-place readEntity overload are what make
        // instances changeable.
        return true;
    }
    
}
