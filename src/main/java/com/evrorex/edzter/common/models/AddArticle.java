/*
 * Mutable holder of seven string values (uid, mid, artid, issid, vr, os, udid), set and read
 * through plain accessors, with a toString that renders some of them.
 */
package com.evrorex.edzter.common.models;

public class AddArticle {
    /**
     * No field has an initial value, so each getter returns null until its setter runs.
     */
    private String uid;
    private String mid;
    private String artid;
    private String issid;
    private String vr;

    public String getArtid() {
        return artid;
    }

    public String getIssid() {
        return issid;
    }

    public String getMid() {
        return mid;
    }

    public String getOs() {
        return os;
    }

    public String getUdid() {
        return udid;
    }

    public String getUid() {
        return uid;
    }

    public String getVr() {
        return vr;
    }

    public void setArtid(String artid) {
        this.artid = artid;
    }

    public void setIssid(String issid) {
        this.issid = issid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVr(String vr) {
        this.vr = vr;
    }

    private String os;
    private String udid;

    @Override
    public String toString() {
        // Prints only uid, mid, artid, issid and os, leaving out vr and udid; unset fields print
        // as null, so uid "7" with os "android" alone gives AddArticle{uid='7', mid='null',
        // artid='null', issid='null', os='android'}.
        return "AddArticle{" +
                "uid='" + uid + '\'' +
                ", mid='" + mid + '\'' +
                ", artid='" + artid + '\'' +
                ", issid='" + issid + '\'' +
                ", os='" + os + '\'' +
                '}';
    }
}
