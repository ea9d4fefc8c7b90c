/*
 * Requests runtime permissions through AndPermission and guides the user to system settings when
 * access is refused. checkPermission drives the storage request. The shared Rationale shows
 * showPermissionInfo, whose buttons continue or cancel the pending request. A permanent denial
 * leads to showSettingDialog, whose buttons open or cancel the permission settings page.
 * Notification access is checked separately, and showNotifacationDialog keeps its dialog in a
 * static field so the confirm listener can dismiss it before opening the app details screen.
 */
package com.dravinix.up.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.common.views.BaseDefaultDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.SettingService;

import java.util.List;

public class PermissionUtil {
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    /**
     * Holds the dialog from the latest showNotifacationDialog call; each call replaces it, and the
     * yes listener reads it at click time.
     */
    public static BaseDefaultDialog notificationDialog;

    /**
     * Shared by requests that need a rationale; the explanation dialog takes its text from a
     * string resource.
     */
    public static Rationale mRationale = new Rationale() {
        @Override
        public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
            showPermissionInfo(context, executor, "11");//动态申请提示框
        }
    };

    public static void checkPermission(final Context context, String[] permission) {

        // Requests the storage group; nothing is asked until start() runs at the end of the chain.
        AndPermission.with(context).permission(Permission.Group.STORAGE)
                .rationale(mRationale)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Toast.makeText(context, "权限成功", Toast.LENGTH_SHORT).show();
                    }
                }).onDenied(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                // Only a permanent denial, where the user chose not to be asked again, leads to
                // the settings dialog. An ordinary denial ends silently, so a later call can ask
                // again.
                if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                    SettingService settingService = AndPermission.permissionSetting(context);
                    showSettingDialog(context, settingService, "00");
                }
            }
        }).start();
    }

    public static void showSettingDialog(final Context context, final SettingService settingService, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog = builder.setMessage(context.getResources().getString(R.string.permission_open_setting))
                .setNegativeButton(context.getResources().getString(R.string.permission_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //不去设置
                        ToastUtil.show(R.string.permission_deny);
                        // Cancelling ends the settings flow without opening the settings page.
                        settingService.cancel();
                    }
                })
                .setPositiveButton(context.getResources().getString(R.string.permission_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //设置
                        settingService.execute();
                    }
                })
                .create();
        dialog.show();
    }

    public static void showPermissionInfo(final Context context, final RequestExecutor executor, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog = builder.setMessage(context.getResources().getString(R.string.permission_need_permission))
                .setNegativeButton(context.getResources().getString(R.string.permission_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ToastUtil.show(R.string.permission_deny);
                        // Cancelling abandons the pending request, while execute resumes it so the
                        // system permission prompt appears.
                        executor.cancel();
                    }
                })
                .setPositiveButton(context.getResources().getString(R.string.permission_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.execute();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * 判断通知权限是否打开
     *
     * @return
     */
    public static boolean isNotificationEnabled(Context context) {
        // Status comes from the app-wide notification manager, reached through the application's
        // base context.
        NotificationManagerCompat manager = NotificationManagerCompat.from(App.getApp().getBaseContext());
        return manager.areNotificationsEnabled();
    }

    public static void showNotifacationDialog(View.OnClickListener noClick, final Context context) {
        // Ids are handed to BaseDefaultDialog in the order title, content, no, yes.
        int resIds[] = {R.string.notification_permission_miss_title, R.string.notification_permission_miss_content,
                R.string.dialog_no, R.string.dialog_yes};
        View.OnClickListener yesClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses whichever dialog the static field holds at click time, before leaving
                // for settings.
                if (notificationDialog != null) {
                    notificationDialog.dimissDoalog();
                }
                Intent localIntent = new Intent();
                // NEW_TASK lets startActivity work when the given context is not an Activity.
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // From API 9 on, the public app-details action with a package Uri opens the page.
                // Older releases need the settings app's InstalledAppDetails component, with the
                // package name passed as an extra.
                if (Build.VERSION.SDK_INT >= 9) {
                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {

                    localIntent.setAction(Intent.ACTION_VIEW);
                    localIntent.setClassName("com.android.settings",
                            "com.android.settings.InstalledAppDetails");
                    localIntent.putExtra("com.android.settings.ApplicationPkgName",
                            context.getPackageName());
                }
                context.startActivity(localIntent);
            }
        };

        // Built for each call, so the dialog belongs to this call's context and noClick listener.
        notificationDialog = new BaseDefaultDialog(context, noClick, yesClick, resIds);
        notificationDialog.showDialog();
    }
}
