/*
 * Records one issue kept on the device, with download progress, format, names, ids and a last-read
 * time, all as strings. Its raw Comparable ordering sorts by last-read time with the largest value
 * first; every other member is plain getter/setter state.
 */
package com.evrorex.edzter.common.models;

public class OnMyDevice implements Comparable{
    /**
     * All fields start as empty strings except downloadPercentage, which starts as "0".
     */
    private String  downloadPercentage="0",formatType="",lastreadissue="",en="",eid="",mid="",mn="",lastReadMilliSec="",authour="",
            downloadType="",highResolutionImage="",issueImage="",editionPublishedDate="";

    /**
     * Leaves every field at its initial value.
     */
    public OnMyDevice() {
    }

    /**
     * Compares other to this rather than this to other, so sorting puts larger last-read values
     * first: this holding 5 and other holding 9 compares 9000 with 5000 and returns a positive
     * number, placing this after other. Both values must be decimal integers, since Long.parseLong
     * throws NumberFormatException on anything else, the empty default included. Any object that
     * is not an OnMyDevice counts as equal.
     */
    @Override
    public int compareTo(Object other) {
        if (other instanceof OnMyDevice) {
            Long item_date = (Long.parseLong(((OnMyDevice) other).getLastReadMilliSec())) * 1000;
            Long date = (Long.parseLong(lastReadMilliSec)) * 1000;
            return item_date.compareTo(date);
        } else {
            return 0;
        }
    }

    public String getAuthour() {
        return authour;
    }

    public String getDownloadPercentage() {
        return downloadPercentage;
    }

    public String getLastReadMilliSec() {
        return lastReadMilliSec;
    }

    public String getDownloadType() {
        return downloadType;
    }

    public String getEditionPublishedDate() {
        return editionPublishedDate;
    }

    public String getEid() {
        return eid;
    }

    public String getEn() {
        return en;
    }

    public String getFormatType() {
        return formatType;
    }

    public String getHighResolutionImage() {
        return highResolutionImage;
    }

    public String getIssueImage() {
        return issueImage;
    }

    public String getLastreadissue() {
        return lastreadissue;
    }

    public String getMid() {
        return mid;
    }

    /**
     * The value comes from the field mn, which setMn(String) writes.
     */
    public String getMn() {
        return mn;
    }

    public void setAuthour(String authour) {
        this.authour = authour;
    }

    public void setDownloadPercentage(String downloadPercentage) {
        this.downloadPercentage = downloadPercentage;
    }

    /**
     * Must hold a decimal integer before instances are sorted, as compareTo parses it.
     */
    public void setLastReadMilliSec(String lastReadMilliSec) {
        this.lastReadMilliSec = lastReadMilliSec;
    }

    public void setDownloadType(String downloadType) {
        this.downloadType = downloadType;
    }

    public void setEditionPublishedDate(String editionPublishedDate) {
        this.editionPublishedDate = editionPublishedDate;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    public void setHighResolutionImage(String highResolutionImage) {
        this.highResolutionImage = highResolutionImage;
    }

    public void setIssueImage(String issueImage) {
        this.issueImage = issueImage;
    }

    public void setLastreadissue(String lastreadissue) {
        this.lastreadissue = lastreadissue;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    /**
     * Sets nine fields; downloadType, highResolutionImage, issueImage and editionPublishedDate
     * keep their empty initial values.
     */
    public OnMyDevice(String downloadPercentage, String formatType, String lastreadissue, String en, String eid, String mid, String
            mn, String lastReadMilliSec, String authour) {
        this.downloadPercentage = downloadPercentage;
        this.formatType = formatType;
        this.lastreadissue = lastreadissue;
        this.en = en;
        this.eid = eid;
        this.mid = mid;
        this.mn = mn;
        this.lastReadMilliSec = lastReadMilliSec;
        this.authour = authour;

    }

    
}
