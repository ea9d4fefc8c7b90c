/*
 * A long-press menu for a single card, built on BaseLongClickPopupWindow from the given layout.
 * Edit and delete are shown only when the card's package has belong 1. Re-learn is shown only for
 * finished cards, and finish only for all other cards. Each action first dismisses the popup, then
 * opens CardFinishDialog, starts EditCardActivity, asks for delete confirmation through a
 * PromptDialog, or resets the card to learn. Afterwards the host screen is told which position to
 * refresh or remove.
 */
package com.dravinix.up.study.package_manager.card_moudle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravinix.up.R;
import com.dravinix.up.audio.FindCardActivity;
import com.dravinix.up.common.query.CardQueryUtil;
import com.dravinix.up.common.update.CardMemoryUtil;
import com.dravinix.up.common.update.CardUpdateUtil;
import com.dravinix.up.common.views.BaseLongClickPopupWindow;
import com.dravinix.up.common.views.PromptDialog;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.study.package_manager.CardSearchActivity;

/**
 * card长按
 */

public class CardLongClickPopupWindow extends BaseLongClickPopupWindow {

    private LinearLayout llMain;
    private RelativeLayout rlMain;
    private LinearLayout llReLearn;
    private LinearLayout llFinish;
    private LinearLayout llEdit;
    private  LinearLayout llDelete;

    private int mPosition;
    private Card mCard;
    /**
     * Field initializers run after the superclass constructor, so this copies the root view the
     * base class has already built, before initView reads it.
     */
    private View mRootView = super.mRootView;

    public CardLongClickPopupWindow(Context c, int position, Card card, int layoutId) {
        super(c, position, layoutId);

        mPosition = position;
        mCard = card;
        initView();
        // The animation and cancel handling are set up after initView, because they need llMain
        // and rlMain to be found first.
        initCardLongClickPopupAnimation(llMain, rlMain);
        initCardLongClickPopupCancelClick(llMain, rlMain);
        initClick();
    }

    private void initView() {

        llMain = (LinearLayout) mRootView.findViewById(R.id.card_long_click_ll_main);
        rlMain = (RelativeLayout) mRootView.findViewById(R.id.card_long_click_rl_main);
        llReLearn = (LinearLayout) mRootView.findViewById(R.id.card_long_click_ll_re_learn);
        llFinish = (LinearLayout) mRootView.findViewById(R.id.card_long_click_ll_finish);
        llEdit = (LinearLayout) mRootView.findViewById(R.id.card_long_click_ll_edit);
        llDelete = (LinearLayout) mRootView.findViewById(R.id.card_long_click_ll_delete);

        // The belong value is taken from the card's package uuid, not from the card itself.
        int belong = CardQueryUtil.getCardBelong(mCard.getPuuid());
        int cardStatus = mCard.getStatus();
        //仅belong为1的包显示编辑和删除
        if (belong == 1){
            llEdit.setVisibility(View.VISIBLE);
            llDelete.setVisibility(View.VISIBLE);
        }else {
            llEdit.setVisibility(View.GONE);
            llDelete.setVisibility(View.GONE);
        }
        if(cardStatus == GreenDaoConstant.CARD_FINISH){
            llReLearn.setVisibility(View.VISIBLE);
            llFinish.setVisibility(View.GONE);
        }else {
            llReLearn.setVisibility(View.GONE);
            llFinish.setVisibility(View.VISIBLE);
        }
    }

    private void initClick() {

        //结束
        llFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog shows itself on construction, so no reference is kept.
                new CardFinishDialog(mContext,mCard,mPosition);
            }
        });

        //编辑
        llEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

                Intent intent = new Intent(mContext, EditCardActivity.class);
                intent.putExtra("from", "CardLongClickPopupWindow");
                // The id and position are sent as strings, so the receiving activity must parse
                // them.
                intent.putExtra("id", String.valueOf(mCard.getId()));
                intent.putExtra("position", String.valueOf(mPosition));

                mContext.startActivity(intent);
            }
        });

        //删除
        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

                final PromptDialog promptDialog = new PromptDialog(mContext, 1);

                // Deletion happens only from the positive button of the prompt.
                promptDialog.getPromptTvPositive().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        promptDialog.dismiss();

                        notifyCardDelete();

                    }
                });
                promptDialog.show();
            }
        });

        //重新学习
        llReLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
                notifyCardUpDate();
            }
        });

    }

    /**
     * 卡片重新学习，放到toLearn下面
     */
    private void notifyCardUpDate(){

        // Returns the card to the learn state and then updates its memory fields. Hosts are then
        // refreshed at the same position, because the list length does not change.
        CardUpdateUtil.cardToLearn(mCard);
        //update card memory filed
        CardMemoryUtil.updateCardMemory(mCard);
        //刷新
        if (mContext instanceof CardActivity) {
            ((CardActivity) mContext).notifyUpdate(mPosition, mCard);
        } else if (mContext instanceof CardSearchActivity) {
            ((CardSearchActivity) mContext).notifyUpdate(mPosition, mCard);
        } else if (mContext instanceof FindCardActivity) {
            ((FindCardActivity) mContext).notifyUpdate(mPosition, mCard);
        }
    }


    /**
     * 退出弹窗
     */
    public void dismissPopup() {
        // An animated dismissal, used by CardActivity when the back key is pressed.
        dismissAnimation(llMain, rlMain);
    }

    /**
     * 删除卡片并通知刷新
     */
    private void notifyCardDelete() {

        // The card is deleted first; only CardActivity and CardSearchActivity then remove the row
        // at mPosition.
        CardUpdateUtil.deleteCard(mCard);
        //刷新
        if (mContext instanceof CardActivity) {
            ((CardActivity) mContext).notifyDelete(mPosition, mCard);
        } else if (mContext instanceof CardSearchActivity) {
            ((CardSearchActivity) mContext).notifyDelete(mPosition, mCard);
        }
    }
}
