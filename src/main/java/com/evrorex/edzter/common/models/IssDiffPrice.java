/*
 * Holds one price entry: origin, currency code, country code and price, each a string defaulting
 * to "".
 */
package com.evrorex.edzter.common.models;

public class IssDiffPrice {

    private String origin="";
    private String currencycode="";
    private String countrycode="";
    /**
     * The price is text. Double.parseDouble on the default "" throws NumberFormatException, so
     * arithmetic needs a check first.
     */
    private String price="";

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
