/*
 * Wraps the greenDAO section table with lookups keyed by snid, cid or audio value, plus insert,
 * update and delete calls that pass straight to the DAO. Single-record lookups query a list and
 * return its first element or null, so duplicate keys are tolerated and an empty result gives
 * null. getNewestLearningSection combines this table with AudioMemoryQueryUtil to find the section
 * a package's study last reached.
 */
package com.dravinix.up.common.query;

import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.database.SectionDao;
import com.dravinix.up.greendao.entity.AudioMemory;
import com.dravinix.up.greendao.entity.Section;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SectionQueryUtil {
    /**
     * A shared static DAO, fetched once at class load and used by every method below.
     */
    public static SectionDao sectionDao = GreenDaoUtil.getSectionDao();
    /**
     * Map keys for the result of getNewestLearningSection.
     */
    public static final String KEY_SECTION = "section";
    public static final String KEY_AUDIO_MEMORY = "audio_memory";

    //获取单个Section
    public static Section getSection(String snid) {
        // When several rows share the snid, the first one the query lists is kept. When no row
        // matches, the method returns null.
        List<Section> list = sectionDao.queryBuilder().where(SectionDao.Properties.Snid.eq(snid)).list();
        Section section = null;
        if (list.size() > 0) {
            section = list.get(0);
        }
        return section;
    }

    //插入单个Section
    public static void insertSection(Section item) {
        sectionDao.insert(item);
    }


    //插入所有的Section
    public static void insertAllSection(List<Section> list) {
        sectionDao.insertInTx(list);
    }

    //更新单个Section
    public static void updateSection(Section item) {
        sectionDao.update(item);
    }

    //更新所有的Section
    public static void updateAllSection(List<Section> list) {
        sectionDao.updateInTx(list);
    }

    //获取该卡组中正在学习的Section
    public static Section getLearningSection(String cid) {
        // The first choice is a section of this cid whose status is 1. If there is none, the
        // lowest-rank section is used; for example, ranks 3, 1 and 2 give the rank-1 section. The
        // result is null only when the cid has no sections.
        List<Section> list = sectionDao.queryBuilder().where(SectionDao.Properties.Cid.eq(cid))
                .where(SectionDao.Properties.Status.eq(1)).list();
        Section section = null;
        if (list.size() != 0) {
            section = list.get(0);
        } else {
            List<Section> list2 = sectionDao.queryBuilder().where(SectionDao.Properties.Cid.eq(cid))
                    .orderAsc(SectionDao.Properties.Rank).list();
            if (list2.size() > 0) {
                section = list2.get(0);
            }
        }
        return section;
    }

    //获取该包中最新学习的Section
    public static Map<String,Object> getNewestLearningSection(String cid) {
        Map<String,Object> map = new HashMap<>();
        Section section = null;
        // The newest audio memory decides the section. Without one, the lowest-rank section of the
        // cid is used. With one, its snid is looked up. Either map entry may be null, and the
        // audio memory is returned alongside the section.
        AudioMemory audioMemory = AudioMemoryQueryUtil.getNewestAudioMemory(cid);
        if(audioMemory == null){
             List<Section> sectionList = sectionDao.queryBuilder().where(SectionDao.Properties.Cid.eq(cid))
                    .orderAsc(SectionDao.Properties.Rank).list();
            if (sectionList.size() != 0) {
                section = sectionList.get(0);
            }
        }
        else{
            String snid = audioMemory.getSnid();
            section = getSection(snid);
        }
        map.put(KEY_SECTION,section);
        map.put(KEY_AUDIO_MEMORY,audioMemory);
        return map;
    }


    //删除该卡组的所有Section
    public static void deleteSectionByCid(String cid) {
        // Deletes all matches in one transaction. The size check skips the call when nothing
        // matches.
        List<Section> list = sectionDao.queryBuilder().where(SectionDao.Properties.Cid.eq(cid)).list();
        if (list.size() != 0)
            sectionDao.deleteInTx(list);
    }

    //删除单个Section
    public static void deleteSectionBySnid(String snid) {
        // Removes only the first match, even when several rows share the snid.
        List<Section> list = sectionDao.queryBuilder().where(SectionDao.Properties.Snid.eq(snid)).list();
        if (list.size() != 0) {
            sectionDao.delete(list.get(0));
        }
    }

    //获取整个包的学习列表
    public static List<Section> getSectionList(String cid){
        // The list is unsorted, and it is empty when the cid has no sections.
        List<Section> list = sectionDao.queryBuilder().where(SectionDao.Properties.Cid.eq(cid)).list();
        return list;
    }

    //获取含有该音频的section
    public static Section getSectionByAudio(String audio){
        // Returns the first section whose audio column equals the given value, or null.
        List<Section> list = sectionDao.queryBuilder().where(SectionDao.Properties.Audio.eq(audio)).list();
        Section section = null;
        if(list.size() != 0)
            section = list.get(0);
        return section;
    }
}
