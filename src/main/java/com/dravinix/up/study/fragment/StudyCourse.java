/*
 * Pairs a course entity with an int status through plain accessors. status stays 0 and course
 * stays null until their setters are called.
 */
package com.dravinix.up.study.fragment;

import com.dravinix.up.greendao.entity.Course;

/**
 * 学习页面的一门课程，以及它的播放状态（PlaybackStateCompat 的状态值）。
 */
public class StudyCourse {

    private Course course;
    private int status;

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
