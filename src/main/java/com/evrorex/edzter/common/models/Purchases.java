/*
 * Describes one purchased or subscribed magazine entry for display: identifiers, image path,
 * names, a download percentage as text and a subscription flag. Its equals treats two entries as
 * the same when their magId strings match. List operations such as contains or remove, which rely
 * on equals, therefore match by magazine whatever the issue.
 */
package com.evrorex.edzter.common.models;

public class Purchases {

    private String magId = "";
    private String issueId = "";
    private String imagePath = "";
    private String magName = "";
    /**
     * Unlike the other strings this one has no default, so it is null until setMagAdddedDate is
     * called.
     */
    private String magAdddedDate;
    /**
     * Reads false until setSubscription(true) is called.
     */
    private boolean subscription = false;
    private String downloadPercentage = "0";
    private String issName = "";


    /**
     * Compares only the runtime class and magId, ignoring every other field. Entries for issueId
     * "10" and issueId "11" that both have magId "5" are therefore equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (getClass() == obj.getClass()) {
            Purchases otherPurchase = (Purchases) obj;
            if (this.magId.equals(otherPurchase.magId)) {
                return true;
            }
        }
        return false;
    }

    public String getDownloadPercentage() {
        return downloadPercentage;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getIssName() {
        return issName;
    }

    public String getIssueId() {
        return this.issueId;
    }

    public String getMagAdddedDate() {
        return this.magAdddedDate;
    }

    public String getMagId() {
        return this.magId;
    }

    public String getMagName() {
        return this.magName;
    }


    public boolean isSubscription() {
        return subscription;
    }


    public void setDownloadPercentage(String downloadPercentage) {
        this.downloadPercentage = downloadPercentage;
    }


    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setIssName(String issName) {
        this.issName = issName;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public void setMagAdddedDate(String magAdddedDate) {
        this.magAdddedDate = magAdddedDate;
    }

    public void setMagId(String magId) {
        this.magId = magId;
    }

    public void setMagName(String magName) {
        this.magName = magName;
    }

    public void setSubscription(boolean subscription) {
        this.subscription = subscription;
    }
}
