/*
 * Gson target with four price strings under familyPrice, oneYearPrice, oneMonthPrice and
 * personalPrice. Values stay text, so any numeric comparison needs parsing first, and a missing
 * key reads as null.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionPricesAndIdentifiers {

    @Expose
    @SerializedName("familyPrice")
    private String familyPrice;
    @Expose
    @SerializedName("oneYearPrice")
    private String oneYearPrice;
    @Expose
    @SerializedName("oneMonthPrice")
    private String oneMonthPrice;
    @Expose
    @SerializedName("personalPrice")
    private String personalPrice;

    public String getFamilyPrice() {
        return familyPrice;
    }

    public String getOneYearPrice() {
        return oneYearPrice;
    }

    public String getOneMonthPrice() {
        return oneMonthPrice;
    }

    public String getPersonalPrice() {
        return personalPrice;
    }
}
