package com.dravinix.up.study.review;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.dravinix.up.R;
import com.dravinix.up.greendao.entity.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * 复习卡片堆：四张 ReviewCardItemView（card_item_first … card_item_fourth）轮流显示列表中的卡片，
 * 第 i 张卡片用第 i % 4 个 view。最上面的卡片可以拖动：向右滑出 = 记得，向左滑出 = 忘记，
 * 向上滑出 = 模糊；没有滑出时弹回原处，轻点则翻转。底部的 忘记 / 模糊 / 记得 按钮同样把卡片滑出。
 * 卡片滑出后，这个 view 装入 i + 4 张卡片并放到最下面。
 * While the listener is null (during a flip), the stack ignores touches.
 */
public class CardSlidePanel extends FrameLayout {

    /**
     * Types passed to onCardVanish. ReviewActivity: 0 and 3 raise the card's period, 1 keeps it,
     * 2 resets it to 0, 6 leaves the card as it is.
     */
    public static final int VANISH_TYPE_RIGHT = 0;
    public static final int VANISH_TYPE_UP = 1;
    public static final int VANISH_TYPE_LEFT = 2;
    public static final int VANISH_TYPE_REMEMBER = 3;
    /**
     * Types passed to onTopClick.
     */
    public static final int TOP_CLICK_CLOSE = 4;
    public static final int TOP_CLICK_MORE = 5;
    /**
     * upAnimation and leftAnimation move out a card that the caller has already updated.
     */
    public static final int VANISH_TYPE_KEEP = 6;

    /**
     * Sides passed to onItemClick and onTopProgress.
     */
    public static final int SIDE_FRONT = 0;
    public static final int SIDE_BACK = 1;

    /**
     * Each card below the top one is this much smaller and lower, so their bottom edges show.
     */
    private static final float SCALE_STEP = 0.05f;
    private static final int Y_STEP_DP = 8;
    /**
     * How far beyond the panel edge a card is sent when it leaves.
     */
    private static final int OUT_MARGIN_DP = 50;

    private List<ReviewCardItemView> viewList = new ArrayList<>();
    private List<Card> dataList = new ArrayList<>();
    /**
     * Index in dataList of the card on top.
     */
    private int currentIndex;
    private CardSwitchListener mListener;

    private ViewDragHelper mDragHelper;
    private int mTouchSlop;
    private float downX, downY;
    private int originX, originY;
    private int yStep, outMargin;

    /**
     * The card on its way out, and the type reported once it is out.
     */
    private ReviewCardItemView vanishingView;
    private int vanishType;

    public CardSlidePanel(Context context) {
        this(context, null);
    }

