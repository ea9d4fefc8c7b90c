/*
 * Shows a full-screen popup offering to finish or edit one card at a given list position. The
 * constructor inflates the layout, fills the window, turns off the window animation and sets an
 * empty ColorDrawable background. It then sets the edit option's visibility, fades the main layout
 * in over 200 ms and wires the clicks. Every click first fades the layout out over 200 ms, and the
 * popup is dismissed when that fade ends. Edit starts EditCardActivity for a result from the
 * hosting ReviewActivity, and finish constructs a CardFinishDialog for the same card and position.
 */
package com.dravinix.up.study.review;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daasuu.bl.BubbleLayout;
import com.dravinix.up.R;
import com.dravinix.up.common.query.CardQueryUtil;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.study.package_manager.card_moudle.CardFinishDialog;
import com.dravinix.up.study.package_manager.card_moudle.EditCardActivity;

public class ReviewMorePopupWindow extends PopupWindow {
    private TextView popupReviewMoreTvFinish;
    private TextView popupReviewMoreTvEdit;
    private BubbleLayout popupReviewMoreBubbleLayout;
    private RelativeLayout popupReviewMoreMain;
    private Context mContext;
    private View mRootView;
    private Card mCard;
    private int mPosition;

    public ReviewMorePopupWindow(Context mContext, Card card, int position) {
        mCard = card;
        this.mContext = mContext;
        mPosition = position;
        // Inflated without a parent; the popup's window holds it through setContentView.
        this.mRootView = LayoutInflater.from(mContext).inflate(R.layout.popup_review_more, null,false);
        setContentView(mRootView);
        this.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.popup_window_no_animation);
        setBackgroundDrawable(new ColorDrawable());
        initView();
        initPopupAnimation();
        initClick();
    }

    private void initView() {
        popupReviewMoreTvFinish = (TextView) mRootView.findViewById(R.id.popup_review_more_tv_finish);
        popupReviewMoreTvEdit = (TextView) mRootView.findViewById(R.id.popup_review_more_tv_edit);
        popupReviewMoreBubbleLayout = (BubbleLayout) mRootView.findViewById(R.id.popup_review_more_bubble_layout);
        popupReviewMoreMain = (RelativeLayout) mRootView.findViewById(R.id.popup_review_more_main);
        // The edit option is shown only when getCardBelong returns 1 for the card's puuid; for any
        // other value it is hidden.
        if (CardQueryUtil.getCardBelong(mCard.getPuuid()) == 1 ) {
            popupReviewMoreTvEdit.setVisibility(View.VISIBLE);
        } else {
            popupReviewMoreTvEdit.setVisibility(View.GONE);
        }
    }

    private void initPopupAnimation() {
        // The fade-in starts as soon as the popup is constructed, not when it is shown.
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(popupReviewMoreMain, "alpha", 0f, 1.0f);
        AnimatorSet animatorSetIn = new AnimatorSet();
        animatorSetIn.play(alphaIn);
        animatorSetIn.setDuration(200);
        animatorSetIn.start();
    }

    private void initClick() {
        popupReviewMoreTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAnimation();
                // The activity launch runs while the fade-out is still playing. It casts mContext
                // to ReviewActivity, so this popup must be created with that activity or the cast
                // throws.
                Intent intent = new Intent(mContext, EditCardActivity.class);
                intent.putExtra("from", "ReviewMorePopupWindow");
                // The id and position travel as strings, so the receiver must read them with
                // getStringExtra.
                intent.putExtra("id", String.valueOf(mCard.getId()));
                intent.putExtra("position", String.valueOf(mPosition));
                ((ReviewActivity)mContext).startActivityForResult(intent,0);

            }
        });
        popupReviewMoreTvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAnimation();
                // Only the constructor is called; whether the dialog shows itself is up to
                // CardFinishDialog.
                new CardFinishDialog(mContext, mCard, mPosition);
            }
        });
        // A tap on the main layout that no child consumes closes the popup.
        popupReviewMoreMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAnimation();
            }
        });
    }

    /**
     * 关闭动画
     */
    private void dismissAnimation() {
        // Reverses the opening fade, taking alpha from 1 to 0 over the same 200 ms.
        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(popupReviewMoreMain, "alpha", 1.0f, 0f);
        AnimatorSet animatorSetOut = new AnimatorSet();
        animatorSetOut.play(alphaOut);
        animatorSetOut.setDuration(200);
        animatorSetOut.start();
        // The listener is added after start(), but the end callback still fires because the
        // animation completes on later frames. Only onAnimationEnd acts, and it dismisses the
        // window.
        animatorSetOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
