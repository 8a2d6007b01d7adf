/*
 * Holds twelve string fields describing one format entry and implements Parcelable so instances
 * can pass between Android components. writeToParcel writes the fields in a fixed order, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that same order.
 * Counts and flags such as number_pages, issthree and is_sei are also kept as strings, so callers
 * must parse them.
 */
package com.evrorex.edzter.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Formats implements Parcelable {

	/**
	 * All twelve fields are declared without initializers; the public constructor sets each one to
	 * an empty string.
	 */
	private String format_type, path, number_pages, preview, version, minversion, is_rht_lft, issthree, is_sei, bucketname, enc_pwd, strPreviewPath;

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to allocate a typed array
     * when a Formats array is unparcelled.
     */
    public static final Creator<Formats> CREATOR = new Creator<Formats>() {
        @Override
        public Formats createFromParcel(Parcel in) {
            return new Formats(in);
        }

        @Override
        public Formats[] newArray(int size) {
            return new Formats[size];
        }
    };

    /**
     * Starts every field as an empty string, so getters never return null unless a setter stores
     * null.
     */
    public Formats() {
		format_type = "";
		path = "";
		number_pages = "";
		preview = "";
		version = "";
		minversion = "";
		is_rht_lft = "";
		issthree = "";
		is_sei = "";
        bucketname = "";
        enc_pwd = "";
        strPreviewPath = "";

	}

	public String getBucketname() {
		return bucketname;
	}

	public String getEnc_pwd() {
		return enc_pwd;
	}

	public String getFormat_type() {
		return format_type;
	}

	public String getIs_rht_lft() {
		return is_rht_lft;
	}

	public String getIs_sei() {
		return is_sei;
	}

	public String getIssthree() {
		return issthree;
	}

	public String getMinversion() {
		return minversion;
	}

	public String getNumber_pages() {
		return number_pages;
	}

	public String getPath() {
		return path;
	}

	public String getPreview() {
		return preview;
	}

	public String getStrPreviewPath() {
		return strPreviewPath;
	}

	public String getVersion() {
		return version;
	}

	public void setBucketname(String bucketname) {
		this.bucketname = bucketname;
	}

	public void setEnc_pwd(String enc_pwd) {
		this.enc_pwd = enc_pwd;
	}

	public void setFormat_type(String format_type) {
		this.format_type = format_type;
	}

	public void setIs_rht_lft(String is_rht_lft) {
		this.is_rht_lft = is_rht_lft;
	}

	public void setIs_sei(String is_sei) {
		this.is_sei = is_sei;
	}

	public void setIssthree(String issthree) {
		this.issthree = issthree;
	}

	public void setMinversion(String minversion) {
		this.minversion = minversion;
	}

	public void setNumber_pages(String number_pages) {
		this.number_pages = number_pages;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}

	public void setStrPreviewPath(String strPreviewPath) {
		this.strPreviewPath = strPreviewPath;
	}

	public void setVersion(String version) {
		this.version = version;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract with the Parcel constructor below; adding a field means
     * appending it to both at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(format_type);
        dest.writeString(path);
        dest.writeString(number_pages);
        dest.writeString(preview);
        dest.writeString(version);
        dest.writeString(minversion);
        dest.writeString(is_rht_lft);
        dest.writeString(issthree);
        dest.writeString(is_sei);
        dest.writeString(bucketname);
        dest.writeString(enc_pwd);
        dest.writeString(strPreviewPath);
    }

    /**
     * Reads the fields in the same order that writeToParcel wrote them; a null written for any
     * field comes back as null, not as an empty string.
     */
    protected Formats(Parcel in) {
        format_type = in.readString();
        path = in.readString();
        number_pages = in.readString();
        preview = in.readString();
        version = in.readString();
        minversion = in.readString();
        is_rht_lft = in.readString();
        issthree = in.readString();
        is_sei = in.readString();
        bucketname = in.readString();
        enc_pwd = in.readString();
        strPreviewPath = in.readString();
    }
}
