/*
 * Holds nine string fields, each starting empty, and implements Android's Parcelable so instances
 * can be packed into a Parcel. writeToParcel writes the fields in a fixed order. The protected
 * Parcel constructor, reached through CREATOR, reads them back in that same order. The two
 * sequences must stay in step: every field is a string, so a mismatch shifts values between fields
 * instead of failing.
 */
package com.evrorex.edzter.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Clippings implements Parcelable{

    private String mid = "";
    private String notes = "";
    private String page = "";
    private String status = "";
    private String uid = "";
    private String ad = "";
    private String cid = "";
    private String iid = "";
    private String image = "";

    public Clippings(){

    }

    public String getAd() {
        return ad;
    }

    public String getCid() {
        return cid;
    }

    public String getIid() {
        return iid;
    }

    public String getImage() {
        return image;
    }

    public String getMid() {
        return mid;
    }

    public String getNotes() {
        return notes;
    }

    public String getPage() {
        return page;
    }

    public String getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Android finds this by reflection, so it must stay public, static, final and named CREATOR.
     */
    public static final Parcelable.Creator<Clippings> CREATOR = new Parcelable.Creator<Clippings>() {
        public Clippings createFromParcel(Parcel source) {
            return new Clippings(source);
        }

        // Returns an array of nulls of the requested size, for the platform to fill.
        public Clippings[] newArray(int size) {
            return new Clippings[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero reports that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added to the class needs a write here and a read at the same position in
        // Clippings(Parcel); otherwise it is lost in transit.
        dest.writeString(this.mid);
        dest.writeString(this.notes);
        dest.writeString(this.page);
        dest.writeString(this.status);
        dest.writeString(this.uid);
        dest.writeString(this.ad);
        dest.writeString(this.cid);
        dest.writeString(this.iid);
        dest.writeString(this.image);
    }

    /**
     * A field set to null is written as null and read back as null, not as the empty default.
     */
    protected Clippings(Parcel in) {
        this.mid = in.readString();
        this.notes = in.readString();
        this.page = in.readString();
        this.status = in.readString();
        this.uid = in.readString();
        this.ad = in.readString();
        this.cid = in.readString();
        this.iid = in.readString();
        this.image = in.readString();
    }
}
