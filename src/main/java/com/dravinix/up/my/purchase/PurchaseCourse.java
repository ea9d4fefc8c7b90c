/*
 * Holds one purchased course row: the course details, the purchase journal id, the purchase time,
 * a refund state taken from the REFUND_* constants and the payment type. It is Parcelable so it
 * can travel in an Intent or Bundle. writeToParcel and the Parcel constructor must handle the five
 * fields in the same order: findCourseItem, journalId, createAt, refundStatus, pay_type. If the
 * order differs, values come back in the wrong fields.
 */
package com.dravinix.up.my.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravinix.up.find.fragment.Entity.FindCourseItem;

public class PurchaseCourse implements Parcelable {

    /**
     * 以下是该 {@code PurchaseCourse} 的情况
     */

    //可以退款
    public static final int REFUND_SHOW = 0;
    //退款时间超过 30 天
    public static final int REFUND_TIME_OUT = 1;
    //该课程已经退款
    public static final int REFUND_FINISH = 2;
    //0 元的课程默认不可退款
    public static final int REFUND_FREE = 3;

    private FindCourseItem findCourseItem;
    private String journalId;
    /**
     * Whole-number timestamp. PurchasedActivity passes it and the server time through
     * TimeUtil.timeToDay and compares the day difference with 30.
     */
    private int createAt;
    /**
     * Holds one of REFUND_SHOW, REFUND_TIME_OUT, REFUND_FINISH or REFUND_FREE; the setter accepts
     * any int without checking.
     */
    private int refundStatus;
    private String pay_type;

    public String getJournalId() {
        return journalId;
    }

    public void setJournalId(String journalId) {
        this.journalId = journalId;
    }

    public int getCreateAt() {
        return createAt;
    }

    public void setCreateAt(int createAt) {
        this.createAt = createAt;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public FindCourseItem getFindCourseItem() {
        return findCourseItem;
    }

    public void setFindCourseItem(FindCourseItem findCourseItem) {
        this.findCourseItem = findCourseItem;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.findCourseItem, flags);
        dest.writeString(this.journalId);
        dest.writeInt(this.createAt);
        dest.writeInt(this.refundStatus);
        dest.writeString(this.pay_type);
    }

    public PurchaseCourse() {
    }

    protected PurchaseCourse(Parcel in) {
        // FindCourseItem's class loader is passed so the nested Parcelable's class can be found
        // while reading.
        this.findCourseItem = in.readParcelable(FindCourseItem.class.getClassLoader());
        this.journalId = in.readString();
        this.createAt = in.readInt();
        this.refundStatus = in.readInt();
        this.pay_type = in.readString();
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PurchaseCourse> CREATOR = new Parcelable.Creator<PurchaseCourse>() {
        @Override
        public PurchaseCourse createFromParcel(Parcel source) {
            return new PurchaseCourse(source);
        }

        @Override
        public PurchaseCourse[] newArray(int size) {
            return new PurchaseCourse[size];
        }
    };
}
