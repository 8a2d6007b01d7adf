/*
 * Holds subscription plan data in two parts. The exposed fields come from JSON: for each of one
 * year, six months, three months and one month there is an ident, a sub and a type string, plus a
 * numOfIss list. The unannotated fields after them are stored by calling code through setters and
 * read back through getters. All amounts are strings.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscriptionPrice {

    /**
     * Each duration uses the same three-key pattern, for example oneyearident, oneyearsub and
     * oneyeartype. All three stay raw strings and read as null if their key is missing.
     */
    @Expose
    @SerializedName("oneyearident")
    private String oneyearident;
    @Expose
    @SerializedName("oneyearsub")
    private String oneyearsub;
    @Expose
    @SerializedName("oneyeartype")
    private String oneyeartype;
    @Expose
    @SerializedName("sixmonthident")
    private String sixmonthident;
    @Expose
    @SerializedName("sixmonthsub")
    private String sixmonthsub;
    @Expose
    @SerializedName("sixmonthtype")
    private String sixmonthtype;
    @Expose
    @SerializedName("threemonthident")
    private String threemonthident;
    @Expose
    @SerializedName("threemonthsub")
    private String threemonthsub;
    @Expose
    @SerializedName("threemonthtype")
    private String threemonthtype;
    @Expose
    @SerializedName("onemonthident")
    private String onemonthident;
    @Expose
    @SerializedName("onemonthsub")
    private String onemonthsub;
    @Expose
    @SerializedName("onemonthtype")
    private String onemonthtype;
    /**
     * A list of NoofIssues entries, null when the numOfIss key is absent.
     */
    @Expose
    @SerializedName("numOfIss")
    private List<NoofIssues> numOfIss;
    private String subscriptionDuration;
    private String usdSubPrice;
    private String subscriptionNoOfIssue;
    private String priceRident;
    private String localPrice;
    private String subscriptionPrice;
    private String savePercentage;
    private String pricePerIssue;
    /**
     * A primitive boolean, so it reads false until setPaymentThroughGoogle(true) is called.
     */
    private boolean paymentThroughGoogle;
    /**
     * A String despite its is-prefixed getter isFreeTrialAvailable. Callers compare its text and
     * must expect null before setFreeTrialAvailable runs.
     */
    private String freeTrialAvailable;

    public String getOneyearident() {
        return oneyearident;
    }

    public String getOneyearsub() {
        return oneyearsub;
    }

    public String getOneyeartype() {
        return oneyeartype;
    }

    public String getSixmonthident() {
        return sixmonthident;
    }

    public String getSixmonthsub() {
        return sixmonthsub;
    }

    public String getSixmonthtype() {
        return sixmonthtype;
    }

    public String getThreemonthident() {
        return threemonthident;
    }

    public String getThreemonthsub() {
        return threemonthsub;
    }

    public String getThreemonthtype() {
        return threemonthtype;
    }

    public String getOnemonthident() {
        return onemonthident;
    }

    public String getOnemonthsub() {
        return onemonthsub;
    }

    public String getOnemonthtype() {
        return onemonthtype;
    }

    public List<NoofIssues> getNumOfIss() {
        return numOfIss;
    }

    public String getSubscriptionDuration() {
        return subscriptionDuration;
    }

    public String getUsdSubPrice() {
        return usdSubPrice;
    }

    public String getSubscriptionNoOfIssue() {
        return subscriptionNoOfIssue;
    }

    public String getPriceRident() {
        return priceRident;
    }

    public String getLocalPrice() {
        return localPrice;
    }

    public String getSubscriptionPrice() {
        return subscriptionPrice;
    }

    public String getSavePercentage() {
        return savePercentage;
    }

    public String getPricePerIssue() {
        return pricePerIssue;
    }

    public boolean isPaymentThroughGoogle() {
        return paymentThroughGoogle;
    }

    /**
     * Returns the stored String unchanged, with no conversion to a boolean.
     */
    public String isFreeTrialAvailable() {
        return freeTrialAvailable;
    }

    public void setSubscriptionDuration(String subscriptionDuration) {
        this.subscriptionDuration = subscriptionDuration;
    }

    public void setUsdSubPrice(String usdSubPrice) {
        this.usdSubPrice = usdSubPrice;
    }

    public void setSubscriptionNoOfIssue(String subscriptionNoOfIssue) {
        this.subscriptionNoOfIssue = subscriptionNoOfIssue;
    }

    public void setPriceRident(String priceRident) {
        this.priceRident = priceRident;
    }

    public void setLocalPrice(String localPrice) {
        this.localPrice = localPrice;
    }

    public void setSubscriptionPrice(String subscriptionPrice) {
        this.subscriptionPrice = subscriptionPrice;
    }

    public void setSavePercentage(String savePercentage) {
        this.savePercentage = savePercentage;
    }

    public void setPricePerIssue(String pricePerIssue) {
        this.pricePerIssue = pricePerIssue;
    }

    public void setPaymentThroughGoogle(boolean paymentThroughGoogle) {
        this.paymentThroughGoogle = paymentThroughGoogle;
    }

    public void setFreeTrialAvailable(String freeTrialAvailable) {
        this.freeTrialAvailable = freeTrialAvailable;
    }
}
