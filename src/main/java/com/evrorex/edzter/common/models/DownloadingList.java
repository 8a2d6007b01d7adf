/*
 * Holds five String values for one entry, all starting as empty strings, with plain getters and
 * setters.
 */
package com.evrorex.edzter.common.models;

public class DownloadingList {

    /**
     * These fields have package access, so other classes in com.evrorex.edzter.common.models can
     * read or change them directly without going through the setters.
     */
    String magazineId = "";
    String editionId = "";
    String itemId = "";
    String formatType = "";
    String url = "";

    /**
     * An explicit no-argument constructor; the fields keep their empty-string starting values.
     */
    public DownloadingList() {
    }


    public String getEditionId() {
        return this.editionId;
    }

    /**
     * @return the formatType
     */
    public String getFormatType() {
        return this.formatType;
    }

    /**
     * @return the itemId
     */
    public String getItemId() {
        return this.itemId;
    }


    public String getMagazineId() {
        return this.magazineId;
    }


    public String getUrl() {
        return this.url;
    }


    public void setEditionId(String editionId) {
        this.editionId = editionId;
    }

    /**
     * @param formatType
     *            the formatType to set
     */
    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    /**
     * @param itemId
     *            the itemId to set
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }


    public void setMagazineId(String magazineId) {
        this.magazineId = magazineId;
    }


    public void setUrl(String url) {
        this.url = url;
    }

}
