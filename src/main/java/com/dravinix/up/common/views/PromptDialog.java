/*
 * A confirm dialog with two buttons whose hint and positive text are chosen by an int type in
 * initText; the negative label is the same for every type. Callers can replace the positive
 * listener, hide the negative button, change the hint, or reach the hint and positive views
 * directly. The views are found before initText so that the texts land on them, and the default
 * dismiss listeners are attached afterwards.
 */
package com.dravinix.up.common.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravinix.up.R;

/**
 * 确认提示对话框：一行提示、取消和确定两个按钮；提示文字和按钮文字由类型决定。
 * The negative button only closes the dialog. The positive button closes it too until a caller
 * sets its own listener (setPositiveClick or getPromptTvPositive().setOnClickListener).
 */
public class PromptDialog extends Dialog {

    /** 第三方登录后放弃绑定手机号（BindingPhoneActivity） */
    public static final int TYPE_CANCEL_BINDING = -1;
    /** 手机号已注册，去登录（LoginUtil.showRegisteredDialog） */
    public static final int TYPE_REGISTERED = 0;
    /** 删除确认（卡片、卡包、笔记草稿） */
    public static final int TYPE_DELETE = 1;
    /** 开启复习提醒（ReviewActivity） */
    public static final int TYPE_LOCAL_PUSH = 2;
    /** 在其他平台购买的课程不能在这里退款（PurchasedAdapter，支付方式1） */
    public static final int TYPE_REFUND_OTHER_PLATFORM = 4;
    /** 加入黑名单确认（ShieldPopupWindow） */
    public static final int TYPE_BLACKLIST = 5;

    /**
     * Kept only for looking up the child views.
     */
    private View rootView;
    private TextView tvHint;
    private TextView tvNegative;
    private TextView tvPositive;

    public PromptDialog(Context context, int type) {
        super(context, R.style.dialog_bg_10dp);
        rootView = View.inflate(context, R.layout.dialog_prompt, null);
        setContentView(rootView);
        tvHint = rootView.findViewById(R.id.prompt_tv_hint);
        tvNegative = rootView.findViewById(R.id.prompt_tv_negative);
        tvPositive = rootView.findViewById(R.id.prompt_tv_positive);
        initText(type);

        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * An unknown type falls to default: the hint keeps the layout's own text and the positive
     * button gets the generic confirm label. TYPE_REFUND_OTHER_PLATFORM also hides the negative
     * button, leaving one button.
     */
    private void initText(int type) {
        switch (type) {
            case TYPE_CANCEL_BINDING:
                tvHint.setText("还未绑定手机号，确定返回吗？");
                tvPositive.setText("确定");
                break;
            case TYPE_REGISTERED:
                tvHint.setText("该手机号已注册，是否直接登录？");
                tvPositive.setText("去登录");
                break;
            case TYPE_DELETE:
                tvHint.setText("确定删除吗？");
                tvPositive.setText("删除");
                break;
            case TYPE_LOCAL_PUSH:
                tvHint.setText("开启复习提醒，每天按时提醒你复习卡片");
                tvPositive.setText("开启");
                break;
            case TYPE_REFUND_OTHER_PLATFORM:
                tvHint.setText("该课程请在购买时所用的平台申请退款");
                tvPositive.setText("知道了");
                tvNegative.setVisibility(View.GONE);
                break;
            case TYPE_BLACKLIST:
                tvHint.setText("加入黑名单后，你将不再看到对方的内容，确定加入吗？");
                tvPositive.setText("确定");
                break;
            default:
                tvPositive.setText("确定");
                break;
        }
        // Set after the switch so every type, including the default, gets the same label;
        // TYPE_REFUND_OTHER_PLATFORM still keeps that button hidden.
        tvNegative.setText("取消");
    }

    /**
     * Replaces the default dismiss listener, so the given listener has to call dismiss itself if
     * the dialog should close.
     */
    public void setPositiveClick(View.OnClickListener listener) {
        tvPositive.setOnClickListener(listener);
    }

    public TextView getPromptTvPositive() {
        return tvPositive;
    }

    /**
     * 隐藏取消按钮
     */
    public void setPromptTvNegativeGone() {
        tvNegative.setVisibility(View.GONE);
    }

    public TextView getPromptTvHint() {
        return tvHint;
    }

    /**
     * Overrides the hint chosen for the type; initText has already run in the constructor, so this
     * text stays.
     */
    public void setHint(String hint) {
        tvHint.setText(hint);
    }
}
