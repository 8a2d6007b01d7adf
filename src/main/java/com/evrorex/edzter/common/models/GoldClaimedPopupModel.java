/*
 * Carries the string values a popup needs: a one-month price, an offer price, an offer validity, a
 * description, a saving, an original price and an expired-dialog value. It implements Serializable
 * so a whole instance can go through Java serialization. Each field starts non-null, so a getter
 * returns a non-null default unless its setter was given null. No field depends on another, and
 * the setters can run in any order.
 */
package com.evrorex.edzter.common.models;

import java.io.Serializable;

public class GoldClaimedPopupModel implements Serializable {

    private String oneMonthPrice = "";
    private String offerPrice = "";
    private String offerTillValid = "";
    /**
     * The default is a single space, not an empty string, so an isEmpty() test on an untouched
     * instance is false.
     */
    private String description = " ";
    private String savePrice = "";
    private String originalPrice = "";
    /**
     * Starts as the string "-1" rather than an int, so callers compare it as text.
     */
    private String expiredDialog = "-1";

    public String getDescription() {
        return description;
    }

    public String getExpiredDialog() {
        return expiredDialog;
    }

    public String getOfferPrice() {
        return offerPrice;
    }

    public String getOfferTillValid() {
        return offerTillValid;
    }

    public String getOneMonthPrice() {
        return oneMonthPrice;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getSavePrice() {
        return savePrice;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpiredDialog(String expiredDialog) {
        this.expiredDialog = expiredDialog;
    }

    public void setOfferPrice(String offerPrice) {
        this.offerPrice = offerPrice;
    }

    public void setOfferTillValid(String offerTillValid) {
        this.offerTillValid = offerTillValid;
    }

    public void setOneMonthPrice(String oneMonthPrice) {
        this.oneMonthPrice = oneMonthPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setSavePrice(String savePrice) {
        this.savePrice = savePrice;
    }

    @Override
    public String toString() {
        // Every value except expiredDialog is wrapped in single quotes; expiredDialog is printed
        // bare, so its default shows as -1.
        return "GoldClaimedPopupModel{" +
                "oneMonthPrice='" + oneMonthPrice + '\'' +
                ", offerPrice='" + offerPrice + '\'' +
                ", offerTillValid='" + offerTillValid + '\'' +
                ", description='" + description + '\'' +
                ", savePrice='" + savePrice + '\'' +
                ", originalPrice='" + originalPrice + '\'' +
                ", expiredDialog=" + expiredDialog + '}';
    }
}
