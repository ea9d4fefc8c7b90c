/*
 * Full-screen PopupWindow for long-click options. It inflates a layout and keeps the given context
 * and position in public fields. One helper grows and fades in an options view together with its
 * background. Another makes a background tap run the reverse animation and then dismiss the popup.
 * The window's own animation is turned off, and focus and outside touch are left at the
 * PopupWindow defaults.
 */
package com.dravinix.up.common.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dravinix.up.R;

public class BaseLongClickPopupWindow extends PopupWindow {

    public View mRootView;
    public int mPosition;

    public Context mContext;

    public BaseLongClickPopupWindow(Context context, int position, int layoutid) {
        // Built without a context; the context is only used to inflate the layout.
        super();
        mContext = context;
        mPosition = position;
        mRootView = LayoutInflater.from(context).inflate(layoutid, null, false);
        setContentView(mRootView);
        //设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Turns off the window animation so the scale and fade helpers provide all the motion.
        setAnimationStyle(R.style.popup_window_no_animation);

        // 设置弹出窗体可点击
        setBackgroundDrawable(new ColorDrawable());
    }

    public void initCardLongClickPopupAnimation(View optionsLlMain, View backgroundMain) {
        // Scales from half size to full size on both axes.
        ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(optionsLlMain, "scaleX", new float[]{0.5f, 1.0f});
        ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(optionsLlMain, "scaleY", new float[]{0.5f, 1.0f});
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(optionsLlMain, "alpha", new float[]{0f, 1f});
        ObjectAnimator alphaBackgroundIn = ObjectAnimator.ofFloat(backgroundMain, "alpha", new float[]{0f, 1f});
        AnimatorSet animatorSetIn = new AnimatorSet();
        // play().with() runs all four animators together, so the options view and the background
        // fade in at the same time over 200 ms.
        animatorSetIn.play(scaleXIn).with(scaleYIn).with(alphaIn).with(alphaBackgroundIn);
        animatorSetIn.setDuration(200);
        animatorSetIn.start();
    }

    public void initCardLongClickPopupCancelClick(View optionsLlMain, View backgroundMain) {
        // A tap on the background runs the exit animation, which then dismisses the popup.
        backgroundMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAnimation(optionsLlMain, backgroundMain);
            }
        });
    }

    public void dismissAnimation(View optionsLlMain, View backgroundMain) {
        // The exit shrinks only to 0.6, not back to the 0.5 entry size, while alpha goes from 1 to
        // 0, so the view fades out before it gets as small as it started.
        ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(optionsLlMain, "scaleX", new float[]{1.0f, 0.6f});
        ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(optionsLlMain, "scaleY", new float[]{1.0f, 0.6f});
        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(optionsLlMain, "alpha", new float[]{1f, 0f});
        ObjectAnimator alphaBackgroundOut = ObjectAnimator.ofFloat(backgroundMain, "alpha", new float[]{1f, 0f});
        AnimatorSet animatorSetOut = new AnimatorSet();
        animatorSetOut.play(scaleXOut).with(scaleYOut).with(alphaOut).with(alphaBackgroundOut);
        animatorSetOut.setDuration(200);
        animatorSetOut.start();
        // Added after start() while the 200 ms set is still running, so the end callback still
        // fires.
        animatorSetOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Closes the popup once both views have faded. A cancelled set also reaches
                // onAnimationEnd, so the popup is dismissed then as well.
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
