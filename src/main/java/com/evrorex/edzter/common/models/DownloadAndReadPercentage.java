/*
 * Holds an editionId and two percentage values, all as Strings, with plain accessors and a
 * toString that prints all three.
 */
package com.evrorex.edzter.common.models;

public class DownloadAndReadPercentage {
    /**
     * All three start as empty strings, so getters return "" rather than null until set; the
     * setters still accept null.
     */
    private String editionId = "";
    private String downloadPercentage = "";
    private String readPercentage = "";


    public String getDownloadPercentage() {
        return this.downloadPercentage;
    }


    public String getEditionId() {
        return this.editionId;
    }


    public String getReadPercentage() {
        return this.readPercentage;
    }


    public void setDownloadPercentage(String downloadPercentage) {
        this.downloadPercentage = downloadPercentage;
    }


    public void setEditionId(String editionId) {
        this.editionId = editionId;
    }


    public void setReadPercentage(String readPercentage) {
        this.readPercentage = readPercentage;
    }

    /**
     * Each value is quoted in the output, so an empty value shows as '' and a null one as 'null'.
     */
    @Override
    public String toString() {
        return "DownloadAndReadPercentage{" +
                "editionId='" + editionId + '\'' +
                ", downloadPercentage='" + downloadPercentage + '\'' +
                ", readPercentage='" + readPercentage + '\'' +
                '}';
    }
}
