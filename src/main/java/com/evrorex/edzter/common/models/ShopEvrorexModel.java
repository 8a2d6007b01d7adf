/*
 * Holds title, magz, img and link strings for one entry, filled by Gson from the matching JSON
 * keys. Values are kept as raw strings with no parsing.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShopEvrorexModel {

    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("magz")
    private String magz;
    @Expose
    @SerializedName("img")
    private String img;
    @Expose
    @SerializedName("link")
    private String link;

    public String getTitle() {
        return title;
    }

    public String getMagz() {
        return magz;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }
}
