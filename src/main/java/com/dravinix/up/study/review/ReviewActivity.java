/*
 * Runs a flashcard review session. It loads the review cards, drops repeats that share a cuuid,
 * and hands the rest to a CardSlidePanel that shows them through four reused item views. The
 * panel's callbacks drive the screen: onShow binds flip animators and the image area to the card
 * now on top, a tap flips it to show the back and the bottom buttons, and onCardVanish flips it
 * back, saves a new finish period and shows the completion panel after the last card. mIsShowBack
 * and the current front and back views are shared by swipes and flips, so the switch listener is
 * detached while a flip runs.
 */
package com.dravinix.up.study.review;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.query.CardQueryUtil;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.common.update.CardUpdateUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.utils.model.SPUtil;
import com.dravinix.up.common.views.PromptDialog;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.User;
import com.dravinix.up.study.package_manager.card_moudle.CardProgressPopupWindow;
import com.dravinix.up.study.package_manager.card_moudle.ShowImageActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReviewActivity extends BaseActivity {

    @BindView(R.id.card_slide_panel)
    CardSlidePanel cardSlidePanel;

    /**
     * The four item views are fixed slots; card index i is always drawn in slot i % 4.
     */
    private ReviewCardItemView cardItemView1;
    private ReviewCardItemView cardItemView2;
    private ReviewCardItemView cardItemView3;
    private ReviewCardItemView cardItemView4;
    /**
     * Holds the deduplicated review cards; panel indexes and slideCard positions refer to this
     * list.
     */
    private List<Card> dataList = new ArrayList<>();
    private CardSlidePanel.CardSwitchListener switchListener;
    private ReviewCardItemView itemView;
    private RelativeLayout reviewCardItemFront;
    private RelativeLayout reviewCardItemBack;
    @BindView(R.id.review_card_slide_panel_rl_bottom)
    LinearLayout reviewCardSlBottom;
    /**
     * Rebuilt by initFlipViews for every card shown; the outgoing face rotates out while
     * mLeftInSet rotates the incoming face in.
     */
    private AnimatorSet mRightOutSet;
    private AnimatorSet mLeftInSet;
    /**
     * True while the back face is showing. It selects which image showCheckImage offers and which
     * way the next flip runs.
     */
    private boolean mIsShowBack;
    @BindView(R.id.review_card_slide_panel_rl_top)
    RelativeLayout reviewCardRlTop;
    @BindView(R.id.review_card_tv_return_main)
    TextView reviewCardTvReturnMain;
    @BindView(R.id.review_card_ll_under)
    LinearLayout reviewCardLlUnder;
    private FrameLayout reviewCardItemFlCheckImage;
    private Card currentCard;
    /**
     * Request code the card editor is started with; onActivityResult reacts only to this code.
     */
    public static final int EDIT_CARD = 0X00;
    @BindView(R.id.review_card_iv_help)
    ImageView reviewCardIvHelp;
    @BindView(R.id.review_card_fl_help_image)
    FrameLayout reviewCardFlHelpImage;
    private CardProgressPopupWindow progressPopupWindow;
    private View mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        ButterKnife.bind(this);
        initView();
    }

    //全局沉浸
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.review_fragment_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code is handled as long as data is non-null. The "id" and "position" extras
        // arrive as strings, so a missing or non-numeric one makes valueOf throw.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case EDIT_CARD:
                if (data != null) {
                    long id = Long.valueOf(data.getStringExtra("id"));
                    int position = Integer.valueOf(data.getStringExtra("position"));
                    Card card = CardQueryUtil.getCardById(id);
                    changeCardData(card, position);
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        checkLocalPush();
        // This separately inflated root is used only as the parent view passed to showAtLocation
        // for the popup windows.
        mRootView = LayoutInflater.from(this).inflate(R.layout.activity_review, null);
        dataList = CardQueryUtil.getReviewCardList();
        if (dataList.size() > 0) {
            // Keeps the first card for each cuuid and preserves order. For example, cuuids A, B,
            // A, C become A, B, C.
            Set set = new HashSet();
            List<Card> seleteList = new ArrayList();
            for (int i = 0; i < dataList.size(); i++) {
                if (set.add(dataList.get(i).getCuuid())) {
                    seleteList.add(dataList.get(i));
                }
            }
            dataList = seleteList;
        }
        cardItemView1 = (ReviewCardItemView) findViewById(R.id.card_item_first);
        cardItemView2 = (ReviewCardItemView) findViewById(R.id.card_item_second);
        cardItemView3 = (ReviewCardItemView) findViewById(R.id.card_item_third);
        cardItemView4 = (ReviewCardItemView) findViewById(R.id.card_item_fourth);

        // Hides the slots that have no card. With 2 cards, the third and fourth views are gone;
        // with 4 or more, or with none, all stay visible.
        if (dataList.size() == 3) {
            cardItemView4.setVisibility(View.GONE);
        } else if (dataList.size() == 2) {
            cardItemView3.setVisibility(View.GONE);
            cardItemView4.setVisibility(View.GONE);
        } else if (dataList.size() == 1) {
            cardItemView2.setVisibility(View.GONE);
            cardItemView3.setVisibility(View.GONE);
            cardItemView4.setVisibility(View.GONE);
        }
        initSwitchListener();
        // The listener must be set before fillData so the first onShow reaches showReviewCardItem.
        cardSlidePanel.setCardSwitchListener(switchListener);
        cardSlidePanel.fillData(dataList);
        App.moveObservable.update(5);
    }

    /***设置卡片切换监听器***/
    private void initSwitchListener() {
        switchListener = new CardSlidePanel.CardSwitchListener() {
            @Override
            public void onShow(int index) {
                showReviewCardItem(index);
            }

            @Override
            public void onCardVanish(int index, int type) {
                vanishReviewCardItem(index, type);
            }

            @Override
            public void onItemClick(View cardImageView, int index, int side) {
                flipAction();
            }

            @Override
            public void onTopClick(int index, int type) {
                // Type 4 closes the screen. Type 5 opens the more-actions popup for the card, but
                // only until the completion panel has appeared.
                if (type == 4) {
                    finish();
                } else if (type == 5) {
                    //底部完成提示显示后不再弹出
                    if (reviewCardLlUnder.getVisibility() == View.GONE) {
                        ReviewMorePopupWindow morePopupWindow = new ReviewMorePopupWindow(ReviewActivity.this, dataList.get(index), index);
                        morePopupWindow.showAtLocation(mRootView, Gravity.RIGHT, 0, 0);
                    }
                }
            }

            @Override
            public void onTopProgress(int index, int type) {
                showProgressPopupWindow(index);
            }
        };
    }

    /***检查本地消息通知状态***/
    private void checkLocalPush() {
        // A local_push of 0 means notifications are off, and only then is the prompt considered.
        int isLocalPush = GreenDaoUtil.getUser().getLocal_push();
        if (isLocalPush == 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            String currentTime = sdf.format(new Date()).toString();
            // The prompt appears at most once per calendar day, keyed by "MM-dd". The date is
            // stored before the dialog shows, so dismissing it without accepting also suppresses
            // it until the stored day differs from today.
            String mTime = SPUtil.getString("prompting_time", "");
            if (!mTime.equals(currentTime)) {
                SPUtil.putString("prompting_time", currentTime);
                PromptDialog dialog = new PromptDialog(ReviewActivity.this, 2);
                dialog.setPositiveClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Accepting starts the notification service and persists local_push = 1,
                        // so this check skips the prompt from then on.
                        startService(new Intent(ReviewActivity.this, LocalNotificationService.class));
                        User user = GreenDaoUtil.getUser();
                        user.setLocal_push(1);
                        GreenDaoUtil.getUserDao().update(user);
                        ToastUtil.show(R.string.local_push_has_been_opened);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * 设置是否展示卡片图片 并对长按图片做事件监听
     */
    private void showCheckImage() {
        // The image area is hidden first and shown only if the face now visible has a non-empty
        // image: the back image when the back shows, otherwise the front image.
        if (mIsShowBack) {
            reviewCardItemFlCheckImage.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(currentCard.getBack_image())) {
                reviewCardItemFlCheckImage.setVisibility(View.VISIBLE);
            }
        } else {
            reviewCardItemFlCheckImage.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(currentCard.getImage())) {
                reviewCardItemFlCheckImage.setVisibility(View.VISIBLE);
            }
        }
        // The listeners read mIsShowBack when the event fires, so a long press always opens the
        // image of the face currently showing.
        reviewCardItemFlCheckImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent(ReviewActivity.this, ShowImageActivity.class);
                if (mIsShowBack) {
                    intent.putExtra("image", currentCard.getBack_image());
                } else {
                    intent.putExtra("image", currentCard.getImage());
                }
                startActivity(intent);
                return true;
            }
        });
        reviewCardItemFlCheckImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A short tap on the image area flips the card, just like tapping the card itself.
                flipAction();
            }
        });

    }

    /**
     * 展示进度弹出框
     *
     * @param index 卡片在List中的位置
     */
    private void showProgressPopupWindow(int index) {
        // A new popup is created on each call and kept in the field so onBackPressed can dismiss
        // it with its animation.
        progressPopupWindow = new CardProgressPopupWindow(ReviewActivity.this, dataList.get(index), index);
        progressPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
    }

    /***卡片离开按下事件消失动画***/
    private void vanishReviewCardItem(int index, int type) {
        //隐藏底部按钮
        reviewCardSlBottom.setVisibility(View.GONE);
        //翻回正面
        mRightOutSet.setTarget(reviewCardItemBack);
        // Turns the card back to its front before it leaves, using the animators built for this
        // card in initFlipViews. This means onShow must already have run for the vanishing card.
        mLeftInSet.setTarget(reviewCardItemFront);
        mRightOutSet.start();
        mLeftInSet.start();
        mIsShowBack = false;
        // Reattaches the listener, because a flip started earlier may have detached it.
        cardSlidePanel.setCardSwitchListener(switchListener);
        slideCard(index, type);
        // The completion panel appears after the last card. For example, with 10 cards it appears
        // when index 9 vanishes.
        if (index + 1 == dataList.size()) {
            reviewCardLlUnder.setVisibility(View.VISIBLE);
        }
    }

    /***卡片进入按下事件***/
    private void showReviewCardItem(int index) {
        // This is null before the first card has been shown, hence the check.
        if (reviewCardItemFront != null) {
            reviewCardItemFront.setVisibility(View.VISIBLE);
        }
        if (dataList.size() != 0) {
            currentCard = dataList.get(index);
            // Picks the slot that shows this card. For example, index 5 gives 5 % 4 = 1, which is
            // the second item view.
            switch (index % 4) {
                case 0:
                    itemView = (ReviewCardItemView) findViewById(R.id.card_item_first);
                    break;
                case 1:
                    itemView = (ReviewCardItemView) findViewById(R.id.card_item_second);
                    break;
                case 2:
                    itemView = (ReviewCardItemView) findViewById(R.id.card_item_third);
                    break;
                case 3:
                    itemView = (ReviewCardItemView) findViewById(R.id.card_item_fourth);
                    break;
            }
            initFlipViews(itemView);
            reviewCardItemFlCheckImage = (FrameLayout) itemView.findViewById(R.id.review_card_item_fl_check_image);
            showCheckImage();
        }
    }

    /***预动画准备***/
    private void initFlipViews(ReviewCardItemView itemView) {
        reviewCardItemFront = (RelativeLayout) itemView.findViewById(R.id.review_card_item_front);
        reviewCardItemBack = (RelativeLayout) itemView.findViewById(R.id.review_card_item_back);

        // Fresh animator sets are loaded for each card, so listeners added here never build up on
        // sets from earlier cards.
        mRightOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(ReviewActivity.this, R.animator.card_out_h);
        mLeftInSet = (AnimatorSet) AnimatorInflater.loadAnimator(ReviewActivity.this, R.animator.card_in_h);

        mRightOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // When the out-animation starts, the incoming face is made visible and swipes are
                // blocked by detaching the switch listener. mIsShowBack has already been changed
                // by flipAction at that point.
                if (!mIsShowBack) {
                    reviewCardItemBack.setVisibility(View.VISIBLE);
                    cardSlidePanel.setCardSwitchListener(null);
                } else if (mIsShowBack) {
                    reviewCardItemFront.setVisibility(View.VISIBLE);
                    cardSlidePanel.setCardSwitchListener(null);
                }
            }
        });
        mLeftInSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When the in-animation ends, the front is hidden if the back is now showing, and
                // the switch listener is restored so swipes work again.
                if (mIsShowBack) {
                    cardSlidePanel.setCardSwitchListener(null);
                    reviewCardItemFront.setVisibility(View.GONE);
                    reviewCardItemBack.setVisibility(View.VISIBLE);
                    cardSlidePanel.setCardSwitchListener(switchListener);
                } else if (!mIsShowBack) {
                    cardSlidePanel.setCardSwitchListener(null);
                    reviewCardItemFront.setVisibility(View.VISIBLE);
                    cardSlidePanel.setCardSwitchListener(switchListener);
                }
            }
        });
        int distance = 16000;
        // The camera distance scales with screen density to keep the rotation's perspective mild.
        // For example, density 2.0 gives 2.0 × 16000 = 32000.
        float scale = getResources().getDisplayMetrics().density * distance;
        reviewCardItemFront.setCameraDistance(scale);
        reviewCardItemBack.setCameraDistance(scale);
    }

    /***【动效】翻转卡片***/
    private void flipAction() {
        // The flag is changed right after the animators start, so their listeners see the new
        // side. The bottom buttons are visible only while the back is showing.
        if (!mIsShowBack) {
            mRightOutSet.setTarget(reviewCardItemFront);
            mLeftInSet.setTarget(reviewCardItemBack);
            cardSlidePanel.setCardSwitchListener(null);
            mRightOutSet.start();
            mLeftInSet.start();
            mIsShowBack = true;
            reviewCardSlBottom.setVisibility(View.VISIBLE);
        } else {
            mRightOutSet.setTarget(reviewCardItemBack);
            mLeftInSet.setTarget(reviewCardItemFront);
            cardSlidePanel.setCardSwitchListener(null);
            mRightOutSet.start();
            mLeftInSet.start();
            mIsShowBack = false;
            reviewCardSlBottom.setVisibility(View.GONE);
        }
        int[] ints = new int[2];
        // Reads the bottom bar's window position just for the log line below. It does not affect
        // layout.
        reviewCardSlBottom.getLocationInWindow(ints);
        Log.i("TEST", "flipAction: " + ints[0] + "**" + ints[1]);
        // Refreshes the image area for the face that is now showing.
        showCheckImage();
    }

    /**
     * 带数据库操作的滑入滑出
     * 计算完后依据不同按钮来显示不同的周期并刷新对应卡片
     *
     * @param index    卡片在List中的位置
     * @param itemType 滑出类型，6 时不更新周期
     */
    private void slideCard(int index, int itemType) {
        int finish_period = 0;
        // The card is read before the type 6 check, so the index must be valid even when nothing
        // is saved.
        Card card = dataList.get(index);
        if (itemType == 6) return;
        // Types 0 and 3 add one period, type 1 keeps it, and type 2 resets it to 0. Any other type
        // except 6 writes 0. For example, a card at period 2 becomes 3 with type 0 and 0 with type
        // 2.
        if (itemType == 0) {
            finish_period = card.getFinish_period() + 1;
        } else if (itemType == 1) {
            finish_period = card.getFinish_period();
        } else if (itemType == 2) {
            finish_period = 0;
        } else if (itemType == 3) {
            finish_period = card.getFinish_period() + 1;
        }
        // Cards whose package returns 3 from getPackageBelong are always saved with period 7,
        // whatever the swipe type.
        if (PackageBeanQueryUtil.getPackageBelong(card.getPuuid()) == 3) {
            finish_period = 7;
        }
        CardUpdateUtil.updateFinishPeriodCard(finish_period, card);
    }

    /**
     * 上划
     */
    public void cardSlideToUp() {
        // Starts an upward swipe of the top card from code instead of from a touch.
        cardSlidePanel.upAnimation();
    }

    /**
     * 左划
     */
    public void cardSlideToLeft() {
        // Starts a leftward swipe of the top card from code.
        cardSlidePanel.leftAnimation();
    }

    /**
     * 卡片编辑后刷新卡片位置数据和内容
     *
     * @param card     编辑后的卡片
     * @param position 卡片在List中的位置
     */
    private void changeCardData(Card card, int position) {
        // Replaces the cached card and redraws only the slot that shows it. For example, position
        // 6 maps to 6 % 4 = 2, which is the third item view.
        dataList.set(position, card);
        // The initial value satisfies definite assignment. Every result of position % 4 is covered
        // below, assuming position is not negative.
        ReviewCardItemView changeCardItemView = cardItemView1;
        switch (position % 4) {
            case 0:
                changeCardItemView = cardItemView1;
                break;
            case 1:
                changeCardItemView = cardItemView2;
                break;
            case 2:
                changeCardItemView = cardItemView3;
                break;
            case 3:
                changeCardItemView = cardItemView4;
                break;
        }
        changeCardItemView.fillData(card, dataList.size(), position);
    }

    @OnClick({R.id.review_card_fl_help_image, R.id.review_card_iv_help, R.id.review_card_tv_return_main})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.review_card_fl_help_image:
                // The help overlay closes when tapped and reopens from the help icon.
                reviewCardFlHelpImage.setVisibility(View.GONE);
                break;
            case R.id.review_card_iv_help:
                reviewCardFlHelpImage.setVisibility(View.VISIBLE);
                break;
            case R.id.review_card_tv_return_main:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the progress popup is open, Back closes it with its animation instead of leaving
        // the screen.
        if (progressPopupWindow != null && progressPopupWindow.isShowing()) {
            progressPopupWindow.dismissAnimation();
        } else {
            super.onBackPressed();
        }
    }
}
