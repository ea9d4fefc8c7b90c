package com.dravinix.up.my.download.model;

/**
 * 正在下载的音频，DownloadingList 中的一项。
 */
public class DownloadingAudio {
}
