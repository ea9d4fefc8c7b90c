/*
 * Binds each row of the card list: the parent name, the title, an optional image, and either a
 * review button or a progress view chosen by the card's learning status. Bought cards get click
 * actions that move the card into learning or open a progress popup anchored at the bottom of the
 * given root view, while tapping an unbought card only shows a hint. The holder looks its views up
 * again on every bind and keeps them in fields, which the click setup then uses.
 */
package com.dravinix.up.audio;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravinix.up.R;
import com.dravinix.up.audio.model.FindCard;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.update.CardUpdateUtil;
import com.dravinix.up.common.utils.GlideUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.study.package_manager.card_moudle.CardProgressPopupWindow;
import com.dravinix.up.study.package_manager.card_moudle.CardProgressView;

import java.util.List;

public class FindCardAdapter extends BaseQuickAdapter<FindCard, FindCardAdapter.FindCardViewHolder> {
    private View rootView;   //  卡弹框显示用

    public FindCardAdapter(int layoutResId, @Nullable List<FindCard> data, View rootView) {
        super(layoutResId, data);
        this.rootView = rootView;
    }

    @Override
    protected void convert(FindCardViewHolder helper, FindCard item) {
        // The library calls convert for every row it binds, including recycled ones, so everything
        // set in the holder is set again each time.
        helper.setData(helper, item);
    }

    class FindCardViewHolder extends BaseViewHolder {
        private TextView itemCardTvPackageName;
        private RelativeLayout itemCardRlReview;
        private ImageView itemCardIvCard;
        private TextView itemCardTvTitle;
        private CardProgressView cardProgressView;

        public FindCardViewHolder(View view) {
            super(view);
        }

        private void setData(BaseViewHolder viewHolder, FindCard card) {
            // initView must run first, because initData and the click setup use the fields it
            // fills.
            initView(viewHolder);
            initData(card);
            if (card.isBuy()) { //  只有卡已购买，才能点击
                initClick(viewHolder, card);
            } else {
                itemCardRlReview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The no-purchase hint is skipped in tourist mode.
                        if (!UserQueryUtil.ifTouristModel(view.getContext())) {
                            ToastUtil.show(R.string.tip_find_card_no_buy);
                        }
                    }
                });
            }
        }

        private void initView(BaseViewHolder helper) {
            cardProgressView = (CardProgressView) helper.itemView.findViewById(R.id.item_card_card_progress_view);
            itemCardIvCard = (ImageView) helper.itemView.findViewById(R.id.item_card_iv_card);
            itemCardRlReview = (RelativeLayout) helper.itemView.findViewById(R.id.item_card_rl_review);
            itemCardTvPackageName = (TextView) helper.itemView.findViewById(R.id.item_card_tv_package_name);
            itemCardTvTitle = (TextView) helper.itemView.findViewById(R.id.item_card_tv_title);
        }

        private void initData(FindCard findCard) {
            Card card = findCard.getCard();
            itemCardTvPackageName.setText(findCard.getParentName());
            String title = card.getTitle();
            String image = card.getImage();
            int status = card.getStatus();
            // An empty or null image name hides the image instead of loading it.
            if (TextUtils.isEmpty(image)) {
                itemCardIvCard.setVisibility(View.GONE);
            } else {
                itemCardIvCard.setVisibility(View.VISIBLE);
                GlideUtil.showImageByName(itemCardIvCard, image);
            }
            itemCardTvTitle.setText(title);
            switch (status) {   //  新卡有三种状态，待学，已在学，已掌握
                case GreenDaoConstant.CARD_NO_LEARN:
                    itemCardRlReview.setVisibility(View.VISIBLE);
                    cardProgressView.setVisibility(View.GONE);
                    break;
                // Learning cards show progress with the card's finish_period, and finished cards
                // pass 7 for both values; any other status leaves both views as an earlier bind of
                // this recycled row set them.
                case GreenDaoConstant.CARD_LEARNING:
                    itemCardRlReview.setVisibility(View.GONE);
                    cardProgressView.setVisibility(View.VISIBLE);
                    cardProgressView.setProgress(7, card.getFinish_period());
                    break;
                case GreenDaoConstant.CARD_FINISH:
                    itemCardRlReview.setVisibility(View.GONE);
                    cardProgressView.setVisibility(View.VISIBLE);
                    cardProgressView.setProgress(7, 7);
                    break;
            }
        }

        private void initClick(BaseViewHolder viewHolder, FindCard findCard) {
            // The row position is captured at bind time, so the click handlers below act on the
            // position the row had then.
            final int position = viewHolder.getAdapterPosition();
            final Card card = findCard.getCard();
            itemCardRlReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cardAddLearn(position, card);
                }
            });
            cardProgressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CardProgressPopupWindow popupWindow = new CardProgressPopupWindow(mContext, card, position);
                    popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                }
            });
        }


        /**
         * 优惠卡中，添加到正在学习列表中
         */
        private void cardAddLearn(int position, Card card) {
            // After cardToLearn the row is redrawn at that position, so convert runs again and
            // shows whatever status the card now holds.
            CardUpdateUtil.cardToLearn(card);
            notifyItemChanged(position);
        }
    }
}
