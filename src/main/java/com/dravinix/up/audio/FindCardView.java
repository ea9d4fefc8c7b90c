/*
 * Shows one card as a flippable two-faced view: the caller passes the card and its list position
 * to init, which looks up the child views, fills both faces and wires every click to this class.
 * Tapping the main frame or the image frame plays two animator sets together, and mIsShowBack
 * records which face is up. That flag decides which face's controls are enabled, which image the
 * image frame shows, and which image a long press opens. Learn-state actions update the card
 * through CardUpdateUtil, redraw the buttons on both faces and pass mPosition and the card to the
 * hosting activity when it is one of three known types.
 */
package com.dravinix.up.audio;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinix.up.R;
import com.dravinix.up.audio.model.FindCard;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.common.update.CardUpdateUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.utils.model.ReadHtmlUtil;
import com.dravinix.up.common.views.NoClickWebView;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.entity.PackageBean;
import com.dravinix.up.study.package_manager.CardSearchActivity;
import com.dravinix.up.study.package_manager.card_moudle.CardActivity;
import com.dravinix.up.study.package_manager.card_moudle.CardProgressPopupWindow;
import com.dravinix.up.study.package_manager.card_moudle.CardProgressView;
import com.dravinix.up.study.package_manager.card_moudle.ShowImageActivity;
import com.dravinix.up.study.package_manager.card_moudle.ShowReferActivity;
import com.dravinix.up.study.package_manager.card_moudle.ShowTextAllActivity;

