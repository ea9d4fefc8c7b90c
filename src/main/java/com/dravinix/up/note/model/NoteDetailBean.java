/*
 * Carries one note's detail as plain fields, each with a getter and a setter, with no checks or
 * logic. Unset strings stay null, the counts and times stay 0, and userIsLiked stays false.
 */
package com.dravinix.up.note.model;

/**
 * 笔记详情：笔记本身（id、标题、内容、隐私、点赞数、评论数、时间）、当前用户是否点赞、
 * 作者信息，以及笔记所属的章节和课程。
 */
public class NoteDetailBean {

    /**
     * The getter and setter names keep the fields' underscores, for example getLike_count and
     * setNote_id.
     */
    private String note_id;
    private String title;
    private String content;
    private String snid;
    /**
     * privacy is stored exactly as given, and no range is enforced here.
     */
    private int privacy;
    /**
     * like_count and userIsLiked are independent, and setting one never changes the other. Code
     * that toggles a like has to update both.
     */
    private int like_count;
    /**
     * comment_count is only a stored number and is not derived from any list of comments.
     */
    private int comment_count;
    /**
     * create_at and update_at are ints, so they can hold values from -2147483648 to 2147483647
     * only.
     */
    private int create_at;
    private int update_at;
    private boolean userIsLiked;
    private String uid;
    private String user_name;
    private String user_avatar;
    private String user_signature;
    /**
     * The section and course fields are stored separately, and nothing here checks that the
     * section belongs to the course.
     */
    private String section_id;
    private String section_name;
    private String course_id;
    private String course_name;
    private String course_cover;

    public String getNote_id() {
        return note_id;
    }

    public void setNote_id(String note_id) {
        this.note_id = note_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSnid() {
        return snid;
    }

    public void setSnid(String snid) {
        this.snid = snid;
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getCreate_at() {
        return create_at;
    }

    public void setCreate_at(int create_at) {
        this.create_at = create_at;
    }

    public int getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(int update_at) {
        this.update_at = update_at;
    }

    /**
     * For the boolean field userIsLiked, the getter puts the is prefix before the whole name,
     * which gives isUserIsLiked.
     */
    public boolean isUserIsLiked() {
        return userIsLiked;
    }

    public void setUserIsLiked(boolean userIsLiked) {
        this.userIsLiked = userIsLiked;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getUser_signature() {
        return user_signature;
    }

    public void setUser_signature(String user_signature) {
        this.user_signature = user_signature;
    }

    public String getSection_id() {
        return section_id;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    public String getSection_name() {
        return section_name;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getCourse_cover() {
        return course_cover;
    }

    public void setCourse_cover(String course_cover) {
        this.course_cover = course_cover;
    }
}
