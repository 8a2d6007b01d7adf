/*
 * Maps one JSON object with the keys countrycode, currencycode, origin and price onto four String
 * fields through Gson's @SerializedName, each marked @Expose so it is read and written even by a
 * Gson limited to exposed fields.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DiffPrice {

    @SerializedName("countrycode")
    @Expose
    private String countrycode;
    @SerializedName("currencycode")
    @Expose
    private String currencycode;
    @SerializedName("origin")
    @Expose
    private String origin;
    /**
     * Kept as a String, so any arithmetic needs parsing by the caller, and a missing key leaves it
     * null.
     */
    @SerializedName("price")
    @Expose
    private String price;

    public String getCountrycode() {
        return countrycode;
    }

    public String getCurrencycode() {
        return currencycode;
    }

    public String getOrigin() {
        return origin;
    }

    public String getPrice() {
        return price;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public void setCurrencycode(String currencycode) {
        this.currencycode = currencycode;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
