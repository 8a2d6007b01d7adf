/*
 * Holds four strings, limit, sel, bn and time, which callers assign through setters. time can be
 * read but is not assigned anywhere in this class, so it stays null.
 */
package com.evrorex.edzter.common.models;

public class GetLiveNotification {

    private String limit;
    private String sel;
    private String bn;
    private String time;

    public String getLimit() {
        return limit;
    }

    public String getSel() {
        return sel;
    }

    public String getBn() {
        return bn;
    }

    public String getTime() {
        return time;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setSel(String sel) {
        this.sel = sel;
    }

    public void setBn(String bn) {
        this.bn = bn;
    }
}
