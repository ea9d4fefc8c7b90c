/*
 * A dialog with no title whose only content is an indeterminate ProgressBar on a transparent
 * window background, so only the spinner shows over the page.
 */
package com.dravinix.up.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载动画对话框：透明背景上的一个转圈进度条
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context);
        // A window feature has to be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // A touch outside does not end the loading state; hideProgress does.
        setCanceledOnTouchOutside(false);
    }
}
