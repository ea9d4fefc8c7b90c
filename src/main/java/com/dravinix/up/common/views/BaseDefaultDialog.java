/*
 * Wraps an AlertDialog built from the dialog_base_default layout, with title, message, negative
 * and positive text views. The texts come from a four-entry array read by fixed index, either as
 * string resource ids or as plain strings. In the first two constructors the negative view just
 * dismisses the dialog; the third takes both listeners from the caller. The dialog is built in the
 * constructor and shown or hidden with showDialog and dimissDoalog. A positive click only runs the
 * supplied listener, so the dialog stays open unless that listener closes it.
 */
package com.dravinix.up.common.views;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dravinix.up.R;

public class BaseDefaultDialog {
    /**
     * The array order is title, message, negative, positive, so negative comes before positive.
     * For example, {titleId, messageId, cancelId, okId}.
     */
    private static final int DIALOG_TITLE = 0;
    private static final int DIALOG_MESSAGE = 1;
    private static final int DIALOG_NEGATIVE = 2;
    private static final int DIALOG_POSITIVE = 3;
    private Context mContext;
    private TextView baseDefaultTvTitle;
    private TextView baseDefaultTvContent;
    private TextView baseDefaultTvPositive;
    private TextView baseDefaultTvNegative;
    /**
     * Built once per instance in the constructor; showDialog and dimissDoalog act on this same
     * dialog.
     */
    private AlertDialog alertDialog;
    public BaseDefaultDialog(Context mContext, View.OnClickListener positiveListener, int[] stringId) {
        this.mContext = mContext;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Inflated with no parent; the view is then handed to the builder, which places it in the
        // dialog window.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_base_default, null, false);
        builder.setView(view);
        this.alertDialog = builder.create();
        initView(view, positiveListener, stringId);
    }

    public BaseDefaultDialog(Context mContext, View.OnClickListener positiveListener, String[] stringId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_base_default, null, false);
        builder.setView(view);
        this.alertDialog = builder.create();
        initView(view, positiveListener, stringId);
    }

    /**
     * Both listeners come from the caller, so neither button dismisses the dialog by itself.
     */
    public BaseDefaultDialog(Context mContext, View.OnClickListener negativeListener,
                             View.OnClickListener positiveListener, int[] stringId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_base_default, null, false);
        builder.setView(view);
        this.alertDialog = builder.create();
        initView(view, negativeListener, positiveListener, stringId);
    }

    //只有确定按键需要传入点击事件，取消按键关闭弹窗
    private void initView(View view, View.OnClickListener positiveListener, int[] stringId) {
        this.baseDefaultTvTitle = (TextView) view.findViewById(R.id.dialog_base_default_tv_title);
        this.baseDefaultTvContent = (TextView) view.findViewById(R.id.dialog_base_default_tv_content);
        this.baseDefaultTvPositive = (TextView) view.findViewById(R.id.dialog_base_default_tv_positive);
        this.baseDefaultTvNegative = (TextView) view.findViewById(R.id.dialog_base_default_tv_negative);
        // stringId needs at least four entries, or this throws ArrayIndexOutOfBoundsException.
        // Each int is resolved as a string resource id by setText(int).
        baseDefaultTvTitle.setText(stringId[DIALOG_TITLE]);
        baseDefaultTvContent.setText(stringId[DIALOG_MESSAGE]);
        baseDefaultTvPositive.setText(stringId[DIALOG_POSITIVE]);
        baseDefaultTvNegative.setText(stringId[DIALOG_NEGATIVE]);
        baseDefaultTvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field when clicked, so this closes the dialog built in the
                // constructor.
                alertDialog.dismiss();
            }
        });
        // The positive listener is installed as given; nothing here dismisses the dialog after it
        // runs.
        baseDefaultTvPositive.setOnClickListener(positiveListener);
    }

    //弹窗的文字由String[]传入，只有确定按键需要传入点击事件
    private void initView(View view, View.OnClickListener positiveListener, String[] stringId) {
        this.baseDefaultTvTitle = (TextView) view.findViewById(R.id.dialog_base_default_tv_title);
        this.baseDefaultTvContent = (TextView) view.findViewById(R.id.dialog_base_default_tv_content);
        this.baseDefaultTvPositive = (TextView) view.findViewById(R.id.dialog_base_default_tv_positive);
        this.baseDefaultTvNegative = (TextView) view.findViewById(R.id.dialog_base_default_tv_negative);
        // Here the entries are set as literal text; no resource lookup is done.
        baseDefaultTvTitle.setText(stringId[DIALOG_TITLE]);
        baseDefaultTvContent.setText(stringId[DIALOG_MESSAGE]);
        baseDefaultTvPositive.setText(stringId[DIALOG_POSITIVE]);
        baseDefaultTvNegative.setText(stringId[DIALOG_NEGATIVE]);
        baseDefaultTvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        baseDefaultTvPositive.setOnClickListener(positiveListener);
    }


    //需要点击事件，有两个按键
    private void initView(View view, View.OnClickListener negativeClickListen, View.OnClickListener positiveClickListen, int[] stringId) {
        this.baseDefaultTvTitle = (TextView) view.findViewById(R.id.dialog_base_default_tv_title);
        this.baseDefaultTvContent = (TextView) view.findViewById(R.id.dialog_base_default_tv_content);
        this.baseDefaultTvPositive = (TextView) view.findViewById(R.id.dialog_base_default_tv_positive);
        this.baseDefaultTvNegative = (TextView) view.findViewById(R.id.dialog_base_default_tv_negative);
        baseDefaultTvTitle.setText(stringId[DIALOG_TITLE]);
        baseDefaultTvContent.setText(stringId[DIALOG_MESSAGE]);
        baseDefaultTvPositive.setText(stringId[DIALOG_POSITIVE]);
        baseDefaultTvNegative.setText(stringId[DIALOG_NEGATIVE]);
        // The caller's listener replaces the default dismiss, so closing the dialog is up to that
        // listener.
        baseDefaultTvNegative.setOnClickListener(negativeClickListen);
        baseDefaultTvPositive.setOnClickListener(positiveClickListen);
    }

    public void showDialog() {
        // Skips show() when the dialog is already visible, so calling this twice does not show it
        // again.
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    public void dimissDoalog() {
        // Only a null dialog is guarded; dismissing a dialog that is not showing does nothing.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
