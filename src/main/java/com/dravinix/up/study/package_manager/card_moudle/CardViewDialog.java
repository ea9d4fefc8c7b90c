/*
 * Inflates the dialog layout, binds a ViewPager to a CardPageAdapter over the caller's card list,
 * and stretches the window to fill the screen. The constructor already moves the pager to the
 * starting position. update rebuilds the adapter for the same list and then moves the pager.
 */
package com.dravinix.up.study.package_manager.card_moudle;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dravinix.up.R;
import com.dravinix.up.greendao.entity.Card;

import java.util.List;

/**
 * Full-screen pager over a card list that opens at the given position. setCurrentPage is the call
 * that shows it.
 */
public class CardViewDialog extends Dialog {

    ViewPager viewPager;

    private View rootView;
    private List<Card> mCardList;
    private CardPageAdapter mCardPageAdapter;
    private Context mContext;
    private int mPosition;

    public CardViewDialog(@NonNull Context context, List<Card> cardList, int position) {
        super(context, R.style.dialog_preview);
        mCardList = cardList;
        mContext = context;
        mPosition = position;

        rootView = View.inflate(context, R.layout.dialog_card_view, null);
        setContentView(rootView);
        initUI(rootView);

        // The window is sized after setContentView. Zero decor padding and MATCH_PARENT in both
        // directions let the preview fill the screen.
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

    }

    private void initUI(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.card_view_vp);
        ImageView close = (ImageView) view.findViewById(R.id.dialog_card_view_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardViewDialog.this.dismiss();
            }
        });

        // Keeps two pages on each side of the current one alive, so nearby cards are not rebuilt
        // on every swipe.
        viewPager.setOffscreenPageLimit(2);
        mCardPageAdapter = new CardPageAdapter(mCardList, mContext);
        viewPager.setAdapter(mCardPageAdapter);
        viewPager.setCurrentItem(mPosition);
    }

    public void setCurrentPage(int position){
        viewPager.setCurrentItem(position);
        this.show();
    }

    /**
     * Calling initUI again creates a new adapter over the same list reference, so changes made to
     * that list since construction are shown. It also sets a new close listener.
     */
    public void update(int position){
        initUI(rootView);
        viewPager.setCurrentItem(position);
    }
}
