/*
 * Asks the user to confirm sign-out, then either signs out at once or first runs data and image
 * sync and waits for their results. The constructor builds and shows the dialog, and its listener
 * picks the path from QueryAllUtil.isAllDataSync. syncReceiver keeps the two result strings across
 * broadcasts and calls signOut only when both are non-empty, whether they arrive in one intent or
 * in separate ones. The class registers the receiver but never unregisters it; getReceiver exposes
 * it for that.
 */
package com.dravinix.up.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.dravinix.up.R;
import com.dravinix.up.common.query.QueryAllUtil;
import com.dravinix.up.common.utils.KotlinUtilsKt;
import com.dravinix.up.common.views.BaseDefaultDialog;
import com.dravinix.up.login.LoginActivity;
import com.dravinix.up.my.set.SettingsActivity;
import com.dravinix.up.sync.SyncDataService;
import com.dravinix.up.sync.SyncImageService;

public class SignOutDialog {
    private Context mContext;
    private BaseDefaultDialog baseDefaultDialog;
    public static final String SYNC_BROADCAST = "com.dravinix.up.sync_broadcast";   //同步广播
    public static final String SYNC_DATA = "sync_data";  //同步广播数据
    public static final String SYNC_IMAGE = "sync_image";  //同步广播图片
    public static final String SERVICE_QUITE = "quite_login";  // 退出登录
    /**
     * Set to true by registerSyncReceiver; nothing in this class sets it back to false.
     */
    public boolean mReceiverTag = false;   //标志位  是否注册广播
    // 退出登录同步时使用
    private String syncDataSuccess;
    /**
     * Each field holds the last non-empty value received; an empty extra never overwrites it.
     */
    private String syncImageSuccess;


    public SignOutDialog(@NonNull Context context){
        mContext = context;
        // Dismisses the dialog before acting, so the dialog is gone before any sync or sign-out
        // starts.
        View.OnClickListener dialogListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (baseDefaultDialog != null){
                    baseDefaultDialog.dimissDoalog();
                }
                // A true result (all data synced) signs out immediately. A false result runs both
                // syncs first.
                if (QueryAllUtil.isAllDataSync()) {
                    signOut();
                } else {
                    // 需要同步，先获取广播，等待同步的进度
                    registerSyncReceiver();
                    startSync();
                }
            }
        };
        // The dialog's texts come from these four string resource ids.
        baseDefaultDialog = new BaseDefaultDialog(mContext,dialogListener,new int[]{
                R.string.login_out,
                R.string.dialog_sign_out,
                R.string.dialog_card_finish_no,
                R.string.dialog_card_finish_yes
        });
        baseDefaultDialog.showDialog();
    }
    /**
     * 退出登录：删除相关的本地数据，返回LoginActivity
     */
    public void signOut() {
        // Only a SettingsActivity host gets logged out, has its progress hidden and is finished;
        // with any other context this method only starts LoginActivity.
        if (mContext instanceof SettingsActivity){
            KotlinUtilsKt.Logout();
            ((SettingsActivity)mContext).hideProgress();
            ((SettingsActivity)mContext).finish();
        }

        // 跳转 LoginActivity
        Intent intent = new Intent(mContext, LoginActivity.class);
        // 在新的任务中启动，并清空原有的任务栈
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // CLEAR_TASK takes effect only together with NEW_TASK, and NEW_TASK also lets a
        // non-activity context start the activity.
        mContext.startActivity(intent);
    }

    /**
     * 注册同步广播，等待同步结果
     */
    public void registerSyncReceiver() {
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SYNC_BROADCAST);
        // Registered on the same context that starts the services, before they start, so no result
        // broadcast is missed.
        mContext.registerReceiver(syncReceiver, intentFilter);
        mReceiverTag = true;
    }

    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The two extras are checked separately, so a broadcast carrying only one result still
            // records it.
            if (intent != null && !TextUtils.isEmpty(intent.getStringExtra(SYNC_DATA)) ) {
                syncDataSuccess = intent.getStringExtra(SYNC_DATA);
            }
            if (intent != null && !TextUtils.isEmpty(intent.getStringExtra(SYNC_IMAGE)) ) {
                syncImageSuccess = intent.getStringExtra(SYNC_IMAGE);
            }
            // Sign-out waits until both the data result and the image result have arrived.
            if (!TextUtils.isEmpty(syncDataSuccess) && !TextUtils.isEmpty(syncImageSuccess)) {
                signOut();
            }
        }
    };

    /**
     * 同步数据
     */
    public void startSync() {
        // Progress is shown only for a SettingsActivity host, which matches hideProgress in
        // signOut.
        if (mContext instanceof SettingsActivity){
            ((SettingsActivity)mContext).showProgress();
        }
        Intent SyncDataIntent = new Intent(mContext, SyncDataService.class);
        // 将SERVICE_QUITE传给目标服务
        SyncDataIntent.putExtra(SERVICE_QUITE,SERVICE_QUITE);
        // Both services get the same marker extra, whose key and value are both SERVICE_QUITE.
        mContext.startService(SyncDataIntent);

        Intent SyncImageIntent = new Intent(mContext, SyncImageService.class);
        // 将SERVICE_QUITE传给目标服务
        SyncImageIntent.putExtra(SERVICE_QUITE,SERVICE_QUITE);
        mContext.startService(SyncImageIntent);
    }

    /**
     * Returns the same instance that registerSyncReceiver registers, which is the instance
     * unregisterReceiver needs.
     */
    public BroadcastReceiver getReceiver() {
        return syncReceiver;
    }

    public BaseDefaultDialog getDialog() {
        return baseDefaultDialog;
    }
}