    public CardSlidePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardSlidePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDragHelper = ViewDragHelper.create(this, 10f, new DragHelperCallback());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        yStep = (int) (Y_STEP_DP * density);
        outMargin = (int) (OUT_MARGIN_DP * density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int[] ids = {R.id.card_item_first, R.id.card_item_second, R.id.card_item_third, R.id.card_item_fourth};
        for (int id : ids) {
            ReviewCardItemView itemView = (ReviewCardItemView) findViewById(id);
            if (itemView != null) {
                itemView.setParentView(this);
                viewList.add(itemView);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // All cards share one place in the layout; it is where a card returns to.
        if (viewList.size() > 0) {
            originX = viewList.get(0).getLeft();
            originY = viewList.get(0).getTop();
        }
    }

    public void setCardSwitchListener(CardSwitchListener listener) {
        mListener = listener;
    }

    /**
     * Fills the four views with the first four cards, hides views without a card, and shows the
     * first card.
     */
    public void fillData(List<Card> cardList) {
        dataList = cardList;
        currentIndex = 0;
        for (int i = 0; i < viewList.size(); i++) {
            ReviewCardItemView itemView = viewList.get(i);
            if (i < dataList.size()) {
                itemView.fillData(dataList.get(i), dataList.size(), i);
                itemView.setVisibility(VISIBLE);
            } else {
                itemView.setVisibility(GONE);
            }
            initCardClick(itemView);
        }
        initButtonClick();
        orderViews();
        if (dataList.size() > 0 && mListener != null) {
            mListener.onShow(currentIndex);
        }
    }

    /**
     * The progress view on either side of the top card opens the progress popup.
     */
    private void initCardClick(final ReviewCardItemView itemView) {
        itemView.findViewById(R.id.card_item_front_card_progress_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && itemView == getTopView()) {
                    mListener.onTopProgress(currentIndex, SIDE_FRONT);
                }
            }
        });
        itemView.findViewById(R.id.card_item_back_card_progress_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && itemView == getTopView()) {
                    mListener.onTopProgress(currentIndex, SIDE_BACK);
                }
            }
        });
    }

    /**
     * The close and more buttons of the top bar and the three answer buttons of the bottom bar sit
     * in the activity's layout. A button the layout does not have is skipped.
     */
    private void initButtonClick() {
        View root = getRootView();
        setClick(root.findViewById(R.id.review_card_slide_panel_iv_close), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTopClick(currentIndex, TOP_CLICK_CLOSE);
                }
            }
        });
        setClick(root.findViewById(R.id.review_card_slide_panel_iv_more), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && currentIndex < dataList.size()) {
                    mListener.onTopClick(currentIndex, TOP_CLICK_MORE);
                }
            }
        });
        setClick(root.findViewById(R.id.review_card_slide_panel_tv_forget), new OnClickListener() {
            @Override
            public void onClick(View v) {
                vanish(VANISH_TYPE_LEFT, originX - getWidth() - outMargin, originY);
            }
        });
        setClick(root.findViewById(R.id.review_card_slide_panel_tv_vague), new OnClickListener() {
            @Override
            public void onClick(View v) {
                vanish(VANISH_TYPE_UP, originX, originY - getHeight() - outMargin);
            }
        });
        setClick(root.findViewById(R.id.review_card_slide_panel_tv_remember), new OnClickListener() {
            @Override
            public void onClick(View v) {
                vanish(VANISH_TYPE_REMEMBER, originX + getWidth() + outMargin, originY);
            }
        });
    }

    private void setClick(View view, OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * 向上滑出（卡片已被标记为完成）
     */
    public void upAnimation() {
        vanish(VANISH_TYPE_KEEP, originX, originY - getHeight() - outMargin);
    }

    /**
     * 向左滑出（卡片已退出学习或重新学习）
     */
    public void leftAnimation() {
        vanish(VANISH_TYPE_KEEP, originX - getWidth() - outMargin, originY);
    }

    private ReviewCardItemView getTopView() {
        if (viewList.size() == 0 || currentIndex >= dataList.size()) {
            return null;
        }
        return viewList.get(currentIndex % viewList.size());
    }

    /**
     * Sends the top card to (x, y) with its springs; onViewPosChanged ends the vanish once the card
     * is outside the panel. Nothing happens while another card is leaving.
     */
    private void vanish(int type, int x, int y) {
        ReviewCardItemView topView = getTopView();
        if (topView == null || vanishingView != null || mListener == null) {
            return;
        }
        vanishingView = topView;
        vanishType = type;
        topView.animTo(x, y);
    }

    /**
     * Called by a card whenever it moves. The cards below grow toward their next place as the top
     * card moves away.
     */
    public void onViewPosChanged(ReviewCardItemView changedView) {
        if (changedView != getTopView()) {
            return;
        }
        int distance = Math.max(Math.abs(changedView.getLeft() - originX), Math.abs(changedView.getTop() - originY));
        float rate = getWidth() > 0 ? Math.min(1f, distance / (getWidth() / 2f)) : 1f;
        for (int depth = 1; depth < viewList.size(); depth++) {
            applyDepth(viewList.get((currentIndex + depth) % viewList.size()), depth - rate);
        }
        if (changedView == vanishingView && isOut(changedView)) {
            onVanished();
        }
    }

    private boolean isOut(View view) {
        return view.getRight() <= 0 || view.getLeft() >= getWidth() || view.getBottom() <= 0;
    }

    /**
     * The card that left takes the card four places on, or is hidden when there is none, and goes
     * to the bottom of the stack. Then the listener hears of the vanish and of the next card.
     */
    private void onVanished() {
        ReviewCardItemView view = vanishingView;
        vanishingView = null;
        int index = currentIndex;
        int next = index + viewList.size();
        if (next < dataList.size()) {
            view.fillData(dataList.get(next), dataList.size(), next);
        } else {
            view.setVisibility(GONE);
        }
        // Back in place; animTo from there also settles its springs, so no late spring update
        // moves it out again.
        view.offsetLeftAndRight(originX - view.getLeft());
        view.offsetTopAndBottom(originY - view.getTop());
        view.animTo(originX, originY);
        currentIndex = index + 1;
        orderViews();
        if (mListener != null) {
            mListener.onCardVanish(index, vanishType);
        }
        if (mListener != null && currentIndex < dataList.size()) {
            mListener.onShow(currentIndex);
        }
    }

    /**
     * Puts the current card on top and the following ones under it in turn. Other children of the
     * panel stay above the cards.
     */
    private void orderViews() {
        int size = viewList.size();
        for (int depth = size - 1; depth >= 0; depth--) {
            ReviewCardItemView itemView = viewList.get((currentIndex + depth) % size);
            itemView.bringToFront();
            applyDepth(itemView, depth);
        }
        List<View> others = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (!viewList.contains(getChildAt(i))) {
                others.add(getChildAt(i));
            }
        }
        for (View other : others) {
            other.bringToFront();
        }
    }

    private void applyDepth(View view, float depth) {
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight());
        view.setScaleX(1 - SCALE_STEP * depth);
        view.setScaleY(1 - SCALE_STEP * depth);
        view.setTranslationY(yStep * depth);
    }

    private boolean isTouchEnabled() {
        return mListener != null && vanishingView == null && getTopView() != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isTouchEnabled()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnabled()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        mDragHelper.processTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // A touch on the top card that hardly moved is a tap, which flips it.
            ReviewCardItemView topView = getTopView();
            if (Math.abs(event.getX() - downX) < mTouchSlop && Math.abs(event.getY() - downY) < mTouchSlop
                    && mListener != null && topView != null
                    && topView.shouldCapture((int) downX - topView.getLeft(), (int) downY - topView.getTop())) {
                mListener.onItemClick(topView, currentIndex, SIDE_FRONT);
            }
        }
        return true;
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return isTouchEnabled() && child == getTopView()
                    && getTopView().shouldCapture((int) downX - child.getLeft(), (int) downY - child.getTop());
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            ((ReviewCardItemView) capturedChild).onStartDragging();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            onViewPosChanged((ReviewCardItemView) changedView);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            ReviewCardItemView itemView = (ReviewCardItemView) releasedChild;
            int dx = itemView.getLeft() - originX;
            int dy = itemView.getTop() - originY;
            // A quarter of the panel decides: right, then left, then up; otherwise back in place.
            if (dx > getWidth() / 4) {
                vanish(VANISH_TYPE_RIGHT, originX + getWidth() + outMargin, itemView.getTop());
            } else if (dx < -getWidth() / 4) {
                vanish(VANISH_TYPE_LEFT, originX - getWidth() - outMargin, itemView.getTop());
            } else if (dy < -getHeight() / 4) {
                vanish(VANISH_TYPE_UP, itemView.getLeft(), originY - getHeight() - outMargin);
            } else {
                itemView.animTo(originX, originY);
            }
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return 1;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return 1;
        }
    }

    /**
     * 卡片切换监听
     */
    public interface CardSwitchListener {
        /**
         * 第 index 张卡片到了最上面
         */
        void onShow(int index);

        /**
         * 第 index 张卡片滑出，type 见 VANISH_TYPE_*
         */
        void onCardVanish(int index, int type);

        /**
         * 轻点最上面的卡片
         */
        void onItemClick(View cardImageView, int index, int side);

        /**
         * 顶部按钮：type 4 关闭，5 更多
         */
        void onTopClick(int index, int type);

        /**
         * 点击最上面卡片的进度
         */
        void onTopProgress(int index, int type);
    }
}
