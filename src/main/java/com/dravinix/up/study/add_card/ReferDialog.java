/*
 * Shows a dialog in which the user enters or edits a card's reference address, and hands an
 * accepted one to the screen that opened it. The constructor inflates the layout, prefills the
 * field and wires the two buttons. On confirm the input is trimmed: empty input just closes, an
 * address rejected by AppTextUtil.isReferLegal shows a toast and keeps the dialog open, and an
 * accepted one goes to the host activity. It is opened with showDialogAndKeyboard.
 */
package com.dravinix.up.study.add_card;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravinix.up.R;
import com.dravinix.up.common.utils.AppTextUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.study.package_manager.card_moudle.EditCardActivity;

/**
 * 引用网址输入和设置对话框
 */

public class ReferDialog extends Dialog {

    private View rootView;
    private TextView dialogReferTvCancel;
    private TextView dialogReferTvConfirm;
    private EditText dialogReferEtInput;

    private Context mContext;
    private String mRefer;
    private InputMethodManager inputManager;

    public ReferDialog(@NonNull Context context, String refer) {
        this(context, R.style.dialog_bg_10dp, refer);
    }

    /**
     * setContentView must come before initView, because the three views are looked up in rootView
     * and initView prefills the field.
     */
    public ReferDialog(@NonNull Context context, int themeResId, String refer) {
        super(context, themeResId);
        mContext = context;
        mRefer = refer;
        rootView = View.inflate(context, R.layout.dialog_refer, null);
        setContentView(rootView);

        initView();
        initClick();
    }

    private void initView() {
        dialogReferTvCancel = (TextView) rootView.findViewById(R.id.dialog_refer_tv_cancel);
        dialogReferTvConfirm = (TextView) rootView.findViewById(R.id.dialog_refer_tv_confirm);
        dialogReferEtInput = (EditText) rootView.findViewById(R.id.dialog_refer_et_input);

        // Fetched once and reused both to show the keyboard and to hide it.
        inputManager = (InputMethodManager) dialogReferEtInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (!TextUtils.isEmpty(mRefer)) {
            if (!mRefer.startsWith("www")) {
                mRefer = "https://" + mRefer;
            }
            dialogReferEtInput.setText(mRefer);
            // Puts the cursor after the last character so the user can keep typing.
            dialogReferEtInput.setSelection(mRefer.length());
        }
    }

    private void initClick() {
        dialogReferTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 取消
                hideKeyBoardAndDialog();
            }
        });

        dialogReferTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 确定
                String refer = dialogReferEtInput.getText().toString().trim();
                // Because of the trim, input made only of spaces counts as empty and just closes
                // the dialog.
                checkReferLegal(refer);
            }
        });
    }

    /**
     * 检查引用输入是否合法
     *
     * @param refer 输入的引用地址
     */
    private void checkReferLegal(String refer) {
        // Empty input closes the dialog without calling the host, so whatever reference the host
        // shows stays unchanged.
        if (TextUtils.isEmpty(refer)) {
            hideKeyBoardAndDialog();
        } else if (AppTextUtil.isReferLegal(refer)) {
            // 合理时
            showInActivity(refer);
        } else {
            ToastUtil.show(R.string.refer_is_invalid);
        }
    }

    /**
     * 在添加卡片界面中显示引用
     *
     * @param refer 输入的引用地址
     */
    private void showInActivity(String refer) {
        // The host receives the getStringNoPrefix form of the input, not the raw text.
        String showRefer = AppTextUtil.getStringNoPrefix(refer);
        // AddCardActivity and EditCardActivity receive the text. From any other context the
        // dialog closes without passing it on.
        if (mContext instanceof AddCardActivity) {
            ((AddCardActivity) mContext).showReferText(showRefer);
        } else if (mContext instanceof EditCardActivity) {
            ((EditCardActivity) mContext).showReferText(showRefer);
        }
        hideKeyBoardAndDialog();
    }

    /**
     * 显示对话框，200毫秒后唤起键盘
     */
    public void showDialogAndKeyboard() {
        show();

        // showSoftInput acts only on a focused view in a shown window, hence focus and keyboard
        // are requested 200 ms after show(), on the main thread that owns the views.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (dialogReferEtInput != null) {
                    dialogReferEtInput.setFocusable(true);
                    dialogReferEtInput.setFocusableInTouchMode(true);
                    dialogReferEtInput.requestFocus();
                    // 显示键盘
                    inputManager.showSoftInput(dialogReferEtInput, 0);
                }
            }
        };
        // Posting through the EditText puts the task on the queue of the main thread.
        dialogReferEtInput.postDelayed(task, 200);
    }

    /**
     * 隐藏对话框并关闭输入法键盘
     */
    private void hideKeyBoardAndDialog() {
        // The keyboard is hidden with the field's window token before dismiss, while the dialog
        // window still exists.
        if (dialogReferEtInput != null) {
            inputManager.hideSoftInputFromWindow(dialogReferEtInput.getWindowToken(), 0);
        }
        dismiss();
    }

}
