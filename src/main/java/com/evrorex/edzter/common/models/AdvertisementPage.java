/*
 * Holds four strings (title, page, url, pagetype) and implements Parcelable so Android can carry
 * them in a Parcel. writeToParcel emits the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.evrorex.edzter.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AdvertisementPage implements Parcelable{

    private String title ="";
    private String page ="";
    private String url ="";

    public String getPagetype() {
        return pagetype;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }

    /**
     * Declared after its accessors but, like the other three, starts as "" until set or read from
     * a parcel.
     */
    private String pagetype ="";

    public AdvertisementPage() {
    }

    public String getPage() {
        return page;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.page);
        dest.writeString(this.url);
        dest.writeString(this.pagetype);
    }

    /**
     * Reads must follow writeToParcel's order of title, page, url, pagetype; swapping two lines
     * would silently put, for example, the url into page.
     */
    protected AdvertisementPage(Parcel in) {
        this.title = in.readString();
        this.page = in.readString();
        this.url = in.readString();
        this.pagetype = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild single instances and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<AdvertisementPage> CREATOR = new Parcelable.Creator<AdvertisementPage>() {
        @Override
        public AdvertisementPage createFromParcel(Parcel source) {
            return new AdvertisementPage(source);
        }

        @Override
        public AdvertisementPage[] newArray(int size) {
            return new AdvertisementPage[size];
        }
    };
}
