/*
 * Holds the details nested under magDetails in a Hit, bound by Gson with each field tied to its
 * JSON key.
 */
package com.evrorex.edzter.common.search.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MagDetails {

    @Expose
    @SerializedName("img")
    private String img;
    /**
     * Gson reads the field directly, so the JSON key isGold sets it and an absent key leaves it
     * false; the accessors follow the bean form isGold and setGold for a property named gold.
     */
    @Expose
    @SerializedName("isGold")
    private boolean isGold;
    @Expose
    @SerializedName("magId")
    private int magId;
    @Expose
    @SerializedName("magName")
    private String magName;
    @Expose
    @SerializedName("slug")
    private String slug;

    public String getImg() {
        return img;
    }

    public int getMagId() {
        return magId;
    }

    public String getMagName() {
        return magName;
    }

    public String getSlug() {
        return slug;
    }

    public boolean isGold() {
        return isGold;
    }

    public void setGold(boolean gold) {
        isGold = gold;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMagId(int magId) {
        this.magId = magId;
    }

    public void setMagName(String magName) {
        this.magName = magName;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }
}
