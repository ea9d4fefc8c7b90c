/*
 * Popup whose area panel slides up when shown and slides down before it closes. The constructor
 * measures the panel once and uses its height as the slide distance. The finish flag makes both
 * show and repeated dismiss calls do nothing while the closing animation runs; the window itself
 * closes only when that animation ends.
 */
package com.dravinix.up.login;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dravinix.up.R;

public class SelectAreaPopup extends PopupWindow
{
    private RelativeLayout relativeLayout;
    private int moveY;
    /**
     * True when idle, false from the start of a dismiss until its animation ends.
     */
    private boolean finish = true;

    public SelectAreaPopup(View contentView, int width, int height, boolean focusable)
    {
        super(contentView, width,height, focusable);
        relativeLayout = (RelativeLayout) contentView.findViewById(R.id.popup_select_rl_area);
        // measure(0, 0) passes unspecified specs, so the height is the panel's own preferred size,
        // taken before any layout pass.
        relativeLayout.measure(0, 0);
        moveY = relativeLayout.getMeasuredHeight();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y)
    {
        // Ignored while a dismiss animation is running.
        if (finish)
        {
            super.showAtLocation(parent, gravity, x, y);
            // The panel starts moveY pixels below its resting place and rises to 0 in 230 ms; a
            // 600-pixel panel starts 600 pixels lower.
            ObjectAnimator animator = ObjectAnimator.ofFloat(relativeLayout, "translationY", moveY, 0);
            animator.setDuration(230);
            animator.start();
        }
    }

    @Override
    public void dismiss()
    {
        if (finish)
        {
            // Cleared first, so further dismiss calls return without starting a second animation.
            finish = false;
            ObjectAnimator animator = ObjectAnimator.ofFloat(relativeLayout, "translationY", 0, moveY);
            animator.setDuration(200);
            animator.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animator)
                {

                }

                @Override
                public void onAnimationEnd(Animator animator)
                {
                    // Calls PopupWindow's own dismiss; calling this class's dismiss would only
                    // return, because finish is still false.
                    SelectAreaPopup.super.dismiss();
                    // Reset after the window closes, so the popup can be shown and dismissed
                    // again.
                    finish = true;
                }

                @Override
                public void onAnimationCancel(Animator animator)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animator)
                {

                }
            });
            animator.start();
        }
    }
}
