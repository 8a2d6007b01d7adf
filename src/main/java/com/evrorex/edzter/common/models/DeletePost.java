/*
 * Holds two Strings, each null until set.
 */
package com.evrorex.edzter.common.models;

public class DeletePost {
    private String Status;
    private String statuscode;

    public String getStatus() {
        return Status;
    }

    public String getStatuscode() {
        return statuscode;
    }

    /**
     * setStatus stores its msg argument in Status, while setStatuscode stores its status argument
     * in statuscode.
     */
    public void setStatus(String msg) {
        this.Status = msg;
    }

    public void setStatuscode(String status) {
        this.statuscode = status;
    }

}
