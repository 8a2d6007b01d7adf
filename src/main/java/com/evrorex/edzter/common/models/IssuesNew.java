/*
 * Holds one issue (edition) of a publication as a plain mutable bean. Eleven fields carry Gson
 * @Expose and @SerializedName, which bind them to fixed JSON keys such as format_type, new_imgPath
 * and number_pages, while the rest are filled by setters. Each reference field either starts as an
 * empty string or empty list, or, for the exposed String fields, stays null until JSON or a setter
 * supplies it. Getters and setters pass values and list references straight through with no
 * checks, copying or parsing, so callers share and may change the same lists.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IssuesNew {

    private String highRes="";
    @Expose
    @SerializedName("editionDescription")
    private String editionDescription;
    @Expose
    @SerializedName("editionId")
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
    @Expose
    @SerializedName("editionPriceIdentifierNewsstand")
    private String editionPriceIdentifierNewsstand;
    /**
     * A primitive long, so an issue whose JSON lacks editionPublished reads as 0 rather than null;
     * nothing in this class interprets the unit of the number.
     */
    @Expose
    @SerializedName("editionPublished")
    private long editionPublished;
    /**
     * The JSON key is snake case (format_type) while the field is camel case, so the annotation is
     * what ties them together.
     */
    @Expose
    @SerializedName("format_type")
    private String formatType;
    @Expose
    @SerializedName("new_imgPath")
    private String new_imgPath;

    /**
     * Initialised to an empty list so getFormats returns a non-null list until setFormats stores a
     * different reference, including null.
     */
    private ArrayList<Formats> formats= new ArrayList<Formats>();

    /**
     * This block of status strings is not exposed to Gson; each starts as an empty string, and the
     * class never turns them into booleans or numbers, so callers work with the raw text.
     */
    private String numberofSupplements="";
    private String is_portrait="";
    private String is_lndscape="";
    /**
     * Unlike the string counts and flags around it, the page count is an exposed int, so a missing
     * number_pages key leaves it at 0.
     */
    @Expose
    @SerializedName("number_pages")
    private int numberPages;
    private String is_sharing="";
    private String isPreviewAvailable="";
    private String ismagfly="";
    private String downnloadPercentage="";
    private String readPercentage="";
    private String isSpecialIssue="";
    private String is_tocAvailable = "";
    private String is_ezreadAvailable = "";

    private ArrayList<DifferentialPrice> diffPrice = new ArrayList<DifferentialPrice>();
    private ArrayList<AdvertisementPage> advPages = new ArrayList<AdvertisementPage>();


    /**
     * Returns the stored list itself, so adding or removing pages through the result changes this
     * issue's state directly.
     */
    public ArrayList<AdvertisementPage> getAdvPages() {
        return advPages;
    }

    public ArrayList<DifferentialPrice> getDiffPrice() {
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

    public String getEditionPriceIdentifierNewsstand() {
        return editionPriceIdentifierNewsstand;
    }

    public long getEditionPublished() {
        return editionPublished;
    }

    public String getFormatType() {
        return formatType;
    }

    public ArrayList<Formats> getFormats() {
        return formats;
    }

    public String getHighRes() {
        return highRes;
    }

    public String getIsPreviewAvailable() {
        return isPreviewAvailable;
    }

    public String getIsSpecialIssue() {
        return isSpecialIssue;
    }

    public String getIs_ezreadAvailable() {
        return is_ezreadAvailable;
    }

    public String getIs_lndscape() {
        return is_lndscape;
    }

    public String getIs_portrait() {
        return is_portrait;
    }

    public String getIs_sharing() {
        return is_sharing;
    }

    public String getIs_tocAvailable() {
        return is_tocAvailable;
    }

    public String getIsmagfly() {
        return ismagfly;
    }

    public String getNew_imgPath() {
        return new_imgPath;
    }

    public int getNumberPages() {
        return numberPages;
    }

    public String getNumberofSupplements() {
        return numberofSupplements;
    }

    public String getReadPercentage() {
        return readPercentage;
    }

    /**
     * Stores the caller's list reference as given, replacing the list created at construction;
     * later changes to that list show through getAdvPages.
     */
    public void setAdvPages(ArrayList<AdvertisementPage> advPages) {
        this.advPages = advPages;
    }

    public void setDiffPrice(ArrayList<DifferentialPrice> diffPrice) {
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

    public void setEditionPriceIdentifierNewsstand(String editionPriceIdentifierNewsstand) {
        this.editionPriceIdentifierNewsstand = editionPriceIdentifierNewsstand;
    }

    public void setEditionPublished(long editionPublished) {
        this.editionPublished = editionPublished;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    public void setFormats(ArrayList<Formats> formats) {
        this.formats = formats;
    }

    public void setHighRes(String highRes) {
        this.highRes = highRes;
    }

    public void setIsPreviewAvailable(String isPreviewAvailable) {
        this.isPreviewAvailable = isPreviewAvailable;
    }

    public void setIsSpecialIssue(String isSpecialIssue) {
        this.isSpecialIssue = isSpecialIssue;
    }

    public void setIs_ezreadAvailable(String is_ezreadAvailable) {
        this.is_ezreadAvailable = is_ezreadAvailable;
    }

    public void setIs_lndscape(String is_lndscape) {
        this.is_lndscape = is_lndscape;
    }

    public void setIs_portrait(String is_portrait) {
        this.is_portrait = is_portrait;
    }

    public void setIs_sharing(String is_sharing) {
        this.is_sharing = is_sharing;
    }

    public void setIs_tocAvailable(String is_tocAvailable) {
        this.is_tocAvailable = is_tocAvailable;
    }

    public void setIsmagfly(String ismagfly) {
        this.ismagfly = ismagfly;
    }

    public void setNew_imgPath(String new_imgPath) {
        this.new_imgPath = new_imgPath;
    }

    public void setNumberPages(int numberPages) {
        this.numberPages = numberPages;
    }

    public void setNumberofSupplements(String numberofSupplements) {
        this.numberofSupplements = numberofSupplements;
    }

    public void setReadPercentage(String readPercentage) {
        this.readPercentage = readPercentage;
    }
}
