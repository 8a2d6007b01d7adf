/*
 * Holds thirteen string fields as a mutable bean, each starting as an empty string, so getters
 * return "" rather than null until a setter or the constructor is given null. The twelve-argument
 * constructor fills every field except ad, which only setAd changes. The other members are plain
 * getters and setters with no checks.
 */
package com.evrorex.edzter.common.models;

public class Bookmarks {

    private String uid = "";
    private String bp = "";
    private String it = "";
    /**
     * Capitalised unlike the other fields; getId and setId read and write it, and the constructor
     * stores its lowercase id parameter here.
     */
    private String Id = "";
    private String tit = "";
    private String mid = "";
    private String ft = "";
    private String pi = "";
    private String bd = "";
    private String iss_id = "";
    private String bt = "";
    private String pr = "";
    private String ad = "";

    public Bookmarks(){

    }

    /**
     * Arguments are assigned in field declaration order and ad keeps its empty default; a null
     * argument replaces the empty default with null.
     */
    public Bookmarks(String uid,String bp, String it, String id, String tit, String mid, String ft, String pi, String bd, String iss_id, String bt, String pr) {
        this.uid = uid;
        this.bp = bp;
        this.it = it;
        this.Id = id;
        this.tit = tit;
        this.mid = mid;
        this.ft = ft;
        this.pi = pi;
        this.bd = bd;
        this.iss_id = iss_id;
        this.bt = bt;
        this.pr = pr;
    }

    public String getAd() {
        return ad;
    }

    public String getBd() {
        return bd;
    }

    public String getBp() {
        return bp;
    }

    public String getBt() {
        return bt;
    }

    public String getFt() {
        return ft;
    }

    public String getId() {
        return Id;
    }

    public String getIss_id() {
        return iss_id;
    }

    public String getIt() {
        return it;
    }

    public String getMid() {
        return mid;
    }

    public String getPi() {
        return pi;
    }

    public String getPr() {
        return pr;
    }

    public String getTit() {
        return tit;
    }

    public String getUid() {
        return uid;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public void setBd(String bd) {
        this.bd = bd;
    }

    public void setBp(String bp) {
        this.bp = bp;
    }

    public void setBt(String bt) {
        this.bt = bt;
    }

    public void setFt(String ft) {
        this.ft = ft;
    }

    /**
     * No this. is needed because the field Id and the parameter id differ in case.
     */
    public void setId(String id) {
        Id = id;
    }

    public void setIss_id(String iss_id) {
        this.iss_id = iss_id;
    }

    public void setIt(String it) {
        this.it = it;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public void setPr(String pr) {
        this.pr = pr;
    }

    public void setTit(String tit) {
        this.tit = tit;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
