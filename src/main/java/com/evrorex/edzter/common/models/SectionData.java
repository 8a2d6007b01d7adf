/*
 * Stores one URL string in the field imagePath; getUrl and setUrl read and write that field.
 */
package com.evrorex.edzter.common.models;

public class SectionData {

    private String imagePath;

    public String getUrl() {
        return imagePath;
    }

    public void setUrl(String url) {
        this.imagePath = url;
    }
}
