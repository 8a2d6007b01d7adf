/*
 * Mutable holder of four strings (pagenum, art_description, section and art_title) with plain
 * accessors.
 */
package com.evrorex.edzter.common.models;

public class Article_keywords {

    private String pagenum;
    private String art_description;
    private String section;
    private String art_title;

    /**
     * The no-argument constructor sets all four fields to "", so getters return "" rather than
     * null until a setter stores something else, including null.
     */
    public Article_keywords() {
        this.pagenum = "";
        this.art_description = "";
        this.section = "";
        this.art_title = "";
    }

    public String getArt_description() {
        return art_description;
    }

    public void setArt_description(String art_description) {
        this.art_description = art_description;
    }

    public String getArt_title() {
        return art_title;
    }

    public void setArt_title(String art_title) {
        this.art_title = art_title;
    }

    public String getPagenum() {
        return pagenum;
    }

    public void setPagenum(String pagenum) {
        this.pagenum = pagenum;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }
}
