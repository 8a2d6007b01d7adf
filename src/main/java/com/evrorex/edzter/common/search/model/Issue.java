/*
 * Holds the issue details nested in a Hit, bound by Gson with each field tied to its JSON key by
 * @SerializedName.
 */
package com.evrorex.edzter.common.search.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Issue {

    @Expose
    @SerializedName("img")
    private String img;
    /**
     * A long, unlike the int ids, so numbers beyond 2147483647 fit; an absent key reads as 0.
     */
    @Expose
    @SerializedName("iss_date")
    private long issDate;
    /**
     * Primitive int ids read as 0 when their key is absent, so 0 cannot be told from a missing id.
     */
    @Expose
    @SerializedName("iss_id")
    private int issId;
    @Expose
    @SerializedName("iss_name")
    private String issName;
    /**
     * Kept as a String exactly as received; this class does not parse it.
     */
    @Expose
    @SerializedName("issTlPg")
    private String issTlPg;
    @Expose
    @SerializedName("magId")
    private int magId;

    public String getImg() {
        return img;
    }

    public long getIssDate() {
        return issDate;
    }

    public int getIssId() {
        return issId;
    }

    public String getIssName() {
        return issName;
    }

    public String getIssTlPg() {
        return issTlPg;
    }

    public int getMagId() {
        return magId;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIssDate(long issDate) {
        this.issDate = issDate;
    }

    public void setIssId(int issId) {
        this.issId = issId;
    }

    public void setIssName(String issName) {
        this.issName = issName;
    }

    public void setIssTlPg(String issTlPg) {
        this.issTlPg = issTlPg;
    }

    public void setMagId(int magId) {
        this.magId = magId;
    }
}
