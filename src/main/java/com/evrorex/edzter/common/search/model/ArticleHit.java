/*
 * Holds one article result from a search response, bound from JSON by Gson. Each field's
 * @SerializedName gives its exact JSON key, and @Expose keeps the field readable when Gson is
 * built to skip unannotated fields. The getters and setters only read and write the fields, with
 * no checks or conversion. The class implements Serializable, which requires the nested
 * HighlightResult value, taken from the _highlightResult key, to be Serializable as well.
 */
package com.evrorex.edzter.common.search.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping a field changes it, and bytes written before that change will then fail to
 * read back.
 */
public class ArticleHit implements Serializable{

    /**
     * Stays null, not empty, when the JSON has no agegroup key, so callers must check before
     * iterating.
     */
    @Expose
    @SerializedName("agegroup")
    private List<Integer> agegroup = null;
    /**
     * Primitive int fields such as this one read as 0 when their key is absent, so a missing value
     * cannot be told apart from a real 0. A JSON number with a fraction, or one beyond the int
     * range, makes the Gson parse fail instead.
     */
    @Expose
    @SerializedName("agerate")
    private int agerate;
    @Expose
    @SerializedName("app_type")
    private int appType;
    @Expose
    @SerializedName("canon_url")
    private String canonUrl;
    @Expose
    @SerializedName("cat")
    private String cat;
    @Expose
    @SerializedName("con")
    private String con;
    @Expose
    @SerializedName("date")
    private int date;
    @Expose
    @SerializedName("entity1")
    private List<String> entity1 = null;
    @Expose
    @SerializedName("gender")
    private int gender;
    /**
     * The JSON key starts with an underscore and the field name drops it; only the annotation
     * links the two, so renaming the key means editing the annotation, not the field.
     */
    @Expose
    @SerializedName("_highlightResult")
    private HighlightResult highlightResult;
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("isrecommend")
    private int isrecommend;
    @Expose
    @SerializedName("issueid")
    private int issueid;
    @Expose
    @SerializedName("issuename")
    private String issuename;
    @Expose
    @SerializedName("lang")
    private String lang;
    @Expose
    @SerializedName("magid")
    private int magid;
    @Expose
    @SerializedName("magname")
    private String magname;
    @Expose
    @SerializedName("magrate")
    private int magrate;
    @Expose
    @SerializedName("objectID")
    private String objectID;
    @Expose
    @SerializedName("pageno")
    private int pageno;
    @Expose
    @SerializedName("shortdesc")
    private String shortdesc;
    @Expose
    @SerializedName("storeid")
    private int storeid;
    @Expose
    @SerializedName("time_read")
    private int timeRead;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("total_pages")
    private int totalPages;

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it are seen by this
     * hit.
     */
    public List<Integer> getAgegroup() {
        return agegroup;
    }

    public int getAgerate() {
        return agerate;
    }

    public int getAppType() {
        return appType;
    }

    public String getCanonUrl() {
        return canonUrl;
    }

    public String getCat() {
        return cat;
    }

    public String getCon() {
        return con;
    }

    public int getDate() {
        return date;
    }

    public List<String> getEntity1() {
        return entity1;
    }

    public int getGender() {
        return gender;
    }

    /**
     * May be null when the response carries no _highlightResult object; check before calling
     * getMagName.
     */
    public HighlightResult getHighlightResult() {
        return highlightResult;
    }

    public String getImage() {
        return image;
    }

    public int getIsrecommend() {
        return isrecommend;
    }

    public int getIssueid() {
        return issueid;
    }

    public String getIssuename() {
        return issuename;
    }

    public String getLang() {
        return lang;
    }

    public int getMagid() {
        return magid;
    }

    public String getMagname() {
        return magname;
    }

    public int getMagrate() {
        return magrate;
    }

    public String getObjectID() {
        return objectID;
    }

    public int getPageno() {
        return pageno;
    }

    public String getShortdesc() {
        return shortdesc;
    }

    public int getStoreid() {
        return storeid;
    }

    public int getTimeRead() {
        return timeRead;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalPages() {
        return totalPages;
    }

    /**
     * Setters bypass the JSON mapping entirely and store whatever is passed, including null for
     * the reference-typed fields.
     */
    public void setAgegroup(List<Integer> agegroup) {
        this.agegroup = agegroup;
    }

    public void setAgerate(int agerate) {
        this.agerate = agerate;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setCanonUrl(String canonUrl) {
        this.canonUrl = canonUrl;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public void setCon(String con) {
        this.con = con;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setEntity1(List<String> entity1) {
        this.entity1 = entity1;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHighlightResult(HighlightResult highlightResult) {
        this.highlightResult = highlightResult;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsrecommend(int isrecommend) {
        this.isrecommend = isrecommend;
    }

    public void setIssueid(int issueid) {
        this.issueid = issueid;
    }

    public void setIssuename(String issuename) {
        this.issuename = issuename;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setMagid(int magid) {
        this.magid = magid;
    }

    public void setMagname(String magname) {
        this.magname = magname;
    }

    public void setMagrate(int magrate) {
        this.magrate = magrate;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    public void setPageno(int pageno) {
        this.pageno = pageno;
    }

    public void setShortdesc(String shortdesc) {
        this.shortdesc = shortdesc;
    }

    public void setStoreid(int storeid) {
        this.storeid = storeid;
    }

    public void setTimeRead(int timeRead) {
        this.timeRead = timeRead;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
