/*
 * Describes one download and is also the row type that DownloadInfoDao persists: the thirteen
 * fields from id to create_at map one-to-one to DOWNLOAD_INFO columns. service and
 * progressListener are runtime-only references that the DAO never reads or writes, so objects
 * loaded from the database come back with both of them null until they are set again.
 */
package com.dravinix.up.greendao.entity;

import com.dravinix.up.common.http.RetrofitService;
import com.dravinix.up.my.download.util.ProgressListener;

public class DownloadInfo {

	/**
	 * Not a column; it lives only in memory with this object.
	 */
	private RetrofitService service;
	private ProgressListener progressListener;

	/**
	 * Null until the row is inserted, after which DownloadInfoDao sets it to the generated row id.
	 * The DAO's hasKey depends on this being non-null.
	 */
	private Long id;
	private String audio_name;      //课程或文件名字
	private String file_name;
	/**
	 * Primitive longs, so the DAO stores them as NOT NULL and an unset length persists as 0.
	 */
	private long contentLength; //文件长度
	private long readLength;    //已下载多少
	private String Cover;
	private String down_url;
	/**
	 * Stored by the DAO as 1 for true and 0 for false.
	 */
	private boolean playState; // 播放状态
	private int downState; // 下载状态
	private String section_id; // 章节id
	private String course_name; // 课程名
	private int all_time; //总时长
	private int create_at; //创建时间

	/**
	 * Parameter order matches the DAO's column order, and DownloadInfoDao.readEntity passes cursor
	 * columns 0 to 12 in exactly this order.
	 */
	public DownloadInfo(Long id, String audio_name, String file_name, long contentLength, long readLength, String cover, String down_url,
						boolean playState, int downState, String section_id, String course_name, int all_time, int create_at) {
		this.id = id;
		this.audio_name = audio_name;
		this.file_name = file_name;
		this.contentLength = contentLength;
		this.readLength = readLength;
		// The field is named Cover and the parameter cover, so they differ only in case and the
		// assignment needs no this.
		Cover = cover;
		this.down_url = down_url;
		this.playState = playState;
		this.downState = downState;
		this.section_id = section_id;
		this.course_name = course_name;
		this.all_time = all_time;
		this.create_at = create_at;
	}

	/**
	 * Leaves id null, which the DAO treats as not yet inserted.
	 */
	public DownloadInfo() {
	}

	public RetrofitService getService() {
		return service;
	}

	public void setService(RetrofitService service) {
		this.service = service;
	}

	public ProgressListener getProgressListener() {
		return progressListener;
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAudio_name() {
		return audio_name;
	}

	public void setAudio_name(String audio_name) {
		this.audio_name = audio_name;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public long getContentLength() {
		return contentLength;
	}

	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

	public long getReadLength() {
		return readLength;
	}

	public void setReadLength(long readLength) {
		this.readLength = readLength;
	}

	public String getCover() {
		return Cover;
	}

	public void setCover(String cover) {
		Cover = cover;
	}

	public String getDown_url() {
		return down_url;
	}

	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}

	public boolean getPlayState() {
		return playState;
	}

	public void setPlayState(boolean playState) {
		this.playState = playState;
	}

	public int getDownState() {
		return downState;
	}

	public void setDownState(int downState) {
		this.downState = downState;
	}

	public String getSection_id() {
		return section_id;
	}

	public void setSection_id(String section_id) {
		this.section_id = section_id;
	}

	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public int getAll_time() {
		return all_time;
	}

	public void setAll_time(int all_time) {
		this.all_time = all_time;
	}

	public int getCreate_at() {
		return create_at;
	}

	public void setCreate_at(int create_at) {
		this.create_at = create_at;
	}

}
