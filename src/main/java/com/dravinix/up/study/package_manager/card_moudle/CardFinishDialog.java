/*
 * Shows a confirmation dialog as soon as it is constructed. When the dialog calls its listener,
 * the card moves one step toward completion: a card at finish period 6 becomes finished at 7, and
 * any other card is set to 6 and stays learning. Both paths stamp the current time and save the
 * card, then update its memory fields and refresh the host screen according to its type.
 */
package com.dravinix.up.study.package_manager.card_moudle;

import android.content.Context;
import android.view.View;

import com.dravinix.up.R;
import com.dravinix.up.common.update.CardMemoryUtil;
import com.dravinix.up.common.update.CardUpdateUtil;
import com.dravinix.up.common.utils.TimeUtil;
import com.dravinix.up.common.views.BaseDefaultDialog;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.study.package_manager.CardSearchActivity;
import com.dravinix.up.study.review.ReviewActivity;

public class CardFinishDialog {


    private Card mCard;
    private Context mContext;
    private BaseDefaultDialog baseDefaultDialog;
    private int mPosition;
    /**
     * The step before the final seventh step of the progress shown in CardAdapter.
     */
    private static final int WILL_FINISH = 6;
    public CardFinishDialog(Context c,Card card, int position) {
        mCard = card;
        mContext = c;
        mPosition = position;
        View.OnClickListener doalogListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseDefaultDialog != null){
                    baseDefaultDialog.dimissDoalog();
                }
                //will finish
                if(mCard.getFinish_period() == WILL_FINISH){
                    // For example, a period of 6 is finished here and set to 7, while a period of
                    // 2 jumps straight to 6. A second confirmation then finishes it.
                    finishCard();
                }else {
                    willFinishCard();
                }
                //update card memory filed
                CardMemoryUtil.updateCardMemory(mCard);
                //刷新卡片状态
                notifyUpdate();
            }
        };
        int[] arryDataStrings = {
                R.string.card_finish,
                R.string.dialog_card_finish_text,
                R.string.dialog_card_finish_no,
                R.string.dialog_card_finish_yes
        };
        baseDefaultDialog = new BaseDefaultDialog(mContext,doalogListener,arryDataStrings);
        baseDefaultDialog.showDialog();
    }

    /**
     * 结束
     */
    private void finishCard() {

        // Setting 7 fills the seven-step progress view completely.
        mCard.setFinish_period(7);
        mCard.setFinish_at(TimeUtil.timeToInt());
        mCard.setStatus(GreenDaoConstant.CARD_FINISH);
        // The rank gets the same time value as finish_at.
        mCard.setRank(TimeUtil.timeToInt());

        CardUpdateUtil.updateCard(mCard);
    }

    /**
     * 即将完成
     */
    private void willFinishCard() {

        mCard.setFinish_period(WILL_FINISH);
        mCard.setFinish_at(TimeUtil.timeToInt());
        mCard.setStatus(GreenDaoConstant.CARD_LEARNING);
        mCard.setRank(TimeUtil.timeToInt());

        CardUpdateUtil.updateCard(mCard);
    }

    /**
     * 刷新界面
     */
    private void notifyUpdate(){
        // List hosts redraw the row at mPosition, ReviewActivity slides to the next card, and any
        // other context gets no refresh.
        if (mContext instanceof CardActivity){
            ((CardActivity)mContext).notifyUpdate(mPosition,mCard);
        }else if (mContext instanceof CardSearchActivity){
            ((CardSearchActivity)mContext).notifyUpdate(mPosition,mCard);
        }else if (mContext instanceof ReviewActivity){
            ((ReviewActivity)mContext).cardSlideToUp();
        }
    }
}
