/*
 * Holds one gallery entry's URL and title plus share text, and moves it across Android Parcel
 * boundaries by writing and reading the five strings in a fixed order.
 */
package com.evrorex.edzter.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoGalleryValues implements Parcelable {
	/**
	 * The fields are public as well as reachable through getters, and all start as empty strings.
	 */
	public String mUrl = "", mTitle = "", shareTitle = "", shareShortDesc = "", shareUrl = "";

	public PhotoGalleryValues() {

	}

	public String getShareShortDesc() {
		return shareShortDesc;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getmTitle() {
		return mTitle;
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setShareShortDesc(String shareShortDesc) {
		this.shareShortDesc = shareShortDesc;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in the Parcel constructor; swapping two
		// lines would swap those values on the receiving side.
		dest.writeString(mUrl);
		dest.writeString(mTitle);
		dest.writeString(shareTitle);
		dest.writeString(shareShortDesc);
		dest.writeString(shareUrl);
	}

	/**
	 * readString returns null for a string written as null, so after unparceling the fields can be
	 * null even though they start empty.
	 */
	protected PhotoGalleryValues(Parcel in) {
		this.mUrl = in.readString();
		this.mTitle = in.readString();
		this.shareTitle = in.readString();
		this.shareShortDesc = in.readString();
		this.shareUrl = in.readString();
	}

	public static final Creator<PhotoGalleryValues> CREATOR = new Creator<PhotoGalleryValues>() {
		@Override
		public PhotoGalleryValues createFromParcel(Parcel source) {
			return new PhotoGalleryValues(source);
		}

		@Override
		public PhotoGalleryValues[] newArray(int size) {
			return new PhotoGalleryValues[size];
		}
	};
}
