/*
 * Describes one store by id, name, country code, flag and suggested language code, as strings that
 * start empty. It is Parcelable, so it can be passed between Android components. It is also
 * Comparable, so a list of stores sorts by name with Collections.sort.
 */
package com.evrorex.edzter.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Stores implements Comparable<Stores>, Parcelable {

    private String store_id = "";
    private String store_name = "";
    private String country_code = "";
    private String flag = "";
    private String sug_lang_code = "";

    public Stores() {
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getFlag() {
        return flag;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getSug_lang_code() {
        return sug_lang_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public void setSug_lang_code(String sug_lang_code) {
        this.sug_lang_code = sug_lang_code;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the five fields in a fixed order that the Parcel constructor reads back in the same
     * order. Adding a field means adding it at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.store_id);
        dest.writeString(this.store_name);
        dest.writeString(this.country_code);
        dest.writeString(this.flag);
        dest.writeString(this.sug_lang_code);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; a null written for any field comes
     * back as null rather than the empty default.
     */
    protected Stores(Parcel in) {
        this.store_id = in.readString();
        this.store_name = in.readString();
        this.country_code = in.readString();
        this.flag = in.readString();
        this.sug_lang_code = in.readString();
    }

    public static final Parcelable.Creator<Stores> CREATOR = new Parcelable.Creator<Stores>() {
        @Override
        public Stores createFromParcel(Parcel source) {
            return new Stores(source);
        }

        @Override
        public Stores[] newArray(int size) {
            return new Stores[size];
        }
    };

    /**
     * Orders by store_name using String.compareTo, which compares UTF-16 code units. Uppercase
     * letters therefore sort before lowercase, so "Zeta" comes before "alpha". Stores with the
     * same name compare as 0 even when their ids differ.
     */
    @Override
    public int compareTo(Stores stores) {
        return this.store_name.compareTo(stores.store_name);
    }
}
