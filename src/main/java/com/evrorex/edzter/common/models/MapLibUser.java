/*
 * Carries one library entry as public string fields with matching getters and setters, and
 * implements Android's Parcelable so the entry can travel in a Parcel. Parceling copies only
 * libId, libName and libraryType, in that order. CREATOR rebuilds an instance through the
 * protected Parcel constructor, which reads the three values back in the same order.
 */
package com.evrorex.edzter.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MapLibUser implements Parcelable {
    public String end_time;
    public String lang;
    public String lat;
    public String libId;
    public String libName;
    public String libStoreID;
    public String libicon;
    public String libraryType;
    public String m;
    /**
     * avlArt is the only field with an initializer. It is "" on every new instance, including
     * those rebuilt from a Parcel, while the other fields start null.
     */
    public String avlArt="";
    public String start_time;


    public MapLibUser() {
    }

    public String getAvlArt() {
        return avlArt;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getLang() {
        return lang;
    }

    public String getLat() {
        return lat;
    }

    public String getLibId() {
        return libId;
    }

    public String getLibName() {
        return libName;
    }

    public String getLibStoreID() {
        return libStoreID;
    }

    public String getLibicon() {
        return libicon;
    }

    public String getLibraryType() {
        return libraryType;
    }

    public String getM() {
        return m;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setAvlArt(String avlArt) {
        this.avlArt = avlArt;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLibId(String libId) {
        this.libId = libId;
    }

    public void setLibName(String libName) {
        this.libName = libName;
    }

    public void setLibStoreID(String libStoreID) {
        this.libStoreID = libStoreID;
    }

    public void setLibicon(String libicon) {
        this.libicon = libicon;
    }

    public void setLibraryType(String libraryType) {
        this.libraryType = libraryType;
    }

    public void setM(String m) {
        this.m = m;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.libId);
        dest.writeString(this.libName);
        dest.writeString(this.libraryType);

    }

    /**
     * Reads must match writeToParcel in count and order. A new field has to be written and read at
     * the same position in both methods, otherwise later values are read into the wrong fields.
     */
    protected MapLibUser(Parcel in) {
        this.libId = in.readString();
        this.libName = in.readString();
        this.libraryType = in.readString();
    }

    /**
     * Android looks up this static field, which must be named CREATOR, to build single instances
     * and arrays when unparceling.
     */
    public static final Parcelable.Creator<MapLibUser> CREATOR = new Parcelable.Creator<MapLibUser>() {
        @Override
        public MapLibUser createFromParcel(Parcel source) {
            return new MapLibUser(source);
        }

        @Override
        public MapLibUser[] newArray(int size) {
            return new MapLibUser[size];
        }
    };

}
