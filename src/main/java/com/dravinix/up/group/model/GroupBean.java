/*
 * Fields are filled one by one through setters after the empty constructor, as when group JSON is
 * parsed. The Parcelable pair moves them across components: writeToParcel writes the six strings
 * and then identity, members and need_validate, and the Parcel constructor reads them back in that
 * order. CREATOR is what the framework calls to rebuild one.
 */
package com.dravinix.up.group.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One group: id, search code, name, avatar, about, tag, member count, whether joining needs the
 * managers' approval (need_validate 1), and the current user's identity in it (0 member,
 * 1 manager, 2 owner). Passed between the group screens as a Parcelable.
 */
public class GroupBean implements Parcelable {

    private String gid;
    private String code;
    private String title;
    private String avatar;
    private String about;
    private String tag;
    private int identity;
    /**
     * Filled from the reply's member key, not from a key named members.
     */
    private int members;
    private int need_validate;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public int getMembers() {
        return members;
    }

    public void setMembers(int members) {
        this.members = members;
    }

    public int getNeed_validate() {
        return need_validate;
    }

    public void setNeed_validate(int need_validate) {
        this.need_validate = need_validate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No field names go into a Parcel, so this order is the contract with the Parcel
        // constructor. Swapping identity and members here would turn a 12-member group into
        // identity 12 on the other side, without any error.
        dest.writeString(this.gid);
        dest.writeString(this.code);
        dest.writeString(this.title);
        dest.writeString(this.avatar);
        dest.writeString(this.about);
        dest.writeString(this.tag);
        dest.writeInt(this.identity);
        dest.writeInt(this.members);
        dest.writeInt(this.need_validate);
    }

    /**
     * Strings start null and ints 0, so a bean built empty has identity 0, a plain member, until a
     * setter changes it.
     */
    public GroupBean() {
    }

    protected GroupBean(Parcel in) {
        this.gid = in.readString();
        this.code = in.readString();
        this.title = in.readString();
        this.avatar = in.readString();
        this.about = in.readString();
        this.tag = in.readString();
        this.identity = in.readInt();
        this.members = in.readInt();
        this.need_validate = in.readInt();
    }

    /**
     * Must stay a public static field named CREATOR, since Parcelable unmarshalling looks it up by
     * that name.
     */
    public static final Parcelable.Creator<GroupBean> CREATOR = new Parcelable.Creator<GroupBean>() {
        @Override
        public GroupBean createFromParcel(Parcel source) {
            return new GroupBean(source);
        }

        @Override
        public GroupBean[] newArray(int size) {
            return new GroupBean[size];
        }
    };
}
