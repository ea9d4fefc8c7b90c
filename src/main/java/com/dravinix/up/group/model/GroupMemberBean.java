/*
 * Built empty and filled through setters, then carried across components by writeToParcel and the
 * Parcel constructor. Both must handle the same nine fields in the same order: six strings, then
 * identity, selector and editStatus. Because selector and editStatus travel in the parcel, the
 * receiving screen also gets the sender's list state for that member.
 */
package com.dravinix.up.group.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One member of a group: membership id, group id, user id, name, avatar and intro, identity
 * (0 member, 1 manager, 2 owner), and two list states: selector (picked in a select list) and
 * editStatus (shown in the delete list). Passed to the personal page as a Parcelable.
 */
public class GroupMemberBean implements Parcelable {

    private String id;
    private String gid;
    private String uid;
    private String userName;
    private String avatar;
    private String intro;
    private int identity;
    /**
     * Starts at 0 on a bean built with the empty constructor; the setter takes any int.
     */
    private int selector;
    private int editStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public int getSelector() {
        return selector;
    }

    public void setSelector(int selector) {
        this.selector = selector;
    }

    public int getEditStatus() {
        return editStatus;
    }

    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.gid);
        dest.writeString(this.uid);
        dest.writeString(this.userName);
        dest.writeString(this.avatar);
        dest.writeString(this.intro);
        dest.writeInt(this.identity);
        // These three ints follow the strings and are read back in this order; writing selector
        // before identity here without changing the reader would give the receiver swapped values.
        dest.writeInt(this.selector);
        dest.writeInt(this.editStatus);
    }

    /**
     * Leaves the strings null and the three ints 0, so identity starts as a plain member.
     */
    public GroupMemberBean() {
    }

    protected GroupMemberBean(Parcel in) {
        this.id = in.readString();
        this.gid = in.readString();
        this.uid = in.readString();
        this.userName = in.readString();
        this.avatar = in.readString();
        this.intro = in.readString();
        this.identity = in.readInt();
        this.selector = in.readInt();
        this.editStatus = in.readInt();
    }

    /**
     * Parcelable unmarshalling looks up a public static field named CREATOR; createFromParcel
     * delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<GroupMemberBean> CREATOR = new Parcelable.Creator<GroupMemberBean>() {
        @Override
        public GroupMemberBean createFromParcel(Parcel source) {
            return new GroupMemberBean(source);
        }

        @Override
        public GroupMemberBean[] newArray(int size) {
            return new GroupMemberBean[size];
        }
    };
}
