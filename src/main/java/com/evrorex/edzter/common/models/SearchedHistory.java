/*
 * Stores one magazine from search history as four strings, all null until set; it has the same
 * fields as RecentlyViewed.
 */
package com.evrorex.edzter.common.models;

public class SearchedHistory {
    /**
     * Kept as text, so callers compare its value themselves.
     */
    private String isGold;
    private String magId;
    private String magImage;
    private String magName;

    public SearchedHistory() {
    }

    public String getIsGold() {
        return isGold;
    }

    public String getMagId() {
        return magId;
    }

    public String getMagImage() {
        return magImage;
    }

    public String getMagName() {
        return magName;
    }

    public void setIsGold(String isGold) {
        this.isGold = isGold;
    }

    public void setMagId(String magId) {
        this.magId = magId;
    }

    public void setMagImage(String magImage) {
        this.magImage = magImage;
    }

    public void setMagName(String magName) {
        this.magName = magName;
    }

    /**
     * Prints only magId and magName, leaving out isGold and magImage.
     */
    @Override
    public String toString() {
        return "SearchedHistory{" +
                "magId='" + magId + '\'' +
                ", magName='" + magName + '\'' +
                '}';
    }
}
