/*
 * Holds the status, status description and status code of a result as strings. Each defaults to
 * "", so getters return null only after a setter was given null.
 */
package com.evrorex.edzter.common.models;

public class InsertFollowResult {

    private String status="";
    private String statusdesc="";
    private String statuscode="";

    public String getStatus() {
        return status;
    }

    public String getStatuscode() {
        return statuscode;
    }

    public String getStatusdesc() {
        return statusdesc;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatuscode(String statuscode) {
        this.statuscode = statuscode;
    }

    public void setStatusdesc(String statusdesc) {
        this.statusdesc = statusdesc;
    }
}
