/*
 * Binds each Card to a recycler_item_card row through a custom holder that looks up its child
 * views again on every bind. A row shows the owning package's title, an optional image and the
 * card title. It then shows either a review button, for unlearned cards, or a seven-step progress
 * view, for learning and finished cards. Tapping review moves the card to learning and redraws the
 * row. Tapping the progress view opens a CardProgressPopupWindow anchored to the bottom of the
 * root view supplied by the constructor.
 */
package com.dravinix.up.study.package_manager.card_moudle;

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
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.common.update.CardUpdateUtil;
import com.dravinix.up.common.utils.GlideUtil;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.PackageBean;

import java.util.List;

public class CardAdapter extends BaseQuickAdapter<Card, CardAdapter.CardViewHolder> {

    /**
     * The anchor for progress popups; CardActivity passes its separately inflated layout.
     */
    private View rootView;

    /**
     * data is a raw List; every element is used as a Card.
     */
    public CardAdapter(int layoutResId, @Nullable List data,View v) {
        super(layoutResId, data);
        rootView = v;
    }

    @Override
    protected void convert(CardViewHolder helper, Card item) {

        helper.setData(helper,item);
    }

    public class CardViewHolder extends BaseViewHolder {


        private CardProgressView cardProgressView;
        private ImageView itemCardIvCard;
        private RelativeLayout itemCardRlReview;
        private TextView itemCardTvPackageName;
        private TextView itemCardTvTitle;

        public CardViewHolder(View view) {
            super(view);
        }

        private void setData(BaseViewHolder viewHolder, Card card) {

            // The order matters: views must be found before initData and initClick use the fields.
            initView(viewHolder);
            initData(card);
            initClick(viewHolder,card);
        }

        /**
         * init view
         * @param helper
         */
        private void initView(BaseViewHolder helper) {
            // Recycled rows are rebound with different cards, so the fields are refreshed from the
            // current itemView on every bind.
            cardProgressView = (CardProgressView) helper.itemView.findViewById(R.id.item_card_card_progress_view);
            itemCardIvCard = (ImageView) helper.itemView.findViewById(R.id.item_card_iv_card);
            itemCardRlReview = (RelativeLayout) helper.itemView.findViewById(R.id.item_card_rl_review);
            itemCardTvPackageName = (TextView) helper.itemView.findViewById(R.id.item_card_tv_package_name);
            itemCardTvTitle = (TextView) helper.itemView.findViewById(R.id.item_card_tv_title);
        }

        /**
         * init data
         * @param card
         */
        private void initData(Card card){

            // The package is looked up by the card's package uuid on every bind. If none is found,
            // the text is left unchanged, so a recycled row keeps the title it showed before.
            PackageBean packageBean = PackageBeanQueryUtil.hasPackageBeanByUuId(card.getPuuid());
            if(packageBean != null){
                itemCardTvPackageName.setText(packageBean.getTitle());
            }
            String title = card.getTitle();
            String image = card.getImage();
            int status = card.getStatus();
            //check is image
            if (TextUtils.isEmpty(image)) {
                itemCardIvCard.setVisibility(View.GONE);
            } else {
                itemCardIvCard.setVisibility(View.VISIBLE);
                GlideUtil.showImageByName(itemCardIvCard, image);
            }
            //set title
            itemCardTvTitle.setText(title);
            //set visibility of review
            switch (status) {
                // A card not yet learned offers the review button in place of progress.
                case GreenDaoConstant.CARD_NO_LEARN:
                    itemCardRlReview.setVisibility(View.VISIBLE);
                    cardProgressView.setVisibility(View.GONE);
                    break;
                case GreenDaoConstant.CARD_LEARNING:
                    itemCardRlReview.setVisibility(View.GONE);
                    cardProgressView.setVisibility(View.VISIBLE);
                    // Seven steps in total, filled to finish_period; for example, a period of 3
                    // shows 3 of 7.
                    cardProgressView.setProgress(7, card.getFinish_period());
                    break;
                case GreenDaoConstant.CARD_FINISH:
                    itemCardRlReview.setVisibility(View.GONE);
                    cardProgressView.setVisibility(View.VISIBLE);
                    // A finished card always shows the full 7 of 7.
                    cardProgressView.setProgress(7, 7);
                    break;
                // Any other status leaves visibility as the recycled row had it.
                default:
                    break;
            }
        }

        private void initClick(BaseViewHolder helper,Card card){
            // The position is captured at bind time and used by both click handlers until the row
            // is bound again.
            int position = helper.getAdapterPosition();
            itemCardRlReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    cardAddLearn(position, card);
                }
            });

            cardProgressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // mContext is the adapter's context from BaseQuickAdapter; the popup receives
                    // the card and its row position.
                    CardProgressPopupWindow popupWindow = new CardProgressPopupWindow(mContext, card, position);
                    popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                }
            });
        }

        /**
         * Moves the card from unlearned to learning, then redraws that row so it rebinds with the
         * progress view.
         */
        private void cardAddLearn(int adapterPosition,Card card) {

            //toLearn -> learning
            CardUpdateUtil.cardToLearn(card);
            //刷新状态为learning
            notifyItemChanged(adapterPosition);
        }

    }

}
