/*
 * Holds three string fields, each starting empty, with plain getters and setters and only the
 * implicit no-argument constructor.
 */
package com.evrorex.edzter.common.models;

public class CategoryMagazines {

    private String mid = "";
    private String cid = "";
    private String cat_desc = "";

    public String getCat_desc() {
        return cat_desc;
    }

    public String getCid() {
        return cid;
    }

    public String getMid() {
        return mid;
    }

    public void setCat_desc(String cat_desc) {
        this.cat_desc = cat_desc;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
