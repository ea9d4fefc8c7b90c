/*
 * Decides whether every local change has already reached the server by checking, in a fixed order,
 * the pending-sync store kept by SyncDataWriteReadUtil, the user record's sync codes and the audio
 * memory query. Each check returns false as soon as it finds pending data, so later stores are
 * read only when the earlier ones are empty. The card stores are two levels deep: a named folder
 * holds subfolders, and each subfolder is read as its own card list.
 */
package com.dravinix.up.common.query;

import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.AudioMemory;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.CardMemory;
import com.dravinix.up.greendao.entity.PackageBean;
import com.dravinix.up.sync.SyncDataWriteReadUtil;

import java.util.List;

public class QueryAllUtil {
    /*从文件夹中读取未上传的数据*/
    //查看是否需要更新到服务器
    public static boolean isAllDataSync(){
        //包文件的检查
        List<PackageBean> createPackageList = SyncDataWriteReadUtil.syncReadPackageFlies("sync_package_create");
        // Any queued package create, edit or delete means unsynced work, so the answer is false
        // before any card store is read.
        if(createPackageList.size() != 0)
            return false;
        List<PackageBean> editPackageList = SyncDataWriteReadUtil.syncReadPackageFlies("sync_package_edit");
        if(editPackageList.size() != 0)
            return false;
        List<PackageBean> deletePackageList = SyncDataWriteReadUtil.syncReadPackageFlies("sync_package_delete");
        if(deletePackageList.size() != 0)
            return false;

        //卡片文件的检查
        List<String> createCardFolderNameList = SyncDataWriteReadUtil.syncReadFolder("sync_card_create");
        // Created cards are grouped in subfolders, and each path is the parent name, a slash and
        // the subfolder name; for example, a subfolder p1 is read from sync_card_create/p1. An
        // empty subfolder on its own does not count as pending.
        if(createCardFolderNameList.size() != 0){
            for (int i = 0; i < createCardFolderNameList.size(); i++){
                List<Card> createCardList = SyncDataWriteReadUtil.syncReadCardFlies("sync_card_create/" + createCardFolderNameList.get(i));
                if(createCardList.size() != 0)
                    return false;
            }
        }
        // Edited cards use the same subfolder walk as created cards.
        List<String> editCardFolderNameList = SyncDataWriteReadUtil.syncReadFolder("sync_card_edit");
        if(editCardFolderNameList.size() != 0){
                for (int i = 0; i < editCardFolderNameList.size(); i++){
                    List<Card> editCardList = SyncDataWriteReadUtil.syncReadCardFlies("sync_card_edit/" + editCardFolderNameList.get(i));
                    if(editCardList.size() != 0)
                        return false;
                }
        }
        // Deleted cards use the same subfolder walk as created cards.
        List<String> deleteCardFolderNameList = SyncDataWriteReadUtil.syncReadFolder("sync_card_delete");
        if(deleteCardFolderNameList.size() != 0){
                for (int i = 0; i < deleteCardFolderNameList.size(); i++){
                    List<Card> deleteCardList = SyncDataWriteReadUtil.syncReadCardFlies("sync_card_delete/" + deleteCardFolderNameList.get(i));
                    if(deleteCardList.size() != 0)
                    return false;
                }
        }

        //改变包文件的检查
        List<Card> cardChangePackageList = SyncDataWriteReadUtil.syncReadCardFlies("sync_card_change_package");
        // Package moves and quits are kept in single flat stores rather than in subfolders.
        if(cardChangePackageList.size() != 0)
            return false;
        //退出包文件的检查
        List<Card> cardQuitPackageList = SyncDataWriteReadUtil.syncReadCardFlies("sync_card_quit");
        if(cardQuitPackageList.size() != 0)
            return false;
        //卡片背诵的检查
        List<CardMemory> cardMemoryList = SyncDataWriteReadUtil.syncReadCardMemoryFlies("sync_card_memory");
        if(cardMemoryList.size() != 0)
            return false;
        //个人信息
        if(GreenDaoUtil.getUser().getSyncCode() == GreenDaoConstant.SYNC_FAIL){
            return false;
        }
        //音频数据
        List<AudioMemory> audioMemoryList = AudioMemoryQueryUtil.getSyncAudioMemoryList();
        // Audio progress is found through a database query instead of the file store.
        if(audioMemoryList.size() != 0){
            return false;
        }
        // 图片上传
        List<String> imageNameList = SyncDataWriteReadUtil.syncReadFolder("sync_image");
        // The last step returns true when no image is waiting, or when the user's image sync code
        // equals SYNC_USER_AVATAR_FAIL. Pending images with any other code give false.
        if(imageNameList.size() == 0 || GreenDaoUtil.getUser().getImageSynCode()==GreenDaoConstant.SYNC_USER_AVATAR_FAIL)
            return true;
        return false;
    }
}
