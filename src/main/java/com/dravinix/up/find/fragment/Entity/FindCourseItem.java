/*
 * Holds one course as a mutable bean that a multi-type list adapter recognizes through getItemType
 * and that travels between Android components as a Parcelable. Parsers fill it through the
 * setters. writeToParcel flattens every field, and CREATOR rebuilds a copy through the Parcel
 * constructor. A field added to one of those two methods but not the other, or added at a
 * different position, shifts every later read.
 */
package com.dravinix.up.find.fragment.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One shop course: the course fields, its section version ids (sectionVIdList) and card version
 * ids (cardIdList). Search results also carry the matched section's title and id. writeToParcel
 * and the Parcel constructor handle the fields in the same order.
 */
public class FindCourseItem implements MultiItemEntity, Parcelable {

    /**
     * The list type of a course row; FindViewPagerItem is type 1.
     */
    public static final int COURSE = 2;
    private String scid;
    private String cid;
    private int no;
    private String title;
    private String title_en;
    private String about;
    private String intro;
    private String cover;
    private String price;
    private int probation_type;
    private int probation_count;
    private int like;
    private String bg_color;
    private boolean isBuy;
    /**
     * A default-constructed item returns empty lists, not null. The setters store the caller's
     * list object itself, so later changes to that list show here.
     */
    private List<String> tipList = new ArrayList<>();
    private List<String> sectionVIdList = new ArrayList<>();
    private List<String> cardIdList = new ArrayList<>();
    private String sectionTitle;
    private String sectionId;

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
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

    public String getTitle_en() {
        return title_en;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getProbation_type() {
        return probation_type;
    }

    public void setProbation_type(int probation_type) {
        this.probation_type = probation_type;
    }

    public int getProbation_count() {
        return probation_count;
    }

    public void setProbation_count(int probation_count) {
        this.probation_count = probation_count;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    /**
     * isBuy and getBuy read the same field. setBuy is its only writer besides the Parcel
     * constructor.
     */
    public boolean isBuy() {
        return isBuy;
    }

    /**
     * Same value as isBuy(); Kotlin callers read and write it as the property buy.
     */
    public boolean getBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    public List<String> getTipList() {
        return tipList;
    }

    public void setTipList(List<String> tipList) {
        this.tipList = tipList;
    }

    public List<String> getSectionVIdList() {
        return sectionVIdList;
    }

    public void setSectionVIdList(List<String> sectionVIdList) {
        this.sectionVIdList = sectionVIdList;
    }

    public List<String> getCardIdList() {
        return cardIdList;
    }

    public void setCardIdList(List<String> cardIdList) {
        this.cardIdList = cardIdList;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    @Override
    public int getItemType() {
        // Every instance reports COURSE, whatever its fields hold.
        return COURSE;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.scid);
        dest.writeString(this.cid);
        dest.writeInt(this.no);
        dest.writeString(this.title);
        dest.writeString(this.title_en);
        dest.writeString(this.about);
        dest.writeString(this.intro);
        dest.writeString(this.cover);
        dest.writeString(this.price);
        dest.writeInt(this.probation_type);
        dest.writeInt(this.probation_count);
        dest.writeInt(this.like);
        dest.writeString(this.bg_color);
        // The flag goes out as one byte, 1 or 0, and the constructor turns any nonzero byte back
        // into true.
        dest.writeByte(this.isBuy ? (byte) 1 : (byte) 0);
        // A null list is written as a null marker and comes back as null, not as an empty list.
        dest.writeStringList(this.tipList);
        dest.writeStringList(this.sectionVIdList);
        dest.writeStringList(this.cardIdList);
        // The two search-result fields come last and are written even when they are null.
        dest.writeString(this.sectionTitle);
        dest.writeString(this.sectionId);
    }

    /**
     * Used by parsers that fill the item through setters.
     */
    public FindCourseItem() {
    }

    /**
     * Reads in exactly the writeToParcel order. The Parcel has no field names, so position alone
     * decides which value lands where.
     */
    protected FindCourseItem(Parcel in) {
        this.scid = in.readString();
        this.cid = in.readString();
        this.no = in.readInt();
        this.title = in.readString();
        this.title_en = in.readString();
        this.about = in.readString();
        this.intro = in.readString();
        this.cover = in.readString();
        this.price = in.readString();
        this.probation_type = in.readInt();
        this.probation_count = in.readInt();
        this.like = in.readInt();
        this.bg_color = in.readString();
        this.isBuy = in.readByte() != 0;
        this.tipList = in.createStringArrayList();
        this.sectionVIdList = in.createStringArrayList();
        this.cardIdList = in.createStringArrayList();
        this.sectionTitle = in.readString();
        this.sectionId = in.readString();
    }

    /**
     * Android finds this public static CREATOR by name to rebuild items from a Parcel.
     */
    public static final Parcelable.Creator<FindCourseItem> CREATOR = new Parcelable.Creator<FindCourseItem>() {
        @Override
        public FindCourseItem createFromParcel(Parcel source) {
            return new FindCourseItem(source);
        }

        @Override
        public FindCourseItem[] newArray(int size) {
            // Returns an array of nulls of the given size for the framework to fill.
            return new FindCourseItem[size];
        }
    };
}
