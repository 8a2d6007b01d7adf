/*
 * Holds a page number and its highlight text, read by Gson from the "_highLight" and "page" keys.
 */
package com.evrorex.edzter.common.search.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Page {

    @SerializedName("_highLight")
    @Expose
    private String highLight;

    /**
     * page is a primitive int, so a missing key leaves it at 0 instead of null.
     */
    @SerializedName("page")
    @Expose
    private int page;

    public String getHighLight() {
        return highLight;
    }

    public int getPage() {
        return page;
    }

    public void setHighLight(String highLight) {
        this.highLight = highLight;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
