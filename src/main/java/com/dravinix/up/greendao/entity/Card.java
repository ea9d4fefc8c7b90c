/*
 * Carries one card's data between Android components and through Java serialization: id strings,
 * title and content, front and back images and HTML, an md5 string, and int rank, status,
 * timestamp and review fields. On the Parcelable path, writeToParcel writes the fields one by one,
 * the Parcel constructor reads them back in the same order, and CREATOR is the factory Android
 * uses. On the Serializable path, default field serialization is used under a fixed
 * serialVersionUID. Beyond that the class is only getters, setters and constructors, with no
 * checks.
 */
package com.dravinix.up.greendao.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Card implements Parcelable, Serializable {

    /**
     * A fixed id keeps Java-serialized Cards readable across compatible field changes. Without it,
     * the JVM derives the id from the class shape, and most edits would make old data unreadable.
     */
    private static final long serialVersionUID = 536871008L;

    /**
     * Boxed Long so it can be null, which is why it is parcelled with writeValue rather than
     * writeLong.
     */
    private Long id;
    private String cuuid;
    /**课程id*/
    private String cid;
    /**音频id*/
    private String snid;
    private String sectionName;
    private String puuid;
    private String title;
    private String content;
    private String refer_url;
    private String image;
    private String back_image;
    private String front_html;
    private String back_html;
    private String md5;
    /**
     * Int fields have no null state, so an unset value parcels and serializes as 0.
     */
    private int rank;
    private int status;
    private int created_at;
    private int updated_at;
    private int update_tip;
    private int review_sequence;
    private int finish_period;
    private int finish_at;
    private int auto_learn;

    /**
     * 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format. The Parcel constructor must read the same 23 values (the
     * id, 13 strings and 9 ints) in the same sequence and types, or every later field shifts into
     * the wrong member. flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag with the value, so a null id survives the round trip,
        // which writeLong could not carry.
        dest.writeValue(this.id);
        // writeString accepts null and readString gives it back as null, so nullable strings need
        // no extra marker.
        dest.writeString(this.cuuid);
        dest.writeString(this.cid);
        dest.writeString(this.snid);
        dest.writeString(this.sectionName);
        dest.writeString(this.puuid);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.refer_url);
        dest.writeString(this.image);
        dest.writeString(this.back_image);
        dest.writeString(this.front_html);
        dest.writeString(this.back_html);
        dest.writeString(this.md5);
        // The ints follow the strings. A new field has to be added at the same position here and
        // in the Parcel constructor.
        dest.writeInt(this.rank);
        dest.writeInt(this.status);
        dest.writeInt(this.created_at);
        dest.writeInt(this.updated_at);
        dest.writeInt(this.update_tip);
        dest.writeInt(this.review_sequence);
        dest.writeInt(this.finish_period);
        dest.writeInt(this.finish_at);
        dest.writeInt(this.auto_learn);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCuuid() {
        return cuuid;
    }

    public void setCuuid(String cuuid) {
        this.cuuid = cuuid;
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

    public String getPuuid() {
        return puuid;
    }

    public void setPuuid(String puuid) {
        this.puuid = puuid;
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

    public String getRefer_url() {
        return refer_url;
    }

    public void setRefer_url(String refer_url) {
        this.refer_url = refer_url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBack_image() {
        return back_image;
    }

    public void setBack_image(String back_image) {
        this.back_image = back_image;
    }

    public String getFront_html() {
        return front_html;
    }

    public void setFront_html(String front_html) {
        this.front_html = front_html;
    }

    public String getBack_html() {
        return back_html;
    }

    public void setBack_html(String back_html) {
        this.back_html = back_html;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public int getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(int updated_at) {
        this.updated_at = updated_at;
    }

    public int getUpdate_tip() {
        return update_tip;
    }

    public void setUpdate_tip(int update_tip) {
        this.update_tip = update_tip;
    }

    public int getReview_sequence() {
        return review_sequence;
    }

    public void setReview_sequence(int review_sequence) {
        this.review_sequence = review_sequence;
    }

    public int getFinish_period() {
        return finish_period;
    }

    public void setFinish_period(int finish_period) {
        this.finish_period = finish_period;
    }

    public int getFinish_at() {
        return finish_at;
    }

    public void setFinish_at(int finish_at) {
        this.finish_at = finish_at;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public int getAuto_learn() {
        return auto_learn;
    }

    public void setAuto_learn(int auto_learn) {
        this.auto_learn = auto_learn;
    }

    /**
     * Empty constructor: id and all strings start null, and all ints start at 0.
     */
    public Card() {
    }

    /**
     * Reads the values back in exactly writeToParcel's order. It is protected, and during
     * Android's unparcelling it is reached through CREATOR.
     */
    protected Card(Parcel in) {
        // readValue returns the tagged object, or null if null was written. The Long class loader
        // is passed so the value's class can be resolved, and the cast yields a Long.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.cuuid = in.readString();
        this.cid = in.readString();
        this.snid = in.readString();
        this.sectionName = in.readString();
        this.puuid = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.refer_url = in.readString();
        this.image = in.readString();
        this.back_image = in.readString();
        this.front_html = in.readString();
        this.back_html = in.readString();
        this.md5 = in.readString();
        this.rank = in.readInt();
        this.status = in.readInt();
        this.created_at = in.readInt();
        this.updated_at = in.readInt();
        this.update_tip = in.readInt();
        this.review_sequence = in.readInt();
        this.finish_period = in.readInt();
        this.finish_at = in.readInt();
        this.auto_learn = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild Cards from a Parcel,
     * both as single objects and as arrays.
     */
    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel source) {
            return new Card(source);
        }

        // Returns an array of nulls of the requested size for the caller to fill.
        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    /**
     * Parameters follow the same order as the parcel layout. Many adjacent Strings and ints share
     * a type, so a misordered call still compiles and silently swaps values.
     */
    public Card(Long id, String cuuid, String cid, String snid, String sectionName, String puuid, String title, String content,
                String refer_url, String image, String back_image, String front_html, String back_html, String md5, int rank,
                int status, int created_at, int updated_at, int update_tip, int review_sequence, int finish_period, int finish_at,
                int auto_learn) {
        this.id = id;
        this.cuuid = cuuid;
        this.cid = cid;
        this.snid = snid;
        this.sectionName = sectionName;
        this.puuid = puuid;
        this.title = title;
        this.content = content;
        this.refer_url = refer_url;
        this.image = image;
        this.back_image = back_image;
        this.front_html = front_html;
        this.back_html = back_html;
        this.md5 = md5;
        this.rank = rank;
        this.status = status;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.update_tip = update_tip;
        this.review_sequence = review_sequence;
        this.finish_period = finish_period;
        this.finish_at = finish_at;
        this.auto_learn = auto_learn;
    }
}
