/*
 * Keeps one process-wide list of audio downloads in progress, created on the first getInstance
 * call. Callers add entries with setDownloadingAudioList and read the same live list back.
 */
package com.dravinix.up.my.download.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: single class
 */
public class DownloadingList {
    private static DownloadingList downloadingList = null;
    private List<DownloadingAudio> downloadingAudioList = new ArrayList<>();  // 正在下载的
    // 单例对象
    public static DownloadingList getInstance() {
        if (null == downloadingList) {
            downloadingList = new DownloadingList();
        }
        return downloadingList;
    }
    // 添加正在下载的音频
    public void setDownloadingAudioList(DownloadingAudio downloadingAudio) {
        // Despite its name, this appends rather than replaces, and duplicate entries are kept.
        downloadingAudioList.add(downloadingAudio);
    }

    public List<DownloadingAudio> getDownloadingAudioList() {
        // Returns the backing list itself, so any change a caller makes changes the shared list.
        return downloadingAudioList;
    }

}
