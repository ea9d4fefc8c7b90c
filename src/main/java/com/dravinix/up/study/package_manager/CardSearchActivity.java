/*
 * Searches cards by a word and lists the matches, swapping the list for a failure image and text
 * when nothing matches. The results live in searchCardList, which is the same list object given to
 * CardAdapter, so each search clears and refills it in place. A tap previews the tapped card in a
 * CardViewDialog, and a long press opens a popup for that card. notifyUpdate and notifyDelete let
 * other code write changes back into the list by position.
 */
package com.dravinix.up.study.package_manager;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.query.CardQueryUtil;
import com.dravinix.up.common.utils.KeyboardUtil;
import com.dravinix.up.common.utils.RescousUtil;
import com.dravinix.up.common.views.MyItemDecoration;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.study.package_manager.card_moudle.CardAdapter;
import com.dravinix.up.study.package_manager.card_moudle.CardLongClickPopupWindow;
import com.dravinix.up.study.package_manager.card_moudle.CardViewDialog;

import java.util.ArrayList;
import java.util.List;

public class CardSearchActivity extends BaseActivity{

    private final static String TAG = "CardSearchActivity";

    @BindView(R.id.card_search_search_view)
    UPSearchView cardSearchSearchView;
    @BindView(R.id.card_search_ll_show_default)
    LinearLayout cardSearchLlShowDefault;
    @BindView(R.id.card_search_recycler_view)
    RecyclerView cardSearchRecyclerView;

    @BindView(R.id.card_search_iv_image)
    ImageView cardSearchIvImage;
    @BindView(R.id.card_search_tv_text)
    TextView cardSearchTvText;
    private View mRootView;
    private CardAdapter cardAdapter;
    /**
     * Handed to CardAdapter and CardViewDialog, so it is refilled in place and never reassigned.
     */
    private List<Card> searchCardList = new ArrayList<>();
    private CardViewDialog previewDialog;
    /**
     * Result count at the time previewDialog was built; compared with the current size to decide
     * whether the dialog can be reused.
     */
    private int cardListSize;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_search);
        ButterKnife.bind(this);

        cardSearchRecyclerView.addItemDecoration(new MyItemDecoration(this));
        KeyboardUtil.showKeyboard(this);
        // Inflated without a parent and never attached here; it is passed to the adapter and
        // serves as the anchor for the long-press popup.
        mRootView = LayoutInflater.from(this).inflate(R.layout.activity_card,null);
        // Must follow the inflation above, because the adapter is built with mRootView.
        initRecyclerView();

        cardSearchSearchView.setSearchViewListener(new UPSearchView.SearchViewListener() {
            @Override
            public void onSearch(String word) {
                // Clearing and refilling keeps the list object the adapter holds, so
                // notifyDataSetChanged shows the new results.
                searchCardList.clear();
                searchCardList.addAll(CardQueryUtil.getCardListByWord(word));
                // With no matches the default panel replaces the list and shows the failure image
                // and text. Otherwise the panel is hidden and the whole list is redrawn.
                if (searchCardList.size() == 0){
                    cardSearchLlShowDefault.setVisibility(View.VISIBLE);
                    cardSearchRecyclerView.setVisibility(View.GONE);
                    cardSearchIvImage.setBackground(RescousUtil.getRescousDrawable(R.drawable.ic_search_fail));
                    cardSearchTvText.setText(RescousUtil.getRescousString(R.string.search_fail));
                }else{
                    cardSearchLlShowDefault.setVisibility(View.GONE);
                    cardSearchRecyclerView.setVisibility(View.VISIBLE);
                    cardAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onClear() {

            }
        });


    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        cardSearchRecyclerView.setHasFixedSize(true);
        cardSearchRecyclerView.setLayoutManager(linearLayoutManager);
        cardSearchRecyclerView.setItemAnimator(new DefaultItemAnimator());
        cardAdapter = new CardAdapter(R.layout.recycler_item_card, searchCardList,mRootView);
        cardSearchRecyclerView.setAdapter(cardAdapter);
        cardAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                CardLongClickPopupWindow longClickPopupWindow = new CardLongClickPopupWindow(CardSearchActivity.this,position,searchCardList.get(position),R.layout.popup_card_long_click);
                longClickPopupWindow.showAsDropDown(mRootView);
                return true;
            }
        });

        cardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reduces to "no dialog is showing", so taps while a preview is open are ignored.
                if (previewDialog == null || (previewDialog != null && !previewDialog.isShowing())) {
                    // Reused only when the count matches the one at its creation, and then only
                    // its page moves. For example, if the count was 5 and a later search returns
                    // 2, a new dialog is built and cardListSize becomes 2.
                    if (previewDialog != null && cardListSize == searchCardList.size()) {
                        previewDialog.setCurrentPage(position);
                    } else {
                        previewDialog = new CardViewDialog(CardSearchActivity.this, searchCardList, position);
                        cardListSize = searchCardList.size();
                    }
                    previewDialog.show();
                }
            }
        });
    }

    /**
     * Replaces the card at position and redraws only that row. Position must be within the list,
     * or set throws IndexOutOfBoundsException.
     */
    public void notifyUpdate(int position, Card card) {
        searchCardList.set(position, card);
        cardAdapter.notifyItemChanged(position);
    }

    /**
     * Redraws the whole list because removal shifts the positions of every later row.
     */
    public void notifyDelete(int position, Card card) {
        searchCardList.remove(position);
        cardAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard that onCreate opened.
        KeyboardUtil.hideKeyboardComment(this);
    }
}
