/*
 * Describes one saved article as seven strings: validity, favourite and deleted markers, an
 * article_is value, issue and magazine ids, and an article URL. All start empty and are only
 * stored and returned; nothing here interprets the marker values.
 */
package com.evrorex.edzter.common.models;

public class SavedArticles {

    /**
     * The three is_ markers are strings, not booleans, so a caller decides which text means true.
     * An unset marker reads as the empty string, not null.
     */
    private String is_valid = "";
    private String is_fav_art = "";
    private String is_del_art = "";
    private String article_is = "";
    private String issue_id = "";
    private String magazine_id = "";
    private String art_url = "";

    /**
     * No-argument constructor keeps every field at the empty-string default.
     */
    public SavedArticles() {
    }

    public String getArt_url() {
        return art_url;
    }

    public String getArticle_is() {
        return article_is;
    }

    public String getIs_del_art() {
        return is_del_art;
    }

    public String getIs_fav_art() {
        return is_fav_art;
    }


    public String getIs_valid() {
        return is_valid;
    }


    public String getIssue_id() {
        return issue_id;
    }


    public String getMagazine_id() {
        return magazine_id;
    }


    public void setArt_url(String art_url) {
        this.art_url = art_url;
    }


    public void setArticle_is(String article_is) {
        this.article_is = article_is;
    }


    public void setIs_del_art(String is_del_art) {
        this.is_del_art = is_del_art;
    }


    public void setIs_fav_art(String is_fav_art) {
        this.is_fav_art = is_fav_art;
    }

    public void setIs_valid(String is_valid) {
        this.is_valid = is_valid;
    }


    public void setIssue_id(String issue_id) {
        this.issue_id = issue_id;
    }


    public void setMagazine_id(String magazine_id) {
        this.magazine_id = magazine_id;
    }

}
