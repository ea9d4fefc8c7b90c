/*
 * A two-sided card preview. init binds a Card and its list position, fills both faces from the
 * card and its package, and wires the clicks. Tapping the main frame or the image area flips the
 * faces with two inflated animator sets, and mIsShowBack records which face is up. A flip also
 * swaps which face's controls are enabled and which image the image area opens on a long press.
 * The add, relearn and quit actions write the card through CardUpdateUtil, change both faces' rows
 * the same way, and pass the stored position to notifyUpdate on a hosting CardActivity or
 * CardSearchActivity.
 */
package com.dravinix.up.common.views;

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
import com.dravinix.up.audio.FindCardActivity;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.common.update.CardUpdateUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.utils.model.ReadHtmlUtil;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.PackageBean;
import com.dravinix.up.study.package_manager.CardSearchActivity;
import com.dravinix.up.study.package_manager.card_moudle.CardActivity;
import com.dravinix.up.study.package_manager.card_moudle.CardProgressPopupWindow;
import com.dravinix.up.study.package_manager.card_moudle.CardProgressView;
import com.dravinix.up.study.package_manager.card_moudle.ShowImageActivity;
import com.dravinix.up.study.package_manager.card_moudle.ShowReferActivity;
import com.dravinix.up.study.package_manager.card_moudle.ShowTextAllActivity;

/**
 * The view is its own click and long-click listener, so every wired child is dispatched by view id
 * in onClick or onLongClick.
 */
