/*
 * Carries an issue id and a page number as strings and implements Parcelable so the pair can be
 * passed between Android components. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, issueId then pageNo. Swapping the order on one side would swap the
 * values on arrival.
 */
package com.evrorex.edzter.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SharingProperty implements Parcelable {

    private String issueId;
    private String pageNo;

    public SharingProperty() {
    }

    public String getIssueId() {
        return issueId;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.issueId);
        dest.writeString(this.pageNo);

    }

    protected SharingProperty(Parcel in) {
        this.issueId = in.readString();
        this.pageNo = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild objects and arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<SharingProperty> CREATOR = new Parcelable.Creator<SharingProperty>() {
        @Override
        public SharingProperty createFromParcel(Parcel source) {
            return new SharingProperty(source);
        }

        @Override
        public SharingProperty[] newArray(int size) {
            return new SharingProperty[size];
        }
    };
}
