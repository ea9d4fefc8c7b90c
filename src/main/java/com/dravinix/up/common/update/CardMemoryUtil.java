/*
 * Keeps one CardMemory record per card uuid in step with that card's study fields, and queues each
 * change for upload. updateCardMemory copies the card's uuid, package uuid, finish time, finish
 * period and status into a new or existing record, then writes that record to the sync_card_memory
 * store.
 */
package com.dravinix.up.common.update;

import com.dravinix.up.common.query.CardMemoryQueryUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.database.CardMemoryDao;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.CardMemory;
import com.dravinix.up.sync.SyncDataWriteReadUtil;

public class CardMemoryUtil {
    public static CardMemoryDao cardMemoryDao = GreenDaoUtil.getCardMemoryDao();

    public static void updateCardMemory(Card card){
        // Upsert by cuuid: a new record is inserted when none exists, otherwise the found record
        // is updated in place. In both branches the sync file is written after the database step.
        CardMemory cardMemory = CardMemoryQueryUtil.getCardMemoryByCardUuid(card.getCuuid());
        if(cardMemory == null){
            cardMemory = new CardMemory();
            setCardMemoryData(cardMemory,card);
            cardMemoryDao.insert(cardMemory);
        }
        else{
            setCardMemoryData(cardMemory,card);
            cardMemoryDao.update(cardMemory);
        }
        //文件的创建
        SyncDataWriteReadUtil.syncCardMemory("sync_card_memory",cardMemory);
    }

    private static void setCardMemoryData(CardMemory cardMemory,Card card){
        cardMemory.setCuuid(card.getCuuid());
        cardMemory.setPuuid(card.getPuuid());
        cardMemory.setFinish_at(card.getFinish_at());
        cardMemory.setFinish_period(card.getFinish_period());
        cardMemory.setStatus(card.getStatus());
    }

    //删除退出的CardMemory
    public static void deleteCardMemory(Card card){
        // Only the database row is removed; no sync file is written here.
        CardMemory cardMemory = CardMemoryQueryUtil.getCardMemoryByCardUuid(card.getCuuid());
        if(cardMemory != null)
            cardMemoryDao.delete(cardMemory);
    }
}
