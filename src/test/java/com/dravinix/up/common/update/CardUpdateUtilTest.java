package com.dravinix.up.common.update;

import com.dravinix.up.common.query.CardMemoryQueryUtil;
import com.dravinix.up.common.query.CardQueryUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.CardMemory;
import com.dravinix.up.sync.SyncDataWriteReadUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CardUpdateUtilTest {

    @Before
    public void setUp() {
        GreenDaoUtil.initDataBase(RuntimeEnvironment.getApplication());
        // The utils take their DAOs once, when their class loads, and the classes outlive a test;
        // point them at this test's database.
        CardUpdateUtil.cardDao = GreenDaoUtil.getCardDao();
        CardMemoryUtil.cardMemoryDao = GreenDaoUtil.getCardMemoryDao();
        CardMemoryQueryUtil.cardMemoryDao = GreenDaoUtil.getCardMemoryDao();
        CardQueryUtil.cardDao = GreenDaoUtil.getCardDao();
        CardQueryUtil.packageBeanDao = GreenDaoUtil.getPackageBeanDao();
    }

    /** Reads back from the tables, not from the session's cache of loaded entities. */
    private static Card storedCard(String cuuid) {
        GreenDaoUtil.getDaoSession().clear();
        return CardQueryUtil.getCardByCuuid(cuuid);
    }

    private static CardMemory storedMemory(String cuuid) {
        GreenDaoUtil.getDaoSession().clear();
        return CardMemoryQueryUtil.getCardMemoryByCardUuid(cuuid);
    }

    @Test
    public void reviewMovesCardThroughPeriodsUntilMastered() {
        Card card = new Card();
        card.setCuuid("card-1");
        card.setPuuid("package-1");
        card.setSnid("section-1");

        // Added to learning: status 1, period 0, so it is due for review at once.
        CardUpdateUtil.cardToLearn(card);
        Card learning = storedCard("card-1");
        assertEquals(1, learning.getStatus());
        assertEquals(0, learning.getFinish_period());
        assertEquals(1, CardQueryUtil.getReviewCardList().size());
        CardMemory memory = storedMemory("card-1");
        assertEquals(1, memory.getStatus());
        assertEquals("package-1", memory.getPuuid());

        // Reviewed into period 3: the next review is 3 days away, so nothing is due today.
        CardUpdateUtil.updateFinishPeriodCard(3, learning);
        assertEquals(3, storedCard("card-1").getFinish_period());
        assertEquals(3, storedMemory("card-1").getFinish_period());
        assertTrue(CardQueryUtil.getReviewCardList().isEmpty());

        // Period 7 masters the card: status 2 in the card and in its memory row, and it leaves
        // the learning list.
        CardUpdateUtil.updateFinishPeriodCard(7, storedCard("card-1"));
        assertEquals(2, storedCard("card-1").getStatus());
        assertEquals(2, storedMemory("card-1").getStatus());
        assertTrue(CardQueryUtil.getAllLearningList().isEmpty());

        // The memory row is queued for upload as one file per card, holding its latest state.
        int queued = 0;
        for (CardMemory item : SyncDataWriteReadUtil.syncReadCardMemoryFlies("sync_card_memory")) {
            if ("card-1".equals(item.getCuuid())) {
                queued++;
                assertEquals(7, item.getFinish_period());
            }
        }
        assertEquals(1, queued);
    }
}
