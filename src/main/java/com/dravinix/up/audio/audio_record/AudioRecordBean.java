/*
 * Holds one playback event for the study log: course and sub-lesson ids, the audio position, a
 * system time in seconds, and a begin or an end action code. AudioRecordUtil pairs an event that
 * has a begin code with a later one that has an end code to build one stored record.
 */
package com.dravinix.up.audio.audio_record;

/**
 * 记录每次一的操作
 */

public class AudioRecordBean {

    private String cid;//课程id
    private String snid;//原子课id

    private int audioTime;  //音频的时间位置 点击进入是点击位置 点击退出时是音频结束的位置

    private int time;//系统的时间  收到秒数
    /**
     * Begin action code, one of AudioRecordUtil's BEGIN_ constants; 0 (ACTION_NONE) marks an event
     * that cannot open a span.
     */
    private int action_begin;
    private int action_end;//1快进 2快退 3按进度条前进 4按进度快退



    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getSnid() {
        return snid;
    }

    public void setSnid(String snid) {
        this.snid = snid;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getAction_begin() {
        return action_begin;
    }

    public void setAction_begin(int action_begin) {
        this.action_begin = action_begin;
    }

    public int getAction_end() {
        return action_end;
    }

    public void setAction_end(int action_end) {
        this.action_end = action_end;
    }




}
