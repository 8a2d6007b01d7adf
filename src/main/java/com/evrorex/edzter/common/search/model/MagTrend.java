/*
 * Pairs a mid with a magname for one entry of the Trending_mag_details list in PopularKeywords.
 * toString prints both values quoted, for example MagTrend{mid='12', magname='null'} when magname
 * is unset.
 */
package com.evrorex.edzter.common.search.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MagTrend {

    @SerializedName("mid")
    @Expose
    private String mid;
    @SerializedName("magname")
    @Expose
    private String magname;

    public String getMagname() {
        return magname;
    }

    public String getMid() {
        return mid;
    }

    public void setMagname(String magname) {
        this.magname = magname;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    @Override
    public String toString() {
        return "MagTrend{" +
                "mid='" + mid + '\'' +
                ", magname='" + magname + '\'' +
                '}';
    }
}
