/*
 * Holds the signed-in user's profile fields, the token, the bound login platforms and two sync
 * markers, one for profile data and one for the avatar. It is a plain holder: the all-args
 * constructor copies every argument, the empty constructor leaves strings null and ints 0, and the
 * setters change single fields with no checks. The only field with a non-zero start value is
 * imageSynCode, and only the empty constructor keeps that start value.
 */
package com.dravinix.up.greendao.entity;

/**
 * 登录用户，表中只有一行。
 */
public class User {

    /**
     * Boxed so it can be null on an object built with the empty constructor.
     */
    private Long id;
    private String uid;
    private String token;
    private String username;
    private String phone;
    private String email;
    private String avatar;
    private String signature;
    private String address;
    private String industry;
    private String profession;
    private int gender;
    private int birthday;
    private int education;
    /**1 QQ 3 微信 4 都绑定*/
    private int platform;
    private int local_push;
    /**1 待上传 2 已同步*/
    private int syncCode;
    /**3 头像待上传 4 已上传；新登录的用户头像与服务器上的一致，从 4 起*/
    private int imageSynCode = 4;

    /**
     * Every argument is stored as given, including imageSynCode, so the field's start value of 4
     * is overwritten here; a caller passing 0 gets a value that is neither of the two documented
     * states, 3 and 4.
     */
    public User(Long id, String uid, String token, String username, String phone, String email, String avatar,
                String signature, String address, String industry, String profession, int gender, int birthday,
                int education, int platform, int local_push, int syncCode, int imageSynCode) {
        this.id = id;
        this.uid = uid;
        this.token = token;
        this.username = username;
        this.phone = phone;
        this.email = email;
        this.avatar = avatar;
        this.signature = signature;
        this.address = address;
        this.industry = industry;
        this.profession = profession;
        this.gender = gender;
        this.birthday = birthday;
        this.education = education;
        this.platform = platform;
        this.local_push = local_push;
        this.syncCode = syncCode;
        this.imageSynCode = imageSynCode;
    }

    /**
     * Fields left unset read as null or 0, except imageSynCode, which reads 4; syncCode reads 0
     * here, which matches neither documented state, 1 or 2, until a setter assigns one.
     */
    public User() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getBirthday() {
        return birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getLocal_push() {
        return local_push;
    }

    public void setLocal_push(int local_push) {
        this.local_push = local_push;
    }

    public int getSyncCode() {
        return syncCode;
    }

    /**
     * Accepts any int; nothing here limits it to the documented states 1 and 2.
     */
    public void setSyncCode(int syncCode) {
        this.syncCode = syncCode;
    }

    public int getImageSynCode() {
        return imageSynCode;
    }

    /**
     * Accepts any int; nothing here limits it to the documented states 3 and 4.
     */
    public void setImageSynCode(int imageSynCode) {
        this.imageSynCode = imageSynCode;
    }

}
