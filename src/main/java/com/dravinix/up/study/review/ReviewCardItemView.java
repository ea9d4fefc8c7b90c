/*
 * Builds one two-sided review card, fills both faces from a Card, and moves the card with a pair
 * of rebound springs. The constructor inflates the layout, binds the annotated views, creates the
 * springs and sizes the card frames from the screen height. fillData writes the package and
 * section label, the position counter, the stage progress and the web content to each face. animTo
 * starts the springs from the card's current left and top, and each spring update shifts the view
 * and reports to the CardSlidePanel. setParentView must be called before any spring moves or any
 * touch arrives, because both of those paths call through parentView.
 */
package com.dravinix.up.study.review;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.dravinix.up.R;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.common.utils.UIUtil;
import com.dravinix.up.common.utils.model.ReadHtmlUtil;
import com.dravinix.up.common.views.NoClickWebView;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.PackageBean;
import com.dravinix.up.study.package_manager.card_moudle.CardProgressView;
import com.dravinix.up.study.package_manager.card_moudle.ShowReferActivity;
import com.dravinix.up.study.package_manager.card_moudle.ShowTextAllActivity;

/**
 * 复习 卡片布局
 */
public class ReviewCardItemView extends FrameLayout {
    /**
     * The two mask views, the card frame, the check-image frame and topLayout are looked up in
     * initView with findViewById, not through ButterKnife.
     */
    View maskView;
    View maskViewBack;
    FrameLayout reviewCardItemFl;
    FrameLayout reviewCardItemFlCheckImage;
    @BindView(R.id.card_item_back_tv_card_parent_name)
    TextView cardItemBackTvCardParentName;
    @BindView(R.id.card_item_back_tv_current_number)
    TextView cardItemBackTvCurrentNumber;
    @BindView(R.id.card_item_back_card_progress_view)
    CardProgressView cardItemBackCardProgressView;
    @BindView(R.id.card_item_back_tv_text_all)
    TextView cardItemBackTvTextAll;
    @BindView(R.id.card_item_back_tv_link)
    TextView cardItemBackTvLink;
    @BindView(R.id.card_item_back_web_view)
    NoClickWebView cardItemBackWebView;
    @BindView(R.id.card_item_front_tv_card_parent_name)
    TextView cardItemFrontTvCardParentName;
    @BindView(R.id.card_item_front_tv_current_number)
    TextView cardItemFrontTvCurrentNumber;
    @BindView(R.id.card_item_front_card_progress_view)
    CardProgressView cardItemFrontCardProgressView;
    @BindView(R.id.card_item_front_tv_text_all)
    TextView cardItemFrontTvTextAll;
    @BindView(R.id.card_item_front_web_view)
    NoClickWebView cardItemFrontWebView;
    /**
     * Hold the card's target left and top in parent pixels; each update is applied through
     * setScreenX and setScreenY.
     */
    private Spring springX, springY;
    /**
     * Stays null until setParentView is called, and both spring listeners and dispatchTouchEvent
     * dereference it.
     */
    private CardSlidePanel parentView;
    private Context mContext;
    /**
     * Front face of the card; shouldCapture uses its bounds inside the padding as the area that
     * can be grabbed.
     */
    private View topLayout;

    public ReviewCardItemView(Context context) {
        this(context, null);
    }

