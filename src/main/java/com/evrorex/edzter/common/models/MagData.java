/*
 * Holds one entry of a magazine hits list as a Serializable bean: name, the Con, isGold and AgeRat
 * strings, two image paths, object id, slug, issue id and hasMasterImg. There is no constructor,
 * so every field is null until its setter runs or a deserializer fills it, and all values stay
 * strings.
 */
package com.evrorex.edzter.common.models;

import java.io.Serializable;

/**
 * DataStructure to hold the Magazine Data
 */
public class MagData implements Serializable{

    private String magName;
    /**
     * Con and AgeRat start with capitals, so their setters assign them without this, because the
     * parameters con and ageRat are spelled differently.
     */
    private String Con;
    private String isGold;
    private String AgeRat;
    /**
     * imgPath and new_imgPath are separate fields with separate accessors; setting one never
     * updates the other.
     */
    private String imgPath;
    private String objectID;
    private String slug;
    private String new_imgPath;
    private String issueId;

    public String getIssueId() {
        return issueId;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    /**
     * Declared between methods rather than with the other fields, but it is an ordinary instance
     * field and is included in toString.
     */
    private String hasMasterImg;

    public String getHasMasterImg() {
        return hasMasterImg;
    }

    public void setHasMasterImg(String hasMasterImg) {
        this.hasMasterImg = hasMasterImg;
    }

    public String getAgeRat() {
        return AgeRat;
    }

    public String getCon() {
        return Con;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getIsGold() {
        return isGold;
    }

    public String getMagName() {
        return magName;
    }

    public void setAgeRat(String ageRat) {
        AgeRat = ageRat;
    }

    public void setCon(String con) {
        Con = con;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setIsGold(String isGold) {
        this.isGold = isGold;
    }

    public void setMagName(String magName) {
        this.magName = magName;
    }

    public String getObjectID() {
        return objectID;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getNew_imgPath() {
        return new_imgPath;
    }

    public void setNew_imgPath(String new_imgPath) {
        this.new_imgPath = new_imgPath;
    }

    /**
     * Prints all ten fields in declaration order, with hasMasterImg last, quoting each value so an
     * unset one appears as 'null'.
     */
    @Override
    public String toString() {
        return "MagData{" +
                "magName='" + magName + '\'' +
                ", Con='" + Con + '\'' +
                ", isGold='" + isGold + '\'' +
                ", AgeRat='" + AgeRat + '\'' +
                ", imgPath='" + imgPath + '\'' +
                ", objectID='" + objectID + '\'' +
                ", slug='" + slug + '\'' +
                ", new_imgPath='" + new_imgPath + '\'' +
                ", issueId='" + issueId + '\'' +
                ", hasMasterImg='" + hasMasterImg + '\'' +
                '}';
    }
}
