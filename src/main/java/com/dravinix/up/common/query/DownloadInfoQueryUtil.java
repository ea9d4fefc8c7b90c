/*
 * Stores and queries download records in a greenDAO table and reports duplicates with toasts.
 * insertInfo detects an existing record by file name, while hasDownloadInfo and getDownloadInfo
 * look records up by section id. The finished and unfinished lists split rows on whether DownState
 * equals DOWN_FINISH.
 */
package com.dravinix.up.common.query;

import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.audio.AudioPlayerActivity;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.database.DownloadInfoDao;
import com.dravinix.up.greendao.entity.DownloadInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class DownloadInfoQueryUtil {


    public static DownloadInfoDao infoDao = GreenDaoUtil.getDownloadInfoDao();

    /**
     * Inserts only when no record has the same file name. For an existing record, the toast
     * depends on the state of the info passed in. A finished download shows the already-downloaded
     * tip, and only while AudioPlayerActivity is current. Any other state shows the downloading
     * tip.
     */
    public static void insertInfo(DownloadInfo info) {
        // Despite its name, this holds the file name, which is the duplicate key.
        String section_id = info.getFile_name();

        List<DownloadInfo> infoList = infoDao.queryBuilder()
                .where(DownloadInfoDao.Properties.File_name.eq(section_id))
                .list();
        if (infoList.size() == 0) {
            infoDao.insert(info);
        } else {
            if (info.getDownState() == GreenDaoConstant.DOWN_FINISH) {
                if (App.getApp().getCurrentActivity() instanceof AudioPlayerActivity) {
                    // This toast is posted to the main thread through a one-item Observable, while
                    // the downloading toast is shown on the calling thread.
                    Observable.just(1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer integer) throws Exception {
                                    ToastUtil.show(R.string.tip_download_exist);
                                }
                            });
                }
            } else {
                ToastUtil.show(R.string.tip_downloading);
            }
        }
    }

    /**
     * Appends every unfinished record to the caller's list and returns that same list, so its
     * earlier contents are kept.
     */
    public static List<DownloadInfo> getLoadingList(List<DownloadInfo> downloadingInfoList) {

        List<DownloadInfo> downloadInfoList = new ArrayList<>();
        downloadInfoList = infoDao.queryBuilder()
                .where(DownloadInfoDao.Properties.DownState.notEq(GreenDaoConstant.DOWN_FINISH)).list();
        downloadingInfoList.addAll(downloadInfoList);
        return downloadingInfoList;
    }

    /**
     * Works like getLoadingList, but appends finished records.
     */
    public static List<DownloadInfo> getLoadFinishList(List<DownloadInfo> downloadFinishInfoList) {

        List<DownloadInfo> downloadInfoList = new ArrayList<>();
        downloadInfoList = infoDao.queryBuilder()
                .where(DownloadInfoDao.Properties.DownState.eq(GreenDaoConstant.DOWN_FINISH)).list();
        downloadFinishInfoList.addAll(downloadInfoList);
        return downloadFinishInfoList;
    }

    /**
     * Returns a new list holding only the finished records.
     */
    public static List<DownloadInfo> getLoadFinishList() {
        List<DownloadInfo> downloadInfoList = new ArrayList<>();
        downloadInfoList = infoDao.queryBuilder()
                .where(DownloadInfoDao.Properties.DownState.eq(GreenDaoConstant.DOWN_FINISH)).list();
        return downloadInfoList;
    }

    public static void updateDownloadInfo(DownloadInfo downloadInfo) {

        infoDao.update(downloadInfo);
    }


    /**
     * Checks by section id, not by the file name that insertInfo uses.
     */
    public static boolean hasDownloadInfo(String sectionId) {
        List<DownloadInfo> downloadInfos = infoDao.queryBuilder()
                .where(DownloadInfoDao.Properties.Section_id.eq(sectionId)).list();
        return downloadInfos.size() > 0;
    }

    /**
     * Returns the first record for this section id, or null.
     */
    public static DownloadInfo getDownloadInfo(String sectionId) {
        List<DownloadInfo> downloadInfos = infoDao.queryBuilder()
                .where(DownloadInfoDao.Properties.Section_id.eq(sectionId)).list();
        return downloadInfos.size() > 0 ? downloadInfos.get(0) : null;
    }

    public static void deleteDownloadInfo(DownloadInfo info) {
        infoDao.delete(info);
    }
}
