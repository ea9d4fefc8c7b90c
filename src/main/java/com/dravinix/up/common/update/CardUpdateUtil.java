/*
 * Changes card rows through CardDao and, for user-facing actions, mirrors each change into the
 * sync file store and the CardMemory table. Study transitions (start, quit, finish a review
 * period) match rows by cuuid, update every matching row, then pass the first match on, so the
 * memory and sync records take the stored row. Create, edit and delete write sync files for the
 * card and any changed images. The plain insert, update and delete helpers touch only the
 * database.
 */
package com.dravinix.up.common.update;

import android.text.TextUtils;

import com.dravinix.up.common.utils.TimeUtil;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.database.CardDao;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.sync.SyncDataWriteReadUtil;

import java.util.List;

public class CardUpdateUtil {
    //更新卡片状态
    public static CardDao cardDao = GreenDaoUtil.getCardDao();
    //修改Card的状态
    public static void cardToLearn(Card card) {
        // A card not yet stored is inserted in the learning state. Otherwise every row with its
        // cuuid is reset, and the first row replaces the argument before CardMemoryUtil records
        // it.
        List<Card> cardList = cardDao.queryBuilder().where(CardDao.Properties.Cuuid.eq(card.getCuuid())).list();
        if(cardList.size() == 0){
            setCardAddTolearn(card);
            cardDao.insert(card);
        }else{
            for(int i = 0;i < cardList.size();i++){
                setCardAddTolearn(cardList.get(i));
            }
            cardDao.updateInTx(cardList);
            card = cardList.get(0);
        }
        CardMemoryUtil.updateCardMemory(card);
    }

    //设置Card再学习
    private static void  setCardAddTolearn(Card item){
        item.setStatus(GreenDaoConstant.CARD_LEARNING);
        // Restarting study stamps the finish time as now and resets the finish period to 0.
        item.setFinish_at(TimeUtil.timeToInt());
        item.setFinish_period(0);
    }

    //退出学习
    public static void cardToQuiteLearn(Card card) {
        List<Card> cardList = cardDao.queryBuilder().where(CardDao.Properties.Cuuid.eq(card.getCuuid())).list();
        for(int i = 0;i < cardList.size();i++){
            setCardQuiteLearn(cardList.get(i));
        }
        // With no stored match, the caller's card is still written to sync_card_quit, with its
        // fields unchanged.
        if(cardList.size() > 0){
            cardDao.updateInTx(cardList);
            card = cardList.get(0);
        }
        //创建文件
        SyncDataWriteReadUtil.syncCardAction("sync_card_quit",card);
    }

    //设置退出学习
    private static void setCardQuiteLearn(Card card){
        card.setStatus(GreenDaoConstant.CARD_NO_LEARN);
        card.setFinish_at(TimeUtil.timeToInt());
        card.setFinish_period(0);
    }

//插入功能
    //插入数据库
    public static void insertCardWithCardMemory(Card card){
        cardDao.insert(card);
        // Only learning cards get a memory record. The card is queued in sync_card_create either
        // way, and then each non-empty front or back image name is queued too.
        if(card.getStatus() == GreenDaoConstant.CARD_LEARNING)
            CardMemoryUtil.updateCardMemory(card);
        //创建文件
        SyncDataWriteReadUtil.syncCardData("sync_card_create",card);

        if(!TextUtils.isEmpty(card.getImage())){
            SyncDataWriteReadUtil.syncImage(card.getImage());
        }
        if(!TextUtils.isEmpty(card.getBack_image())){
            SyncDataWriteReadUtil.syncImage(card.getBack_image());
        }
    }

//更新功能
    //更新数据库
    public static void updateCard(Card card,boolean isChangePackage,boolean isChangeFrontImage,boolean isChangeBackImage){
        // The card is always queued as an edit. Package-move and image entries are added only when
        // their flags are true.
        cardDao.update(card);
        //修改Card数据
        SyncDataWriteReadUtil.syncCardData("sync_card_edit",card);
        //移动包文件
        if(isChangePackage){
            SyncDataWriteReadUtil.syncCardAction("sync_card_change_package",card);
        }
        //图片文件更新
        if(isChangeFrontImage)
            SyncDataWriteReadUtil.syncImage(card.getImage());
        if(isChangeBackImage)
            SyncDataWriteReadUtil.syncImage(card.getBack_image());
    }

    //更新单个Card
    public static void updateCard(Card card){
        cardDao.update(card);
    }

    //插入所有的Card
    public static void insertAllCard(List<Card> list){
        cardDao.insertInTx(list);
    }

    //更新所有的Card
    public static void updateAllCard(List<Card> list){
        cardDao.updateInTx(list);
    }

    //完成背诵更新Card
    public static void updateFinishPeriodCard(int numbers, Card card) {
        List<Card> list = cardDao.queryBuilder().where(CardDao.Properties.Cuuid.eq(card.getCuuid())).list();
        // With exactly one match, the caller's card is changed and saved instead of the loaded
        // row. Otherwise every match is changed and the first one is used for the memory update.
        // With no match, the caller's card goes to CardMemoryUtil unchanged.
        if(list.size() == 1){
            setCard(numbers, card);
            cardDao.update(card);
        }
        else{
            for(int i = 0;i < list.size();i++){
                setCard(numbers, list.get(i));
            }
            cardDao.updateInTx(list);
            if(list.size() > 0)
                card = list.get(0);
        }
        CardMemoryUtil.updateCardMemory(card);
    }

    /**
     * Sets the finish period to numbers and stamps the finish time and review sequence with now.
     * It marks the card finished once numbers reaches 7: for example, 6 keeps the status, while 7
     * or more sets CARD_FINISH.
     */
    private static void setCard(int numbers, Card item){
        item.setFinish_period(numbers);
        item.setFinish_at(TimeUtil.timeToInt());
        //Todo 复习顺序的计算
        item.setReview_sequence(TimeUtil.timeToInt());
        if(numbers>=7){
            item.setStatus(GreenDaoConstant.CARD_FINISH);
        }
    }


//删除功能
    //删除卡片功能
    public static void deleteCard(Card item){
        // The delete entry is written to the sync store before the row and its memory are removed.
        SyncDataWriteReadUtil.syncCardData("sync_card_delete",item);
        cardDao.delete(item);
        CardMemoryUtil.deleteCardMemory(item);
    }

    //删除数据库
    public static void deleteCardByCuuid(String cuuid){
        // Removes only the first match and writes neither a sync file nor a memory change.
        List<Card> list = cardDao.queryBuilder().where(CardDao.Properties.Cuuid.eq(cuuid)).list();
        if(list.size()!=0)
            cardDao.delete(list.get(0));
    }

    //更新音频是删除卡片
    public static void deleteCardWhenUpdate(String cuuid,String snid){
        // Both cuuid and snid must match before the first such row is deleted.
        List<Card> list = cardDao.queryBuilder().where(CardDao.Properties.Cuuid.eq(cuuid)).where(CardDao.Properties.Snid.eq(snid)).list();
        if(list.size()!=0)
            cardDao.delete(list.get(0));
    }

    //删除包名所有卡片
    public static void deleteCardByCid(String cid){
        // The cid is compared against the puuid column, and all matches are deleted in one
        // transaction.
        List<Card> list = cardDao.queryBuilder().where(CardDao.Properties.Puuid.eq(cid)).list();
        if(list.size()!=0){
            cardDao.deleteInTx(list);
        }
    }

}
