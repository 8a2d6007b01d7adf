/*
 * Stores one recently viewed magazine as four strings, all null until set.
 */
package com.evrorex.edzter.common.models;

public class RecentlyViewed {
    /**
     * Kept as text, not a boolean, so callers compare its value themselves.
     */
    private String isGold;
    private String magId;
    private String magImage;
    private String magName;

    public RecentlyViewed() {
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
     * Prints only magId and magName, under the label SearchedHistory, so these log lines read the
     * same as those from SearchedHistory.
     */
    @Override
    public String toString() {
        return "SearchedHistory{" +
                "magId='" + magId + '\'' +
                ", magName='" + magName + '\'' +
                '}';
    }
}
