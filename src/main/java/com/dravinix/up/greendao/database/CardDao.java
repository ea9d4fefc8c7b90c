/*
 * Maps Card objects to rows of the CARD table for greenDAO's AbstractDao, which calls these
 * methods to insert, update and load cards. A card has 23 columns: the _id key, thirteen nullable
 * text columns (ordinals 1 to 13) and nine NOT NULL integer columns (14 to 22). The Properties
 * ordinals, the CREATE TABLE order, the bind indexes (ordinal + 1) and the cursor offsets (offset
 * + ordinal) must all agree. Moving a column in one place and not the others puts values in the
 * wrong fields. An insert with a null id lets SQLite choose the row id, which updateKeyAfterInsert
 * copies back.
 */
package com.dravinix.up.greendao.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dravinix.up.greendao.entity.Card;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CARD".
*/
public class CardDao extends AbstractDao<Card, Long> {

    /**
     * The table name, quoted in the SQL below exactly as written here.
     */
    public static final String TABLENAME = "CARD";

    /**
     * Properties of entity Card.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as primary key, and its property name id maps to the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Cuuid = new Property(1, String.class, "cuuid", false, "CUUID");
        /**
         * Cid and Snid are nullable text columns, like every String property here.
         */
        public final static Property Cid = new Property(2, String.class, "cid", false, "CID");
        public final static Property Snid = new Property(3, String.class, "snid", false, "SNID");
        /**
         * Property names keep the Java spelling while column names are upper case with
         * underscores, so sectionName is stored as SECTION_NAME.
         */
        public final static Property SectionName = new Property(4, String.class, "sectionName", false, "SECTION_NAME");
        public final static Property Puuid = new Property(5, String.class, "puuid", false, "PUUID");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property Refer_url = new Property(8, String.class, "refer_url", false, "REFER_URL");
        public final static Property Image = new Property(9, String.class, "image", false, "IMAGE");
        public final static Property Back_image = new Property(10, String.class, "back_image", false, "BACK_IMAGE");
        public final static Property Front_html = new Property(11, String.class, "front_html", false, "FRONT_HTML");
        public final static Property Back_html = new Property(12, String.class, "back_html", false, "BACK_HTML");
        /**
         * Md5, at ordinal 13, is the last text column; ordinals 14 to 22 are int.
         */
        public final static Property Md5 = new Property(13, String.class, "md5", false, "MD5");
        public final static Property Rank = new Property(14, int.class, "rank", false, "RANK");
        public final static Property Status = new Property(15, int.class, "status", false, "STATUS");
        public final static Property Created_at = new Property(16, int.class, "created_at", false, "CREATED_AT");
        public final static Property Updated_at = new Property(17, int.class, "updated_at", false, "UPDATED_AT");
        public final static Property Update_tip = new Property(18, int.class, "update_tip", false, "UPDATE_TIP");
        public final static Property Review_sequence = new Property(19, int.class, "review_sequence", false, "REVIEW_SEQUENCE");
        public final static Property Finish_period = new Property(20, int.class, "finish_period", false, "FINISH_PERIOD");
        public final static Property Finish_at = new Property(21, int.class, "finish_at", false, "FINISH_AT");
        /**
         * Auto_learn, at ordinal 22, is the last column, so a card spans 23 cursor columns.
         */
        public final static Property Auto_learn = new Property(22, int.class, "auto_learn", false, "AUTO_LEARN");
    }


    /**
     * Built without a DaoSession; the two-argument form attaches the DAO to one.
     */
    public CardDao(DaoConfig config) {
        super(config);
    }
    
    public CardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true yields CREATE TABLE IF NOT EXISTS "CARD" (...), which does nothing when
        // the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids above any ever used in this table, so an id
        // freed by a delete is not given to a new card.
        db.execSQL("CREATE TABLE " + constraint + "\"CARD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CUUID\" TEXT," + // 1: cuuid
                "\"CID\" TEXT," + // 2: cid
                "\"SNID\" TEXT," + // 3: snid
                "\"SECTION_NAME\" TEXT," + // 4: sectionName
                "\"PUUID\" TEXT," + // 5: puuid
                "\"TITLE\" TEXT," + // 6: title
                "\"CONTENT\" TEXT," + // 7: content
                "\"REFER_URL\" TEXT," + // 8: refer_url
                "\"IMAGE\" TEXT," + // 9: image
                "\"BACK_IMAGE\" TEXT," + // 10: back_image
                "\"FRONT_HTML\" TEXT," + // 11: front_html
                "\"BACK_HTML\" TEXT," + // 12: back_html
                "\"MD5\" TEXT," + // 13: md5
                "\"RANK\" INTEGER NOT NULL ," + // 14: rank
                "\"STATUS\" INTEGER NOT NULL ," + // 15: status
                "\"CREATED_AT\" INTEGER NOT NULL ," + // 16: created_at
                "\"UPDATED_AT\" INTEGER NOT NULL ," + // 17: updated_at
                "\"UPDATE_TIP\" INTEGER NOT NULL ," + // 18: update_tip
                "\"REVIEW_SEQUENCE\" INTEGER NOT NULL ," + // 19: review_sequence
                "\"FINISH_PERIOD\" INTEGER NOT NULL ," + // 20: finish_period
                "\"FINISH_AT\" INTEGER NOT NULL ," + // 21: finish_at
                "\"AUTO_LEARN\" INTEGER NOT NULL );"); // 22: auto_learn
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true yields DROP TABLE IF EXISTS "CARD", which does nothing when the table is
        // absent. Dropping removes every stored card.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Card entity) {
        // The statement is reused, so it is cleared first. Any text field skipped below as null is
        // then bound as NULL, not left holding the previous card's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so an insert lets SQLite assign the row id.
            stmt.bindLong(1, id);
        }
 
        // Each text field binds at its ordinal + 1 only when it is non-null. For example, cuuid
        // (ordinal 1) binds at index 2, and a null image leaves index 10 NULL.
        String cuuid = entity.getCuuid();
        if (cuuid != null) {
            stmt.bindString(2, cuuid);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(3, cid);
        }
 
        String snid = entity.getSnid();
        if (snid != null) {
            stmt.bindString(4, snid);
        }
 
        String sectionName = entity.getSectionName();
        if (sectionName != null) {
            stmt.bindString(5, sectionName);
        }
 
        String puuid = entity.getPuuid();
        if (puuid != null) {
            stmt.bindString(6, puuid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
 
        String refer_url = entity.getRefer_url();
        if (refer_url != null) {
            stmt.bindString(9, refer_url);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(10, image);
        }
 
        String back_image = entity.getBack_image();
        if (back_image != null) {
            stmt.bindString(11, back_image);
        }
 
        String front_html = entity.getFront_html();
        if (front_html != null) {
            stmt.bindString(12, front_html);
        }
 
        String back_html = entity.getBack_html();
        if (back_html != null) {
            stmt.bindString(13, back_html);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            // md5 is the last text parameter, at index 14.
            stmt.bindString(14, md5);
        }
        // The nine int fields are always bound, widened to long, at indexes 15 to 23, with rank
        // first and auto_learn last.
        stmt.bindLong(15, entity.getRank());
        stmt.bindLong(16, entity.getStatus());
        stmt.bindLong(17, entity.getCreated_at());
        stmt.bindLong(18, entity.getUpdated_at());
        stmt.bindLong(19, entity.getUpdate_tip());
        stmt.bindLong(20, entity.getReview_sequence());
        stmt.bindLong(21, entity.getFinish_period());
        stmt.bindLong(22, entity.getFinish_at());
        stmt.bindLong(23, entity.getAuto_learn());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Card entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Same rule as above: a null id stays NULL for SQLite to assign.
            stmt.bindLong(1, id);
        }
 
        String cuuid = entity.getCuuid();
        if (cuuid != null) {
            stmt.bindString(2, cuuid);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(3, cid);
        }
 
        String snid = entity.getSnid();
        if (snid != null) {
            stmt.bindString(4, snid);
        }
 
        String sectionName = entity.getSectionName();
        if (sectionName != null) {
            stmt.bindString(5, sectionName);
        }
 
        String puuid = entity.getPuuid();
        if (puuid != null) {
            stmt.bindString(6, puuid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
 
        String refer_url = entity.getRefer_url();
        if (refer_url != null) {
            stmt.bindString(9, refer_url);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(10, image);
        }
 
        String back_image = entity.getBack_image();
        if (back_image != null) {
            stmt.bindString(11, back_image);
        }
 
        String front_html = entity.getFront_html();
        if (front_html != null) {
            stmt.bindString(12, front_html);
        }
 
        String back_html = entity.getBack_html();
        if (back_html != null) {
            stmt.bindString(13, back_html);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(14, md5);
        }
        stmt.bindLong(15, entity.getRank());
        stmt.bindLong(16, entity.getStatus());
        stmt.bindLong(17, entity.getCreated_at());
        stmt.bindLong(18, entity.getUpdated_at());
        stmt.bindLong(19, entity.getUpdate_tip());
        stmt.bindLong(20, entity.getReview_sequence());
        stmt.bindLong(21, entity.getFinish_period());
        stmt.bindLong(22, entity.getFinish_at());
        stmt.bindLong(23, entity.getAuto_learn());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first of this entity's columns. offset is 0 for a plain CARD query
        // and larger when the cursor holds other columns before it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Card readEntity(Cursor cursor, int offset) {
        // Arguments follow the ordinals, so with offset 0 title is read from column 6 and rank
        // from column 14. Text columns turn SQL NULL into null. Int columns are read with getInt
        // directly because the schema makes them NOT NULL.
        Card entity = new Card( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cuuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // snid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sectionName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // puuid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // refer_url
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // image
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // back_image
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // front_html
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // back_html
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // md5
            cursor.getInt(offset + 14), // rank
            cursor.getInt(offset + 15), // status
            cursor.getInt(offset + 16), // created_at
            cursor.getInt(offset + 17), // updated_at
            cursor.getInt(offset + 18), // update_tip
            cursor.getInt(offset + 19), // review_sequence
            cursor.getInt(offset + 20), // finish_period
            cursor.getInt(offset + 21), // finish_at
            cursor.getInt(offset + 22) // auto_learn
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Card entity, int offset) {
        // Refreshes an existing Card in place from the same positions, so every reference to that
        // object sees the stored values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCuuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSnid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSectionName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPuuid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRefer_url(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setImage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBack_image(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFront_html(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBack_html(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMd5(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // The ints come back as stored, since they were bound from int values widened to long.
        entity.setRank(cursor.getInt(offset + 14));
        entity.setStatus(cursor.getInt(offset + 15));
        entity.setCreated_at(cursor.getInt(offset + 16));
        entity.setUpdated_at(cursor.getInt(offset + 17));
        entity.setUpdate_tip(cursor.getInt(offset + 18));
        entity.setReview_sequence(cursor.getInt(offset + 19));
        entity.setFinish_period(cursor.getInt(offset + 20));
        entity.setFinish_at(cursor.getInt(offset + 21));
        entity.setAuto_learn(cursor.getInt(offset + 22));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Card entity, long rowId) {
        // Stores the insert's row id in the card and returns it as the key; after this, hasKey is
        // true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Card entity) {
        // Accepts null, unlike hasKey, which calls getId on its argument and so needs a non-null
        // card.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Card entity) {
        // False while the id is null, as on a card that has not been inserted and had no id set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, because Card has setters for every column, which the in-place readEntity
        // and the id write-back use.
        return true;
    }
    
}
