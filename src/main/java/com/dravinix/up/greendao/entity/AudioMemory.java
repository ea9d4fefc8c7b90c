/*
 * Plain data holder for one audio item within a course: an id, the snid and cid strings, and int
 * status, total time, progress, end time and sync values, each reached through a getter and setter
 * with no logic of its own.
 */
package com.dravinix.up.greendao.entity;

/**
 * 音频记忆
 */
public class AudioMemory {

    /**
     * Boxed Long so that null can stand for no id assigned yet.
     */
    private Long id;
    /**音频id*/
    private String snid;
    private int status;
    //音频完整时间
    private int all_time;
    //开始/完成时的进度
    private int progress;
    /**课程id*/
    private String cid;
    /**完成时间*/
    private int end_at;
    /**是否同步过*/
    private int sync;

    /**
     * Stores every argument in field-declaration order, unchanged and without validation.
     */
    public AudioMemory(Long id, String snid, int status, int all_time, int progress, String cid, int end_at, int sync) {
        this.id = id;
        this.snid = snid;
        this.status = status;
        this.all_time = all_time;
        this.progress = progress;
        this.cid = cid;
        this.end_at = end_at;
        this.sync = sync;
    }

    /**
     * Leaves id, snid and cid null and every int field at 0.
     */
    public AudioMemory() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSnid() {
        return snid;
    }

    public void setSnid(String snid) {
        this.snid = snid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAll_time() {
        return all_time;
    }

    public void setAll_time(int all_time) {
        this.all_time = all_time;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getEnd_at() {
        return end_at;
    }

    public void setEnd_at(int end_at) {
        this.end_at = end_at;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

}
