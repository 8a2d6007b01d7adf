/*
 * Holds one search result entry parsed by Gson from JSON. Each field is tied to a JSON key through
 * @SerializedName and marked with @Expose, so a Gson instance that handles only exposed fields
 * still reads and writes it. Nothing here computes or checks values: getters return exactly what
 * parsing or the setters stored. MagResponse collects these objects in its hits list.
 */
package com.evrorex.edzter.common.search.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MagHit implements Serializable {

    /**
     * The JSON keys are case-sensitive and differ in style from the Java names, as "AgeRat" feeds
     * ageRat and "Con" feeds con, so renaming a Java field is harmless while changing a key string
     * stops that value from being parsed.
     */
    @SerializedName("AgeRat")
    @Expose
    private Integer ageRat;
    @SerializedName("Con")
    @Expose
    private String con;
    @SerializedName("hasMasterImg")
    @Expose
    private String hasMasterImg;
    @SerializedName("imgPath")
    @Expose
    private String imgPath;
    /**
     * Numeric values use Integer rather than int, so a missing or JSON null key leaves the field
     * null, and callers unboxing getIsGold or getAgeRat into an int must check for null first.
     */
    @SerializedName("isGold")
    @Expose
    private Integer isGold;
    @SerializedName("magName")
    @Expose
    private String magName;
    @SerializedName("new_imgPath")
    @Expose
    private String new_imgPath;
    @SerializedName("objectID")
    @Expose
    private String objectID;
    @SerializedName("pubName")
    @Expose
    private String pubName;
    @SerializedName("slug")
    @Expose
    private String slug;
    /**
     * Each list starts as null and stays null when its key is absent, so a missing key and an
     * empty JSON array can be told apart: the array yields an empty list, the missing key yields
     * null.
     */
    @SerializedName("keywords")
    @Expose
    private List<String> keywords = null;
    @SerializedName("collections")
    @Expose
    private List<String> collections = null;
    /**
     * With element type Object, Gson builds untyped values from the JSON, such as Double for
     * numbers and maps for nested objects, so callers must check and cast each element themselves.
     */
    @SerializedName("priorityKeys")
    @Expose
    private List<Object> priorityKeys = null;
    @SerializedName("cat")
    @Expose
    private List<String> cat = null;
    @SerializedName("coverPic")
    @Expose
    private List<String> coverPic = null;
    @SerializedName("lang")
    @Expose
    private List<String> lang = null;

    public Integer getAgeRat() {
        return ageRat;
    }

    public List<String> getCat() {
        return cat;
    }

    public List<String> getCollections() {
        return collections;
    }

    public String getCon() {
        return con;
    }

    public List<String> getCoverPic() {
        return coverPic;
    }

    public String getHasMasterImg() {
        return hasMasterImg;
    }

    public String getImgPath() {
        return imgPath;
    }

    public Integer getIsGold() {
        return isGold;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public List<String> getLang() {
        return lang;
    }

    public String getMagName() {
        return magName;
    }

    public String getNew_imgPath() {
        return new_imgPath;
    }

    public String getObjectID() {
        return objectID;
    }

    public List<Object> getPriorityKeys() {
        return priorityKeys;
    }

    public String getPubName() {
        return pubName;
    }

    public String getSlug() {
        return slug;
    }

    public void setAgeRat(Integer ageRat) {
        this.ageRat = ageRat;
    }

    public void setCat(List<String> cat) {
        this.cat = cat;
    }

    public void setCollections(List<String> collections) {
        this.collections = collections;
    }

    public void setCon(String con) {
        this.con = con;
    }

    public void setCoverPic(List<String> coverPic) {
        this.coverPic = coverPic;
    }

    public void setHasMasterImg(String hasMasterImg) {
        this.hasMasterImg = hasMasterImg;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setIsGold(Integer isGold) {
        this.isGold = isGold;
    }

    /**
     * Setters keep the caller's list reference and getters return the stored reference, so a
     * change made to the list through either side shows up in this object.
     */
    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public void setLang(List<String> lang) {
        this.lang = lang;
    }

    public void setMagName(String magName) {
        this.magName = magName;
    }

    public void setNew_imgPath(String new_imgPath) {
        this.new_imgPath = new_imgPath;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    public void setPriorityKeys(List<Object> priorityKeys) {
        this.priorityKeys = priorityKeys;
    }

    public void setPubName(String pubName) {
        this.pubName = pubName;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }
}
