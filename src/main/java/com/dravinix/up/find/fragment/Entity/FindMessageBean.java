/*
 * Carries the data for one comment: the author's id, name, avatar and signature, the comment's id
 * and text, a like count, a liked flag and an int commentAt value. Each field has a plain getter
 * and setter with no checks, so any value, including null strings, is stored as given.
 */
package com.dravinix.up.find.fragment.Entity;

public class FindMessageBean {
    
    private String signature;
    private String commentId;
    private String userAvatar;
    private String commentMessage;
    /**
     * Plain count with no link to userIsLiked; code that flips the flag must change this number
     * itself, because the bean never derives one from the other.
     */
    private int like;
    private boolean userIsLiked;
    private String userName;
    private String userId;
    private int commentAt;

    public String getSignature() {
        return signature;
    }
    
    public void setSignature(String signature) {
        this.signature = signature;
    }
    
    public String getCommentId() {
        return commentId;
    }
    
    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
    
    public String getUserAvatar() {
        return userAvatar;
    }
    
    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }
    
    public String getCommentMessage() {
        return commentMessage;
    }
    
    public void setCommentMessage(String commentMessage) {
        this.commentMessage = commentMessage;
    }
    
    public int getLike() {
        return like;
    }
    
    public void setLike(int like) {
        this.like = like;
    }
    
    public boolean isUserIsLiked() {
        return userIsLiked;
    }
    
    public void setUserIsLiked(boolean userIsLiked) {
        this.userIsLiked = userIsLiked;
    }
    
    public String getUserName() {
        return userName;
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    public String getUserId() {
        return userId;
    }
    
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    public int getCommentAt() {
        return commentAt;
    }
    
    public void setCommentAt(int commentAt) {
        this.commentAt = commentAt;
    }
}
