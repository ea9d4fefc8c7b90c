/*
 * Holds one feedback entry filled through setters: the text, the reply flag, the avatar, a date
 * and an id. Only date has a getter, while content, isReply and avatar are read straight from the
 * package-visible fields.
 */
package com.dravinix.up.my;

/**
 * 一条反馈记录。isReply 为 1 时是官方回复，0 时是用户自己的反馈（显示 avatar）。
 * FeedBackAdapter reads content, isReply and avatar as fields.
 */
public class FeedbackData {

    String content;
    int isReply;
    String avatar;
    private String date;
    private String feedbackId;

    public void setContent(String content) {
        this.content = content;
    }

    public void setIsReply(int isReply) {
        this.isReply = isReply;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }
}
