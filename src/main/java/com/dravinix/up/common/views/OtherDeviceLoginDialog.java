/*
 * A single shared dialog that cannot be cancelled and shows a message with one confirm button.
 * getInstance reuses the static instance while the Context stays the same and only swaps the text,
 * so repeated calls do not stack dialogs; a different Context gets a new dialog. Confirm dismisses
 * the dialog, runs KotlinUtilsKt.Logout, clears the static instance and starts LoginActivity.
 */
package com.dravinix.up.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dravinix.up.R;
import com.dravinix.up.common.utils.KotlinUtilsKt;
import com.dravinix.up.login.LoginActivity;

/**
 * 账号在其他设备登录（或被封禁）时的提示对话框，只有一个确定按钮。
 * Confirming signs out: local data is cleared and LoginActivity opens in a new task. The dialog
 * cannot be cancelled, since the old token no longer works.
 */
public class OtherDeviceLoginDialog extends Dialog {

    /**
     * Held statically, so it keeps its Context referenced until signOut clears it.
     */
    private static OtherDeviceLoginDialog instance;

    private Context mContext;
    private TextView tvContent;

    /**
     * 同一个Context只创建一个对话框，每次更新提示文字
     */
    public static synchronized OtherDeviceLoginDialog getInstance(Context context, String message) {
        // The Context is compared by identity: calls from the same Activity reuse the dialog, and
        // a call from another Activity replaces it.
        if (instance == null || instance.mContext != context) {
            instance = new OtherDeviceLoginDialog(context);
        }
        instance.tvContent.setText(message);
        return instance;
    }

    private OtherDeviceLoginDialog(Context context) {
        super(context, R.style.dialog_bg_10dp);
        mContext = context;
        View rootView = View.inflate(context, R.layout.dialog_base_default, null);
        setContentView(rootView);
        setCancelable(false);

        rootView.findViewById(R.id.dialog_base_default_tv_title).setVisibility(View.GONE);
        rootView.findViewById(R.id.dialog_base_default_tv_negative).setVisibility(View.GONE);
        tvContent = rootView.findViewById(R.id.dialog_base_default_tv_content);
        TextView tvPositive = rootView.findViewById(R.id.dialog_base_default_tv_positive);
        tvPositive.setText(R.string.dialog_confirm);
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                signOut();
            }
        });
    }

    /**
     * 退出登录：删除本地数据，在新的任务中打开LoginActivity并清空原有的任务栈
     */
    private void signOut() {
        KotlinUtilsKt.Logout();
        // Cleared before LoginActivity starts, so the next getInstance builds a fresh dialog for
        // whatever Context it is given.
        instance = null;
        Intent intent = new Intent(mContext, LoginActivity.class);
        // NEW_TASK lets a non-Activity Context start the activity, and with CLEAR_TASK every
        // earlier activity is removed, so back cannot return to the signed-in pages.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }
}
