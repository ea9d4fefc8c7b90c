/*
 * Looks up card memory records by card uuid and deletes the records that belong to a list of
 * cards. It uses a DAO fetched once at class initialization.
 */
package com.dravinix.up.common.query;

import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.database.CardMemoryDao;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.CardMemory;

import java.util.ArrayList;
import java.util.List;

public class CardMemoryQueryUtil {
    public static CardMemoryDao cardMemoryDao = GreenDaoUtil.getCardMemoryDao();

    public static CardMemory getCardMemoryByCardUuid(String uuid){
        List<CardMemory> list = cardMemoryDao.queryBuilder()
						.where(CardMemoryDao.Properties.Cuuid.eq(uuid)).list();
        if(list.size() != 0){
            return list.get(0);
        }
        else return null;
    }

    /**
     * Runs one query per card and collects the first matching memory row of each. Cards with no
     * memory row are skipped. The collected rows are deleted together in one transaction, and
     * nothing is deleted when none match.
     */
    public static void deleteCardMemoryByList(List<Card> list){
        ArrayList<CardMemory> cardMemoryList = new ArrayList<>();
        for(int i =0; i < list.size(); i++){
            CardMemory cardMemory = getCardMemoryByCardUuid(list.get(i).getCuuid());
            if(cardMemory != null){
                cardMemoryList.add(cardMemory);
            }
        }
        if(cardMemoryList != null && cardMemoryList.size() > 0){
            cardMemoryDao.deleteInTx(cardMemoryList);
        }
    }
}
