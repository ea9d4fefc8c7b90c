/*
 * Shows a dialog about deleting one download. When the dialog's click listener fires, it closes
 * the dialog, deletes the audio file and then the database row, and asks the hosting
 * DownloadActivity to drop the list item at the given position.
 */
package com.dravinix.up.my.download.view;

import android.content.Context;
import android.view.View;

import com.dravinix.up.R;
import com.dravinix.up.common.query.DownloadInfoQueryUtil;
import com.dravinix.up.common.utils.model.FileUtil;
import com.dravinix.up.common.views.BaseDefaultDialog;
import com.dravinix.up.greendao.entity.DownloadInfo;

/**
 * 下载弹窗 删除
 */
public class DeleteDownloadDefaultDialog {
    private BaseDefaultDialog baseDefaultDialog;
    private Context mContext;
    private DownloadInfo mDownloadInfo;
    private int mPosition;

    public DeleteDownloadDefaultDialog(Context context, DownloadInfo info, int position) {
        mContext = context;
        mDownloadInfo = info;
        mPosition = position;
        View.OnClickListener baseDefaultDialogListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseDefaultDialog != null) {
                    baseDefaultDialog.dimissDoalog();
                }
                notifyDownloadDelete();
            }
        };
        // The dialog is shown from the constructor, so creating the object is enough to open it.
        baseDefaultDialog = new BaseDefaultDialog(context, baseDefaultDialogListener, new int[]{R.string.delete, R.string.download_dialog_delete, R.string.dialog_card_finish_no, R.string.dialog_card_finish_yes});
        baseDefaultDialog.showDialog();
    }

    /**
     * Does nothing unless the context is a DownloadActivity, because only that screen can remove
     * the row; the stored position must still match the item in the visible list.
     */
    private void notifyDownloadDelete() {
        //  利用instanceof关键字判断上下文
        if (mContext instanceof DownloadActivity) {
            //如果想删除数据库中的数据，一定要在删除数据库之前删除文件
            FileUtil.deleteFile(".audio", mDownloadInfo.getFile_name());
            DownloadInfoQueryUtil.deleteDownloadInfo(mDownloadInfo);
            ((DownloadActivity) mContext).notifyDownload(mPosition);
        }
    }
}
