/*
 * Holds one issue's fields for Gson: annotated fields take the JSON keys named in their
 * @SerializedName, which can differ from the field name, as with is_lndscape for isLndscape.
 * Values pass only through plain getters and setters with no checks or conversion, so each flag
 * and price keeps the text or number type the JSON gives. The three lists start as null and are
 * stored and returned by reference, so callers share them with this object.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CurrentIssue {

    private String downnloadPercentage;
    @Expose
    @SerializedName("editionDescription")
    private String editionDescription;
    private String editionId;
    @Expose
    @SerializedName("editionImage")
    private String editionImage;
    @Expose
    @SerializedName("editionName")
    private String editionName;
    @Expose
    @SerializedName("editionPrice")
    private String editionPrice;
    @Expose
    @SerializedName("editionPriceIdentifier")
    private String editionPriceIdentifier;
    /**
     * A long rather than a String, so a missing JSON key leaves it at 0 instead of null, and
     * callers cannot tell an absent value from a real zero.
     */
    @Expose
    @SerializedName("editionPublished")
    private long editionPublished;
    /**
     * Several flags here are Strings while isLndscape, isPortrait and ismagfly are ints, so each
     * must be read in the type the JSON sends; a missing key gives null for the Strings and 0 for
     * the ints.
     */
    @Expose
    @SerializedName("is_ezreadAvailable")
    private String isEzreadAvailable;
    @Expose
    @SerializedName("is_lndscape")
    private int isLndscape;
    @Expose
    @SerializedName("is_portrait")
    private int isPortrait;
    @Expose
    @SerializedName("isPreviewAvailable")
    private String isPreviewAvailable;
    @Expose
    @SerializedName("is_sharing")
    private String isSharing;
    @Expose
    @SerializedName("is_tocAvailable")
    private String isTocAvailable;
    @Expose
    @SerializedName("ismagfly")
    private int ismagfly;
    @Expose
    @SerializedName("magazineId")
    private String magazineId;
    @Expose
    @SerializedName("magazineName")
    private String magazineName;
    @Expose
    @SerializedName("new_imgPath")
    private String new_imgPath;
    @Expose
    @SerializedName("newsIdentifier")
    private String newsIdentifier;
    @Expose
    @SerializedName("numberofSupplements")
    private int numberofSupplements;

    /**
     * Stays null when the JSON has no formats key, so callers must check for null before looping;
     * an empty JSON array gives an empty list instead.
     */
    @Expose
    @SerializedName("formats")
    private List<Format> formats = null;

    /**
     * Same null rule as formats; each DiffPrice entry is filled from one object in the diffPrice
     * array.
     */
    @Expose
    @SerializedName("diffPrice")
    private List<DiffPrice> diffPrice = null;


    /**
     * Declared as ArrayList, not List, so the getter and setter use ArrayList and Gson builds an
     * ArrayList for it.
     */
    @Expose
    @SerializedName("advPages")
    private ArrayList<AdvertisementPage> advPages = null;

    private String readPercentage;
    /**
     * A primitive boolean that reads false until setIndexed is called; its accessors are isIndexed
     * and setIndexed, not getIsIndexed.
     */
    private boolean isIndexed;

    private String isSpecialIssue;



    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object; the same holds for getFormats and getDiffPrice.
     */
    public ArrayList<AdvertisementPage> getAdvPages() {
        return advPages;
    }

    public List<DiffPrice> getDiffPrice() {
        return diffPrice;
    }

    public String getDownnloadPercentage() {
        return downnloadPercentage;
    }

    public String getEditionDescription() {
        return editionDescription;
    }

    public String getEditionId() {
        return editionId;
    }

    public String getEditionImage() {
        return editionImage;
    }

    public String getEditionName() {
        return editionName;
    }

    public String getEditionPrice() {
        return editionPrice;
    }

    public String getEditionPriceIdentifier() {
        return editionPriceIdentifier;
    }

    public long getEditionPublished() {
        return editionPublished;
    }

    public List<Format> getFormats() {
        return formats;
    }

    public String getIsEzreadAvailable() {
        return isEzreadAvailable;
    }

    public int getIsLndscape() {
        return isLndscape;
    }

    public int getIsPortrait() {
        return isPortrait;
    }

    public String getIsPreviewAvailable() {
        return isPreviewAvailable;
    }


    public String getIsSharing() {
        return isSharing;
    }

    public String getIsSpecialIssue() {
        return isSpecialIssue;
    }

    public String getIsTocAvailable() {
        return isTocAvailable;
    }

    public int getIsmagfly() {
        return ismagfly;
    }

    public String getMagazineId() {
        return magazineId;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public String getNew_imgPath() {
        return new_imgPath;
    }

    public String getNewsIdentifier() {
        return newsIdentifier;
    }

    public int getNumberofSupplements() {
        return numberofSupplements;
    }

    public String getReadPercentage() {
        return readPercentage;
    }

    public boolean isIndexed() {
        return isIndexed;
    }

    /**
     * Stores the given list by reference; passing null puts the field back to its starting state.
     */
    public void setAdvPages(ArrayList<AdvertisementPage> advPages) {
        this.advPages = advPages;
    }

    public void setDiffPrice(List<DiffPrice> diffPrice) {
        this.diffPrice = diffPrice;
    }

    public void setDownnloadPercentage(String downnloadPercentage) {
        this.downnloadPercentage = downnloadPercentage;
    }

    public void setEditionDescription(String editionDescription) {
        this.editionDescription = editionDescription;
    }

    public void setEditionId(String editionId) {
        this.editionId = editionId;
    }

    public void setEditionImage(String editionImage) {
        this.editionImage = editionImage;
    }

    public void setEditionName(String editionName) {
        this.editionName = editionName;
    }

    public void setEditionPrice(String editionPrice) {
        this.editionPrice = editionPrice;
    }

    public void setEditionPriceIdentifier(String editionPriceIdentifier) {
        this.editionPriceIdentifier = editionPriceIdentifier;
    }

    public void setEditionPublished(long editionPublished) {
        this.editionPublished = editionPublished;
    }

    public void setFormats(List<Format> formats) {
        this.formats = formats;
    }

    public void setIndexed(boolean indexed) {
        isIndexed = indexed;
    }

    public void setIsEzreadAvailable(String isEzreadAvailable) {
        this.isEzreadAvailable = isEzreadAvailable;
    }

    public void setIsLndscape(int isLndscape) {
        this.isLndscape = isLndscape;
    }

    public void setIsPortrait(int isPortrait) {
        this.isPortrait = isPortrait;
    }

    public void setIsPreviewAvailable(String isPreviewAvailable) {
        this.isPreviewAvailable = isPreviewAvailable;
    }

    public void setIsSharing(String isSharing) {
        this.isSharing = isSharing;
    }

    public void setIsSpecialIssue(String isSpecialIssue) {
        this.isSpecialIssue = isSpecialIssue;
    }

    public void setIsTocAvailable(String isTocAvailable) {
        this.isTocAvailable = isTocAvailable;
    }

    public void setIsmagfly(int ismagfly) {
        this.ismagfly = ismagfly;
    }

    public void setMagazineId(String magazineId) {
        this.magazineId = magazineId;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    public void setNew_imgPath(String new_imgPath) {
        this.new_imgPath = new_imgPath;
    }

    public void setNewsIdentifier(String newsIdentifier) {
        this.newsIdentifier = newsIdentifier;
    }

    public void setNumberofSupplements(int numberofSupplements) {
        this.numberofSupplements = numberofSupplements;
    }

    public void setReadPercentage(String readPercentage) {
        this.readPercentage = readPercentage;
    }
}
