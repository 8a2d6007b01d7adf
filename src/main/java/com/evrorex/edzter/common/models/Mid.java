/*
 * Holds a wrapper name and a list of string values, both null until their setters run. getValues
 * returns the stored list itself, not a copy.
 */
package com.evrorex.edzter.common.models;

import java.util.List;

public class Mid {

    private String wrapperName;
    private List<String> values = null;

    public List<String> getValues() {
        return values;
    }

    public String getWrapperName() {
        return wrapperName;
    }


    public void setValues(List<String> values) {
        this.values = values;
    }
    public void setWrapperName(String wrapperName) {
        this.wrapperName = wrapperName;
    }
}
