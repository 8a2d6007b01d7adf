/*
 * Holds one purchased-issue record as plain strings. It can be filled through the five-argument
 * constructor or field by field through setters, and it only stores and returns values. Every
 * string field starts as an empty string and downloadPercentage starts as "0", so a getter returns
 * null only after a null has been passed in.
 */
package com.evrorex.edzter.common.models;

public class PurchasedMagazine {

    /**
     * The five fields set by the full constructor come first. The constructor leaves cids,
     * iss_img, iss_name and downloadPercentage at their defaults, so only setters can fill them.
     */
    private String uid = "";
    private String ad = "";
    private String mid = "";
    private String iss_id = "";
    private String lud = "";
    private String cids = "";
    private String iss_img = "";
    private String iss_name = "";
    /**
     * Kept as text rather than a number, so any caller doing arithmetic on it must parse it first;
     * the default "0" parses cleanly.
     */
    private String downloadPercentage = "0";

    public PurchasedMagazine(String uid, String ad, String mid, String iss_id, String lud) {
        this.uid = uid;
        this.ad = ad;
        this.mid = mid;
        this.iss_id = iss_id;
        this.lud = lud;
    }

    public String getAd() {
        return ad;
    }


    public String getCids() {
        return cids;
    }

    public String getDownloadPercentage() {
        return downloadPercentage;
    }


    public String getIss_id() {
        return iss_id;
    }


    public String getIss_img() {
        return iss_img;
    }


    public String getIss_name() {
        return iss_name;
    }


    public String getLud() {
        return lud;
    }

    public String getMid() {
        return mid;
    }


    public String getUid() {
        return uid;
    }


    public void setAd(String ad) {
        this.ad = ad;
    }

    public void setCids(String cids) {
        this.cids = cids;
    }


    public void setDownloadPercentage(String downloadPercentage) {
        this.downloadPercentage = downloadPercentage;
    }


    public void setIss_id(String iss_id) {
        this.iss_id = iss_id;
    }


    public void setIss_img(String iss_img) {
        this.iss_img = iss_img;
    }


    public void setIss_name(String iss_name) {
        this.iss_name = iss_name;
    }


    public void setLud(String lud) {
        this.lud = lud;
    }


    public void setMid(String mid) {
        this.mid = mid;
    }


    public void setUid(String uid) {
        this.uid = uid;
    }


    /**
     * No-argument constructor leaves every field at its declared default: empty strings, and "0"
     * for downloadPercentage.
     */
    public PurchasedMagazine() {
    }

}
