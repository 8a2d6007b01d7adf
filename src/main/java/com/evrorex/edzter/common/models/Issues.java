/*
 * Gson model of one magazine edition. It covers ids, names, images, publish data, layout and
 * sharing flags, prices and page counts, plus lists of advertisement pages, differential prices
 * and formats. Every scalar arrives and stays a String, flags included, so callers compare text
 * rather than booleans. The unannotated downloadPercentage and mid are filled only by code through
 * setters.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Issues {

    @Expose
    @SerializedName("editionId")
    private String editionId;
    @Expose
    @SerializedName("editionName")
    private String editionName;
    @Expose
    @SerializedName("editionDescription")
    private String editionDescription;
    @Expose
    @SerializedName("editionImage")
    private String editionImage;
    @Expose
    @SerializedName("highRes")
    private String highRes;
    @Expose
    @SerializedName("editionPublished")
    private String editionPublished;
    @Expose
    @SerializedName("numberofSupplements")
    private String numberofSupplements;
    @Expose
    @SerializedName("is_portrait")
    private String is_portrait;
    /**
     * The key is_lndscape is the JSON spelling. Changing this SerializedName value would stop Gson
     * from filling the field.
     */
    @Expose
    @SerializedName("is_lndscape")
    private String is_lndscape;
    @Expose
    @SerializedName("is_sharing")
    private String is_sharing;
    @Expose
    @SerializedName("isPreviewAvailable")
    private String isPreviewAvailable;
    @Expose
    @SerializedName("ismagfly")
    private String ismagfly;
    @Expose
    @SerializedName("editionPriceIdentifier")
    private String editionPriceIdentifier;
    @Expose
    @SerializedName("editionPrice")
    private String editionPrice;
    /**
     * Like the other flags, this is a String, so its text must be compared, not its truth value.
     */
    @Expose
    @SerializedName("isSpecialIssue")
    private String isSpecialIssue;
    @Expose
    @SerializedName("is_tocAvailable")
    private String is_tocAvailable;
    /**
     * Starts as an empty string rather than null, so getDownloadPercentage returns "" before
     * setDownnloadPercentage runs. It has no Gson annotation.
     */
    private String downloadPercentage = "";
    @Expose
    @SerializedName("editionPriceIdentifierNewsstand")
    private String editionPriceIdentifierNewsstand;
    @Expose
    @SerializedName("format_type")
    private String format_type;
    @Expose
    @SerializedName("number_pages")
    private String number_pages;
    /**
     * Has no annotations, so parsing with unexposed fields excluded leaves it null. setMid assigns
     * it.
     */
    private String mid;
    /**
     * When built through the no-argument constructor this starts as an empty list, so an absent
     * advPages key leaves getAdvPages empty rather than null.
     */
    @Expose
    @SerializedName("advPages")
    private List<AdvertisementPage> advPages = new java.util.ArrayList<>();
    /**
     * Has the same empty-list default as advPages, so getDiffPrice is non-null unless a null is
     * set.
     */
    @Expose
    @SerializedName("diffPrice")
    private List<DifferentialPrice> diffPrice = new java.util.ArrayList<>();
    /**
     * Has no initialiser, so getFormats returns null when the formats key is absent.
     */
    @Expose
    @SerializedName("formats")
    private List<Formats> formats;

    public String getEditionId() {
        return editionId;
    }

    public String getEditionName() {
        return editionName;
    }

    public String getEditionDescription() {
        return editionDescription;
    }

    public String getEditionImage() {
        return editionImage;
    }

    public String getHighRes() {
        return highRes;
    }

    public String getEditionPublished() {
        return editionPublished;
    }

    public String getNumberofSupplements() {
        return numberofSupplements;
    }

    public String getIs_portrait() {
        return is_portrait;
    }

    public String getIs_lndscape() {
        return is_lndscape;
    }

    public String getIs_sharing() {
        return is_sharing;
    }

    public String getIsPreviewAvailable() {
        return isPreviewAvailable;
    }

    public String getIsmagfly() {
        return ismagfly;
    }

    public String getEditionPriceIdentifier() {
        return editionPriceIdentifier;
    }

    public String getEditionPrice() {
        return editionPrice;
    }

    public String getIsSpecialIssue() {
        return isSpecialIssue;
    }

    public String getDownloadPercentage() {
        return downloadPercentage;
    }

    public List<AdvertisementPage> getAdvPages() {
        return advPages;
    }

    public List<DifferentialPrice> getDiffPrice() {
        return diffPrice;
    }

    public List<Formats> getFormats() {
        return formats;
    }

    public void setEditionId(String editionId) {
        this.editionId = editionId;
    }

    public void setEditionName(String editionName) {
        this.editionName = editionName;
    }

    public void setEditionDescription(String editionDescription) {
        this.editionDescription = editionDescription;
    }

    public void setEditionImage(String editionImage) {
        this.editionImage = editionImage;
    }

    public void setHighRes(String highRes) {
        this.highRes = highRes;
    }

    public void setEditionPublished(String editionPublished) {
        this.editionPublished = editionPublished;
    }

    public void setNumberofSupplements(String numberofSupplements) {
        this.numberofSupplements = numberofSupplements;
    }

    public void setIs_portrait(String is_portrait) {
        this.is_portrait = is_portrait;
    }

    public void setIs_lndscape(String is_lndscape) {
        this.is_lndscape = is_lndscape;
    }

    public void setIs_sharing(String is_sharing) {
        this.is_sharing = is_sharing;
    }

    public void setIsPreviewAvailable(String isPreviewAvailable) {
        this.isPreviewAvailable = isPreviewAvailable;
    }

    public void setIsmagfly(String ismagfly) {
        this.ismagfly = ismagfly;
    }

    public void setEditionPriceIdentifier(String editionPriceIdentifier) {
        this.editionPriceIdentifier = editionPriceIdentifier;
    }

    public void setEditionPrice(String editionPrice) {
        this.editionPrice = editionPrice;
    }

    public void setIsSpecialIssue(String isSpecialIssue) {
        this.isSpecialIssue = isSpecialIssue;
    }

    public void setIs_tocAvailable(String is_tocAvailable) {
        this.is_tocAvailable = is_tocAvailable;
    }

    /**
     * Spelled setDownnloadPercentage. It is the only writer of downloadPercentage in this class.
     */
    public void setDownnloadPercentage(String downloadPercentage) {
        this.downloadPercentage = downloadPercentage;
    }

    public void setEditionPriceIdentifierNewsstand(String editionPriceIdentifierNewsstand) {
        this.editionPriceIdentifierNewsstand = editionPriceIdentifierNewsstand;
    }

    public void setFormat_type(String format_type) {
        this.format_type = format_type;
    }

    public void setNumber_pages(String number_pages) {
        this.number_pages = number_pages;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    /**
     * Replaces the list reference outright, so passing null drops the empty-list default and
     * getAdvPages then returns null.
     */
    public void setAdvPages(List<AdvertisementPage> advPages) {
        this.advPages = advPages;
    }

    public void setDiffPrice(List<DifferentialPrice> diffPrice) {
        this.diffPrice = diffPrice;
    }

    public void setFormats(List<Formats> formats) {
        this.formats = formats;
    }
}
