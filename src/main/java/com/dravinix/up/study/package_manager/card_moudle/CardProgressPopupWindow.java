/*
 * Bottom popup with relearn, quit-learning and cancel actions for one card. The constructor
 * inflates a full-screen layout, turns off the window animation and slides the content up by
 * itself, then wires the three buttons. Relearn and quit update the card through CardUpdateUtil
 * and notify the host, which is chosen by the context's type. Each of the three listeners set in
 * initClick closes the popup through dismissAnimation, which slides the content down before
 * dismissing. tvRelearn and tvQiuteLearn are public, so a caller can replace their listeners.
 */
package com.dravinix.up.study.package_manager.card_moudle;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinix.up.R;
import com.dravinix.up.audio.FindCardActivity;
import com.dravinix.up.common.update.CardMemoryUtil;
import com.dravinix.up.common.update.CardUpdateUtil;
import com.dravinix.up.common.utils.UIUtil;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.study.package_manager.CardSearchActivity;
import com.dravinix.up.study.review.ReviewActivity;

public class CardProgressPopupWindow extends PopupWindow {

    private View mRootView;
    private Context mContext;
    /**
     * Public so that callers can replace the listeners set in initClick, as CardPreviewDialog
     * does.
     */
    public TextView tvRelearn;
    public TextView tvQiuteLearn;
    private TextView tvCancel;
    private RelativeLayout rlContent;
    private Card mCard;
    /**
     * List position reported back to the host when the card changes.
     */
    private int mPosition;

    public CardProgressPopupWindow(Context context, Card card, int position) {
        mContext = context;
        mCard = card;
        mPosition = position;
        mRootView = LayoutInflater.from(context).inflate(R.layout.popup_card_progress, null, false);
        setContentView(mRootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The window animation is off because initPopupAnimation and dismissAnimation slide the
        // content themselves.
        setAnimationStyle(R.style.popup_window_no_animation);
        // A ColorDrawable with no color set gives the popup a transparent background.
        setBackgroundDrawable(new ColorDrawable());
        initView();
        initPopupAnimation();
        initClick();
    }

    private void initView() {
        tvRelearn = mRootView.findViewById(R.id.popup_card_progress_tv_re_learn);
        tvQiuteLearn = mRootView.findViewById(R.id.popup_card_progress_tv_quite_learn);
        tvCancel = mRootView.findViewById(R.id.popup_card_progress_tv_cancel);
        rlContent = mRootView.findViewById(R.id.popup_card_progress_rl_content);
        // 只在卡片学习过的情况下显示重新复习
        if (mCard.getFinish_period() == 0) tvRelearn.setVisibility(View.GONE);
        else tvRelearn.setVisibility(View.VISIBLE);
    }

    private void initPopupAnimation() {
        // The content starts one screen height below its place, for example 1920 px, and moves to
        // 0 over 200 ms. The animation starts in the constructor, before showAtLocation, so it is
        // already running when the caller shows the popup.
        ObjectAnimator translationYIn = ObjectAnimator.ofFloat(rlContent, "translationY", UIUtil.getScreenHeight(), 0);
        AnimatorSet animatorSetIn = new AnimatorSet();
        animatorSetIn.play(translationYIn);
        animatorSetIn.setDuration(200);
        animatorSetIn.start();
    }

    private void initClick() {
        tvRelearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relearn starts the close animation before it updates the card, while quit
                // updates first. Both run on the same tap, so the order only changes which one
                // starts first.
                dismissAnimation();
                relearnCard();
            }
        });
        tvQiuteLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quiteCard();
                dismissAnimation();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAnimation();
            }
        });
    }

    private void quiteCard() {
        CardUpdateUtil.cardToQuiteLearn(mCard);
        notifyUpdateCard();
    }

    private void relearnCard() {
        // Marks the card as learning, then updates its memory data, and only then tells the host.
        CardUpdateUtil.cardToLearn(mCard);
        CardMemoryUtil.updateCardMemory(mCard);
        notifyUpdateCard();
    }

    private void notifyUpdateCard() {
        // ReviewActivity is not refreshed by position; it slides the current card away instead.
        // Any other context gets no notice.
        if (mContext instanceof CardActivity) {
            ((CardActivity) mContext).notifyUpdate(mPosition, mCard);
        } else if (mContext instanceof CardSearchActivity) {
            ((CardSearchActivity) mContext).notifyUpdate(mPosition, mCard);
        } else if (mContext instanceof ReviewActivity) {
            ((ReviewActivity) mContext).cardSlideToLeft();
        } else if (mContext instanceof FindCardActivity) {
            ((FindCardActivity) mContext).notifyUpdate(mPosition, mCard);
        }
    }




    public void dismissAnimation() {
        // The content slides down by one screen height, mirroring the entry slide, so it always
        // leaves the screen. The window is dismissed only when this ends.
        ObjectAnimator translationYOut = ObjectAnimator.ofFloat(rlContent, "translationY", 0, UIUtil.getScreenHeight());
        AnimatorSet animatorSetOut = new AnimatorSet();
        animatorSetOut.play(translationYOut);
        animatorSetOut.setDuration(200);
        animatorSetOut.start();
        // This listener is attached after start() but is still called, because the animation ends
        // on a later frame. dismiss() then removes the window.
        animatorSetOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }
}
