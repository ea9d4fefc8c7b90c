/*
 * Applies the shared error look to input fields through a stateless, lazily created singleton. It
 * recolours a field's underline and label, and it reveals an error banner with an inflated
 * animator. Both methods change views, so they must run on the UI thread.
 */
package com.dravinix.up.common.utils;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravinix.up.App;
import com.dravinix.up.R;

/**
 * 输入错误提示：错误颜色与错误提示栏动画
 */
public class ErrorAnimationUtil {

    private static ErrorAnimationUtil instance;

    private ErrorAnimationUtil() {
    }

    public static synchronized ErrorAnimationUtil getInstance() {
        if (instance == null) {
            instance = new ErrorAnimationUtil();
        }
        return instance;
    }

    /**
     * 下划线和标题变为错误颜色；输入变化时页面自己把下划线改回 login_horizontal_line
     */
    public void setErrorColorChange(View line, TextView textView) {
        // setBackgroundResource takes the colour resource id directly, but setTextColor needs a
        // resolved colour value.
        line.setBackgroundResource(R.color.login_text_error);
        textView.setTextColor(RescousUtil.getRescousColor(R.color.login_text_error));
    }

    /**
     * 显示错误提示栏并播放出现动画，与 LoginUtil.showErrorMassage 相同
     */
    public void setErrorAnimation(FrameLayout frameLayout) {
        frameLayout.setVisibility(View.VISIBLE);
        frameLayout.setBackgroundColor(RescousUtil.getRescousColor(R.color.login_text_error));
        // A new Animator is inflated on each call, so every repeated error restarts the reveal on
        // this frame.
        Animator animator = AnimatorInflater.loadAnimator(App.getApp(), R.animator.error_show);
        animator.setTarget(frameLayout);
        animator.start();
    }
}
