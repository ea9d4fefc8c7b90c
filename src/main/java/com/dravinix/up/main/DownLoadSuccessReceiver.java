/*
 * Reacts to DownloadManager broadcasts for the update download started by AppUpdateUtil. On a
 * completion broadcast it queries the download whose id was saved under "download_id"; success
 * triggers AppUpdateUtil.installAPK, failure shows a toast, and paused, pending or running states
 * are only logged, as are notification clicks.
 */
package com.dravinix.up.main;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.utils.model.SPUtil;

public class DownLoadSuccessReceiver extends BroadcastReceiver {
    private long id;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The id comes from storage on every broadcast, not from the intent, so any completion
        // broadcast checks only the most recently enqueued update download.
        id = Integer.parseInt(SPUtil.getString("download_id", ""));
        String action = intent.getAction();
        if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            Log.i("", "onReceive: 点击了ontifi");
        } else if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            DownloadManager.Query query = new DownloadManager.Query();
            DownloadManager dm = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
            Cursor cursor = dm.query(query.setFilterById(id));
            // An empty cursor, such as for a download no longer known to the manager, leaves
            // nothing to do; the cursor is closed either way.
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                        Log.i("", "DownloadManager: 暂停下载");
                        break;
                    case DownloadManager.STATUS_PENDING:
                        Log.i("", "DownloadManager: 延迟下载");
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        Log.i("", "DownloadManager: 正在下载");
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        Log.i("", "DownloadManager: 下载完成");
                        AppUpdateUtil.installAPK();
                        break;
                    case DownloadManager.STATUS_FAILED:
                        ToastUtil.show("下载失败");
                        break;
                }
            }
            cursor.close();
        }
    }
}
