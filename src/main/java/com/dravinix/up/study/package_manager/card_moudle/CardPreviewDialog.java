/*
 * Shows one card in a full-screen dialog with a front face and a back face that flip with a pair
 * of animator sets when the main frame or the image frame is tapped. The constructor sizes the
 * window and inflates the layout, then runs view lookup, data binding and click wiring in that
 * order, because each step uses views the one before it found. mIsShowBack is the shared state:
 * flipAction toggles it, onLongClick reads it to pick which image to open, and shieldSideClick
 * enables only the controls of the face being shown. Learning actions update the card through
 * CardUpdateUtil, show the change on both faces and tell the hosting activity which list position
 * changed.
 */
package com.dravinix.up.study.package_manager.card_moudle;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinix.up.R;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.common.update.CardUpdateUtil;
import com.dravinix.up.common.utils.model.ReadHtmlUtil;
import com.dravinix.up.common.views.NoClickWebView;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.PackageBean;
import com.dravinix.up.study.package_manager.CardSearchActivity;

/**
 * Acts as its own click and long-click listener, and onClick and onLongClick dispatch on the view
 * id.
 */
public class CardPreviewDialog extends Dialog implements View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = "CardPreviewDialog";
    private View rootView;
    private FrameLayout dialogPreviewFlMain;
    private ImageView dialogPreviewIvClose;
    private AnimatorSet mRightOutSet;
    private AnimatorSet mLeftInSet;
    private TextView cardPreviewFrontTvCardParentName;
    private CardProgressView cardPreviewFrontCardProgressView;
    private RelativeLayout cardPreviewFrontRlReview;
    private TextView cardPreviewFrontTvTextAll;
    private TextView cardPreviewBackTvCardParentName;
    private CardProgressView cardPreviewBackCardProgressView;
    private RelativeLayout cardPreviewBackRlReview;
    private TextView cardPreviewBackTvTextAll;
    private TextView cardPreviewBackTvLink;
    private RelativeLayout cardPreviewFrontMain;
    private FrameLayout dialogPreviewFlShowImage;
    private RelativeLayout cardPreviewBackMain;
    private NoClickWebView cardPreviewFrontWebView;
    private NoClickWebView cardPreviewBackWebView;

    private Context mContext;
    private Card mCard;
    /**
     * False while the front is shown, and it starts false, so the dialog opens on the front.
     */
    private boolean mIsShowBack;
    /**
     * Position of the card in the host's list, passed back through notifyUpdate so the host can
     * refresh that row.
     */
    private int mPosition;
    /**
     * Deck the card belongs to, looked up by the card's parent uuid. It may be null, and then the
     * parent-name views keep their layout text.
     */
    private PackageBean packageBean;

    public CardPreviewDialog(@NonNull Context context, Card card, int position) {
        this(context, R.style.dialog_preview, card, position);
    }

    public CardPreviewDialog(@NonNull Context context, int themeResId, Card card, int position) {
        super(context, themeResId);
        Window window = getWindow();
        // Clearing the decor padding, together with MATCH_PARENT width and height, lets the dialog
        // cover the screen edge to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        mCard = card;
        mContext = context;
        mPosition = position;
        // Inflated with a null parent because setContentView attaches it.
        rootView = View.inflate(mContext, R.layout.dialog_card_preview, null);
        setContentView(rootView);
        // Order matters: initData and initClick use the views that initView finds.
        initView();
        initData();
        initClick();
    }

    private void initView() {
        dialogPreviewFlMain = rootView.findViewById(R.id.dialog_preview_fl_main);
        dialogPreviewIvClose = rootView.findViewById(R.id.dialog_preview_iv_close);
        cardPreviewBackTvCardParentName = rootView.findViewById(R.id.card_preview_back_tv_card_parent_name);
        cardPreviewBackCardProgressView = rootView.findViewById(R.id.card_preview_back_card_progress_view);
        cardPreviewBackRlReview = rootView.findViewById(R.id.card_preview_back_rl_review);
        cardPreviewBackTvTextAll = rootView.findViewById(R.id.card_preview_back_tv_text_all);
        cardPreviewBackTvLink = rootView.findViewById(R.id.card_preview_back_tv_link);
        cardPreviewBackMain = rootView.findViewById(R.id.card_preview_back_main);
        cardPreviewBackWebView = rootView.findViewById(R.id.card_preview_back_web_view);
        cardPreviewFrontTvCardParentName = rootView.findViewById(R.id.card_preview_front_tv_card_parent_name);
        cardPreviewFrontCardProgressView = rootView.findViewById(R.id.card_preview_front_card_progress_view);
        cardPreviewFrontRlReview = rootView.findViewById(R.id.card_preview_front_rl_review);
        cardPreviewFrontTvTextAll = rootView.findViewById(R.id.card_preview_front_tv_text_all);
        cardPreviewFrontMain = rootView.findViewById(R.id.card_preview_front_main);
        cardPreviewFrontWebView = rootView.findViewById(R.id.card_preview_front_web_view);
        dialogPreviewFlShowImage = rootView.findViewById(R.id.dialog_preview_fl_show_image);
        // The animators must be loaded before the first flip. shieldSideClick(true) then matches
        // the state where the front is shown first.
        initAnimatorH();
        setCameraDistance(cardPreviewFrontMain, cardPreviewBackMain);
        shieldSideClick(true);
    }

    private void initAnimatorH() {
        // 加载动画
        mRightOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.card_in_h);
        mLeftInSet = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.card_out_h);
        // 开始动画时  将点击事件屏蔽
        mRightOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Clicks on the main frame stay off from the start of mRightOutSet until
                // mLeftInSet ends, in the listener below. A tap during a flip therefore cannot
                // start a second flip.
                dialogPreviewFlMain.setClickable(false);
            }
        });
        // 结束动画时  恢复点击事件
        mLeftInSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dialogPreviewFlMain.setClickable(true);
            }
        });
    }

    private void setCameraDistance(ViewGroup frontRl, ViewGroup backRl) {
        // 修改摄像头距离，屏蔽翻转时的界面
        int distance = 16000;
        // The distance scales with screen density, so the perspective looks the same on every
        // screen. With a density of 3.0 it is 16000 × 3 = 48000.
        float scale = mContext.getResources().getDisplayMetrics().density * distance;
        frontRl.setCameraDistance(scale);
        backRl.setCameraDistance(scale);
    }

    private void initClick() {
        dialogPreviewFlMain.setOnClickListener(this);
        dialogPreviewIvClose.setOnClickListener(this);
        cardPreviewBackCardProgressView.setOnClickListener(this);
        cardPreviewBackRlReview.setOnClickListener(this);
        cardPreviewBackTvTextAll.setOnClickListener(this);
        cardPreviewBackTvLink.setOnClickListener(this);
        // The image frame takes both a click, which flips the card like the main frame does, and a
        // long click, which opens the image.
        dialogPreviewFlShowImage.setOnLongClickListener(this);
        dialogPreviewFlShowImage.setOnClickListener(this);
        cardPreviewFrontCardProgressView.setOnClickListener(this);
        cardPreviewFrontRlReview.setOnClickListener(this);
        cardPreviewFrontTvTextAll.setOnClickListener(this);
    }

    private void initData() {
        packageBean = PackageBeanQueryUtil.hasPackageBeanByUuId(mCard.getPuuid());
        if (packageBean != null) cardPreviewFrontTvCardParentName.setText(packageBean.getTitle());
        // 根据卡片学习状态来设置RlReview和CardProgressView
        if (mCard.getStatus() == GreenDaoConstant.CARD_NO_LEARN) {
            // Unlearned cards show the review button on both faces. A status other than the three
            // checked here leaves both views as the layout declares them.
            cardPreviewFrontRlReview.setVisibility(View.VISIBLE);
            cardPreviewBackRlReview.setVisibility(View.VISIBLE);
            cardPreviewFrontCardProgressView.setVisibility(View.GONE);
            cardPreviewBackCardProgressView.setVisibility(View.GONE);
        } else if (mCard.getStatus() == GreenDaoConstant.CARD_LEARNING || mCard.getStatus() == GreenDaoConstant.CARD_FINISH) {
            cardPreviewFrontRlReview.setVisibility(View.GONE);
            cardPreviewBackRlReview.setVisibility(View.GONE);
            cardPreviewFrontCardProgressView.setVisibility(View.VISIBLE);
            cardPreviewBackCardProgressView.setVisibility(View.VISIBLE);
            // A finished card shows a full bar of 7 of 7. A card still being learned shows its
            // finished periods, so 3 gives 3 of 7.
            if (mCard.getStatus() == GreenDaoConstant.CARD_FINISH) {
                cardPreviewFrontCardProgressView.setProgress(7, 7);
                cardPreviewBackCardProgressView.setProgress(7, 7);
            } else {
                cardPreviewFrontCardProgressView.setProgress(7, mCard.getFinish_period());
                cardPreviewBackCardProgressView.setProgress(7, mCard.getFinish_period());
            }
        }
        if (packageBean != null) {
            cardPreviewFrontTvCardParentName.setText(packageBean.getTitle());
            cardPreviewBackTvCardParentName.setText(packageBean.getTitle());
        }
        // The back is set up before the front, so the image frame's visibility starts out
        // following the front image. flipAction then sets it for each face.
        initBackData();
        initFrontData();
    }

    private void initFrontData() {
        ReadHtmlUtil.getHtml(mCard, "_front", cardPreviewFrontWebView);
        // 绘制前判断内容是否超出可视高度，超出时显示“全文”
        cardPreviewFrontWebView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Content height is measured in CSS pixels, so it is multiplied by the scale
                // before it is compared with the view height. For example, 800 × 1.5 = 1200
                // against a 1000 px view overflows by 200 and shows the full-text button.
                if (cardPreviewFrontWebView.getContentHeight() * cardPreviewFrontWebView.getScale()
                        - cardPreviewFrontWebView.getHeight() > 0)
                    cardPreviewFrontTvTextAll.setVisibility(View.VISIBLE);
                else
                    cardPreviewFrontTvTextAll.setVisibility(View.GONE);
                // The listener stays registered and checks again before every frame, so the button
                // follows content that finishes loading later. Returning true lets the draw go
                // ahead.
                return true;
            }
        });
        if (TextUtils.isEmpty(mCard.getImage())) dialogPreviewFlShowImage.setVisibility(View.GONE);
        else dialogPreviewFlShowImage.setVisibility(View.VISIBLE);
    }

    private void initBackData() {
        ReadHtmlUtil.getHtml(mCard, "_back", cardPreviewBackWebView);
        cardPreviewBackWebView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (cardPreviewBackWebView.getContentHeight() * cardPreviewBackWebView.getScale()
                        - cardPreviewBackWebView.getHeight() > 0)
                    cardPreviewBackTvTextAll.setVisibility(View.VISIBLE);
                else
                    cardPreviewBackTvTextAll.setVisibility(View.GONE);
                return true;
            }
        });
        String link = mCard.getRefer_url();
        // The link button appears only when the card has a reference URL; null and empty both hide
        // it.
        if (!TextUtils.isEmpty(link))
            cardPreviewBackTvLink.setVisibility(View.VISIBLE);
        else
            cardPreviewBackTvLink.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mCard.getBack_image()))
            dialogPreviewFlShowImage.setVisibility(View.GONE);
        else dialogPreviewFlShowImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Front and back controls share handlers. shieldSideClick keeps the hidden face's controls
        // disabled, so only the shown face reacts.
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
                intentToTextAll(mCard.getBack_html());
                break;
            case R.id.card_preview_front_card_progress_view:
                showProgressPopup();
                break;
            case R.id.card_preview_front_rl_review:
                addToLearn();
                break;
            case R.id.card_preview_front_tv_text_all:
                intentToTextAll(mCard.getFront_html());
                break;
            case R.id.dialog_preview_fl_main:
                flipAction();
                break;
            case R.id.dialog_preview_fl_show_image:
                // A tap on the image frame also flips the card, so the image does not swallow the
                // flip tap.
                flipAction();
                break;
            case R.id.dialog_preview_iv_close:
                dismiss();
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_preview_fl_show_image:
                // Picks the image of the face now shown, as tracked by mIsShowBack.
                if (!mIsShowBack) intentToImage(mCard.getImage());
                else intentToImage(mCard.getBack_image());
                break;
        }
        // Returning true consumes the long press, so the click that would flip the card does not
        // fire as well.
        return true;
    }

    private void intentToImage(String image) {
        Intent toImage = new Intent(mContext, ShowImageActivity.class);
        toImage.putExtra("image", image);
        mContext.startActivity(toImage);
    }

    private void intentToRefer() {
        Intent referIntent = new Intent(mContext, ShowReferActivity.class);
        referIntent.putExtra("refer_url", mCard.getRefer_url());
        mContext.startActivity(referIntent);
    }

    private void intentToTextAll(String html) {
        Intent textAllIntent = new Intent(mContext, ShowTextAllActivity.class);
        textAllIntent.putExtra("html", html);
        // The cast compiles for any Card, but it throws ClassCastException at run time unless Card
        // implements Parcelable.
        textAllIntent.putExtra("card", (Parcelable) mCard);
        mContext.startActivity(textAllIntent);
    }

    private void showProgressPopup() {
        // A new popup is built on every tap. It starts its slide-in animation from its own
        // constructor and is shown anchored to the bottom of this dialog's root.
        final CardProgressPopupWindow progressPopupWindow = new CardProgressPopupWindow(mContext, mCard, mPosition);
        progressPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // These listeners replace the ones the popup sets in its own initClick. The dialog's
        // notify methods therefore run instead of the popup's relearn and quit handlers, so both
        // faces here are updated too.
        progressPopupWindow.tvRelearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyRelearn();
                progressPopupWindow.dismissAnimation();
            }
        });
        progressPopupWindow.tvQiuteLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyQuitLearn();
                progressPopupWindow.dismissAnimation();
            }
        });
    }

    private void notifyRelearn() {
        CardUpdateUtil.cardToLearn(mCard);
        // Relearning resets the bar to 0 of 7 on both faces.
        cardPreviewFrontCardProgressView.setProgress(7, 0);
        cardPreviewBackCardProgressView.setProgress(7, 0);
        // Only CardActivity and CardSearchActivity hosts are told. Under any other context the
        // card is still updated through CardUpdateUtil, but no list row is refreshed.
        if (mContext instanceof CardActivity) {
            ((CardActivity) mContext).notifyUpdate(mPosition, mCard);
        } else if (mContext instanceof CardSearchActivity) {
            ((CardSearchActivity) mContext).notifyUpdate(mPosition, mCard);
        }
    }

    private void notifyQuitLearn() {
        CardUpdateUtil.cardToQuiteLearn(mCard);
        // Quitting switches back to the review button, the same state initData sets for an
        // unlearned card.
        cardPreviewFrontCardProgressView.setVisibility(View.GONE);
        cardPreviewBackCardProgressView.setVisibility(View.GONE);
        cardPreviewFrontRlReview.setVisibility(View.VISIBLE);
        cardPreviewBackRlReview.setVisibility(View.VISIBLE);
        if (mContext instanceof CardActivity) {
            ((CardActivity) mContext).notifyUpdate(mPosition, mCard);
        } else if (mContext instanceof CardSearchActivity) {
            ((CardSearchActivity) mContext).notifyUpdate(mPosition, mCard);
        }
    }

    private void addToLearn() {
        CardUpdateUtil.cardToLearn(mCard);
        cardPreviewFrontRlReview.setVisibility(View.GONE);
        cardPreviewBackRlReview.setVisibility(View.GONE);
        cardPreviewFrontCardProgressView.setVisibility(View.VISIBLE);
        cardPreviewBackCardProgressView.setVisibility(View.VISIBLE);
        // Starting to learn shows the bar at 0 of 7, matching what initData shows for a learning
        // card with no finished periods.
        cardPreviewFrontCardProgressView.setProgress(7, 0);
        cardPreviewBackCardProgressView.setProgress(7, 0);
        if (mContext instanceof CardActivity) {
            ((CardActivity) mContext).notifyUpdate(mPosition, mCard);
        } else if (mContext instanceof CardSearchActivity) {
            ((CardSearchActivity) mContext).notifyUpdate(mPosition, mCard);
        }
    }

    private void flipAction () {
        if (!mIsShowBack) {
            // Flipping to the back: mRightOutSet animates the back face and mLeftInSet the front
            // face. Both start together, so the two rotations run in step.
            mRightOutSet.setTarget(cardPreviewBackMain);
            mLeftInSet.setTarget(cardPreviewFrontMain);
            mRightOutSet.start();
            mLeftInSet.start();
            // The flag and the enabled states change at once, not when the animation ends.
            // Meanwhile it is the main frame's clickable flag that blocks taps.
            mIsShowBack = true;
            shieldSideClick(false);
            // The image frame follows the face about to be shown: the back image here, and the
            // front image in the other branch.
            dialogPreviewFlShowImage.setVisibility(TextUtils.isEmpty(mCard.getBack_image()) ? View.GONE : View.VISIBLE);
        } else {
            mRightOutSet.setTarget(cardPreviewFrontMain);
            mLeftInSet.setTarget(cardPreviewBackMain);
            mRightOutSet.start();
            mLeftInSet.start();
            mIsShowBack = false;
            shieldSideClick(true);
            dialogPreviewFlShowImage.setVisibility(TextUtils.isEmpty(mCard.getImage()) ? View.GONE : View.VISIBLE);
        }
    }

    // 按翻转屏蔽另外一面的点击事件，为true时恢复正面点击事件，屏蔽反面点击事件
    private void shieldSideClick(boolean showFront) {
        // Each control present on both faces gets opposite enabled states. The link exists only on
        // the back, so it is enabled only when the back is shown.
        cardPreviewFrontCardProgressView.setEnabled(showFront);
        cardPreviewBackCardProgressView.setEnabled(!showFront);
        cardPreviewFrontRlReview.setEnabled(showFront);
        cardPreviewBackRlReview.setEnabled(!showFront);
        cardPreviewBackTvLink.setEnabled(!showFront);
        cardPreviewFrontTvTextAll.setEnabled(showFront);
        cardPreviewBackTvTextAll.setEnabled(!showFront);
    }
}
