/*
 * Holds one process-wide greenDAO session over the local SQLite file up.db in static fields and
 * hands out the DAO for each table from it. initDataBase must run before any other method, because
 * until then the session is null and every DAO getter fails with a NullPointerException. getUser
 * keeps the user table holding at least one row. The two clear methods either rebuild the whole
 * schema and preferences or delete rows from selected tables while keeping the user.
 */
package com.dravinix.up.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dravinix.up.common.utils.model.SPUtil;
import com.dravinix.up.greendao.database.AudioMemoryDao;
import com.dravinix.up.greendao.database.AudioStudyRecordDao;
import com.dravinix.up.greendao.database.CardDao;
import com.dravinix.up.greendao.database.CardMemoryDao;
import com.dravinix.up.greendao.database.CourseDao;
import com.dravinix.up.greendao.database.DaoMaster;
import com.dravinix.up.greendao.database.DaoSession;
import com.dravinix.up.greendao.database.DownloadInfoDao;
import com.dravinix.up.greendao.database.GroupMessageDao;
import com.dravinix.up.greendao.database.MyGreenDaoOpenHelper;
import com.dravinix.up.greendao.database.NoteDao;
import com.dravinix.up.greendao.database.PackageBeanDao;
import com.dravinix.up.greendao.database.SectionDao;
import com.dravinix.up.greendao.database.TopicDao;
import com.dravinix.up.greendao.database.TouristDao;
import com.dravinix.up.greendao.database.UserDao;
import com.dravinix.up.greendao.entity.User;

public class GreenDaoUtil {
    
    /**
     * Every DAO getter reads from this one session, so entities loaded through different DAOs
     * share the session's cache.
     */
    private static DaoSession daoSession;
    
    private static SQLiteDatabase database;
    
    private static DaoMaster daoMaster;
    
    private static User mUser;
    
    /**
     * Calling this again replaces all three static fields with a new connection and session, and
     * DAOs obtained earlier stay bound to the old session.
     */
    public static void initDataBase(Context context) {
        
        // Passing null as the cursor factory makes SQLite use its default cursor for every query.
        MyGreenDaoOpenHelper helper = new MyGreenDaoOpenHelper(context, "up.db", null);
        
        // Opening the database for writing creates the file if it is absent, and the helper may
        // change the schema as part of this open.
        database = helper.getWritableDatabase();
        
        //通过daoMaster创建daoSession，各表的dao从daoSession中获取
        daoMaster = new DaoMaster(database);
        
        daoSession = daoMaster.newSession();
    }
    
    public static DaoSession getDaoSession() {
        return daoSession;
    }
    
    public static SQLiteDatabase getDatabase() {
        return database;
    }
    
    
    public static UserDao getUserDao() {
        UserDao userDao = getDaoSession().getUserDao();
        return userDao;
    }
    
    public static TouristDao getTouristDao() {
        TouristDao touristDao = getDaoSession().getTouristDao();
        return touristDao;
    }
    
    public static PackageBeanDao getPackageBeanDao() {
        PackageBeanDao packageBeanDao = getDaoSession().getPackageBeanDao();
        return packageBeanDao;
    }
    
    public static CardDao getCardDao() {
        CardDao cardDao = getDaoSession().getCardDao();
        return cardDao;
    }
    
    public static CardMemoryDao getCardMemoryDao() {
        CardMemoryDao cardMemoryDao = getDaoSession().getCardMemoryDao();
        return cardMemoryDao;
    }
    
    public static TopicDao getTopicDao() {
        TopicDao topicDao = getDaoSession().getTopicDao();
        return topicDao;
    }
    
    public static CourseDao getCourseDao() {
        CourseDao courseDao = getDaoSession().getCourseDao();
        return courseDao;
    }
    
    public static SectionDao getSectionDao() {
        SectionDao sectionDao = getDaoSession().getSectionDao();
        return sectionDao;
    }
    
    public static AudioMemoryDao getAudioMemoryDao() {
        AudioMemoryDao audioDao = getDaoSession().getAudioMemoryDao();
        return audioDao;
    }
    
    public static AudioStudyRecordDao getAudioStudyRecordDao() {
        AudioStudyRecordDao audioStudyRecordDao = getDaoSession().getAudioStudyRecordDao();
        return audioStudyRecordDao;
    }
    
    /**
     * Returns the first row of the user table, inserting an empty User first if the table has
     * none. Each call runs loadAll at least twice, so it costs two or three full reads of the
     * table. Repeated calls return the same first row rather than adding more.
     */
    public static User getUser() {
        
        User user;
        
        if (getUserDao().loadAll().size() == 0) {
            
            // Insert goes through the DAO, so an id is assigned to the new row, and the reload
            // below returns the User as the database stored it.
            getUserDao().insert(new User());
            
            user = getUserDao().loadAll().get(0);
            
        } else {
            
            user = getUserDao().loadAll().get(0);
        }
        
        return user;
    }
    
    
    //清除所有数据
    public static void clearAllData() {
        // Both flags are true, so the drop skips tables that are already missing and the create
        // skips tables that already exist, which makes a second call harmless. The schema
        // therefore ends up empty but complete.
        DaoMaster.dropAllTables(daoMaster.getDatabase(), true);
        DaoMaster.createAllTables(daoMaster.getDatabase(), true);
        // Clears shared preferences after the tables, so no saved preference values outlive the
        // wiped database.
        SPUtil.clearSPAllData();
    }
    
    
    //保留用户信息，清除课程、卡牌、音频和下载相关的数据
    public static void clearAllDataNoUser() {
        
        // Seven tables are emptied here, and the user, tourist, topic, note, group message and
        // audio study record tables keep their rows.
        getCourseDao().deleteAll();
        getSectionDao().deleteAll();
        getCardDao().deleteAll();
        getPackageBeanDao().deleteAll();
        getAudioMemoryDao().deleteAll();
        getCardMemoryDao().deleteAll();
        getDownloadInfoDao().deleteAll();
        
    }
    
    public static DownloadInfoDao getDownloadInfoDao() {
        DownloadInfoDao downloadInfoDao = getDaoSession().getDownloadInfoDao();
        return downloadInfoDao;
    }
    
    public static NoteDao getNoteDao() {
        NoteDao noteDao = getDaoSession().getNoteDao();
        return noteDao;
    }
    
    public static GroupMessageDao getGroupMessageDao() {
        GroupMessageDao groupMessageDao = getDaoSession().getGroupMessageDao();
        return groupMessageDao;
    }
    
}