public class FindCardView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = "CardPreviewDialog";

    private Context mContext;

    private FindCard mFindCard;

    private boolean mIsShowBack;

    private View rootView;

    private int mPosition;

    private FrameLayout dialogPreviewFlMain;
    private ImageView dialogPreviewIvClose;

    private TextView cardPreviewBackTvCardParentName;
    private CardProgressView cardPreviewBackCardProgressView;
    private RelativeLayout cardPreviewBackRlReview;
    private TextView cardPreviewBackTvTextAll;
    private NoClickWebView cardPreviewBackWebView;
    private TextView cardPreviewBackTvLink;
    private RelativeLayout cardPreviewBackMain;

    private TextView cardPreviewFrontTvCardParentName;
    private CardProgressView cardPreviewFrontCardProgressView;
    private RelativeLayout cardPreviewFrontRlReview;
    private TextView cardPreviewFrontTvTextAll;
    private NoClickWebView cardPreviewFrontWebView;
    private RelativeLayout cardPreviewFrontMain;

    private FrameLayout dialogPreviewFlShowImage;

    private PackageBean packageBean;

    private AnimatorSet mRightOutSet;
    private AnimatorSet mLeftInSet;

    public FindCardView(Context context) {
        this(context, null);
    }

    public FindCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FindCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating with this view as root attaches the layout to this view and returns this view,
        // so rootView is the view itself and every findViewById searches the inflated layout.
        rootView = View.inflate(context, R.layout.dialog_card_view_item, this);
    }

    /**
     * Must be called before the view is shown or clicked, because the click handlers and
     * setShowImageVisible read mFindCard and the view fields that are set only here.
     */
    public void init(FindCard findCard, int position) {
        mFindCard = findCard;
        mPosition = position;
        //初始化ui
        initView();
        //初始化数据，点击事件
        initData();
        // Listeners are attached last, so no click can arrive before the fields and data they use
        // are in place.
        initClick();
    }

    /*
     * 初始化View
     * */
    private void initView() {
        dialogPreviewFlMain = (FrameLayout) rootView.findViewById(R.id.dialog_preview_fl_main);
        dialogPreviewIvClose = (ImageView) rootView.findViewById(R.id.dialog_preview_iv_close);
        cardPreviewBackTvCardParentName = (TextView) rootView.findViewById(R.id.card_preview_back_tv_card_parent_name);
        cardPreviewBackCardProgressView = (CardProgressView) rootView.findViewById(R.id.card_preview_back_card_progress_view);
        cardPreviewBackRlReview = (RelativeLayout) rootView.findViewById(R.id.card_preview_back_rl_review);
        cardPreviewBackTvTextAll = (TextView) rootView.findViewById(R.id.card_preview_back_tv_text_all);
        cardPreviewBackTvLink = (TextView) rootView.findViewById(R.id.card_preview_back_tv_link);
        cardPreviewBackMain = (RelativeLayout) rootView.findViewById(R.id.card_preview_back_main);
        cardPreviewBackWebView = (NoClickWebView) rootView.findViewById(R.id.card_preview_back_web_view);
        cardPreviewFrontTvCardParentName = (TextView) rootView.findViewById(R.id.card_preview_front_tv_card_parent_name);
        cardPreviewFrontCardProgressView = (CardProgressView) rootView.findViewById(R.id.card_preview_front_card_progress_view);
        cardPreviewFrontRlReview = (RelativeLayout) rootView.findViewById(R.id.card_preview_front_rl_review);
        cardPreviewFrontTvTextAll = (TextView) rootView.findViewById(R.id.card_preview_front_tv_text_all);
        cardPreviewFrontMain = (RelativeLayout) rootView.findViewById(R.id.card_preview_front_main);
        cardPreviewFrontWebView = (NoClickWebView) rootView.findViewById(R.id.card_preview_front_web_view);
        dialogPreviewFlShowImage = (FrameLayout) rootView.findViewById(R.id.dialog_preview_fl_show_image);
        // Both animator sets are loaded here once and are re-targeted on each flip instead of
        // being rebuilt.
        initAnimatorH();
        setCameraDistance(cardPreviewFrontMain,cardPreviewBackMain);
        // The card starts front side up, so the image frame follows the front image and only the
        // front controls are enabled.
        setShowImageVisible(true);
        shieldSideClick(true);
    }

    /**
     * 初始化翻转动画
     */
    private void initAnimatorH() {
        //从左图片进入的动画
        mRightOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.card_in_h);
        //从右侧图片出去的动画
        mLeftInSet = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.card_out_h);

        // Clicks on the main frame are switched off when one set starts and back on when the other
        // ends; both sets start together in flipAction, so a tap during a flip does not start
        // another one.
        mRightOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                dialogPreviewFlMain.setClickable(false);
            }
        });
        mLeftInSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dialogPreviewFlMain.setClickable(true);
            }
        });
    }

    /**
     * 设置摄像头距离屏幕的远近，控制卡片翻转的视觉效果
     *
     * @param frontRl 正面view
     * @param backRl  反面view
     */
    private void setCameraDistance(ViewGroup frontRl, ViewGroup backRl) {
        // The distance is scaled by screen density so the rotation looks the same on every screen,
        // e.g. density 3.0 gives 48000 pixels; a larger camera distance means less perspective
        // stretch while a face is edge-on.
        int distance = 16000;
        float scale = mContext.getResources().getDisplayMetrics().density * distance;
        frontRl.setCameraDistance(scale);
        backRl.setCameraDistance(scale);
    }

    /**
     * Every listener is this view, and onClick and onLongClick tell the sources apart by view id;
     * the image frame gets both a click (flip) and a long click (open image).
     */
    private void initClick() {
        dialogPreviewFlMain.setOnClickListener(this);
        cardPreviewBackCardProgressView.setOnClickListener(this);
        cardPreviewBackRlReview.setOnClickListener(this);
        cardPreviewBackTvTextAll.setOnClickListener(this);
        cardPreviewBackTvLink.setOnClickListener(this);
        dialogPreviewFlShowImage.setOnLongClickListener(this);
        dialogPreviewFlShowImage.setOnClickListener(this);
        cardPreviewFrontCardProgressView.setOnClickListener(this);
        cardPreviewFrontRlReview.setOnClickListener(this);
        cardPreviewFrontTvTextAll.setOnClickListener(this);
    }

    /*
     * 初始化数据
     * */

    private void initData() {
        // The card's parent package is found by its puuid; when none is found the parent-name text
        // keeps whatever the layout set.
        packageBean = PackageBeanQueryUtil.hasPackageBeanByUuId(mFindCard.getCard().getPuuid());
        if (packageBean != null) {
            cardPreviewFrontTvCardParentName.setText(packageBean.getTitle());
        }
        // Status 0 shows the add-to-learn button on both faces. Status 1 shows progress out of 7
        // periods, status 2 full progress. Any other status keeps the visibility from the layout.
        if (mFindCard.getCard().getStatus() == GreenDaoConstant.CARD_NO_LEARN) {
            cardPreviewFrontRlReview.setVisibility(VISIBLE);
            cardPreviewBackRlReview.setVisibility(VISIBLE);
            cardPreviewFrontCardProgressView.setVisibility(GONE);
            cardPreviewBackCardProgressView.setVisibility(GONE);
        } else if (mFindCard.getCard().getStatus() == GreenDaoConstant.CARD_LEARNING || mFindCard.getCard().getStatus() == GreenDaoConstant.CARD_FINISH) {
            cardPreviewFrontRlReview.setVisibility(GONE);
            cardPreviewBackRlReview.setVisibility(GONE);
            cardPreviewFrontCardProgressView.setVisibility(VISIBLE);
            cardPreviewBackCardProgressView.setVisibility(VISIBLE);
            if (mFindCard.getCard().getStatus() == GreenDaoConstant.CARD_FINISH) {
                // A finished card is drawn as full progress whatever its stored finish_period.
                cardPreviewFrontCardProgressView.setProgress(7, 7);
                cardPreviewBackCardProgressView.setProgress(7, 7);
            } else {
                // A learning card shows its completed periods out of 7, e.g. finish_period 3 draws
                // 3 of 7 on both faces.
                cardPreviewFrontCardProgressView.setProgress(7, mFindCard.getCard().getFinish_period());
                cardPreviewBackCardProgressView.setProgress(7, mFindCard.getCard().getFinish_period());
            }
        }
        if (packageBean != null) {
            cardPreviewFrontTvCardParentName.setText(packageBean.getTitle());
            cardPreviewBackTvCardParentName.setText(packageBean.getTitle());
        }
        // The front face is loaded before the back; both calls only read mFindCard and set up
        // their own web view.
        initFrontData();
        initBackData();
    }

    private void initFrontData() {
        // ReadHtmlUtil fills the front web view from the card, using the "_front" suffix.
        ReadHtmlUtil.getHtml(mFindCard.getCard(), "_front", cardPreviewFrontWebView);
        // The listener stays registered and runs before every draw, so the "text all" button
        // follows the web view's rendered height as the page loads and scales.
        cardPreviewFrontWebView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The rendered height is the content height times the zoom scale; e.g. 500 × 2.0 =
                // 1000 against a view 800 high gives 200 > 0, so the button is shown.
                if (cardPreviewFrontWebView.getContentHeight() * cardPreviewFrontWebView.getScale() - cardPreviewFrontWebView.getHeight() > 0) {
                    cardPreviewFrontTvTextAll.setVisibility(VISIBLE);
                } else {
                    cardPreviewFrontTvTextAll.setVisibility(GONE);
                }
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });
    }

    private void initBackData() {
        // Same as initFrontData but for the back web view and the "_back" suffix.
        ReadHtmlUtil.getHtml(mFindCard.getCard(), "_back", cardPreviewBackWebView);
        cardPreviewBackWebView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (cardPreviewBackWebView.getContentHeight() * cardPreviewBackWebView.getScale() - cardPreviewBackWebView.getHeight() > 0) {
                    cardPreviewBackTvTextAll.setVisibility(VISIBLE);
                } else {
                    cardPreviewBackTvTextAll.setVisibility(GONE);
                }
                return true;
            }
        });
        // The link button appears only when the card has a refer URL; TextUtils.isEmpty treats
        // null and "" alike, so both hide it.
        String link = mFindCard.getCard().getRefer_url();
        if (!TextUtils.isEmpty(link)) {
            cardPreviewBackTvLink.setVisibility(VISIBLE);
        } else {
            cardPreviewBackTvLink.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Purchase gating: the back progress view and both review buttons need isBuy, otherwise a
        // toast is shown; the front progress view, both "text all" buttons, the link and both flip
        // targets work without it.
        boolean isBuy = mFindCard.isBuy();
        switch (v.getId()) {
            case R.id.card_preview_back_card_progress_view:
                if (isBuy) {
                    showProgressPopup();
                } else {
                    ToastUtil.show(R.string.tip_find_card_no_buy);
                }
                break;
            case R.id.card_preview_back_rl_review:
                if (isBuy) {
                    addToLearn();
                } else {
                    ToastUtil.show(R.string.tip_find_card_no_buy);
                }
                break;
            case R.id.card_preview_back_tv_link:
                intentToRefer();
                break;
            case R.id.card_preview_back_tv_text_all:
                // Each "text all" button opens the HTML of its own face.
                intentToTextAll(mFindCard.getCard().getBack_html());
                break;
            case R.id.card_preview_front_card_progress_view:
                showProgressPopup();
                break;
            case R.id.card_preview_front_rl_review:
                if (isBuy) {
                    addToLearn();
                } else {
                    ToastUtil.show(R.string.tip_find_card_no_buy);
                }
                break;
            case R.id.card_preview_front_tv_text_all:
                intentToTextAll(mFindCard.getCard().getFront_html());
                break;
            case R.id.dialog_preview_fl_main:
                flipAction();
                break;
            case R.id.dialog_preview_fl_show_image:
                flipAction();
                break;
        }
    }

    /*
     * 图片长按查看
     * */
    private void intentToImage(String image) {
        // The image string is passed unchanged under the "image" extra; onLongClick picks which
        // face's image to send.
        Intent toImage = new Intent(mContext, ShowImageActivity.class);
        toImage.putExtra("image", image);
        mContext.startActivity(toImage);
    }

    /*
     * 跳转到查看refer
     * */
    private void intentToRefer() {
        // The activity gets the card's refer URL under "refer_url".
        Intent referIntent = new Intent(mContext, ShowReferActivity.class);
        referIntent.putExtra("refer_url", mFindCard.getCard().getRefer_url());
        mContext.startActivity(referIntent);
    }

    /*
     * 跳转到全文
     * */
    private void intentToTextAll(String html) {
        // The card is sent as a Parcelable alongside the face HTML, so the cast needs the card
        // object to implement Parcelable or it throws ClassCastException.
        Intent textAllIntent = new Intent(mContext, ShowTextAllActivity.class);
        textAllIntent.putExtra("html", html);
        textAllIntent.putExtra("card", (Parcelable) mFindCard.getCard());
        mContext.startActivity(textAllIntent);
    }

    /*
     * 显示进度的pop
     * */
    private void showProgressPopup() {
        // The popup gets the card and its list position, and is anchored to the bottom of this
        // view.
        final CardProgressPopupWindow progressPopupWindow = new CardProgressPopupWindow(mContext, mFindCard.getCard(), mPosition);
        progressPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // Each popup button runs its learn-state change first and then closes the popup with its
        // animation.
        progressPopupWindow.tvRelearn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyRelearn();
                progressPopupWindow.dismissAnimation();
            }
        });
        progressPopupWindow.tvQiuteLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyQuitLearn();
                progressPopupWindow.dismissAnimation();
            }
        });
    }

    /*
     * 重新学习
     * */
    private void notifyRelearn() {

        // The card goes back to the learning state, and both progress bars restart at 0 of 7; the
        // review buttons are left as they are, since the popup is opened from a progress view that
        // is already showing.
        CardUpdateUtil.cardToLearn(mFindCard.getCard());
        cardPreviewFrontCardProgressView.setProgress(7, 0);
        cardPreviewBackCardProgressView.setProgress(7, 0);
        // Only these three activity types hear about the change; any other context gets the card
        // update but no list refresh.
        if (mContext instanceof CardActivity) {
            ((CardActivity) mContext).notifyUpdate(mPosition, mFindCard.getCard());
        } else if (mContext instanceof CardSearchActivity) {
            ((CardSearchActivity) mContext).notifyUpdate(mPosition, mFindCard.getCard());
        } else if (mContext instanceof FindCardActivity) {
            ((FindCardActivity) mContext).notifyUpdate(mPosition, mFindCard.getCard());
        }
    }

    /*
     * 掌握
     * */
    private void notifyQuitLearn() {
        //掌握更新
        CardUpdateUtil.cardToQuiteLearn(mFindCard.getCard());
        // Both faces go back to the not-yet-learning layout that initData shows for status
        // CARD_NO_LEARN: progress hidden, add-to-learn button shown.
        cardPreviewFrontCardProgressView.setVisibility(GONE);
        cardPreviewBackCardProgressView.setVisibility(GONE);
        cardPreviewFrontRlReview.setVisibility(VISIBLE);
        cardPreviewBackRlReview.setVisibility(VISIBLE);
        if (mContext instanceof CardActivity) {
            ((CardActivity) mContext).notifyUpdate(mPosition, mFindCard.getCard());
        } else if (mContext instanceof CardSearchActivity) {
            ((CardSearchActivity) mContext).notifyUpdate(mPosition, mFindCard.getCard());
        } else if (mContext instanceof FindCardActivity) {
            ((FindCardActivity) mContext).notifyUpdate(mPosition, mFindCard.getCard());
        }
    }

    /*
     * 加入学习计划
     * */
    private void addToLearn() {
        // Puts both faces in the same state initData gives a learning card with 0 finished
        // periods, then notifies the host like the other learn actions.
        CardUpdateUtil.cardToLearn(mFindCard.getCard());
        cardPreviewFrontRlReview.setVisibility(GONE);
        cardPreviewBackRlReview.setVisibility(GONE);
        cardPreviewFrontCardProgressView.setVisibility(VISIBLE);
        cardPreviewBackCardProgressView.setVisibility(VISIBLE);
        cardPreviewFrontCardProgressView.setProgress(7, 0);
        cardPreviewBackCardProgressView.setProgress(7, 0);
        if (mContext instanceof CardActivity) {
            ((CardActivity) mContext).notifyUpdate(mPosition, mFindCard.getCard());
        } else if (mContext instanceof CardSearchActivity) {
            ((CardSearchActivity) mContext).notifyUpdate(mPosition, mFindCard.getCard());
        } else if (mContext instanceof FindCardActivity) {
            ((FindCardActivity) mContext).notifyUpdate(mPosition, mFindCard.getCard());
        }
    }

    /*
     * 翻转动画
     * */
    private void flipAction() {
        // The set loaded from card_in_h is aimed at the face coming into view and the set from
        // card_out_h at the face leaving, so the two targets swap on every flip.
        if (!mIsShowBack) {
            mRightOutSet.setTarget(cardPreviewBackMain);
            mLeftInSet.setTarget(cardPreviewFrontMain);
            mRightOutSet.start();
            mLeftInSet.start();
            mIsShowBack = true;
            // With the flag now true this passes false, so the image frame follows the back image.
            setShowImageVisible(mIsShowBack ? false : true);
            // Enables the back controls and disables the front ones.
            shieldSideClick(false);
        } else {
            mRightOutSet.setTarget(cardPreviewFrontMain);
            mLeftInSet.setTarget(cardPreviewBackMain);
            mRightOutSet.start();
            mLeftInSet.start();
            mIsShowBack = false;
            // With the flag now false this passes true, so the image frame follows the front
            // image.
            setShowImageVisible(!mIsShowBack ? true : false);
            shieldSideClick(true);
        }
    }

    /*
     * 图片判断设置隐藏或显示
     * */
    private void setShowImageVisible(boolean direction) {
        // false stands for the back face and true for the front; the frame is hidden when that
        // face's image string is null or empty.
        if (!direction) {
            if (TextUtils.isEmpty(mFindCard.getCard().getBack_image())) {
                dialogPreviewFlShowImage.setVisibility(GONE);
            } else {
                dialogPreviewFlShowImage.setVisibility(VISIBLE);
            }
        } else {
            if (TextUtils.isEmpty(mFindCard.getCard().getImage())) {
                dialogPreviewFlShowImage.setVisibility(GONE);
            } else {
                dialogPreviewFlShowImage.setVisibility(VISIBLE);
            }
        }
    }

    /*
     * 屏蔽点击事件
     * */
    private void shieldSideClick(boolean showFront) {
        // A disabled view does not fire its click listener, so only the controls of the face that
        // is up respond; the link exists only on the back, so it follows the back side.
        cardPreviewFrontCardProgressView.setEnabled(showFront);
        cardPreviewBackCardProgressView.setEnabled(!showFront);
        cardPreviewFrontRlReview.setEnabled(showFront);
        cardPreviewBackRlReview.setEnabled(!showFront);
        cardPreviewBackTvLink.setEnabled(!showFront);
        cardPreviewFrontTvTextAll.setEnabled(showFront);
        cardPreviewBackTvTextAll.setEnabled(!showFront);

    }

    @Override
    public boolean onLongClick(View v) {
        // The image frame is the only long-click source; the open image matches the face that is
        // up.
        switch (v.getId()) {
            case R.id.dialog_preview_fl_show_image:
                if (!mIsShowBack) {
                    intentToImage(mFindCard.getCard().getImage());
                } else {
                    intentToImage(mFindCard.getCard().getBack_image());
                }
                break;
        }
        // Returning true consumes the long press, so the same touch does not also count as a click
        // and flip the card.
        return true;
    }
}
