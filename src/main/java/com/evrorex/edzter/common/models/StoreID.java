/*
 * Pairs a store id with a country code as strings, both empty by default. The two-argument
 * constructor sets both, and the no-argument constructor leaves the defaults.
 */
package com.evrorex.edzter.common.models;

public class StoreID {
    private String store_id = "";
    private String country_code = "";

    /**
     * Passing null here replaces the empty default with null.
     */
    public StoreID(String store_id, String country_code) {
        this.store_id = store_id;
        this.country_code = country_code;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getStore_id() {
        return store_id;
    }


    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public StoreID() {
    }
}
