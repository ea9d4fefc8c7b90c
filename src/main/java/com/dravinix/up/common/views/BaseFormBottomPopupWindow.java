/*
 * Full-screen PopupWindow that inflates a given layout and offers helpers to slide a view up from
 * below the screen and back down. The popup's own window animation is turned off, so all motion
 * comes from these helpers acting on a child view the caller picks. dismissAnimation closes the
 * popup only once its slide has finished. Only the context/layout constructor inflates the root
 * and sets focus, background and animation style; the other two pass straight to PopupWindow and
 * leave mRootView null.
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
import com.dravinix.up.common.utils.UIUtil;

public class BaseFormBottomPopupWindow extends PopupWindow {

    private static final String TAG = "BaseFormBottomPopupWind";

    /**
     * Public so callers can look up child views and choose which one to animate.
     */
    public View mRootView;

    public BaseFormBottomPopupWindow(Context context, int layoutid) {
        super(context);
        mRootView = LayoutInflater.from(context).inflate(layoutid, null, false);
        setContentView(mRootView);
        //设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Turns off the window's own animation so the translations below are the only visible
        // motion.
        setAnimationStyle(R.style.popup_window_no_animation);
        // 设置弹出窗体可点击
        setBackgroundDrawable(new ColorDrawable());

        // Focusable lets the popup receive key input, including the back key.
        setFocusable(true);
        setOutsideTouchable(false);//点击外部不消失的关键代码
    }

    public BaseFormBottomPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public BaseFormBottomPopupWindow(int width, int height) {
        super(width, height);
    }

    /**
     * 从底部弹出
     * @param view 弹出需要的动画view
     */
    public void initPopupAnimation(View view) {
        // Starts one screen height below its laid-out place and ends at 0 over 200 ms. For
        // example, with a 1920 px screen the view moves from translationY 1920 to 0.
        ObjectAnimator translationYIn = ObjectAnimator.ofFloat(view, "translationY",
                new float[]{UIUtil.getScreenHeight(), 0});
        AnimatorSet animatorSetIn = new AnimatorSet();
        animatorSetIn.play(translationYIn);
        animatorSetIn.setDuration(200);
        animatorSetIn.start();
    }

    /**
     * 向底部消失
     * @param view 弹出需要的动画view
     */
    public void dismissAnimation(View view) {
        // Slides down by one screen height, mirroring the entry animation, so the view always
        // leaves the screen.
        ObjectAnimator translationYOut = ObjectAnimator.ofFloat(view, "translationY",
                new float[]{0, UIUtil.getScreenHeight()});
        AnimatorSet animatorSetOut = new AnimatorSet();
        animatorSetOut.play(translationYOut);
        animatorSetOut.setDuration(200);
        animatorSetOut.start();
        // The listener is added right after start(), and the 200 ms animation is still running
        // then, so the end callback is still received.
        animatorSetOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) { }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Dismisses only after the slide ends, so the view stays visible while it moves. A
                // cancel also triggers onAnimationEnd, so the popup closes in that case too.
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) { }

            @Override
            public void onAnimationRepeat(Animator animator) { }
        });
    }



}
