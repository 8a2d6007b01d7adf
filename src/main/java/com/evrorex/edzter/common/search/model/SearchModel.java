/*
 * Plain Serializable bean holding the parameters of a search request: query text, paging, and
 * filters such as the category and language arrays, country and a gold flag. Values are only
 * stored and returned, and toString prints every field.
 */
package com.evrorex.edzter.common.search.model;

import java.io.Serializable;
import java.util.Arrays;

public class SearchModel implements Serializable {
    private Integer hitsPerPage;
    private String pt;
    private String query;
    private Integer page;
    private String age_rating;
    /**
     * Primitive, so it defaults to false and can never be null, unlike the boxed Integer fields.
     */
    private boolean gold;
    private String libid;
    private String [] cat;
    private String [] lang;
    private String country;
    private String ad;
    private String ctp;

    public String getAd() {
        return ad;
    }

    public String getAge_rating() {
        return age_rating;
    }

    public String[] getCat() {
        return cat;
    }

    public String getCountry() {
        return country;
    }

    public String getCtp() {
        return ctp;
    }

    public boolean getGold() {
        return gold;
    }

    public Integer getHitsPerPage() {
        return hitsPerPage;
    }

    public String[] getLang() {
        return lang;
    }

    public String getLibid() {
        return libid;
    }

    public Integer getPage() {
        return page;
    }

    public String getPt() {
        return pt;
    }

    public String getQuery() {
        return query;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public void setAge_rating(String age_rating) {
        this.age_rating = age_rating;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show through getCat. The
     * same holds for setLang.
     */
    public void setCat(String[] cat) {
        this.cat = cat;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCtp(String ctp) {
        this.ctp = ctp;
    }

    public void setGold(boolean gold) {
        this.gold = gold;
    }

    public void setHitsPerPage(Integer hitsPerPage) {
        this.hitsPerPage = hitsPerPage;
    }

    public void setLang(String[] lang) {
        this.lang = lang;
    }

    public void setLibid(String libid) {
        this.libid = libid;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public String toString() {
        // Arrays are printed through Arrays.toString so their contents appear. For example, cat
        // {"news","sport"} gives cat=[news, sport], and a null array gives cat=null. String fields
        // are wrapped in single quotes.
        return "SearchModel{" +
                "hitsPerPage=" + hitsPerPage +
                ", pt='" + pt + '\'' +
                ", query='" + query + '\'' +
                ", page=" + page +
                ", age_rating='" + age_rating + '\'' +
                ", gold=" + gold +
                ", libid='" + libid + '\'' +
                ", cat=" + Arrays.toString(cat) +
                ", lang=" + Arrays.toString(lang) +
                ", country='" + country + '\'' +
                ", ad='" + ad + '\'' +
                ", ctp='" + ctp + '\'' +
                '}';
    }
}
