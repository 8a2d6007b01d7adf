/*
 * Holds one article entry with every value kept as a String except the int flag. It is filled and
 * read through plain setters and getters, and toString prints all twenty fields in a fixed
 * key='value' form. Unlike ArticleHit it carries no Gson annotations, so any JSON binding uses the
 * field names themselves as keys, such as short_desc and time_read.
 */
package com.evrorex.edzter.common.search.model;

import java.io.Serializable;

public class ArticleHitList implements Serializable{


    /**
     * Does no setup; declaring it keeps a public no-argument constructor available even if another
     * constructor is added, which would otherwise remove the implicit one.
     */
    public ArticleHitList(){

    }
    private String url;
    private String magid;
    private String issueid;
    private String issuename;
    private String artid;
    /**
     * Values such as pgno, magid and agerate are kept as text here, so any caller needing a number
     * must parse them and handle null or non-numeric strings itself.
     */
    private String pgno;
    private String articletype;
    private String magcat;
    private String title;
    private String short_desc;
    private String thumb;
    private String format;
    private String date;
    private String magname;
    private String aType;
    private String agerate;

    public String getAgerate() {
        return agerate;
    }

    public String getArticletype() {
        return articletype;
    }

    public String getArtid() {
        return artid;
    }

    public String getDate() {
        return date;
    }

    public int getFlag() {
        return flag;
    }

    public String getFormat() {
        return format;
    }

    public String getIssueid() {
        return issueid;
    }

    public String getIssuename() {
        return issuename;
    }

    public String getLanguage() {
        return language;
    }

    public String getMagcat() {
        return magcat;
    }

    public String getMagid() {
        return magid;
    }

    public String getMagname() {
        return magname;
    }

    public String getPgno() {
        return pgno;
    }

    public String getShort_desc() {
        return short_desc;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTime_read() {
        return time_read;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalPages() {
        return totalPages;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Named getaType with a lowercase a so the JavaBeans rule maps it to the property aType;
     * getAType would map to AType instead.
     */
    public String getaType() {
        return aType;
    }

    public void setAgerate(String agerate) {
        this.agerate = agerate;
    }

    public void setArticletype(String articletype) {
        this.articletype = articletype;
    }

    public void setArtid(String artid) {
        this.artid = artid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setIssueid(String issueid) {
        this.issueid = issueid;
    }

    public void setIssuename(String issuename) {
        this.issuename = issuename;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMagcat(String magcat) {
        this.magcat = magcat;
    }

    public void setMagid(String magid) {
        this.magid = magid;
    }

    public void setMagname(String magname) {
        this.magname = magname;
    }

    public void setPgno(String pgno) {
        this.pgno = pgno;
    }

    public void setShort_desc(String short_desc) {
        this.short_desc = short_desc;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTime_read(String time_read) {
        this.time_read = time_read;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setaType(String aType) {
        this.aType = aType;
    }

    /**
     * These fields are declared after the methods that use them; Java resolves instance fields
     * across the whole class body, so their position has no effect.
     */
    private String language;
    private String time_read;
    private String totalPages;
    /**
     * The initializer runs on construction, so a new object starts at 0; toString prints this
     * field without quotes, unlike the String fields.
     */
    private int flag = 0;

    @Override
    public String toString() {
        // Null fields print as the text null inside quotes, for example title='null', so an absent
        // value and the string "null" look the same in the output.
        return "ArticleHitList{" +
                "url='" + url + '\'' +
                ", magid='" + magid + '\'' +
                ", issueid='" + issueid + '\'' +
                ", issuename='" + issuename + '\'' +
                ", artid='" + artid + '\'' +
                ", pgno='" + pgno + '\'' +
                ", articletype='" + articletype + '\'' +
                ", magcat='" + magcat + '\'' +
                ", title='" + title + '\'' +
                ", short_desc='" + short_desc + '\'' +
                ", thumb='" + thumb + '\'' +
                ", format='" + format + '\'' +
                ", date='" + date + '\'' +
                ", magname='" + magname + '\'' +
                ", aType='" + aType + '\'' +
                ", agerate='" + agerate + '\'' +
                ", language='" + language + '\'' +
                ", time_read='" + time_read + '\'' +
                ", totalPages='" + totalPages + '\'' +
                ", flag=" + flag +
                '}';
    }
}
