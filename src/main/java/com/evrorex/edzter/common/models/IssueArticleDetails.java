/*
 * Holds four strings for one magazine id: hasNext, loadedCount and updatedTime. All are null until
 * set.
 */
package com.evrorex.edzter.common.models;

public class IssueArticleDetails {

    /**
     * A String, not a boolean, so a test needs a string comparison and must handle null before
     * setHasNext runs.
     */
    private String hasNext;
    /**
     * Integer.parseInt on this value throws NumberFormatException while it is still null or
     * non-numeric.
     */
    private String loadedCount;
    private String magazineId;
    private String updatedTime;

    public String getHasNext() {
        return hasNext;
    }

    public String getLoadedCount() {
        return loadedCount;
    }

    public String getMagazineId() {
        return magazineId;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setHasNext(String hasNext) {
        this.hasNext = hasNext;
    }

    public void setLoadedCount(String loadedCount) {
        this.loadedCount = loadedCount;
    }

    public void setMagazineId(String magazineId) {
        this.magazineId = magazineId;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }
}
