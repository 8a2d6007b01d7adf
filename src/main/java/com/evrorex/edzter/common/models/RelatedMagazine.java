/*
 * Holds one related magazine's image, issue id, name and mid as strings, all null until set. It
 * implements Serializable, so it can be written with Java serialization.
 */
package com.evrorex.edzter.common.models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape, and changing the
 * fields changes it.
 */
public class RelatedMagazine implements Serializable {

    private String img;
    private String issueid;
    private String magname;
    private String mid;

    public String getImg() {
        return img;
    }


    public String getIssueid() {
        return issueid;
    }


    public String getMagname() {
        return magname;
    }


    public String getMid() {
        return mid;
    }


    public void setImg(String img) {
        this.img = img;
    }


    public void setIssueid(String issueid) {
        this.issueid = issueid;
    }

    public void setMagname(String magname) {
        this.magname = magname;
    }


    public void setMid(String mid) {
        this.mid = mid;
    }


}
