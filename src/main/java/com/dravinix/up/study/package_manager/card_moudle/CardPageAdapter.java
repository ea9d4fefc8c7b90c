/*
 * Turns a list of cards into ViewPager pages. It builds a new CardView for each position on demand
 * and removes it when the pager drops that page.
 */
package com.dravinix.up.study.package_manager.card_moudle;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dravinix.up.common.views.CardView;
import com.dravinix.up.greendao.entity.Card;

import java.util.List;

/**
 * 卡片预览的翻页适配器：每一页是一张 CardView。
 */
public class CardPageAdapter extends PagerAdapter {

    private List<Card> mCardList;
    private Context mContext;

    public CardPageAdapter(List<Card> cardList, Context context) {
        mCardList = cardList;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager then never asks instantiateItem for a
        // page.
        return mCardList == null ? 0 : mCardList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the page view itself, so a plain identity check
        // matches the two.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        CardView cardView = new CardView(mContext);
        cardView.init(mCardList.get(position), position);
        container.addView(cardView);
        return cardView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // No view is kept for reuse, so going back to a position builds a fresh CardView.
        container.removeView((View) object);
    }
}