    public ReviewCardItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * inflate must run before ButterKnife.bind and initView, because both look up children of the
     * inflated layout.
     */
    public ReviewCardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflate(context, R.layout.view_review_card_item, this);
        ButterKnife.bind(this);
        initSpring();//弹簧1
        initView();
    }

    private void initView() {
        maskView = findViewById(R.id.card_item_front_mask_view);
        maskViewBack = findViewById(R.id.card_item_back_mask_view);
        topLayout = findViewById(R.id.review_card_item_front);
        reviewCardItemFl = (FrameLayout) findViewById(R.id.review_card_item_fl);
        reviewCardItemFlCheckImage = (FrameLayout) findViewById(R.id.review_card_item_fl_check_image);
        //按屏幕高度设置卡片高度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) reviewCardItemFl.getLayoutParams();
        // Card height is the screen height minus 142 dp; for example, if dp2px(142) gives 426 on a
        // 1920 px screen, the frame is 1494 px. The cast requires the frame's parent to be a
        // RelativeLayout.
        layoutParams.height = UIUtil.getScreenHeight() - UIUtil.dp2px(142);
        reviewCardItemFl.setLayoutParams(layoutParams);

        // The check-image frame gets the same height so that it covers the card frame exactly.
        RelativeLayout.LayoutParams lP = (RelativeLayout.LayoutParams) reviewCardItemFlCheckImage.getLayoutParams();
        lP.height = UIUtil.getScreenHeight() - UIUtil.dp2px(142);
        reviewCardItemFlCheckImage.setLayoutParams(lP);



    }

    /**
     * 获取数据，填充卡片
     * @param card
     * @param all
     * @param current
     */
    public void fillData(final Card card, final int all, final int current) {
        // A single space is the fallback, so the label reads " -section" when no package matches
        // the card's puuid.
        String parentName = " ";
        //获取所属package
        PackageBean pB = PackageBeanQueryUtil.hasPackageBeanByUuId(card.getPuuid());
        if (pB != null) {
            parentName = pB.getTitle();
        }
        //获取卡片当前阶段
        final int finish_period =  card.getFinish_period();
        //获取卡片总阶段
        int all_period  = 7;
        String sectionName = "";
        if (card.getSectionName() != null) {
            // A null section and the literal text "null" both become empty, giving a label like
            // "Title-".
            if (card.getSectionName().equals("null")) {
                sectionName = "";
            } else {
                sectionName = card.getSectionName();
            }

        }
        //正面背面填充
        setFrontData(card, all, current + 1, all_period, finish_period, parentName + "-" + sectionName);
        setBackData(card, all, current + 1, all_period, finish_period, parentName + "-" + sectionName);
    }

    private void setFrontData(final Card card, int all, int current, int all_period, final int finish_period, String parentName) {
        //所属page
        cardItemFrontTvCardParentName.setText(parentName);
        //当前第几张卡片/总共多少卡片
        cardItemFrontTvCurrentNumber.setText(current + "/" + all);
        //设置第几个阶段
        cardItemFrontCardProgressView.setProgress(all_period, finish_period);

        ReadHtmlUtil.getHtml(card,"_front",cardItemFrontWebView);
        // The listener removes itself on its first callback, so the overflow check runs once per
        // fillData call.
        cardItemFrontWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The check runs 300 ms after the first layout. getContentHeight is in CSS pixels,
                // so it is multiplied by getScale to compare it with the view height in screen
                // pixels.
                cardItemFrontWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int progressHeight = (int) (cardItemFrontWebView.getContentHeight() * cardItemFrontWebView.getScale());
                        // The 2 px margin absorbs rounding: content 500 at scale 2.0 gives 1000,
                        // and a 998 px view gives 1000, so 1000 > 1000 is false and the button
                        // stays hidden.
                        int webHeight = cardItemFrontWebView.getHeight() + 2;
                        if (progressHeight > webHeight) {
                            cardItemFrontTvTextAll.setVisibility(VISIBLE);
                            cardItemFrontTvTextAll.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intentToTextAll(card, "_front");
                                }
                            });
                        } else {
                            cardItemFrontTvTextAll.setVisibility(GONE);
                        }
                    }
                },300);
                cardItemFrontWebView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Mirrors setFrontData for the back face and also sets up the reference link.
     */
    private void setBackData(final Card card, int all, int current, int all_period, final int finish_period, String parentName) {
        //所属page
        cardItemBackTvCardParentName.setText(parentName);
        //当前第几张卡片/总共多少卡片
        cardItemBackTvCurrentNumber.setText(current + "/" + all);
        //设置第几个阶段
        cardItemBackCardProgressView.setProgress(all_period, finish_period);

        ReadHtmlUtil.getHtml(card,"_back",cardItemBackWebView);
        cardItemBackWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cardItemBackWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int progressHeight = (int) (cardItemBackWebView.getContentHeight() * cardItemBackWebView.getScale());
                        int webHeight = cardItemBackWebView.getHeight() + 2;
                        if (progressHeight > webHeight) {
                            cardItemBackTvTextAll.setVisibility(VISIBLE);
                            cardItemBackTvTextAll.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intentToTextAll(card, "_back");
                                }
                            });
                        } else {
                            cardItemBackTvTextAll.setVisibility(GONE);
                        }
                    }
                },300);
                cardItemBackWebView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // TextUtils.isEmpty is true for both null and "", so the link is hidden in either case.
        if (!TextUtils.isEmpty(card.getRefer_url())) {
            //有链接，设置链接
            cardItemBackTvLink.setVisibility(VISIBLE);
            cardItemBackTvLink.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    intentToRefer(card.getRefer_url());
                }
            });
        } else {
            cardItemBackTvLink.setVisibility(GONE);
        }
    }

    /**
     * 查看全文
     * @param card
     * @param slide
     */
    private void intentToTextAll(Card card, String slide) {
        // The card is cast to Parcelable for the extra, so Card must implement Parcelable or this
        // throws ClassCastException; "slide" tells the screen which face to show.
        Intent intent = new Intent(mContext, ShowTextAllActivity.class);
        intent.putExtra("slide", slide);
        intent.putExtra("card", (Parcelable) card);
        mContext.startActivity(intent);
    }

    /**
     * 跳转到refer
     * @param refer_url
     */
    private void intentToRefer(String refer_url) {
        Intent intent = new Intent(mContext, ShowReferActivity.class);
        intent.putExtra("refer_url", refer_url);
        mContext.startActivity(intent);
    }

    /**
     * 向某个位置滑动
     *
     * @param xPos x轴目标位置
     * @param yPos y轴目标位置
     */
    public void animTo(int xPos, int yPos) {
        // The springs are seeded with the view's current left and top, so the animation starts
        // where the card is and does not jump from an earlier spring value.
        setCurrentSpringPos(getLeft(), getTop());
        springX.setEndValue(xPos);
        springY.setEndValue(yPos);
    }


    /**
     * 启用弹簧效果 1
     */
    private void initSpring() {
        SpringConfig springConfig = SpringConfig.fromBouncinessAndSpeed(4, 36);
        // Every card creates its own SpringSystem, so the springs of different cards are not
        // stepped together.
        SpringSystem mSpringSystem = SpringSystem.create();

        springX = mSpringSystem.createSpring().setSpringConfig(springConfig);
        springY = mSpringSystem.createSpring().setSpringConfig(springConfig);
        springX.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // The spring value is truncated to whole pixels; each update also notifies the
                // panel so it can react to the card's new position.
                int xPos = (int) spring.getCurrentValue();
                setScreenX(xPos);
                parentView.onViewPosChanged(ReviewCardItemView.this);
            }
        });
        springY.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                int yPos = (int) spring.getCurrentValue();
                setScreenY(yPos);
                parentView.onViewPosChanged(ReviewCardItemView.this);
            }
        });
    }

    /**
     * 弹簧效果2
     *
     * @param xPos x轴位置
     * @param yPos y轴位置
     */
    private void setCurrentSpringPos(int xPos, int yPos) {
        springX.setCurrentValue(xPos);
        springY.setCurrentValue(yPos);
    }


    /**
     * 弹簧效果3
     */
    public void setScreenX(int screenX) {
        // Converts an absolute left into a relative offset: left 100 and screenX 160 shift the
        // view by 60.
        offsetLeftAndRight(screenX - getLeft());
    }

    /**
     * 弹簧效果4
     */
    public void setScreenY(int screenY) {
        offsetTopAndBottom(screenY - getTop());
    }

    /**
     * CardSlidePanel 将 this 传递进来
     *
     * @param parentView
     */
    public void setParentView(CardSlidePanel parentView) {
        this.parentView = parentView;
    }

    /**
     * 弹簧效果5
     */
    public void onStartDragging() {
        // Stops both springs in place so that a new drag is not fought by an animation that is
        // still running.
        springX.setAtRest();
        springY.setAtRest();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked; the event is always passed on to super, whatever the
        // result.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            boolean shouldCapture = shouldCapture((int) ev.getX(), (int) ev.getY());
            if (shouldCapture) {
                // Asks the panel's own parent, not the panel, to stop intercepting the rest of
                // this gesture.
                parentView.getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 坐落于顶部的View 范围 =左侧padding 到 左侧padding+View
     *
     * @param tX x轴点击处坐标
     * @param tY y轴点击处坐标
     * @return true 可抓取
     */
    public boolean shouldCapture(int tX, int tY) {
        // The grab area is topLayout's frame minus its padding on each side.
        int left = topLayout.getLeft() + topLayout.getPaddingLeft();
        int top = topLayout.getTop() + topLayout.getPaddingTop();
        int right = topLayout.getRight() - topLayout.getPaddingRight();
        int bottom = topLayout.getBottom() - topLayout.getPaddingBottom();

        // The comparisons are strict, so a touch exactly on an edge is rejected: with left 20 and
        // padding 10, tX 30 gives false.
        if (tX > left && tX < right && tY > top && tY < bottom) {
            return true;
        } else {
            return false;
        }
    }


}
