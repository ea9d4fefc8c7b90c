/*
 * Shows a list of cards as a full-screen dialog with a swipeable pager: the constructor builds the
 * page adapter from the plain cards in the list and opens it at the given position. setCurrentPage
 * moves the pager and shows the dialog, and getCardView builds a FindCardView already set up for
 * one card and position.
 */
package com.dravinix.up.audio;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dravinix.up.R;
import com.dravinix.up.audio.model.FindCard;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.study.package_manager.card_moudle.CardPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class FindCardViewDialog extends Dialog {
    private List<FindCard> mCardList;
    private Context mContext;
    private View rootView;
    private int mPosition;
    private CardPageAdapter mCardPageAdapter;
    ViewPager viewPager;
    public List<View> cardViewList;

    public FindCardViewDialog(@NonNull Context context, List<FindCard> cardList, int position) {
        // The dialog_preview style is applied before the content view is set.
        super(context, R.style.dialog_preview);
        mCardList = cardList;
        mContext = context;
        mPosition = position;
        rootView = View.inflate(context, R.layout.dialog_card_view, null);
        setContentView(rootView);
        initUI(rootView);
        Window window = getWindow();
        // Zero decor padding and MATCH_PARENT width and height make the dialog fill the whole
        // screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private void initUI(View rootView) {
        List<Card> cardList = new ArrayList<>();
        // The adapter takes plain cards, so each FindCard is unwrapped in list order and page
        // indexes match the list indexes.
        for (int i = 0; i < mCardList.size(); i++) {
            cardList.add(mCardList.get(i).getCard());
        }
        viewPager = (ViewPager) rootView.findViewById(R.id.card_view_vp);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.dialog_card_view_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Keeps two pages on each side of the current one alive, so nearby cards are not rebuilt
        // when swiped back to.
        viewPager.setOffscreenPageLimit(2);
        mCardPageAdapter = new CardPageAdapter(cardList, mContext);
        viewPager.setAdapter(mCardPageAdapter);
        // ViewPager clamps the index to the adapter's range, so an out-of-range position opens the
        // first or last card.
        viewPager.setCurrentItem(mPosition);
    }


    /**
     * Can be called after the dialog is dismissed: it moves the pager first and then shows the
     * dialog again.
     */
    public void setCurrentPage(int position) {
        viewPager.setCurrentItem(position);
        this.show();
    }

    public FindCardView getCardView(FindCard findCard, int position) {
        FindCardView findCardView = new FindCardView(mContext);
        findCardView.init(findCard, position);
        return findCardView;
    }
}
