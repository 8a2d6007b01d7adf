/*
 * Describes a library entry with id, name, type, icon, store id, location strings and start and
 * end times, and lets it travel between Android components as a Parcelable. Only libId, libName
 * and libraryType are written to and read from the parcel, in that order; every other field comes
 * back at its initial value after unparcelling.
 */
package com.evrorex.edzter.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class LibUser implements Parcelable{

    /**
     * Fields are public as well as having getters and setters, so they can be changed without
     * going through the accessors.
     */
    public String libId;
    public String libName;
    public String libraryType;
    /**
     * The only field with an initializer; since initializers run in every constructor, avlArt is
     * "" even on an object rebuilt from a Parcel, whereas the other unparcelled fields are null.
     */
    public String avlArt = "";
    public String libicon;
    public String libStoreID;
    public String m;
    public String lat;
    public String lang;
    public String start_time;

    public String end_time;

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

    /**
     * Android uses CREATOR to rebuild instances; newArray returns an array of nulls of the
     * requested size.
     */
    public static final Creator<LibUser> CREATOR = new Creator<LibUser>() {
        @Override
        public LibUser createFromParcel(Parcel in) {
            return new LibUser(in);
        }

        @Override
        public LibUser[] newArray(int size) {
            return new LibUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order libId, libName, libraryType must match the read order in the Parcel
        // constructor, because Parcel values are read back by position.
        dest.writeString(libId);
        dest.writeString(libName);
        dest.writeString(libraryType);
    }

    protected LibUser(Parcel in) {
        libId = in.readString();
        libName = in.readString();
        libraryType = in.readString();
    }

    public LibUser() {
    }
}
