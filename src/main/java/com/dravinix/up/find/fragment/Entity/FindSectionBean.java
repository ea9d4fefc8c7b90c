/*
 * Describes one course section for display, with the Section entity, course identifiers, text and
 * colour strings, a price string, a card id list and try, buy and playing flags, and can be passed
 * between Android components as a Parcelable. The constructor that takes a Parcel reads the fields
 * in exactly the order writeToParcel writes them, and CREATOR calls that constructor to rebuild an
 * instance. Everything else is plain getters and setters.
 */
package com.dravinix.up.find.fragment.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravinix.up.greendao.entity.Section;

import java.util.List;

public class FindSectionBean implements Parcelable {
    
    private String svid;
    private boolean isTry;
    private Section section;
    private List<String> cardVersionIdList;
    private String courseName;
    private String cover;
    private boolean isBuy;
    private String courseId;
    private boolean isPlaying;
    private String intro;
    private String bgColor;
    private String about;
    private String price;
    
    public String getPrice() {
        return price;
    }
    
    public void setPrice(String price) {
        this.price = price;
    }
    
    public String getCourseId() {
        return courseId;
    }
    
    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
    
    public String getIntro() {
        return intro;
    }
    
    public void setIntro(String intro) {
        this.intro = intro;
    }
    
    public String getSvid() {
        return svid;
    }
    
    public void setSvid(String svid) {
        this.svid = svid;
    }
    
    public boolean isTry() {
        return isTry;
    }
    
    public void setTry(boolean aTry) {
        isTry = aTry;
    }
    
    public Section getSection() {
        return section;
    }
    
    public void setSection(Section section) {
        this.section = section;
    }
    
    public List<String> getCardVersionIdList() {
        return cardVersionIdList;
    }
    
    public void setCardVersionIdList(List<String> cardVersionIdList) {
        this.cardVersionIdList = cardVersionIdList;
    }
    
    public String getCourseName() {
        return courseName;
    }
    
    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
    
    public String getCover() {
        return cover;
    }
    
    public void setCover(String cover) {
        this.cover = cover;
    }
    
    public boolean isPlaying() {
        return isPlaying;
    }
    
    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
    
    public boolean isBuy() {
        return isBuy;
    }
    
    public void setBuy(boolean buy) {
        isBuy = buy;
    }
    
    public String getBgColor() {
        return bgColor;
    }
    
    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }
    
    public String getAbout() {
        return about;
    }
    
    public void setAbout(String about) {
        this.about = about;
    }
    
    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format and differs from the field declaration order;
        // any field added, removed or moved must be changed in the same position in the Parcel
        // constructor, or every later read picks up the wrong value.
        dest.writeString(this.svid);
        // Parcel has no boolean writer here, so each flag is stored as one byte, 1 for true and 0
        // for false, and read back as "not zero".
        dest.writeByte(this.isTry ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPlaying ? (byte) 1 : (byte) 0);
        // Section is written as a nested Parcelable, so the Section class must itself implement
        // Parcelable for this call to compile.
        dest.writeParcelable(this.section, flags);
        dest.writeString(this.courseName);
        dest.writeString(this.cover);
        dest.writeByte(this.isBuy ? (byte) 1 : (byte) 0);
        // Paired with createStringArrayList in the reading constructor, so the list comes back as
        // a new ArrayList rather than the instance that was written.
        dest.writeStringList(this.cardVersionIdList);
        dest.writeString(this.courseId);
        dest.writeString(this.intro);
        dest.writeString(this.bgColor);
        dest.writeString(this.about);
        dest.writeString(this.price);
    }
    
    public FindSectionBean() {
    }
    
    /**
     * Rebuilds a bean from a parcel written by writeToParcel, reading svid, isTry, isPlaying,
     * section, and then the rest in the same sequence.
     */
    protected FindSectionBean(Parcel in) {
        this.svid = in.readString();
        this.isTry = in.readByte() != 0;
        this.isPlaying = in.readByte() != 0;
        // Passing Section's class loader lets the parcel find the nested Section class when it
        // reconstructs it.
        this.section = in.readParcelable(Section.class.getClassLoader());
        this.courseName = in.readString();
        this.cover = in.readString();
        this.isBuy = in.readByte() != 0;
        this.cardVersionIdList = in.createStringArrayList();
        this.courseId = in.readString();
        this.intro = in.readString();
        this.bgColor = in.readString();
        this.about = in.readString();
        this.price = in.readString();
    }
    
    /**
     * Android looks up a public static field with exactly this name to unparcel the type, so it
     * must keep both the name and the static modifier.
     */
    public static final Parcelable.Creator<FindSectionBean> CREATOR = new Parcelable.Creator<FindSectionBean>() {
        @Override
        public FindSectionBean createFromParcel(Parcel source) {
            return new FindSectionBean(source);
        }
        
        @Override
        public FindSectionBean[] newArray(int size) {
            return new FindSectionBean[size];
        }
    };
}
