/*
 * Maps a magazine-details JSON object onto fields through Gson annotations, then exposes each
 * field through a plain getter and setter. @SerializedName binds each field to the JSON key
 * written in it, so a Java field can be renamed freely while the annotation string must keep
 * matching the payload. @Expose takes effect only when the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation; a default Gson maps every non-transient field anyway. No
 * field has a non-null default, so any key missing from the JSON leaves its field null. The
 * getters return those nulls, and the stored list references, unchanged.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MagazineMetaDataNew {

    /**
     * This is the only field whose Java name keeps the snake-case JSON key. Its accessors,
     * getEdition_id and setEdition_id, sit at the end of the class.
     */
    @SerializedName("edition_id")
    @Expose
    private String edition_id;

    public String getMagazineLanguage() {
        return magazineLanguage;
    }

    public void setMagazineLanguage(String magazineLanguage) {
        this.magazineLanguage = magazineLanguage;
    }

    /**
     * The JSON key magazine_language maps to the camel-case field magazineLanguage. The payload
     * must use the underscore form, while Java code uses getMagazineLanguage.
     */
    @SerializedName("magazine_language")
    @Expose
    private String magazineLanguage;

    public String getMagId() {
        return magId;
    }

    public void setMagId(String magId) {
        this.magId = magId;
    }

    /**
     * The key and the field name are identical here. If the annotation string changed, Gson would
     * look for a different key and magId would stay null.
     */
    @SerializedName("magId")
    @Expose
    private String magId;

    public String getNotesHeader() {
        return notesHeader;
    }

    public void setNotesHeader(String notesHeader) {
        this.notesHeader = notesHeader;
    }

    @SerializedName("notesHeader")
    @Expose
    private String notesHeader;

    public String getAgeRate() {
        return ageRate;
    }

    public void setAgeRate(String ageRate) {
        this.ageRate = ageRate;
    }

    @SerializedName("ageRate")
    @Expose
    private String ageRate;

    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("latestIssueName")
    @Expose
    private String latestIssueName;
    @SerializedName("magFrequency")
    @Expose
    private String magFrequency;
    @SerializedName("keywords")
    @Expose
    private String keywords;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("relatedMagazines")
    @Expose
    private String relatedMagazines;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("geoblock")
    @Expose
    private String geoblock;
    @SerializedName("magazineDescription")
    @Expose
    private String magazineDescription;
    /**
     * Declared as a concrete ArrayList, so Gson builds an ArrayList of OtherEditions from a JSON
     * array. A missing key or a JSON null leaves the field null, not an empty list.
     */
    @SerializedName("otherEditions")
    @Expose
    private ArrayList<OtherEditions> otherEditions;
    /**
     * The is... flags in this class stay strings after parsing, so callers compare their text
     * rather than a boolean.
     */
    @SerializedName("isCouponAvailable")
    @Expose
    private String isCouponAvailable;
    @SerializedName("isEcommerceAvailable")
    @Expose
    private String isEcommerceAvailable;
    @SerializedName("magazineName")
    @Expose
    private String magazineName;
    @SerializedName("pcat")
    @Expose
    private String pcat;
    @SerializedName("scat")
    @Expose
    private String scat;
    /**
     * The explicit null matches the default. A payload without subscriptionDetails leaves it null,
     * so callers must check for null before iterating.
     */
    @SerializedName("subscriptionDetails")
    @Expose
    private List<SubscriptionDetail> subscriptionDetails = null;
    @SerializedName("isSpecialEditionAvailable")
    @Expose
    private String isSpecialEditionAvailable;
    @SerializedName("isArticleAvailable")
    @Expose
    private String isArticleAvailable;
    @SerializedName("blockedPages")
    @Expose
    private String blockedPages;
    @SerializedName("publisherName")
    @Expose
    private String publisherName;
    @SerializedName("isSubscriptionAvailable")
    @Expose
    private String isSubscriptionAvailable;
    @SerializedName("isClipAvailable")
    @Expose
    private String isClipAvailable;
    @SerializedName("pageFrequency")
    @Expose
    private String pageFrequency;
    @SerializedName("newsfeedID")
    @Expose
    private String newsfeedID;
    @SerializedName("isAdsupported")
    @Expose
    private String isAdsupported;
    @SerializedName("langCode")
    @Expose
    private String langCode;
    @SerializedName("magCat")
    @Expose
    private String magCat;
    @SerializedName("originCode")
    @Expose
    private String originCode;
    /**
     * Like subscriptionDetails, this starts null and becomes a Gson-built list of Offer only when
     * the payload carries an offers array.
     */
    @SerializedName("offers")
    @Expose
    private List<Offer> offers = null;
    @SerializedName("notes")
    @Expose
    private String notes;
    /**
     * isGold is the only numeric field. As a boxed Integer it is null when the key is absent, and
     * unboxing it to an int in that state throws NullPointerException.
     */
    @SerializedName("isGold")
    @Expose
    private Integer isGold;
    @SerializedName("pubId")
    @Expose
    private String pubId;
    @SerializedName("freeTrialAvailable")
    @Expose
    private String freeTrialAvailable;


    /**
     * Declared apart from the other fields but mapped the same way, from the key magURL.
     */
    @SerializedName("magURL")
    @Expose
    private String magURL;

    public String getMagURL() {
        return magURL;
    }

    public void setMagURL(String magURL) {
        this.magURL = magURL;
    }



    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLatestIssueName() {
        return latestIssueName;
    }

    public void setLatestIssueName(String latestIssueName) {
        this.latestIssueName = latestIssueName;
    }

    public String getMagFrequency() {
        return magFrequency;
    }

    public void setMagFrequency(String magFrequency) {
        this.magFrequency = magFrequency;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRelatedMagazines() {
        return relatedMagazines;
    }

    public void setRelatedMagazines(String relatedMagazines) {
        this.relatedMagazines = relatedMagazines;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGeoblock() {
        return geoblock;
    }

    public void setGeoblock(String geoblock) {
        this.geoblock = geoblock;
    }

    public String getMagazineDescription() {
        return magazineDescription;
    }

    public void setMagazineDescription(String magazineDescription) {
        this.magazineDescription = magazineDescription;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * object's otherEditions.
     */
    public ArrayList<OtherEditions> getOtherEditions() {
        return otherEditions;
    }

    public void setOtherEditions(ArrayList<OtherEditions> otherEditions) {
        this.otherEditions = otherEditions;
    }

    public String getIsCouponAvailable() {
        return isCouponAvailable;
    }

    public void setIsCouponAvailable(String isCouponAvailable) {
        this.isCouponAvailable = isCouponAvailable;
    }

    public String getIsEcommerceAvailable() {
        return isEcommerceAvailable;
    }

    public void setIsEcommerceAvailable(String isEcommerceAvailable) {
        this.isEcommerceAvailable = isEcommerceAvailable;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    public String getPcat() {
        return pcat;
    }

    public void setPcat(String pcat) {
        this.pcat = pcat;
    }

    public String getScat() {
        return scat;
    }

    public void setScat(String scat) {
        this.scat = scat;
    }

    /**
     * Returns the stored list reference, which may be null. Changes made through it affect this
     * object.
     */
    public List<SubscriptionDetail> getSubscriptionDetails() {
        return subscriptionDetails;
    }

    public void setSubscriptionDetails(List<SubscriptionDetail> subscriptionDetails) {
        this.subscriptionDetails = subscriptionDetails;
    }

    public String getIsSpecialEditionAvailable() {
        return isSpecialEditionAvailable;
    }

    public void setIsSpecialEditionAvailable(String isSpecialEditionAvailable) {
        this.isSpecialEditionAvailable = isSpecialEditionAvailable;
    }

    public String getIsArticleAvailable() {
        return isArticleAvailable;
    }

    public void setIsArticleAvailable(String isArticleAvailable) {
        this.isArticleAvailable = isArticleAvailable;
    }

    public String getBlockedPages() {
        return blockedPages;
    }

    public void setBlockedPages(String blockedPages) {
        this.blockedPages = blockedPages;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getIsSubscriptionAvailable() {
        return isSubscriptionAvailable;
    }

    public void setIsSubscriptionAvailable(String isSubscriptionAvailable) {
        this.isSubscriptionAvailable = isSubscriptionAvailable;
    }

    public String getIsClipAvailable() {
        return isClipAvailable;
    }

    public void setIsClipAvailable(String isClipAvailable) {
        this.isClipAvailable = isClipAvailable;
    }

    public String getPageFrequency() {
        return pageFrequency;
    }

    public void setPageFrequency(String pageFrequency) {
        this.pageFrequency = pageFrequency;
    }

    public String getNewsfeedID() {
        return newsfeedID;
    }

    public void setNewsfeedID(String newsfeedID) {
        this.newsfeedID = newsfeedID;
    }

    public String getIsAdsupported() {
        return isAdsupported;
    }

    public void setIsAdsupported(String isAdsupported) {
        this.isAdsupported = isAdsupported;
    }

    public String getLangCode() {
        return langCode;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public String getMagCat() {
        return magCat;
    }

    public void setMagCat(String magCat) {
        this.magCat = magCat;
    }

    public String getOriginCode() {
        return originCode;
    }

    public void setOriginCode(String originCode) {
        this.originCode = originCode;
    }

    public String getPubId() {
        return pubId;
    }

    public void setPubId(String pubId) {
        this.pubId = pubId;
    }

    public String getFreeTrialAvailable() {
        return freeTrialAvailable;
    }

    public void setFreeTrialAvailable(String freeTrialAvailable) {
        this.freeTrialAvailable = freeTrialAvailable;
    }

    public List<Offer> getOffers() {
        return offers;
    }

    public void setOffers(List<Offer> offers) {
        this.offers = offers;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Returns the boxed value, which may be null. Comparing it with == against an int literal
     * unboxes it and throws when it is null.
     */
    public Integer getIsGold() {
        return isGold;
    }

    public void setIsGold(Integer isGold) {
        this.isGold = isGold;
    }

    public String getEdition_id() {
        return edition_id;
    }

    public void setEdition_id(String edition_id) {
        this.edition_id = edition_id;
    }
}
