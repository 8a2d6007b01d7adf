/*
 * Holds seven String values set and read through plain getters and setters with no checks; every
 * field is null until its setter runs.
 */
package com.evrorex.edzter.common.models;

public class DisplayGoldPrice {

    private String identifier;
    /**
     * displayPrice, priceInUsd and freeTrial are all Strings, so nothing is formatted, converted
     * or compared here, and callers must parse them before doing any arithmetic.
     */
    private String displayPrice;
    /**
     * currencyCode and currencySymbol are stored apart and not kept in step, so setting one leaves
     * the other unchanged.
     */
    private String currencyCode;
    private String priceInUsd;
    private String currencySymbol;
    private String freeTrial;
    private String title;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public String getFreeTrial() {
        return freeTrial;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getPriceInUsd() {
        return priceInUsd;
    }

    public String getTitle() {
        return title;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setDisplayPrice(String displayPrice) {
        this.displayPrice = displayPrice;
    }

    public void setFreeTrial(String freeTrial) {
        this.freeTrial = freeTrial;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setPriceInUsd(String priceInUsd) {
        this.priceInUsd = priceInUsd;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
