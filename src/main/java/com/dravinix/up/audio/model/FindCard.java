/*
 * Carries a Card together with a parent name and a bought flag through a Parcel, so it can be put
 * into an Intent or Bundle. Only the three fields declared here are written, and the wrapped card
 * is parcelled through Card's own Parcelable code.
 */
package com.dravinix.up.audio.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravinix.up.greendao.entity.Card;

public class FindCard extends Card implements Parcelable {
    private Card card;
    private String parentName;
    private boolean isBuy;

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, field for
        // field.
        dest.writeString(this.parentName);
        // The flag is stored as one byte, and on reading any nonzero byte counts as true.
        dest.writeByte(this.isBuy ? (byte) 1 : (byte) 0);
        // A null card is written as a null marker and read back as null.
        dest.writeParcelable(this.card, 0);
    }

    public FindCard() {
    }

    protected FindCard(Parcel in) {
        this.parentName = in.readString();
        this.isBuy = in.readByte() != 0;
        // Card's class loader is passed so the parcel can create the wrapped card object.
        this.card = in.readParcelable(Card.class.getClassLoader());
    }

    /**
     * Android uses this CREATOR to rebuild FindCard objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<FindCard> CREATOR = new Parcelable.Creator<FindCard>() {
        @Override
        public FindCard createFromParcel(Parcel source) {
            return new FindCard(source);
        }

        @Override
        public FindCard[] newArray(int size) {
            return new FindCard[size];
        }
    };
}
