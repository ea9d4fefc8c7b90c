/*
 * Holds one study record for an audio within a course: a string key, the cid and snid ids, and
 * begin/end pairs for three int measures. Each value is exposed through a plain getter and setter,
 * with no checks or derived values.
 */
package com.dravinix.up.greendao.entity;

public class AudioStudyRecord {

    /**
     * Null until an id is assigned, since it is a boxed Long.
     */
    private Long id;
    private String key;
    /**课程id*/
    private String cid;
    /**音频id*/
    private String snid;
    /**
     * The begin_* and end_* fields come in pairs, and nothing here enforces that an end value is
     * at or after its begin value.
     */
    private int begin_at;
    private int end_at;
    private int begin_time;
    private int end_time;
    private int begin_action;
    private int end_action;

    /**
     * Copies all ten arguments into the fields in declaration order. Six are adjacent ints, so
     * passing two of them in swapped order still compiles and silently stores the wrong values.
     */
    public AudioStudyRecord(Long id, String key, String cid, String snid, int begin_at, int end_at, int begin_time, int end_time,
                            int begin_action, int end_action) {
        this.id = id;
        this.key = key;
        this.cid = cid;
        this.snid = snid;
        this.begin_at = begin_at;
        this.end_at = end_at;
        this.begin_time = begin_time;
        this.end_time = end_time;
        this.begin_action = begin_action;
        this.end_action = end_action;
    }

    /**
     * Leaves id and the strings null and all six ints at 0.
     */
    public AudioStudyRecord() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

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

    public int getBegin_at() {
        return begin_at;
    }

    public void setBegin_at(int begin_at) {
        this.begin_at = begin_at;
    }

    public int getEnd_at() {
        return end_at;
    }

    public void setEnd_at(int end_at) {
        this.end_at = end_at;
    }

    public int getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(int begin_time) {
        this.begin_time = begin_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public int getBegin_action() {
        return begin_action;
    }

    public void setBegin_action(int begin_action) {
        this.begin_action = begin_action;
    }

    public int getEnd_action() {
        return end_action;
    }

    public void setEnd_action(int end_action) {
        this.end_action = end_action;
    }

}
