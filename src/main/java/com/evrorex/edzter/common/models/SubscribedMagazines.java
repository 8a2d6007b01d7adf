/*
 * Holds one subscription record as six strings, sd, uid, ad, id, mid and ed, each empty by
 * default. It only stores and returns them; nothing here compares or parses the values.
 */
package com.evrorex.edzter.common.models;

public class SubscribedMagazines {
    private String sd = "";
    private String uid = "";
    private String ad = "";
    private String id = "";
    private String mid = "";
    private String ed = "";

    public String getAd() {
        return ad;
    }

    public String getEd() {
        return ed;
    }

    public String getId() {
        return id;
    }

    public String getMid() {
        return mid;
    }

    public String getSd() {
        return sd;
    }


    public String getUid() {
        return uid;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * All six parameters are strings in the order sd, uid, ad, id, mid, ed, so the compiler cannot
     * catch two swapped arguments.
     */
    public SubscribedMagazines(String sd, String uid, String ad, String id, String mid, String ed) {
        this.sd = sd;
        this.uid = uid;
        this.ad = ad;
        this.id = id;
        this.mid = mid;
        this.ed = ed;
    }

    /**
     * No-argument constructor keeps every field at the empty-string default.
     */
    public SubscribedMagazines() {
    }
}
