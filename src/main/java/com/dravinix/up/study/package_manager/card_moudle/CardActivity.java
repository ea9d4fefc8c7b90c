/*
 * Lists the cards of one package in a RecyclerView. The package id arrives as a string extra and
 * is resolved into packageBean during onCreate; if that leaves packageBean null, only a retry
 * toast appears and no list is built. onResume reloads the cards from the query utilities and
 * rebuilds the adapter, preview dialog and item listeners, so changes made on other screens show
 * on return. Popups opened from the list call back into notifyUpdate and notifyDelete with a row
 * position.
 */
package com.dravinix.up.study.package_manager.card_moudle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.query.CardQueryUtil;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.views.MyItemDecoration;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.PackageBean;
import com.dravinix.up.study.add_card.AddCardActivity;

import java.util.ArrayList;
import java.util.List;

public class CardActivity extends BaseActivity {

    @BindView(R.id.card_recycler_view)
    RecyclerView cardRecyclerView;

    @BindView(R.id.title_image_iv_left)
    ImageView titleImageIvLeft;
    @BindView(R.id.title_image_tv_name)
    TextView titleImageTvName;
    @BindView(R.id.title_image_iv_right_first)
    ImageView titleImageIvRightFirst;
    @BindView(R.id.title_image_iv_right_second)
    ImageView titleImageIvRightSecond;
    @BindView(R.id.default_tv_view)
    TextView defaultTvView;

    public static final int DECORATION_HEIGHT = 10;
    public static final int DECORATION_HEIGHT_FIRST = 12;

    private PackageBean packageBean;

    private CardAdapter cardAdapter;
    private List<Card> cardList = new ArrayList<>();
    /**
     * Built from the same cardList as the adapter, so a deletion must be reported to both.
     */
    private CardViewDialog previewDialog;
    /**
     * A separately inflated copy of this screen's layout, with no parent. It is used as the
     * long-click popup anchor and is handed to the adapter for its popups.
     */
    private View mRootView;
    /**
     * Kept in a field so onBackPressed can close the popup that is currently open.
     */
    private CardLongClickPopupWindow longClickPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card);

        // Views must be bound before initIntent, which may change the visibility of
        // titleImageIvRightFirst.
        ButterKnife.bind(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Added once here rather than in initRecyclerView; that method runs on every resume and
        // would add another decoration each time.
        cardRecyclerView.addItemDecoration(new MyItemDecoration(this));

        //get package from intent
        initIntent();
        //check package id
        if (packageBean != null) {
            initTitle();
            initView();
        } else {
            // The activity stays open with an empty title and no list.
            ToastUtil.show(R.string.please_retry);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //get card list from package id  when package id is not null
        if (packageBean != null) {
            // onResume also follows onCreate on first launch, so this call builds the list the
            // first time as well.
            initRecyclerView();
        }
    }

    /**
     * get package from intent
     */
    private void initIntent() {

        Intent intent = getIntent();
        // A missing intent or an empty extra leaves packageBean null.
        if ((intent == null) || TextUtils.isEmpty(intent.getStringExtra("package_id"))) {
            ToastUtil.show(R.string.please_retry);
        } else {
            // Long.valueOf throws NumberFormatException for text that is not a number.
            long packageId = Long.valueOf(intent.getStringExtra("package_id"));
            // onCreate treats a null result here as a missing package.
            packageBean = PackageBeanQueryUtil.hasPackageBeanById(packageId);
            // The add-card button is shown only when the isDiy extra is true.
            if (intent.getBooleanExtra("isDiy", false)) {
                titleImageIvRightFirst.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * init title
     */
    private void initTitle() {

        titleImageTvName.setText(packageBean.getTitle());
        titleImageIvLeft.setVisibility(View.VISIBLE);
    }

    /**
     * default text and root view
     */
    private void initView() {
        defaultTvView.setText(R.string.do_not_have_card);

        // This copy is not the content view set in onCreate; it is only used as a popup anchor.
        mRootView = LayoutInflater.from(this).inflate(R.layout.activity_card,null);
    }

    /**
     * init recycler view
     */
    private void initRecyclerView() {
        // Packages with belong 3 use the ascending query; every other belong value uses
        // getCardByCid.
        if (packageBean.getBelong() == 3){
            cardList = CardQueryUtil.getCardByCidASC(packageBean.getPuuid());
        }else {
            cardList = CardQueryUtil.getCardByCid(packageBean.getPuuid());
        }
        // An empty result shows the do_not_have_card text; any card hides it.
        if (cardList.size() == 0) {
            defaultTvView.setVisibility(View.VISIBLE);
        } else {
            defaultTvView.setVisibility(View.GONE);
        }

        // Starts on page 0; item clicks later move it to the tapped row.
        previewDialog = new CardViewDialog(this, cardList, 0);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        cardRecyclerView.setHasFixedSize(true);
        cardRecyclerView.setLayoutManager(layoutManager);
        cardRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // A new adapter is created on every resume from the freshly loaded list.
        cardAdapter = new CardAdapter(R.layout.recycler_item_card, cardList,mRootView);
        cardRecyclerView.setAdapter(cardAdapter);

        cardAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The popup captures this position and card when it opens, and reports that
                // position back when an action is taken.
                longClickPopupWindow = new CardLongClickPopupWindow(CardActivity.this, position, cardList.get(position), R.layout.popup_card_long_click);
                longClickPopupWindow.showAsDropDown(mRootView);
                // Returning true marks the long press as handled.
                return true;
            }
        });

        cardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                previewDialog.setCurrentPage(position);
            }
        });
    }

    @Override
    public void onBackPressed() {

        // With a popup open, the first back press closes it and a second one leaves the screen.
        if (longClickPopupWindow != null && longClickPopupWindow.isShowing()) {
            longClickPopupWindow.dismissPopup();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.title_image_iv_left, R.id.title_image_iv_right_first})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.title_image_iv_left:
                finish();
                break;

            // This button is visible only for DIY packages; it passes the package title, not the
            // id.
            case R.id.title_image_iv_right_first:
                Intent intent = new Intent(this, AddCardActivity.class);
                intent.putExtra("package_name", packageBean.getTitle());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * popup window更新
     *
     * @param position
     * @param card
     */
    public void notifyUpdate(int position, Card card) {

        // Replaces the card at that position and redraws only that row.
        cardList.set(position, card);
        cardAdapter.notifyItemChanged(position);
    }

    /**
     * popup window删除
     *
     * @param position
     * @param card
     */
    public void notifyDelete(int position, Card card) {

        // Removing an entry shifts every later position down by one: deleting 2 of 5 moves the old
        // index 3 to 2. That is why the whole data set is refreshed instead of a single item.
        cardList.remove(position);
        cardAdapter.notifyDataSetChanged();

        // Keeps the preview dialog's pages in step with the removed position.
        previewDialog.update(position);

    }
}
