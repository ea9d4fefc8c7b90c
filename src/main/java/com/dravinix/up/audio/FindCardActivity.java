/*
 * Shows a list of cards either for a section or for a daily audio entry, and opens a preview when
 * a row is tapped. The launching intent picks the source. With a bundle, the section's cards come
 * from the local database when any are stored; otherwise the server returns them as unbought
 * cards. Without a bundle, the daily audio id from the intent is sent to the server instead. Every
 * path appends to findCardList, which the adapter and the preview dialog both read, and network
 * callbacks notify the adapter once parsing ends. Long-pressing a bought card opens a popup, and
 * the back key closes that popup before it leaves the screen.
 */
package com.dravinix.up.audio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.audio.model.FindCard;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.CardQueryUtil;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.KotlinUtilsKt;
import com.dravinix.up.common.utils.model.FileUtil;
import com.dravinix.up.common.views.MyItemDecoration;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.study.package_manager.card_moudle.CardLongClickPopupWindow;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindCardActivity extends BaseActivity {

    @BindView(R.id.title_image_tv_name)
    TextView titleImageTvName;
    @BindView(R.id.title_image_iv_left)
    ImageView titleImageIvLeft;
    @BindView(R.id.card_recycler_view)
    RecyclerView cardRecyclerView;
    @BindView(R.id.default_tv_view)
    TextView defaultTvView;
    private String snid;
    private String sectionName;
    /**
     * Rows shown by the list, handed both to the adapter and to each preview dialog; the load
     * paths only append to it and then notify the adapter.
     */
    public List<FindCard> findCardList = new ArrayList<>();
    /**
     * Card version ids from the launching bundle, sent to the server when the section has no
     * stored cards.
     */
    private List<String> articleVersionIdList = new ArrayList<>();
    private FindCardAdapter findCardAdapter;
    private FindCardViewDialog previewDialog;
    private View mRootView;  //  底层view
    /**
     * List size at the moment previewDialog was built; a different current size makes the next tap
     * build a new dialog.
     */
    private int cardListSize = 0;
    private CardLongClickPopupWindow longClickPopupWindow;   //  卡长按框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        ButterKnife.bind(this);
        cardRecyclerView.addItemDecoration(new MyItemDecoration(this));
        initIntent();
        initRecyclerView();

    }

    private void initIntent() {
        Intent intent = getIntent();
        // A bundle extra means the screen was opened for a section; its card version ids, name and
        // snid are stored before initData reads snid.
        if (intent != null && intent.getBundleExtra("bundle") != null) {
            Bundle bundle = intent.getBundleExtra("bundle");
            articleVersionIdList = bundle.getStringArrayList("card_version_id");
            sectionName = bundle.getString("section_name");
            snid = bundle.getString("snid");
            initTitle(sectionName);
            initData();
        } else {    //  来自每日音频
            // Here both the title and, later, the daily audio id are read straight from intent
            // extras.
            initTitle(intent.getStringExtra("title_name"));
            getDailyAudioCards();
        }
    }

    private void initTitle(String name) {
        titleImageTvName.setText(name);
        titleImageIvLeft.setVisibility(View.VISIBLE);
        App.moveObservable.update(5);
    }

    private void initRecyclerView() {
        // A separate, unattached inflation of the same layout, used as the anchor for the
        // long-click popup and passed to the adapter for its progress popup.
        mRootView = LayoutInflater.from(this).inflate(R.layout.activity_card, null);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        cardRecyclerView.setHasFixedSize(true);
        cardRecyclerView.setLayoutManager(mLayoutManager);
        cardRecyclerView.setItemAnimator(new DefaultItemAnimator());
        findCardAdapter = new FindCardAdapter(R.layout.recycler_item_card, findCardList, mRootView);
        cardRecyclerView.setAdapter(findCardAdapter);
        findCardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The dialog is reused and moved to the tapped page while the list size matches
                // the size it was built with. Otherwise a new dialog is built over the current
                // list: a dialog built at 3 cards is replaced once the list holds 5.
                if (previewDialog != null && cardListSize == findCardList.size()) {
                    previewDialog.setCurrentPage(position);
                } else {
                    previewDialog = new FindCardViewDialog(FindCardActivity.this, findCardList, position);
                    cardListSize = findCardList.size();
                }
                previewDialog.show();
            }
        });
        findCardAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Only bought cards get the long-click popup; returning false for the others
                // leaves the event unconsumed.
                if (findCardList.get(position).isBuy()) {
                    longClickPopupWindow = new CardLongClickPopupWindow(FindCardActivity.this, position, findCardList.get(position), R.layout.popup_card_long_click);
                    longClickPopupWindow.showAsDropDown(mRootView);
                    return true;
                }
                return false;
            }
        });
    }

    private void initData() {
        List<Card> cardList = CardQueryUtil.getCardBySnid(snid);
        // Any stored card for snid means every row comes from the database as bought; an empty
        // result means fetching the section from the server as unbought cards.
        if (cardList.size() == 0) {   //  只有未购买才请求网络读取，购买后，可点击的状态均用数据库
            getCardListByNet();
        } else {
            getCardListByDb(cardList);
        }
    }

    /**
     * 从网络获取优惠卡
     */
    private void getCardListByNet() {
        JSONObject suuidObject = new JSONObject();
        try {
            JSONArray suuidArray = new JSONArray();
            for (int i = 0; i < articleVersionIdList.size(); i++) {
                String cvuuid = articleVersionIdList.get(i);
                // Ids containing a space anywhere lose their first character, e.g. " a1b2" is sent
                // as "a1b2".
                if (cvuuid.contains(" ")) {
                    cvuuid = cvuuid.substring(1, cvuuid.length());
                }
                suuidArray.put(cvuuid);
            }
            // The request body is a JSON object holding a single cvuuid array; if a JSONException
            // is thrown, whatever was built so far is still sent.
            suuidObject.put("cvuuid", suuidArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), suuidObject.toString());
        // The subscription is bound to the activity's DESTROY event, so no callback is delivered
        // after the screen is destroyed; a failed request leaves the list unchanged.
        RetrofitFactory.getRetrofitService().getShopCard(UserQueryUtil.getUserToken(), body)
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String json) {
                        parseFindCard(json);
                        findCardAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onHandleFail(String json) {}
                });
    }

    private void getDailyAudioCards() {
        // Results are appended to findCardList before the adapter is notified, so both success
        // paths keep the same order of steps.
        RetrofitFactory.getRetrofitService().getDailyAudioCardList(UserQueryUtil.getUserToken(), getIntent().getStringExtra("daily_audio_id"))
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String json) {
                        initDailyAudioList(json);
                        Log.i("getDailyAudioCards", "onHandleSuccess: " + json);
                        findCardAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onHandleFail(String json) {
                        Log.i("getDailyAudioCards", "onHandleFail: " + json);
                    }
                });
    }

    private void parseFindCard(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            // Each key of data maps to one card object; the key is used only for lookup, and the
            // card id comes from the object's cuuid field.
            Iterator iterator = dataObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                JSONObject cardObject = dataObject.getJSONObject(key);
                // Only the first cardRelates entry is read, and only for its rank; optInt gives 0
                // when rank is missing.
                JSONObject cardRelatesObject = cardObject.getJSONArray("cardRelates").getJSONObject(0);
                FindCard card = new FindCard();
                Card tempCard = new Card();
                String finalId = cardObject.getString("cuuid");
                tempCard.setCid(finalId);
                JSONObject dataObject2 = cardObject.getJSONObject("data");
                tempCard.setTitle(dataObject2.getString("title_pure"));
                tempCard.setContent(dataObject2.getString("content_pure"));
                tempCard.setRefer_url(dataObject2.getString("refer_url"));
                tempCard.setImage(dataObject2.getString("image"));
                tempCard.setBack_image(dataObject2.getString("back_image"));
                tempCard.setRank(cardRelatesObject.optInt("rank"));
                // The front and back HTML are written to storage in files named from the card id,
                // e.g. id c1 gives c1_front and c1_back, rather than being stored on the Card.
                FileUtil.saveStringToSD("html", finalId + "_front", dataObject2.getString("front_html"));
                FileUtil.saveStringToSD("html", finalId + "_back", dataObject2.getString("back_html"));
                tempCard.setStatus(GreenDaoConstant.CARD_NO_LEARN); //  未购买的卡，默认为未学习状态
                card.setParentName(sectionName);
                // Network cards are marked unbought, so their rows show a hint instead of learning
                // actions and ignore long clicks.
                card.setBuy(false);
                card.setCard(tempCard);
                findCardList.add(card);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KotlinUtilsKt.checkDefault(findCardList, defaultTvView);
    }

    private void initDailyAudioList(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray data = jsonObject.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject1 = data.getJSONObject(i);
                // A card already stored under this cuuid is reused as bought; otherwise a new Card
                // is built from the JSON fields with puuid daily_audio and shown as bought under
                // the intent's title name.
                Card tempCard = CardQueryUtil.getCardByCuuid(jsonObject1.getString("cuuid"));
                if (tempCard != null) {
                    addToList(tempCard);
                } else {
                    Card card = new Card();
                    FindCard findCard = new FindCard();
                    card.setCuuid(jsonObject1.getString("cuuid"));
                    card.setPuuid("daily_audio");
                    card.setTitle(jsonObject1.getString("title_pure"));
                    card.setContent(jsonObject1.getString("content_pure"));
                    card.setRefer_url(jsonObject1.getString("refer_url"));
                    card.setImage(jsonObject1.getString("image"));
                    card.setBack_image(jsonObject1.getString("back_image"));
                    findCard.setParentName(getIntent().getStringExtra("title_name"));
                    findCard.setBuy(true);
                    findCard.setCard(card);
                    findCardList.add(findCard);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KotlinUtilsKt.checkDefault(findCardList, defaultTvView);
    }

    /**
     * 从数据库获取优惠卡列表
     *
     * @param cardList 要添加的卡列表
     */
    private void getCardListByDb(List<Card> cardList) {
        for (Card card : cardList) {
            this.addToList(card);
        }
    }

    /**
     * Wraps a stored card as a bought row labelled with sectionName.
     */
    private void addToList(Card card) {
        FindCard findCard = new FindCard();
        findCard.setCard(card);
        findCard.setParentName(sectionName);
        findCard.setBuy(true);
        findCardList.add(findCard);
    }

    @OnClick(R.id.title_image_iv_left)
    public void onViewClicked() {
        finish();
    }

    /**
     * 刷新卡片状态
     *
     * @param position 卡位置
     * @param card     修改后的卡
     */
    public void notifyUpdate(int position, Card card) {
        // Looks for the row whose Card is this very object, using reference equality rather than
        // field equality, then puts that row at position and redraws only that row; if no row
        // holds the object, nothing changes.
        FindCard findCard = null;
        for (int i = 0; i < findCardList.size(); i++) {
            if (findCardList.get(i).getCard() == card) {
                findCard = findCardList.get(i);
                break;
            }
        }
        if (findCard != null) {
            findCardList.set(position, findCard);
            findCardAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onBackPressed() {
        // An open long-click popup is closed first, so the back key leaves the screen only when no
        // popup is showing.
        if (longClickPopupWindow != null && longClickPopupWindow.isShowing()) {
            longClickPopupWindow.dismissPopup();
        } else {
            super.onBackPressed();
        }
    }
}
