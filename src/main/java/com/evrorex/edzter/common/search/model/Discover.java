/*
 * Holds one discovery result as plain strings plus a list of DiscoverPages. Its toString prints
 * all thirteen fields, including each nested page's own toString. It has no Gson annotations, so
 * if it is bound by Gson its JSON keys are the field names exactly, with the leading underscores
 * in _score and _highLight and the mixed case in issTIPg and fIn. Several values that Hit and
 * Issue hold as numbers, such as the score, the issue date and fIn, are Strings here.
 */
package com.evrorex.edzter.common.search.model;

import java.io.Serializable;
import java.util.List;

public class Discover implements Serializable{

    /**
     * Kept as a String, so comparing or sorting by score needs parsing; null if never set.
     */
    private String _score;
    private String img;
    private String iss_date;
    private String iss_id;
    private String iss_name;
    private String magId;
    private String issTIPg;
    private String magName;
    private String slug;
    private String fIn;
    private String page;
    private String _highLight;
    /**
     * Null until setPages is called; the setter stores the given list itself, so later changes to
     * that list show through getPages.
     */
    private List<DiscoverPages> pages;

    public String getImg() {
        return img;
    }

    public String getIssTIPg() {
        return issTIPg;
    }

    public String getIss_date() {
        return iss_date;
    }

    public String getIss_id() {
        return iss_id;
    }

    public String getIss_name() {
        return iss_name;
    }

    public String getMagId() {
        return magId;
    }

    public String getMagName() {
        return magName;
    }

    public String getPage() {
        return page;
    }

    public List<DiscoverPages> getPages() {
        return pages;
    }

    public String getSlug() {
        return slug;
    }

    public String get_highLight() {
        return _highLight;
    }

    public String get_score() {
        return _score;
    }

    public String getfIn() {
        return fIn;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIssTIPg(String issTIPg) {
        this.issTIPg = issTIPg;
    }

    public void setIss_date(String iss_date) {
        this.iss_date = iss_date;
    }

    public void setIss_id(String iss_id) {
        this.iss_id = iss_id;
    }

    public void setIss_name(String iss_name) {
        this.iss_name = iss_name;
    }

    public void setMagId(String magId) {
        this.magId = magId;
    }

    public void setMagName(String magName) {
        this.magName = magName;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPages(List<DiscoverPages> pages) {
        this.pages = pages;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void set_highLight(String _highLight) {
        this._highLight = _highLight;
    }

    public void set_score(String _score) {
        this._score = _score;
    }

    public void setfIn(String fIn) {
        this.fIn = fIn;
    }

    /**
     * pages prints through the list's toString, which calls DiscoverPages.toString for each
     * element, or prints as null when unset.
     */
    @Override
    public String toString() {
        return "Discover{" +
                "_score='" + _score + '\'' +
                ", img='" + img + '\'' +
                ", iss_date='" + iss_date + '\'' +
                ", iss_id='" + iss_id + '\'' +
                ", iss_name='" + iss_name + '\'' +
                ", magId='" + magId + '\'' +
                ", issTIPg='" + issTIPg + '\'' +
                ", magName='" + magName + '\'' +
                ", slug='" + slug + '\'' +
                ", fIn='" + fIn + '\'' +
                ", page='" + page + '\'' +
                ", _highLight='" + _highLight + '\'' +
                ", pages=" + pages +
                '}';
    }
}
