/*
 * Plain holder for four strings: a start date, an end date, lud and a status. The fields have no
 * defaults, so each getter returns null until its setter runs.
 */
package com.evrorex.edzter.common.models;

public class GoldLiteResult {

    /**
     * The dates are kept as raw text, and nothing here parses or checks their order.
     */
    private String endDate;
    private String lud;
    private String startDate;
    private String status;

    public String getEndDate() {
        return endDate;
    }

    public String getLud() {
        return lud;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStatus() {
        return status;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setLud(String lud) {
        this.lud = lud;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
