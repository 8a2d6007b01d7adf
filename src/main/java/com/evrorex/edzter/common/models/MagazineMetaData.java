/*
 * Holds one magazine's descriptive metadata as plain strings, with a getter and a setter per field
 * and no other logic. Every field starts as an empty string, so a new instance returns "" rather
 * than null from each getter until a setter stores something else. Setters store whatever they are
 * given, including null, without checking or converting it. The flag-like fields such as
 * isCouponAvailable and isAdsupported are strings as well, so readers compare text values instead
 * of booleans.
 */
package com.evrorex.edzter.common.models;

public class MagazineMetaData {
    /**
     * The name and description defaults are empty strings. The remaining fields are declared below
     * the accessors, and Java still sets all of them to "" when the object is built, wherever they
     * appear in the class body.
     */
    private String magazineName = "";
    private String magazineDescription = "";

    private String notes = "";
    /**
     * These availability flags are text, not booleans. A value such as "0" or "false" is just a
     * non-empty string here, so the code that reads them decides what each value means.
     */
    private String isCouponAvailable = "";
    private String isSpecialEditionAvailable = "";

    public String getBlockedPages() {
        return blockedPages;
    }

    public String getCountry() {
        return country;
    }

    public String getGeoblock() {
        return geoblock;
    }

    public String getIsAdsupported() {
        return isAdsupported;
    }

    public String getIsArticleAvailable() {
        return isArticleAvailable;
    }

    public String getIsCouponAvailable() {

        return isCouponAvailable;
    }

    public String getIsSpecialEditionAvailable() {
        return isSpecialEditionAvailable;
    }

    public String getIsSubscriptionAvailable() {
        return isSubscriptionAvailable;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getLangCode() {
        return langCode;
    }

    public String getMagazineDescription() {
        return magazineDescription;
    }

    public String getMagazineName() {
        return magazineName;
    }

    /**
     * This accessor keeps the underscore of its field name, unlike the camel-case accessors around
     * it. Callers depend on this exact method name, so renaming the field and the accessor
     * together changes the public API.
     */
    public String getMagazine_language() {
        return magazine_language;
    }

    public String getNewsfeedID() {
        return newsfeedID;
    }

    public String getNotes() {
        return notes;
    }

    public String getOriginCode() {
        return originCode;
    }

    public String getPageFrequency() {
        return pageFrequency;
    }

    public String getPcat() {
        return pcat;
    }

    public String getPubId() {
        return pubId;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public String getRelatedMagazines() {
        return relatedMagazines;
    }

    public String getScat() {
        return scat;
    }

    /**
     * Reads mag_meta_version. The accessor names differ from the field name, so a search for the
     * field name alone will not turn up this method or setVersionNumber.
     */
    public String getVersionNumber() {
        return mag_meta_version;
    }

    public void setBlockedPages(String blockedPages) {
        this.blockedPages = blockedPages;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setGeoblock(String geoblock) {
        this.geoblock = geoblock;
    }

    public void setIsAdsupported(String isAdsupported) {
        this.isAdsupported = isAdsupported;
    }

    public void setIsArticleAvailable(String isArticleAvailable) {
        this.isArticleAvailable = isArticleAvailable;
    }

    public void setIsCouponAvailable(String isCouponAvailable) {
        this.isCouponAvailable = isCouponAvailable;
    }

    public void setIsSpecialEditionAvailable(String isSpecialEditionAvailable) {
        this.isSpecialEditionAvailable = isSpecialEditionAvailable;
    }

    public void setIsSubscriptionAvailable(String isSubscriptionAvailable) {
        this.isSubscriptionAvailable = isSubscriptionAvailable;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public void setMagazineDescription(String magazineDescription) {
        this.magazineDescription = magazineDescription;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    public void setMagazine_language(String magazine_language) {
        this.magazine_language = magazine_language;
    }

    public void setNewsfeedID(String newsfeedID) {
        this.newsfeedID = newsfeedID;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOriginCode(String originCode) {
        this.originCode = originCode;
    }

    public void setPageFrequency(String pageFrequency) {
        this.pageFrequency = pageFrequency;
    }

    public void setPcat(String pcat) {
        this.pcat = pcat;
    }

    public void setPubId(String pubId) {
        this.pubId = pubId;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public void setRelatedMagazines(String relatedMagazines) {
        this.relatedMagazines = relatedMagazines;
    }

    public void setScat(String scat) {
        this.scat = scat;
    }

    /**
     * Paired with getVersionNumber. Passing null replaces the "" default, and after that
     * getVersionNumber returns null.
     */
    public void setVersionNumber(String mag_meta_version) {
        this.mag_meta_version = mag_meta_version;
    }

    /**
     * These fields are declared after the accessors but behave like the ones at the top. Each
     * starts as "" and changes only through its setter.
     */
    private String publisherName = "";
    private String magazine_language = "";
    private String country = "";
    private String mag_meta_version = "";
    private String isSubscriptionAvailable = "";
    private String newsfeedID = "";
    private String geoblock = "";
    private String keywords = "";
    private String pcat = "";
    private String scat = "";
    private String isAdsupported = "";
    private String relatedMagazines = "";
    private String langCode = "";
    private String originCode = "";
    private String pubId = "";
    private String blockedPages = "";
    private String pageFrequency = "";
    private String isArticleAvailable = "";
}
