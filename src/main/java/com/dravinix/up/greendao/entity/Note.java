/*
 * Carries one note, either a local draft or a published note, with its counters, timestamps,
 * visibility flags and the author and course details shown beside it. Besides plain getters and
 * setters, it implements Parcelable. writeToParcel writes every field in a fixed order, the
 * protected Note(Parcel) constructor reads them back in that order, and CREATOR is the entry point
 * Android uses to rebuild a Note, or an array of them, from a Parcel. Nothing else keeps the two
 * sides in step, so a mismatch shows up only as shifted or garbled fields at runtime.
 */
package com.dravinix.up.greendao.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 笔记：本地草稿 (status 0) 和发布后的笔记 (status 1)。A field added here must also be written in
 * writeToParcel and read back in Note(Parcel), in the same order.
 */
public class Note implements Parcelable {

    /**
     * A boxed Long, so a note without one can have a null id; the parcel code writes it with
     * writeValue to keep that null.
     */
    private Long id;
    /**服务器笔记id*/
    private String note_id;
    private String title;
    private String content;
    /**音频id*/
    private String snid;
    private int like_count;
    private int comment_count;
    /**
     * Plain ints; no unit or conversion is applied anywhere in this class.
     */
    private int create_at;
    private int update_at;
    /**0 私密 1 公开*/
    private int privacy;
    /**0 草稿 1 发布*/
    private int status;
    private String userName;
    private String userAvater;
    private String user_id;
    private String user_signature;
    private String course_id;
    private String course_cover;
    private String course_name;
    private String section_name;

    /**
     * Arguments follow field declaration order, which is also the order the parcel uses.
     */
    public Note(Long id, String note_id, String title, String content, String snid, int like_count, int comment_count,
                int create_at, int update_at, int privacy, int status, String userName, String userAvater,
                String user_id, String user_signature, String course_id, String course_cover, String course_name,
                String section_name) {
        this.id = id;
        this.note_id = note_id;
        this.title = title;
        this.content = content;
        this.snid = snid;
        this.like_count = like_count;
        this.comment_count = comment_count;
        this.create_at = create_at;
        this.update_at = update_at;
        this.privacy = privacy;
        this.status = status;
        this.userName = userName;
        this.userAvater = userAvater;
        this.user_id = user_id;
        this.user_signature = user_signature;
        this.course_id = course_id;
        this.course_cover = course_cover;
        this.course_name = course_name;
        this.section_name = section_name;
    }

    /**
     * Leaves references null and sets counters, privacy and status to 0, so by the field comments'
     * meaning a bare Note is a private draft.
     */
    public Note() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvater() {
        return userAvater;
    }

    public void setUserAvater(String userAvater) {
        this.userAvater = userAvater;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_signature() {
        return user_signature;
    }

    public void setUser_signature(String user_signature) {
        this.user_signature = user_signature;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getCourse_cover() {
        return course_cover;
    }

    public void setCourse_cover(String course_cover) {
        this.course_cover = course_cover;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getSection_name() {
        return section_name;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    /**
     * Returns 0 because no field is a file descriptor, so nothing in the parcel needs special
     * handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type, so a null id round-trips as null; writeString
        // also accepts null for the string fields.
        dest.writeValue(this.id);
        dest.writeString(this.note_id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.snid);
        // The six ints are written in field order: like_count, comment_count, create_at,
        // update_at, privacy, status. Reading must consume them in exactly that sequence.
        dest.writeInt(this.like_count);
        dest.writeInt(this.comment_count);
        dest.writeInt(this.create_at);
        dest.writeInt(this.update_at);
        dest.writeInt(this.privacy);
        dest.writeInt(this.status);
        dest.writeString(this.userName);
        dest.writeString(this.userAvater);
        dest.writeString(this.user_id);
        dest.writeString(this.user_signature);
        dest.writeString(this.course_id);
        dest.writeString(this.course_cover);
        dest.writeString(this.course_name);
        dest.writeString(this.section_name);
    }

    /**
     * Reads in the order writeToParcel wrote. For example, swapping the title and content reads
     * here would put each text in the other's field without any error.
     */
    protected Note(Parcel in) {
        // readValue gives back the Long or the null that writeValue stored; the cast is needed
        // because it returns Object.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.note_id = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.snid = in.readString();
        this.like_count = in.readInt();
        this.comment_count = in.readInt();
        this.create_at = in.readInt();
        this.update_at = in.readInt();
        this.privacy = in.readInt();
        this.status = in.readInt();
        this.userName = in.readString();
        this.userAvater = in.readString();
        this.user_id = in.readString();
        this.user_signature = in.readString();
        this.course_id = in.readString();
        this.course_cover = in.readString();
        this.course_name = in.readString();
        this.section_name = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling, so it must
     * keep that name and those modifiers.
     */
    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel source) {
            return new Note(source);
        }

        @Override
        public Note[] newArray(int size) {
            // Returns an array of nulls of the requested size; a size of 3, for example, gives
            // three empty slots for the caller to fill.
            return new Note[size];
        }
    };

}
