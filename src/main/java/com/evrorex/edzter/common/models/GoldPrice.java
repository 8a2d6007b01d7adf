/*
 * Holds one price option: a title, a description, an identifier, a free-trial number and a prices
 * string. Defaults of "" and 0 mean a fresh instance returns no nulls.
 */
package com.evrorex.edzter.common.models;

public class GoldPrice {

    private String title="";
    private String description="";
    private String identifier="";
    /**
     * This is a boxed Integer, so setFreetrial(null) stores null, and unboxing that value to an
     * int throws NullPointerException.
     */
    private Integer freetrial=0;
    /**
     * This is a single String rather than a list, and this class does no splitting or number
     * parsing of it.
     */
    private String prices="";

    public String getDescription() {
        return description;
    }

    public Integer getFreetrial() {
        return freetrial;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getPrices() {
        return prices;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFreetrial(Integer freetrial) {
        this.freetrial = freetrial;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setPrices(String prices) {
        this.prices = prices;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
