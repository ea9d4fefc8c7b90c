/*
 * Wraps the greenDAO AudioMemory DAO in static lookups and writes, keyed by snid, cid and the sync
 * flag. Every method uses the single DAO that is fetched when the class initializes.
 */
package com.dravinix.up.common.query;

import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.database.AudioMemoryDao;
import com.dravinix.up.greendao.entity.AudioMemory;

import java.util.List;

public class AudioMemoryQueryUtil {
    /**
     * Fetched once at class initialization and shared by every method in this class.
     */
    public static AudioMemoryDao audioMemoryDao = GreenDaoUtil.getAudioMemoryDao();

    //查询某音频记忆值
    public static AudioMemory getAudioMemory(String snid){
        // When several rows share the snid only the first is returned, and the query sets no
        // order.
        List<AudioMemory> list = audioMemoryDao.queryBuilder()
						.where(AudioMemoryDao.Properties.Snid.eq(snid)).list();
        if(list.size() == 0){
            return null;
        }
        else return list.get(0);
    }

    public static void  insertAudioMemory(AudioMemory audioMemory){
        audioMemoryDao.insert(audioMemory);
    }

    public static void  insertAllAudioMemory(List<AudioMemory> list){
        // insertInTx writes the whole list in one transaction.
        audioMemoryDao.insertInTx(list);
    }

    public static void updateAudioMemory(AudioMemory audioMemory){
        audioMemoryDao.update(audioMemory);
    }

    //查询某cid最新的音频记忆值
    public static AudioMemory getNewestAudioMemory(String cid){
        // Sorting by End_at descending puts the latest end time first, so index 0 is the newest
        // record for that cid.
        List<AudioMemory> list = audioMemoryDao.queryBuilder()
						.where(AudioMemoryDao.Properties.Cid.eq(cid))
						.orderDesc(AudioMemoryDao.Properties.End_at).list();
        if(list.size() == 0){
            return null;
        }
        else return list.get(0);
    }

    //查询所有没同步的记忆值
    public static List<AudioMemory> getSyncAudioMemoryList(){
        // Selects rows whose Sync equals 1, whereas getlearnMemory below selects the opposite
        // value 0.
        List<AudioMemory> list = audioMemoryDao.queryBuilder()
						.where(AudioMemoryDao.Properties.Sync.eq(1)).list();
        return list;
    }

    //排序查询收听数据
    public static List<AudioMemory> getlearnMemory(){
        List<AudioMemory> list= audioMemoryDao.queryBuilder().where(AudioMemoryDao.Properties.Sync.eq(0))
						.orderDesc(AudioMemoryDao.Properties.End_at).list();
        return list;
    }

}
