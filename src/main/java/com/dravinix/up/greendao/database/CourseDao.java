/*
 * Maps Course objects to the fifteen-column COURSE table through greenDAO's AbstractDao. Each
 * column's position appears four times: as the Properties ordinal, in the createTable column list,
 * as bind slot ordinal+1 in both bindValues overloads, and as cursor offset+ordinal in both
 * readEntity overloads. These must stay aligned. Inserts flow through bindValues, then
 * updateKeyAfterInsert stores SQLite's new row id on the entity. Queries flow through readKey and
 * readEntity.
 */
package com.dravinix.up.greendao.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dravinix.up.greendao.entity.Course;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "COURSE".
*/
public class CourseDao extends AbstractDao<Course, Long> {

    /**
     * Same name as the quoted table in createTable and dropTable; the two must match.
     */
    public static final String TABLENAME = "COURSE";

    /**
     * Properties of entity Course.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the _id primary key. Its bind slot is 1 and its cursor column is offset+0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Cid = new Property(1, String.class, "cid", false, "CID");
        /**
         * One of only two int properties, with learn_rank. Both are NOT NULL columns, always bound
         * with bindLong and read with getInt.
         */
        public final static Property No = new Property(2, int.class, "no", false, "NO");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Cover = new Property(4, String.class, "cover", false, "COVER");
        public final static Property About = new Property(5, String.class, "about", false, "ABOUT");
        public final static Property Intro = new Property(6, String.class, "intro", false, "INTRO");
        /**
         * The column name is the field name upper-cased, so background_color maps to
         * BACKGROUND_COLOR.
         */
        public final static Property Background_color = new Property(7, String.class, "background_color", false, "BACKGROUND_COLOR");
        public final static Property Price = new Property(8, String.class, "price", false, "PRICE");
        public final static Property Authorship = new Property(9, String.class, "authorship", false, "AUTHORSHIP");
        public final static Property Authorship_info = new Property(10, String.class, "authorship_info", false, "AUTHORSHIP_INFO");
        public final static Property Author = new Property(11, String.class, "author", false, "AUTHOR");
        /**
         * Ordinal 12 gives bind slot 13 and cursor column offset+12, the second int read without
         * an isNull check.
         */
        public final static Property Learn_rank = new Property(12, int.class, "learn_rank", false, "LEARN_RANK");
        /**
         * For camel-case fields an underscore is inserted before each capital, so sectionName
         * becomes SECTION_NAME.
         */
        public final static Property SectionName = new Property(13, String.class, "sectionName", false, "SECTION_NAME");
        public final static Property SectionCover = new Property(14, String.class, "sectionCover", false, "SECTION_COVER");
    }


    public CourseDao(DaoConfig config) {
        super(config);
    }
    
    public CourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, nothing happens when COURSE already exists; with false, execSQL
        // fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY AUTOINCREMENT lets SQLite generate _id when slot 1 is left NULL.
        // AUTOINCREMENT also keeps ids of deleted rows from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"COURSE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CID\" TEXT," + // 1: cid
                "\"NO\" INTEGER NOT NULL ," + // 2: no
                "\"TITLE\" TEXT," + // 3: title
                "\"COVER\" TEXT," + // 4: cover
                "\"ABOUT\" TEXT," + // 5: about
                "\"INTRO\" TEXT," + // 6: intro
                "\"BACKGROUND_COLOR\" TEXT," + // 7: background_color
                "\"PRICE\" TEXT," + // 8: price
                "\"AUTHORSHIP\" TEXT," + // 9: authorship
                "\"AUTHORSHIP_INFO\" TEXT," + // 10: authorship_info
                "\"AUTHOR\" TEXT," + // 11: author
                "\"LEARN_RANK\" INTEGER NOT NULL ," + // 12: learn_rank
                "\"SECTION_NAME\" TEXT," + // 13: sectionName
                "\"SECTION_COVER\" TEXT);"); // 14: sectionCover
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSE\"";
        db.execSQL(sql);
    }

    /**
     * Fills all fifteen slots of a statement that may be reused for many Course objects. String
     * columns are bound only when non-null, and the two int fields are always bound.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Course entity) {
        // Clears the previous entity's values. Without this, a Course whose title is null would
        // keep the previous Course's title in slot 4 and store it.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, so SQLite assigns the next _id; a set id is written as-is.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(2, cid);
        }
        // The int is widened to long for bindLong. Because it is primitive there is no null case,
        // matching the NOT NULL column.
        stmt.bindLong(3, entity.getNo());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }
 
        String about = entity.getAbout();
        if (about != null) {
            stmt.bindString(6, about);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(7, intro);
        }
 
        String background_color = entity.getBackground_color();
        if (background_color != null) {
            stmt.bindString(8, background_color);
        }
 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(9, price);
        }
 
        String authorship = entity.getAuthorship();
        if (authorship != null) {
            stmt.bindString(10, authorship);
        }
 
        String authorship_info = entity.getAuthorship_info();
        if (authorship_info != null) {
            stmt.bindString(11, authorship_info);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(12, author);
        }
        // Slot 13 is ordinal 12 plus one, the same off-by-one relation used for every column.
        stmt.bindLong(13, entity.getLearn_rank());
 
        String sectionName = entity.getSectionName();
        if (sectionName != null) {
            stmt.bindString(14, sectionName);
        }
 
        // Last slot, 15. A Course with only id, no and learn_rank set binds slots 1, 3 and 13 and
        // leaves the other twelve NULL.
        String sectionCover = entity.getSectionCover();
        if (sectionCover != null) {
            stmt.bindString(15, sectionCover);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for an Android SQLiteStatement; any
     * column added or reordered must be changed in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Course entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(2, cid);
        }
        stmt.bindLong(3, entity.getNo());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }
 
        String about = entity.getAbout();
        if (about != null) {
            stmt.bindString(6, about);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(7, intro);
        }
 
        String background_color = entity.getBackground_color();
        if (background_color != null) {
            stmt.bindString(8, background_color);
        }
 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(9, price);
        }
 
        String authorship = entity.getAuthorship();
        if (authorship != null) {
            stmt.bindString(10, authorship);
        }
 
        String authorship_info = entity.getAuthorship_info();
        if (authorship_info != null) {
            stmt.bindString(11, authorship_info);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(12, author);
        }
        stmt.bindLong(13, entity.getLearn_rank());
 
        String sectionName = entity.getSectionName();
        if (sectionName != null) {
            stmt.bindString(14, sectionName);
        }
 
        String sectionCover = entity.getSectionCover();
        if (sectionCover != null) {
            stmt.bindString(15, sectionCover);
        }
    }

    /**
     * Reads just the key at offset+0, returning null for a NULL _id, so the base class can look up
     * an identity-scope entry before building an entity.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * offset is the cursor column where this entity's data starts. With offset 4, the id comes
     * from column 4, learn_rank from column 16 and sectionCover from column 18. Each nullable
     * column turns SQL NULL into a Java null.
     */
    @Override
    public Course readEntity(Cursor cursor, int offset) {
        Course entity = new Course( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cid
            cursor.getInt(offset + 2), // no
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cover
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // about
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // intro
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // background_color
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // price
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // authorship
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // authorship_info
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // author
            cursor.getInt(offset + 12), // learn_rank
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // sectionName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // sectionCover
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing Course from the row, using the same offsets as the
     * constructor path. This refreshes an object in place without allocating a new one.
     */
    @Override
    public void readEntity(Cursor cursor, Course entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNo(cursor.getInt(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAbout(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIntro(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBackground_color(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPrice(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAuthorship(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAuthorship_info(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAuthor(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLearn_rank(cursor.getInt(offset + 12));
        entity.setSectionName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSectionCover(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /**
     * rowId is the _id SQLite assigned on insert. Storing it gives the entity its key for later
     * update, delete or refresh, and the same value is returned.
     */
    @Override
    protected final Long updateKeyAfterInsert(Course entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity instead of failing, and otherwise returns the id, which may
     * itself be null before insert.
     */
    @Override
    public Long getKey(Course entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once the Course has an id, set either by the caller or by updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(Course entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true marks Course objects as mutable, so the base class may call setters such as
     * setId in updateKeyAfterInsert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