public class CardView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = "CardPreviewDialog";
    private View rootView;
    /**
     * Set only in init, before the listeners are registered, so the handlers never see it unset.
     */
    private Card mCard;
    /**
     * Null when no package matches the card's puuid; the title rows then keep their layout text.
     */
    private PackageBean packageBean;
    /**
     * Handed back unchanged to notifyUpdate, and used as the index into
     * FindCardActivity.findCardList; it is not range-checked here.
     */
    private int mPosition;

    private Context mContext;

    private FrameLayout dialogPreviewFlMain;
    private ImageView dialogPreviewIvClose;
    private TextView cardPreviewBackTvCardParentName;
    private CardProgressView cardPreviewBackCardProgressView;
    private RelativeLayout cardPreviewBackRlReview;
    private TextView cardPreviewBackTvTextAll;
    private TextView cardPreviewBackTvLink;
    private RelativeLayout cardPreviewBackMain;
    private NoClickWebView cardPreviewBackWebView;
    private TextView cardPreviewFrontTvCardParentName;
    private CardProgressView cardPreviewFrontCardProgressView;
    private RelativeLayout cardPreviewFrontRlReview;
    private TextView cardPreviewFrontTvTextAll;
    private RelativeLayout cardPreviewFrontMain;
    private NoClickWebView cardPreviewFrontWebView;

    /**
     * False at start, so the front is up; only flipAction toggles it, and onLongClick reads it to
     * choose the front or back image.
     */
    private boolean mIsShowBack;
    /**
     * mRightOutSet holds card_in_h and is always targeted at the face being revealed; mLeftInSet
     * holds card_out_h and targets the face being hidden.
     */
    private AnimatorSet mRightOutSet;
    private AnimatorSet mLeftInSet;
    /**
     * A tap here flips the card like the main frame does, and a long press opens the current
     * face's image; it is shown only when that face has an image.
     */
    private FrameLayout dialogPreviewFlShowImage;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * View.inflate with this view as the root attaches the layout to this view and returns it, so
     * rootView is the CardView itself.
     */
    public CardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        rootView = View.inflate(context, R.layout.dialog_card_view_item, this);
    }

    /**
     * The order is required: mCard must be set before initView, which reads its images, and the
     * child fields must be looked up before initData and initClick use them.
     */
    public void init(Card card, int position) {
        mCard = card;
        mPosition = position;
        initView();
        initData();
        initClick();
    }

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
        // The animators must exist before any click can reach flipAction.
        initAnimatorH();
        setCameraDistance(cardPreviewFrontMain, cardPreviewBackMain);
        // Puts the card in its starting front-up state: the image area follows the front image,
        // and only the front's controls are enabled.
        setShowImageVisible(true);//按正面图片设置看图区域
        shieldSideClick(true);
    }

    /**
     * The two sets are started together in flipAction, so the main frame ignores taps from the
     * start of the reveal to the end of the hide, and a second flip cannot overlap the first.
     */
    private void initAnimatorH() {
        mRightOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.card_in_h);
        mLeftInSet = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.card_out_h);
        mRightOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                //动画开始 暂时不能点击
                dialogPreviewFlMain.setClickable(false);
            }
        });
        mLeftInSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //动画结束开放点击
                dialogPreviewFlMain.setClickable(true);
            }
        });
    }

    private void setCameraDistance(ViewGroup frontRl, ViewGroup backRl) {
        // The distance is scaled by screen density, so the perspective looks the same across
        // screens: at density 2.0 the camera sits at 32000, and at 3.0 at 48000. A far camera
        // keeps a face rotated about its axis from bulging toward the viewer.
        int distance = 16000;
        // 视角距离
        float scale = mContext.getResources().getDisplayMetrics().density * distance;
        frontRl.setCameraDistance(scale);
        backRl.setCameraDistance(scale);
    }

    /**
     * Controls on both faces are registered here. shieldSideClick then disables those on the
     * hidden face so that only the visible side responds.
     */
    private void initClick() {
        dialogPreviewFlMain.setOnClickListener(this);
        cardPreviewBackCardProgressView.setOnClickListener(this);
        cardPreviewBackRlReview.setOnClickListener(this);
        cardPreviewBackTvTextAll.setOnClickListener(this);
        cardPreviewBackTvLink.setOnClickListener(this);
        // The image area takes a long press to open the image and a plain tap to flip the card.
        dialogPreviewFlShowImage.setOnLongClickListener(this);
        dialogPreviewFlShowImage.setOnClickListener(this);
        cardPreviewFrontCardProgressView.setOnClickListener(this);
        cardPreviewFrontRlReview.setOnClickListener(this);
        cardPreviewFrontTvTextAll.setOnClickListener(this);
    }

    private void initData() {
        // Looks up the card's package by puuid. Its title becomes the heading on both faces.
        packageBean = PackageBeanQueryUtil.hasPackageBeanByUuId(mCard.getPuuid());
        //设置正面父标题
        if (packageBean != null)
            cardPreviewFrontTvCardParentName.setText(packageBean.getTitle());

        // Status 0 shows the add-to-learn row and hides progress, and status 1 or 2 does the reverse.
        // Any other status keeps the layout defaults.
        if (mCard.getStatus() == GreenDaoConstant.CARD_NO_LEARN) {//新卡
            cardPreviewFrontRlReview.setVisibility(View.VISIBLE);
            cardPreviewBackRlReview.setVisibility(View.VISIBLE);
            cardPreviewFrontCardProgressView.setVisibility(View.GONE);
            cardPreviewBackCardProgressView.setVisibility(View.GONE);

        } else if (mCard.getStatus() == GreenDaoConstant.CARD_LEARNING || mCard.getStatus() == GreenDaoConstant.CARD_FINISH) {//学习中的卡
            //关闭复习 关闭对钩
            cardPreviewFrontRlReview.setVisibility(View.GONE);
            cardPreviewBackRlReview.setVisibility(View.GONE);
            //打开进度条
            cardPreviewFrontCardProgressView.setVisibility(View.VISIBLE);
            cardPreviewBackCardProgressView.setVisibility(View.VISIBLE);
            // A finished card shows a full 7 of 7 whatever finish_period it stores. A learning
            // card shows finish_period out of 7, so a stored 3 draws 3/7.
            if (mCard.getStatus() == GreenDaoConstant.CARD_FINISH) {
                cardPreviewFrontCardProgressView.setProgress(7, 7);
                cardPreviewBackCardProgressView.setProgress(7, 7);
            } else {
                cardPreviewFrontCardProgressView.setProgress(7, mCard.getFinish_period());
                cardPreviewBackCardProgressView.setProgress(7, mCard.getFinish_period());
            }
        }

        //显示子标题
        if (packageBean != null && mCard.getSectionName() != null) {
            String s = "";
            if (mCard.getSectionName().equals("null")) {
            } else {
                s = "-" + mCard.getSectionName();
            }
            // The back heading is set only here, so when the section name is a Java null the back
            // keeps its layout text while the front still shows the plain title.
            cardPreviewFrontTvCardParentName.setText(packageBean.getTitle() + s);
            cardPreviewBackTvCardParentName.setText(packageBean.getTitle() + s);
        }
        initFrontData();
        initBackData();
    }

    private void initFrontData() {

        // Passes the card with the "_front" suffix, the same suffix intentToTextAll sends, so the
        // HTML helper fills this web view with the front content.
        ReadHtmlUtil.getHtml(mCard,
                "_front", cardPreviewFrontWebView);

        cardPreviewFrontWebView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                //得到WebView界面内容的实际高度
                final float webViewContentHeight
                        = cardPreviewFrontWebView.getContentHeight() * cardPreviewFrontWebView.getScale();
                if (webViewContentHeight - cardPreviewFrontWebView.getHeight() > 1f) {
                    cardPreviewFrontTvTextAll.setVisibility(View.VISIBLE);
                } else {
                    cardPreviewFrontTvTextAll.setVisibility(View.GONE);
                }
                // Runs only once, on the first pre-draw, and then removes itself; returning true
                // lets that frame draw.
                cardPreviewFrontWebView.getViewTreeObserver()
                        .removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    private void initBackData() {

        ReadHtmlUtil.getHtml(mCard,
                "_back", cardPreviewBackWebView);

        // Unlike the front listener, this one is never removed, so it checks again before every
        // draw of the back web view.
        cardPreviewBackWebView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                //得到WebView界面内容的实际高度
                final float webViewContentHeight
                        = cardPreviewBackWebView.getContentHeight() * cardPreviewBackWebView.getScale();
                if (webViewContentHeight - cardPreviewBackWebView.getHeight() > 1f) {
                    cardPreviewBackTvTextAll.setVisibility(View.VISIBLE);
                } else {
                    cardPreviewBackTvTextAll.setVisibility(View.GONE);
                }
                return true;
            }
        });

        //refer  link 有无设置
        String link = mCard.getRefer_url();
        // TextUtils.isEmpty treats both null and "" as no link, and the link button is then
        // hidden.
        if (!TextUtils.isEmpty(link)) {
            cardPreviewBackTvLink.setVisibility(View.VISIBLE);
        } else {
            cardPreviewBackTvLink.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Both faces' progress views open the same popup and both review rows call addToLearn. The
        // suffix sent to intentToTextAll tells the two faces apart. Any other id is ignored.
        switch (view.getId()) {
            case R.id.card_preview_back_card_progress_view:
                showProgressPopup();
                break;
            case R.id.card_preview_back_rl_review:
                addToLearn();
                break;
            case R.id.card_preview_back_tv_link:
                intentToRefer();
                break;
            case R.id.card_preview_back_tv_text_all:
                intentToTextAll("_back");
                break;
            case R.id.card_preview_front_card_progress_view:
                showProgressPopup();
                break;
            case R.id.card_preview_front_rl_review:
                addToLearn();
                break;
            case R.id.card_preview_front_tv_text_all:
                intentToTextAll("_front");
                break;
            case R.id.dialog_preview_fl_main:
                flipAction();
                break;
            case R.id.dialog_preview_fl_show_image:
                flipAction();
                break;
        }
    }

    private void intentToImage(String image) {
        Intent toImage = new Intent(mContext, ShowImageActivity.class);
        // Called only from onLongClick, with the front or back image string depending on which
        // face is up.
        toImage.putExtra("image", image);
        mContext.startActivity(toImage);
    }

    private void intentToRefer() {
        Intent referIntent = new Intent(mContext, ShowReferActivity.class);
        referIntent.putExtra("refer_url", mCard.getRefer_url());
        mContext.startActivity(referIntent);
    }

    private void intentToTextAll(String slide) {
        Intent textAllIntent = new Intent(mContext, ShowTextAllActivity.class);
        // The slide extra carries "_front" or "_back", matching the suffixes used to load the
        // HTML. The cast needs Card to implement Parcelable at run time, or it throws
        // ClassCastException.
        textAllIntent.putExtra("slide", slide);
        textAllIntent.putExtra("card", (Parcelable) mCard);
        mContext.startActivity(textAllIntent);
    }

    private void showProgressPopup() {
        final CardProgressPopupWindow progressPopupWindow =
                new CardProgressPopupWindow(mContext, mCard, mPosition);
        // The popup is anchored to the bottom of this view. Its relearn and quit labels are wired
        // here, and each one applies its change before dismissing with the animation.
        progressPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        progressPopupWindow.tvRelearn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyRelearn();
                progressPopupWindow.dismissAnimation();
            }
        });
        progressPopupWindow.tvQiuteLearn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyQuitLearn();
                progressPopupWindow.dismissAnimation();
            }
        });
    }

    /**
     * Reached only from the progress popup, so the progress views are already visible. The method
     * resets both faces to 0 of 7 and leaves row visibility as it is.
     */
    private void notifyRelearn() {
        //卡片状态改变
        CardUpdateUtil.cardToLearn(mCard);
        //显示改变
        cardPreviewFrontCardProgressView.setProgress(7, 0);
        cardPreviewBackCardProgressView.setProgress(7, 0);
        // Only CardActivity and CardSearchActivity hosts are told to refresh their entry; any
        // other host only gets the local view change.
        if (mContext instanceof CardActivity) {
            //刷新上层数据
            ((CardActivity) mContext).notifyUpdate(mPosition, mCard);
        } else if (mContext instanceof CardSearchActivity) {
            ((CardSearchActivity) mContext).notifyUpdate(mPosition, mCard);
        }
    }

    /**
     * Reverts both faces to the same layout initData gives a new card: progress hidden, add row
     * shown.
     */
    private void notifyQuitLearn() {
        //卡片状态改变
        CardUpdateUtil.cardToQuiteLearn(mCard);
        //显示改动
        cardPreviewFrontCardProgressView.setVisibility(View.GONE);
        cardPreviewBackCardProgressView.setVisibility(View.GONE);
        cardPreviewFrontRlReview.setVisibility(View.VISIBLE);
        cardPreviewBackRlReview.setVisibility(View.VISIBLE);
        if (mContext instanceof CardActivity) {
            //刷新上层数据
            ((CardActivity) mContext).notifyUpdate(mPosition, mCard);
        } else if (mContext instanceof CardSearchActivity) {
            ((CardSearchActivity) mContext).notifyUpdate(mPosition, mCard);
        }
    }

    private void addToLearn() {
        // In FindCardActivity, a card whose list entry at mPosition is not bought is refused with
        // a toast. The card and its rows are then left unchanged.
        if (mContext instanceof FindCardActivity && !((FindCardActivity) mContext).findCardList.get(mPosition).isBuy()) {
            ToastUtil.show(R.string.tip_find_card_no_buy);
            return;
        }
        //卡片状态改变
        CardUpdateUtil.cardToLearn(mCard);
        //显示改变
        cardPreviewFrontRlReview.setVisibility(View.GONE);
        cardPreviewBackRlReview.setVisibility(View.GONE);
        cardPreviewFrontCardProgressView.setVisibility(View.VISIBLE);
        cardPreviewBackCardProgressView.setVisibility(View.VISIBLE);
        // A card just added starts at 0 of the same 7 steps used elsewhere in this view.
        cardPreviewFrontCardProgressView.setProgress(7, 0);
        cardPreviewBackCardProgressView.setProgress(7, 0);
        if (mContext instanceof CardActivity) {
            ((CardActivity) mContext).notifyUpdate(mPosition, mCard);
        } else if (mContext instanceof CardSearchActivity) {
            ((CardSearchActivity) mContext).notifyUpdate(mPosition, mCard);
        }
    }

    private void flipAction() {
        if (!mIsShowBack) {
            // Targets are set before starting: when the front is up, the back is revealed and the
            // front hidden, and the else branch does the reverse.
            mRightOutSet.setTarget(cardPreviewBackMain);
            mLeftInSet.setTarget(cardPreviewFrontMain);
            mRightOutSet.start();
            mLeftInSet.start();
            mIsShowBack = true;
            // The flag is already toggled here, so !mIsShowBack is true only when the front is now
            // up. The image area then follows the image of the face being shown.
            setShowImageVisible(!mIsShowBack);
            shieldSideClick(false);
        } else {
            mRightOutSet.setTarget(cardPreviewFrontMain);
            mLeftInSet.setTarget(cardPreviewBackMain);
            mRightOutSet.start();
            mLeftInSet.start();
            mIsShowBack = false;
            setShowImageVisible(!mIsShowBack);
            shieldSideClick(true);
        }
    }

    private void setShowImageVisible(boolean direction) {
        // true selects the front image and false the back image. A null or empty image string
        // hides the area for that face.
        if (!direction) {
            if (TextUtils.isEmpty(mCard.getBack_image())) {
                dialogPreviewFlShowImage.setVisibility(GONE);
            } else {
                dialogPreviewFlShowImage.setVisibility(VISIBLE);
            }
        } else {
            if (TextUtils.isEmpty(mCard.getImage())) {
                dialogPreviewFlShowImage.setVisibility(GONE);
            } else {
                dialogPreviewFlShowImage.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 接口屏蔽
     */
    private void shieldSideClick(boolean showFront) {
        // Both faces are laid out at the same time. Disabled views ignore clicks, so taps on the
        // hidden face's controls do nothing. The back link has no front counterpart, so it is
        // enabled only while the back is up.
        cardPreviewFrontCardProgressView.setEnabled(showFront);
        cardPreviewBackCardProgressView.setEnabled(!showFront);
        cardPreviewFrontRlReview.setEnabled(showFront);
        cardPreviewBackRlReview.setEnabled(!showFront);
        cardPreviewBackTvLink.setEnabled(!showFront);
        cardPreviewFrontTvTextAll.setEnabled(showFront);
        cardPreviewBackTvTextAll.setEnabled(!showFront);
    }

    @Override
    public boolean onLongClick(View view) {
        // Only the image area is registered for long clicks. It opens the image of whichever face
        // mIsShowBack says is up.
        switch (view.getId()) {
            case R.id.dialog_preview_fl_show_image:
                if (!mIsShowBack) {//在正面
                    intentToImage(mCard.getImage());
                    break;
                } else {//在反面
                    intentToImage(mCard.getBack_image());
                    break;
                }
        }
        // Returning true consumes the long press, so the tap that would otherwise flip the card
        // does not also fire.
        return true;
    }
}
