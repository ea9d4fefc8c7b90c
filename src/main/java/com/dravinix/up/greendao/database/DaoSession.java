/*
 * Builds and holds one DAO for each of fourteen entity types over a single Database, and registers
 * each DAO under its entity class with the greenDAO base class AbstractDaoSession. The constructor
 * first copies each table's DaoConfig from the shared map and gives that copy an identity scope of
 * the requested type. It then creates the DAO on that copy with this session and registers it.
 * Because every DAO works on its own cloned config, clear empties the identity scopes of this
 * session alone, and the getters return the same DAO instances for the life of the session.
 */
package com.dravinix.up.greendao.database;

import com.dravinix.up.greendao.entity.AudioMemory;
import com.dravinix.up.greendao.entity.AudioStudyRecord;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.CardMemory;
import com.dravinix.up.greendao.entity.City;
import com.dravinix.up.greendao.entity.Course;
import com.dravinix.up.greendao.entity.DownloadInfo;
import com.dravinix.up.greendao.entity.GroupMessage;
import com.dravinix.up.greendao.entity.Note;
import com.dravinix.up.greendao.entity.PackageBean;
import com.dravinix.up.greendao.entity.Section;
import com.dravinix.up.greendao.entity.Topic;
import com.dravinix.up.greendao.entity.Tourist;
import com.dravinix.up.greendao.entity.User;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each config is this session's own clone. Its identity scope holds the entities this session
     * has loaded for that table.
     */
    private final DaoConfig audioMemoryDaoConfig;
    private final DaoConfig audioStudyRecordDaoConfig;
    private final DaoConfig cardDaoConfig;
    private final DaoConfig cardMemoryDaoConfig;
    private final DaoConfig cityDaoConfig;
    private final DaoConfig courseDaoConfig;
    private final DaoConfig downloadInfoDaoConfig;
    private final DaoConfig groupMessageDaoConfig;
    private final DaoConfig noteDaoConfig;
    private final DaoConfig packageBeanDaoConfig;
    private final DaoConfig sectionDaoConfig;
    private final DaoConfig topicDaoConfig;
    private final DaoConfig touristDaoConfig;
    private final DaoConfig userDaoConfig;

    /**
     * Created once in the constructor on the matching config above and returned unchanged by the
     * getters below.
     */
    private final AudioMemoryDao audioMemoryDao;
    private final AudioStudyRecordDao audioStudyRecordDao;
    private final CardDao cardDao;
    private final CardMemoryDao cardMemoryDao;
    private final CityDao cityDao;
    private final CourseDao courseDao;
    private final DownloadInfoDao downloadInfoDao;
    private final GroupMessageDao groupMessageDao;
    private final NoteDao noteDao;
    private final PackageBeanDao packageBeanDao;
    private final SectionDao sectionDao;
    private final TopicDao topicDao;
    private final TouristDao touristDao;
    private final UserDao userDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for every one of the fourteen DAO classes; a missing one
        // makes get return null and the clone call throw. Cloning keeps the identity scope set up
        // here out of the shared map entry.
        audioMemoryDaoConfig = daoConfigMap.get(AudioMemoryDao.class).clone();
        audioMemoryDaoConfig.initIdentityScope(type);

        audioStudyRecordDaoConfig = daoConfigMap.get(AudioStudyRecordDao.class).clone();
        audioStudyRecordDaoConfig.initIdentityScope(type);

        cardDaoConfig = daoConfigMap.get(CardDao.class).clone();
        cardDaoConfig.initIdentityScope(type);

        cardMemoryDaoConfig = daoConfigMap.get(CardMemoryDao.class).clone();
        cardMemoryDaoConfig.initIdentityScope(type);

        cityDaoConfig = daoConfigMap.get(CityDao.class).clone();
        cityDaoConfig.initIdentityScope(type);

        courseDaoConfig = daoConfigMap.get(CourseDao.class).clone();
        courseDaoConfig.initIdentityScope(type);

        downloadInfoDaoConfig = daoConfigMap.get(DownloadInfoDao.class).clone();
        downloadInfoDaoConfig.initIdentityScope(type);

        groupMessageDaoConfig = daoConfigMap.get(GroupMessageDao.class).clone();
        groupMessageDaoConfig.initIdentityScope(type);

        noteDaoConfig = daoConfigMap.get(NoteDao.class).clone();
        noteDaoConfig.initIdentityScope(type);

        packageBeanDaoConfig = daoConfigMap.get(PackageBeanDao.class).clone();
        packageBeanDaoConfig.initIdentityScope(type);

        sectionDaoConfig = daoConfigMap.get(SectionDao.class).clone();
        sectionDaoConfig.initIdentityScope(type);

        topicDaoConfig = daoConfigMap.get(TopicDao.class).clone();
        topicDaoConfig.initIdentityScope(type);

        touristDaoConfig = daoConfigMap.get(TouristDao.class).clone();
        touristDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        // The configs must be fully set up before this point, because each DAO is built on its
        // config and is also handed this session.
        audioMemoryDao = new AudioMemoryDao(audioMemoryDaoConfig, this);
        audioStudyRecordDao = new AudioStudyRecordDao(audioStudyRecordDaoConfig, this);
        cardDao = new CardDao(cardDaoConfig, this);
        cardMemoryDao = new CardMemoryDao(cardMemoryDaoConfig, this);
        cityDao = new CityDao(cityDaoConfig, this);
        courseDao = new CourseDao(courseDaoConfig, this);
        downloadInfoDao = new DownloadInfoDao(downloadInfoDaoConfig, this);
        groupMessageDao = new GroupMessageDao(groupMessageDaoConfig, this);
        noteDao = new NoteDao(noteDaoConfig, this);
        packageBeanDao = new PackageBeanDao(packageBeanDaoConfig, this);
        sectionDao = new SectionDao(sectionDaoConfig, this);
        topicDao = new TopicDao(topicDaoConfig, this);
        touristDao = new TouristDao(touristDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // Registration links each entity class to its DAO, so that the generic entity-based
        // methods of AbstractDaoSession can find the right DAO.
        registerDao(AudioMemory.class, audioMemoryDao);
        registerDao(AudioStudyRecord.class, audioStudyRecordDao);
        registerDao(Card.class, cardDao);
        registerDao(CardMemory.class, cardMemoryDao);
        registerDao(City.class, cityDao);
        registerDao(Course.class, courseDao);
        registerDao(DownloadInfo.class, downloadInfoDao);
        registerDao(GroupMessage.class, groupMessageDao);
        registerDao(Note.class, noteDao);
        registerDao(PackageBean.class, packageBeanDao);
        registerDao(Section.class, sectionDao);
        registerDao(Topic.class, topicDao);
        registerDao(Tourist.class, touristDao);
        registerDao(User.class, userDao);
    }
    
    /**
     * Empties every identity scope so that later reads load fresh objects. Database rows are not
     * changed.
     */
    public void clear() {
        audioMemoryDaoConfig.clearIdentityScope();
        audioStudyRecordDaoConfig.clearIdentityScope();
        cardDaoConfig.clearIdentityScope();
        cardMemoryDaoConfig.clearIdentityScope();
        cityDaoConfig.clearIdentityScope();
        courseDaoConfig.clearIdentityScope();
        downloadInfoDaoConfig.clearIdentityScope();
        groupMessageDaoConfig.clearIdentityScope();
        noteDaoConfig.clearIdentityScope();
        packageBeanDaoConfig.clearIdentityScope();
        sectionDaoConfig.clearIdentityScope();
        topicDaoConfig.clearIdentityScope();
        touristDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the single AudioMemoryDao created in the constructor. The other getters likewise
     * return their fixed instances.
     */
    public AudioMemoryDao getAudioMemoryDao() {
        return audioMemoryDao;
    }

    public AudioStudyRecordDao getAudioStudyRecordDao() {
        return audioStudyRecordDao;
    }

    public CardDao getCardDao() {
        return cardDao;
    }

    public CardMemoryDao getCardMemoryDao() {
        return cardMemoryDao;
    }

    public CityDao getCityDao() {
        return cityDao;
    }

    public CourseDao getCourseDao() {
        return courseDao;
    }

    public DownloadInfoDao getDownloadInfoDao() {
        return downloadInfoDao;
    }

    public GroupMessageDao getGroupMessageDao() {
        return groupMessageDao;
    }

    public NoteDao getNoteDao() {
        return noteDao;
    }

    public PackageBeanDao getPackageBeanDao() {
        return packageBeanDao;
    }

    public SectionDao getSectionDao() {
        return sectionDao;
    }

    public TopicDao getTopicDao() {
        return topicDao;
    }

    public TouristDao getTouristDao() {
        return touristDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

}
