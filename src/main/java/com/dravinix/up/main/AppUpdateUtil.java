/*
 * Downloads and installs an app update APK named Up.apk in the app's external Downloads directory.
 * downloadApp reuses a file already there when it is an archive of this same package with the
 * installed app's signatures; otherwise it deletes it and enqueues a DownloadManager request,
 * storing the download id under "download_id". DownLoadSuccessReceiver reads that id and calls
 * installAPK once the download succeeds, and installAPK checks the signature again before
 * launching the system installer.
 */
package com.dravinix.up.main;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.common.utils.RescousUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.utils.model.SPUtil;

import java.io.File;
import java.util.Arrays;

public class AppUpdateUtil {
    private static DownloadManager dm;
    private static File appFile;


    public static void downloadApp(String downloadUrl, Context context) {
        dm = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        File apkFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Up.apk");
        if (apkFile.exists() && hasAppSignature(apkFile)) {
            installAPK();
        } else {
            // isFile keeps a directory that happens to sit at this path from being deleted.
            if (apkFile.isFile()) {
                apkFile.delete();
            }
            Request request = new Request(android.net.Uri.parse(downloadUrl));
            // Same directory and file name as the check above and installAPK, so all three refer
            // to one file.
            request.setDestinationInExternalFilesDir(App.getApp(), Environment.DIRECTORY_DOWNLOADS, "Up.apk");
            request.setTitle(RescousUtil.getRescousString(R.string.app_name));
            request.setDescription(RescousUtil.getRescousString(R.string.update_loading));
            request.setNotificationVisibility(Request.VISIBILITY_VISIBLE);
            request.setMimeType("application/vnd.android.package-archive");
            long id = dm.enqueue(request);
            ToastUtil.show(R.string.update_downloading);
            // The id is stored as a string because SPUtil keeps strings; the receiver reads it
            // back to query this download's status.
            SPUtil.putString("download_id", id + "");
        }
    }

    public static void installAPK() {
        // Resolves to the download target; without external storage there is no such file, and
        // then nothing happens.
        appFile = new File(App.getApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Up.apk");
        if (appFile != null && !hasAppSignature(appFile)) {
            if (appFile.isFile()) {
                appFile.delete();
            }
            return;
        }
        if (appFile != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The intent is started from the application context rather than an Activity, which
            // requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 24) {
                Uri apkUri =
                        FileProvider.getUriForFile(App.getApp(), "com.dravinix.up.fileProvider", appFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(appFile), "application/vnd.android.package-archive");
            }
            App.getApp().startActivity(intent);
        }
    }

    /**
     * Returns true only when the file parses as an APK with at least one signature, names the
     * installed app's package, and its signature array equals the installed one element by
     * element, same count and order. Anything else, including the installed package not being
     * found, gives false.
     */
    private static boolean hasAppSignature(File file) {
        if (!file.isFile()) {
            return false;
        }
        PackageManager pm = App.getApp().getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(App.getApp().getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.packageName.equals(archive.packageName)
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
