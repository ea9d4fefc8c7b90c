/*
 * Offers static insert, load-all and batch delete over the AudioStudyRecord table through one DAO
 * fetched at class initialization. Passing the list from loadAll to the delete method removes
 * exactly the rows that were read.
 */
package com.dravinix.up.common.query;

import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.database.AudioStudyRecordDao;
import com.dravinix.up.greendao.entity.AudioStudyRecord;

import java.util.List;

public class AudioStudyRecordQueryUtil {
    public static AudioStudyRecordDao audioStudyRecordDao =
						GreenDaoUtil.getAudioStudyRecordDao();

    //插入audioStudyRecord对象
    public static void insertAudioStudyRecord(AudioStudyRecord audioStudyRecord){
        audioStudyRecordDao.insert(audioStudyRecord);
    }

    //查询所有
    public static List<AudioStudyRecord> loadAllAudioStudyRecord(){
        List<AudioStudyRecord> list = audioStudyRecordDao.loadAll();
        return list;
    }

    //删除列表中的所有对象
    public static void deleteAllAudioStudyRecord(List<AudioStudyRecord> list){
        // deleteInTx removes all the given entities in one transaction.
        audioStudyRecordDao.deleteInTx(list);
    }

}
