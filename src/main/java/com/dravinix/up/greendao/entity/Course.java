/*
 * Holds one purchased course as a mutable bean: identifiers, display texts, pricing and authorship
 * strings, and the most recently studied section. It has no logic, and each field has a plain
 * getter and setter. It implements Serializable, and every field is a String, Long or int, so
 * default Java serialization writes it whole.
 */
package com.dravinix.up.greendao.entity;

import java.io.Serializable;

/**
 * 已购课程。sectionName、sectionCover 只在个人主页等列表中显示最近学习的小节。
 */
public class Course implements Serializable {

    /**
     * Same number as in Card and CardMemory. Changing it breaks reading Course objects serialized
     * earlier.
     */
    private static final long serialVersionUID = 536871008L;

    /**
     * Boxed, so it can be null, unlike the int fields no and learn_rank.
     */
    private Long id;
    /**课程id*/
    private String cid;
    /**课程版本号*/
    private int no;
    private String title;
    private String cover;
    private String about;
    private String intro;
    /**
     * Stored as a String; nothing in this class parses it.
     */
    private String background_color;
    /**
     * A String rather than a number, so no arithmetic or rounding happens here.
     */
    private String price;
    private String authorship;
    private String authorship_info;
    /**他人主页中存放课程进度*/
    private String author;
    /**最近学习时间，越大越近*/
    private int learn_rank;
    /**最近学习的小节名*/
    private String sectionName;
    /**最近学习的小节封面*/
    private String sectionCover;

    /**
     * Parameters follow field declaration order. title through author are nine consecutive String
     * parameters, so two swapped arguments still compile.
     */
    public Course(Long id, String cid, int no, String title, String cover, String about, String intro,
                  String background_color, String price, String authorship, String authorship_info, String author,
                  int learn_rank, String sectionName, String sectionCover) {
        this.id = id;
        this.cid = cid;
        this.no = no;
        this.title = title;
        this.cover = cover;
        this.about = about;
        this.intro = intro;
        this.background_color = background_color;
        this.price = price;
        this.authorship = authorship;
        this.authorship_info = authorship_info;
        this.author = author;
        this.learn_rank = learn_rank;
        this.sectionName = sectionName;
        this.sectionCover = sectionCover;
    }

    /**
     * Leaves every reference field null and sets no and learn_rank to 0, so a Course built this
     * way ranks below any course with a positive learn_rank.
     */
    public Course() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAuthorship() {
        return authorship;
    }

    public void setAuthorship(String authorship) {
        this.authorship = authorship;
    }

    public String getAuthorship_info() {
        return authorship_info;
    }

    public void setAuthorship_info(String authorship_info) {
        this.authorship_info = authorship_info;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getLearn_rank() {
        return learn_rank;
    }

    public void setLearn_rank(int learn_rank) {
        this.learn_rank = learn_rank;
    }

    public String getSectionName() {
        return sectionName;
    }

    /**
     * Set separately from sectionCover, so one of the two can be null while the other is not.
     */
    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSectionCover() {
        return sectionCover;
    }

    public void setSectionCover(String sectionCover) {
        this.sectionCover = sectionCover;
    }

}
