/*
 * Holds one course section with its audio, article and course ids, display texts, duration, order
 * and learning state, and lets it pass between Android components as a Parcelable. writeToParcel
 * flattens the fields in a fixed sequence: the id, nine strings, then six ints. The Parcel
 * constructor reads them back in that same sequence, and CREATOR is the hook the framework calls
 * to rebuild a Section or to allocate an array of them. Instances can also be built through the
 * all-args constructor, or through the empty one plus setters.
 */
package com.dravinix.up.greendao.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程小节（音频）。A field added here must also be written in writeToParcel and read back in
 * Section(Parcel), in the same order.
 */
public class Section implements Parcelable {

    /**
     * A boxed Long so the id can be null; that is why writeToParcel uses writeValue instead of
     * writeLong, which would need a primitive.
     */
    private Long id;
    /**音频id*/
    private String snid;
    /**课程id*/
    private String cid;
    private String title;
    private String intro;
    private String cover;
    private String audio;
    /**文章id*/
    private String aid;
    /**文章版本id*/
    private String avid;
    private String course_title;
    /**音频完整时间*/
    private int all_time;
    private int rank;
    private int audio_size;
    /**0 未学习 1 学习中 2 已完成*/
    private int status;
    private int progress;
    private int audio_status;

    public Section(Long id, String snid, String cid, String title, String intro, String cover, String audio, String aid,
                   String avid, String course_title, int all_time, int rank, int audio_size, int status, int progress,
                   int audio_status) {
        this.id = id;
        this.snid = snid;
        this.cid = cid;
        this.title = title;
        this.intro = intro;
        this.cover = cover;
        this.audio = audio;
        this.aid = aid;
        this.avid = avid;
        this.course_title = course_title;
        this.all_time = all_time;
        this.rank = rank;
        this.audio_size = audio_size;
        this.status = status;
        this.progress = progress;
        this.audio_status = audio_status;
    }

    public Section() {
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

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAvid() {
        return avid;
    }

    public void setAvid(String avid) {
        this.avid = avid;
    }

    public String getCourse_title() {
        return course_title;
    }

    public void setCourse_title(String course_title) {
        this.course_title = course_title;
    }

    public int getAll_time() {
        return all_time;
    }

    public void setAll_time(int all_time) {
        this.all_time = all_time;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getAudio_size() {
        return audio_size;
    }

    public void setAudio_size(int audio_size) {
        this.audio_size = audio_size;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getAudio_status() {
        return audio_status;
    }

    public void setAudio_status(int audio_status) {
        this.audio_status = audio_status;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors, which holds since only strings
        // and numbers are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before the value, so a null id survives the round trip and
        // readValue in the Parcel constructor gets it back as null.
        dest.writeValue(this.id);
        dest.writeString(this.snid);
        dest.writeString(this.cid);
        dest.writeString(this.title);
        dest.writeString(this.intro);
        dest.writeString(this.cover);
        dest.writeString(this.audio);
        dest.writeString(this.aid);
        dest.writeString(this.avid);
        dest.writeString(this.course_title);
        // The ints come after all the strings, and a Parcel keeps no field names, so the reader
        // must take them in exactly this sequence. Swapping two of them, say rank and all_time,
        // would not fail but would hand each field the other's number.
        dest.writeInt(this.all_time);
        dest.writeInt(this.rank);
        dest.writeInt(this.audio_size);
        dest.writeInt(this.status);
        dest.writeInt(this.progress);
        dest.writeInt(this.audio_status);
    }

    protected Section(Parcel in) {
        // The cast holds because writeValue stored either a Long or null; Long's class loader is
        // enough to resolve that type.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.snid = in.readString();
        this.cid = in.readString();
        this.title = in.readString();
        this.intro = in.readString();
        this.cover = in.readString();
        this.audio = in.readString();
        this.aid = in.readString();
        this.avid = in.readString();
        this.course_title = in.readString();
        this.all_time = in.readInt();
        this.rank = in.readInt();
        this.audio_size = in.readInt();
        this.status = in.readInt();
        this.progress = in.readInt();
        this.audio_status = in.readInt();
    }

    /**
     * Parcelable unmarshalling looks up a public static field named CREATOR, so its name and
     * modifiers must stay as they are; createFromParcel simply delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<Section> CREATOR = new Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel source) {
            return new Section(source);
        }

        @Override
        public Section[] newArray(int size) {
            // Returns an array of the given size with every slot null, for the framework to fill.
            return new Section[size];
        }
    };

}
