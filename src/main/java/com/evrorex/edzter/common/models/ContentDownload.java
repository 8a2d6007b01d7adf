/*
 * Holds three string values, all null until set, with plain accessors. toString quotes each value.
 */
package com.evrorex.edzter.common.models;

public class ContentDownload {

    private String currentUrl;
    private String resourceId;
    /**
     * A string rather than a number; a caller doing arithmetic must parse it and handle null.
     */
    private String percentage;

    public String getCurrentUrl() {
        return currentUrl;
    }

    public String getPercentage() {
        return percentage;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public String toString() {
        return "ContentDownload{" +
                "currentUrl='" + currentUrl + '\'' +
                ", resourceId='" + resourceId + '\'' +
                ", percentage='" + percentage + '\'' +
                '}';
    }
}
