/*
 * Queries the local card and package tables for searches, lookups by id, cuuid, snid or package,
 * and the set of learning cards that are due for review. Several queries drop repeated cuuids so
 * that one card per cuuid is returned. Review selection compares each card's finish period with
 * the days elapsed since finish_at, as computed through TimeUtil. addAutoCardToLearn and
 * deleteCardByPackageId hand work to CardUpdateUtil and CardMemoryQueryUtil, which change learning
 * state and remove memory rows.
 */
package com.dravinix.up.common.query;

import android.text.TextUtils;

import com.dravinix.up.common.update.CardUpdateUtil;
import com.dravinix.up.common.utils.TimeUtil;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.database.CardDao;
import com.dravinix.up.greendao.database.PackageBeanDao;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.PackageBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CardQueryUtil {

    public static CardDao cardDao = GreenDaoUtil.getCardDao();
    public static PackageBeanDao packageBeanDao = GreenDaoUtil.getPackageBeanDao();

    /**
     * Finds the package whose Puuid equals the given uuid and returns belong from the first
     * matching row.
     */
    public static int getCardBelong(String uuid){
        List<PackageBean> packageBeanList = packageBeanDao.queryBuilder()
						.where(PackageBeanDao.Properties.Puuid.eq(uuid)).list();
        if(packageBeanList.size() != 0){
            return packageBeanList.get(0).getBelong();
        }
        //找不到卡包时默认belong为1
        return 1;
    }

    public static List<Card> getCardListByWord(String word){
        List<Card> searchCardList = new ArrayList<>();
        // A null or empty word returns an empty list without running a query.
        if(TextUtils.isEmpty(word)){
            return searchCardList;
        }
        // Wrapping the word in % makes LIKE match it anywhere in the title or content; for example
        // "cat" becomes "%cat%". Any % or _ inside the word still acts as a wildcard.
        word = "%" + word + "%";
        searchCardList = cardDao.queryBuilder()
						.whereOr(CardDao.Properties.Title.like(word), CardDao.Properties
												.Content.like(word))
						.orderDesc(CardDao.Properties.Rank).list();
        return searchCardList;
    }

    /**
     * Returns the first card whose Id matches, or null when there is none.
     */
    public static Card getCardById(long id){
        List<Card> list = cardDao.queryBuilder().where
						(CardDao.Properties.Id.eq(id)).list();
        if(list.size() != 0){
            return list.get(0);
        }
        else{
            return null;
        }
    }

    public static List<Card> getAllLearningList(){
        //获取已经加入学习的卡片
        List<Card> cardAllLearningList =  cardDao.queryBuilder().where(CardDao
												.Properties.Status.eq(GreenDaoConstant.CARD_LEARNING)).list();
        return cardAllLearningList;
    }

    public static List<Card> getReviewCardList(){
        //获取已经加入学习的卡片
        List<Card> cardAllLearningList =  cardDao.queryBuilder().where(CardDao
												.Properties.Status.eq(GreenDaoConstant.CARD_LEARNING)).list();
        List<Card> cardReviewList = new ArrayList<>();

        //去重
        if(cardAllLearningList.size() > 0){
            // Set.add returns false for a cuuid already seen, so the first card for each cuuid in
            // query order is kept.
            Set set = new HashSet();
            List<Card> newList = new ArrayList<>();
            for (int j = 0;j < cardAllLearningList.size();j++) {
                if (set.add(cardAllLearningList.get(j).getCuuid())){
                    newList.add(cardAllLearningList.get(j));
                }
            }
            cardAllLearningList = newList;
        }

        //复习周期
        int[] cycle = {0, 1, 2, 3, 5, 7, 9};
        // cycle[finishPeriod] is the number of days that must pass since finish_at. A period
        // beyond the table leaves max at 0, so the card is due as soon as days is zero or more.
        // Example: period 4 needs 5 days, so a card finished 3 days ago is skipped and one
        // finished 5 days ago is included.
        for(int i = 0; i < cardAllLearningList.size(); i++){
            Card card = cardAllLearningList.get(i);
            //复习查询
            int finishPeriod = card.getFinish_period();
            int days = getDays(card.getFinish_at());
            int max = 0;
            if(finishPeriod < cycle.length){
                max = cycle[finishPeriod];
            }
            if(days >= max){
                cardReviewList.add(card);
            }
        }
        return cardReviewList;
    }

    /**
     * Subtracts TimeUtil.timeToDay of the given time from that of the current time
     * (TimeUtil.timeToInt), narrowing the long difference to int. The result is positive when the
     * time lies in the past.
     */
    public static int getDays(int time){
        long l1 = TimeUtil.timeToDay(time);
        long l2 = TimeUtil.timeToDay(TimeUtil.timeToInt());
        int days = (int)(l2 - l1);
        return days;
    }

    //通过卡片唯一码，查询卡片
    public static Card getCardByCuuid(String cuuid){
        Card card = null;
        List<Card> list = null;
        // Returns the first of any rows that share this cuuid, or null when there are none.
        list = cardDao.queryBuilder().where(CardDao.Properties.Cuuid.eq(cuuid)).list();
        if(list.size() > 0){
            card = list.get(0);
        }
        return card;
    }

    public static Card getCardByCuuidAndSnid(String cuuid, String snid){
        Card card = null;
        List<Card> list = null;
        // Chained where calls are combined with AND, so both the cuuid and the snid must match.
        list = cardDao.queryBuilder().where(CardDao.Properties.Cuuid.eq(cuuid))
						.where(CardDao.Properties.Snid.eq(snid)).list();
        if(list.size() > 0){
            card = list.get(0);
        }
        return card;
    }

    //根据笔记id获取去重后的卡片
    public static List<Card> getCardBySnid(String snid){
        List<Card> list = null;
        list = cardDao.queryBuilder().where(CardDao.Properties.Snid.eq(snid)).list();

        //去除重复的卡片信息
        if(list.size() >0){
            Set set = new HashSet();
            List<Card> newList = new ArrayList<>();
            for (int j = 0;j < list.size();j++) {
                if (set.add(list.get(j).getCuuid())){
                    newList.add(list.get(j));
                }
            }
            list = newList;
        }
        return list;
    }

    //根据卡包id 获取到rank 排序的所有cardlist
    public static List<Card> getCardByCid(String cid){
        // Sorting by Rank descending before deduplication means the highest-ranked card for each
        // cuuid is the one kept.
        List<Card> list = GreenDaoUtil.getCardDao().queryBuilder().where(CardDao
												.Properties.Puuid.eq(cid))
						.orderDesc(CardDao.Properties.Rank).list();
        //去除重复的卡片信息
        if(list.size() >0){
            Set set = new HashSet();
            List<Card> newList = new ArrayList<>();
            for (int j = 0;j < list.size();j++) {
                if (set.add(list.get(j).getCuuid())){
                    newList.add(list.get(j));
                }
            }
            list = newList;
        }
        return list;
    }

    //根据卡包id 获取到rank 降排序的所有cardlist
    public static List<Card> getCardByCidASC(String cid){
        List<Card> list = GreenDaoUtil.getCardDao().queryBuilder().where(CardDao
												.Properties.Puuid.eq(cid))
						.orderAsc(CardDao.Properties.Rank).list();
        //去除重复的卡片信息
        if(list.size() >0){
            Set set = new HashSet();
            List<Card> newList = new ArrayList<>();
            // Walking back from the end of the ascending list keeps the highest-ranked copy of
            // each cuuid. The result comes out in descending rank order.
            for (int j = list.size() -1;j > - 1;j--) {
                if (set.add(list.get(j).getCuuid())){
                    newList.add(list.get(j));
                }
            }
            list = newList;
        }
        return list;
    }

    //获取某篇笔记所有卡片的cuuidlist
    public static List<String> getCardIdList(String snid){
        // The cuuids come from the deduplicated getCardBySnid list, so each one appears once.
        List<Card> cardList = getCardBySnid(snid);
        List<String> cuuidList = new ArrayList<>();
        if(cardList != null){
            for(int i = 0; i < cardList.size(); i++){
                cuuidList.add(cardList.get(i).getCuuid());
            }
        }

        return cuuidList;
    }

    //将配置为自动学习的卡片直接加入学习
    public static void addAutoCardToLearn(String snid){
        // Selects the note's cards whose Auto_learn equals 1. Cards already in learning status are
        // left alone, and the rest go through CardUpdateUtil.cardToLearn one at a time.
        List<Card> cardList = cardDao.queryBuilder().where(CardDao.Properties
												.Snid.eq(snid)).where(CardDao
												.Properties.Auto_learn.eq(1)).list();
        for(int i = 0; i < cardList.size(); i++){
            //判断卡片是否已经加入学习列表
            if(cardList.get(i).getStatus() != GreenDaoConstant.CARD_LEARNING){
                CardUpdateUtil.cardToLearn(cardList.get(i));
            }
        }
    }

    public static void deleteCardByPackageId(String pid){
        //删除某一个卡包下的所有card.
        List<Card> cardList = cardDao.queryBuilder()
						.where(CardDao.Properties.Puuid.eq(pid)).list();
        // Memory rows are removed first, using the card list already loaded, and then the cards
        // are deleted in one transaction. A package with no cards skips both steps.
        if(cardList.size() > 0){
            //删除这些卡片对应的记忆记录
            CardMemoryQueryUtil.deleteCardMemoryByList(cardList);
            //删除卡片
            cardDao.deleteInTx(cardList);
        }
    }
}
