/*
 * Asks for a join-request reason and hands it back to the search screen. The constructor inflates
 * the layout, finds the views and fills the input with a default reason formatted with the current
 * user's name, capped by a UPTextFilter of MAX_COUNT; only then does it attach the click handlers.
 * Confirm checks the text and, if the dialog was built with a GroupSerachActivity, dismisses it
 * and calls that activity's applyJoinGroup. Cancel hides the keyboard, dismisses the dialog and
 * hides that activity's progress indicator. With any other context, confirming valid text does
 * nothing and the dialog stays open.
 */
package com.dravinix.up.group.search;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravinix.up.R;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.utils.UPTextFilter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 当点击加入小组且有验证时，弹出对话框
 */

public class ApplyReasonDialog extends Dialog {


    // 最大输入字数
    private static final int MAX_COUNT = 60;

    /**
     * Set in initView and used by both the show-keyboard and hide-keyboard paths.
     */
    private InputMethodManager inputManager;

    private Context mContext;

    private TextView dialogPackageTvTitle;
    private EditText dialogPackageEtInput;
    private TextView dialogPackageTvError;
    private TextView dialogPackageTvConfirm;
    private TextView dialogPackageTvCancel;
    private View rootView;

    public ApplyReasonDialog(@NonNull Context context) {
        // Uses the dialog_package style as the default theme.
        this(context, R.style.dialog_package);
    }

    public ApplyReasonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);


        mContext = context;
        // rootView must be inflated and set as content before initView, because every view lookup
        // goes through it.
        rootView = View.inflate(mContext, R.layout.dialog_package, null);
        setContentView(rootView);
        initView();
        initClick();
    }

    private void initView() {
        dialogPackageTvTitle = rootView.findViewById(R.id.dialog_package_tv_title);
        dialogPackageEtInput = rootView.findViewById(R.id.dialog_package_et_input);
        dialogPackageTvConfirm = rootView.findViewById(R.id.dialog_package_tv_confirm);
        dialogPackageTvCancel = rootView.findViewById(R.id.dialog_package_tv_cancel);
        dialogPackageTvError = rootView.findViewById(R.id.dialog_package_tv_error);

        // Taken from the input field's context rather than from mContext.
        inputManager = (InputMethodManager) dialogPackageEtInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        dialogPackageTvError.setVisibility(View.GONE);
        dialogPackageTvTitle.setText(mContext.getResources().getString(R.string.group_apply_reason));
        // UserQueryUtil.getUser() must return a user here, because getUsername is called on it
        // while the dialog is being built.
        String defaultReason = String.format(mContext.getResources().getString(R.string.group_apply_reason_defaut), UserQueryUtil.getUser().getUsername());
        dialogPackageEtInput.setText(defaultReason);
        // Puts the cursor after the prefilled text so that typing adds to the default reason.
        dialogPackageEtInput.setSelection(defaultReason.length());

        dialogPackageTvConfirm.setTextColor(mContext.getResources().getColor(R.color.text_orange));
        dialogPackageEtInput.setHint(R.string.group_apply_hint);
        // The filter gets MAX_COUNT as its limit and replaces any filters already set on the
        // field.
        final UPTextFilter inputFilter = new UPTextFilter(MAX_COUNT);
        dialogPackageEtInput.setFilters(new InputFilter[]{inputFilter});
    }

    private void initClick() {
        dialogPackageTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkReason();
            }
        });

        dialogPackageTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoardAndDialog();
                // Also clears the progress indicator that the activity showed before it opened
                // this dialog.
                if (mContext instanceof GroupSerachActivity) {
                    ((GroupSerachActivity) mContext).hideProgress();
                }
            }
        });
    }

    /**
     * 检查填写的申请理由是否合适，可以发接口就发接口
     */
    private void checkReason() {
        // An empty reason or one longer than 60 characters keeps the dialog open, and only a toast
        // is shown.
        String reason = dialogPackageEtInput.getText().toString();
        if (TextUtils.isEmpty(reason)) {
            ToastUtil.show(R.string.group_apply_reason_tip_no_reason);
        } else if (reason.length() > 60) {
            ToastUtil.show(R.string.group_apply_reason_tip_too_long);
        } else {
            if (mContext instanceof GroupSerachActivity) {
                // Dismisses before the request starts; the activity's progress stays visible until
                // its network callback hides it.
                dismiss();
                ((GroupSerachActivity) mContext).applyJoinGroup(reason);
            }
        }

    }


    /**
     * 展示Dialog的同时弹出软键盘
     */
    public void showDialogAndKeyboard() {
        show();
        // Focus and the soft keyboard are requested 200 ms after show(), from a new
        // java.util.Timer created on each call.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (dialogPackageEtInput != null) {
                    dialogPackageEtInput.setFocusable(true);
                    dialogPackageEtInput.setFocusableInTouchMode(true);
                    dialogPackageEtInput.requestFocus();
                    inputManager.showSoftInput(dialogPackageEtInput, 0);
                }
            }
        }, 200);
    }

    /**
     * 隐藏Dialog的同时收起键盘
     */
    private void hideKeyBoardAndDialog() {
        if (dialogPackageEtInput != null) {
            // Hides the keyboard using the input's window token before the dialog, and with it
            // that window, is dismissed.
            inputManager.hideSoftInputFromWindow(dialogPackageEtInput.getWindowToken(), 0);
        }
        dismiss();

    }

}
