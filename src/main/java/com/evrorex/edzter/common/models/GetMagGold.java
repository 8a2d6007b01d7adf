/*
 * Gson target with five exposed strings (sd, lud, type, ed and mid) plus an unannotated mids
 * string that code sets. Every value stays raw text and reads as null when its JSON key is
 * missing.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetMagGold {

    @Expose
    @SerializedName("sd")
    private String sd;
    @Expose
    @SerializedName("lud")
    private String lud;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("ed")
    private String ed;
    @Expose
    @SerializedName("mid")
    private String mid;
    /**
     * Has no Gson annotations, so when unexposed fields are excluded it is filled only through
     * setMids.
     */
    private String mids;

    public String getSd() {
        return sd;
    }

    public String getLud() {
        return lud;
    }

    public String getType() {
        return type;
    }

    public String getEd() {
        return ed;
    }

    /**
     * Unlike the other exposed fields, mid has no setter here, so only parsing assigns it.
     */
    public String getMid() {
        return mid;
    }

    public String getMids() {
        return mids;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public void setLud(String lud) {
        this.lud = lud;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }

    public void setMids(String mids) {
        this.mids = mids;
    }
}
