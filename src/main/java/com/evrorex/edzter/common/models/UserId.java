/*
 * Gathers the values for a request in one object: eighteen string fields, which stay null until
 * set, and one OkHttp multipart part for an image. There is no validation, no default and no
 * constructor logic; each value is stored and returned exactly as passed.
 */
package com.evrorex.edzter.common.models;

import okhttp3.MultipartBody;

public class UserId {
    /**
     * Capitalised field, read and written through getId and setId.
     */
    private String Id;

    private String mid;

    private String os;

    private String udid;

    private String dev;

    private String iss_id;

    private String mgz_tkn;

    private String lud;

    private String selected;

    private String it;

    private String ad;

    private String cid;

    private String lang;

    private String uid;

    private String ft;

    private String pi;

    private String keyword;
    private String type;
    /**
     * Holds an OkHttp MultipartBody.Part, the unit OkHttp uses to build one section of a multipart
     * request body. The setter stores the reference it is given.
     */
    private MultipartBody.Part image;

    public String getAd() {
        return ad;
    }

    public String getCid() {
        return cid;
    }

    public String getDev() {
        return dev;
    }

    public String getFt() {
        return ft;
    }

    public String getId() {
        return Id;
    }

    public MultipartBody.Part getImage() {
        return image;
    }

    public String getIss_id() {
        return iss_id;
    }

    public String getIt() {
        return it;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getLang() {
        return lang;
    }

    public String getLud() {
        return lud;
    }

    public String getMgz_tkn() {
        return mgz_tkn;
    }

    public String getMid() {
        return mid;
    }

    public String getOs() {
        return os;
    }

    public String getPi() {
        return pi;
    }

    public String getSelected() {
        return selected;
    }

    public String getType() {
        return type;
    }

    public String getUdid() {
        return udid;
    }

    public String getUid() {
        return uid;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public void setFt(String ft) {
        this.ft = ft;
    }

    /**
     * Assigns the lowercase parameter to the capitalised field Id.
     */
    public void setId(String id) {
        this.Id = id;
    }

    public void setImage(MultipartBody.Part image) {
        this.image = image;
    }

    public void setIss_id(String iss_id) {
        this.iss_id = iss_id;
    }

    public void setIt(String it) {
        this.it = it;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLud(String lud) {
        this.lud = lud;
    }

    public void setMgz_tkn(String mgz_tkn) {
        this.mgz_tkn = mgz_tkn;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
