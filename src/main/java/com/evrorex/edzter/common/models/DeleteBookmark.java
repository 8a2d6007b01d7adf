/*
 * Holds a status and a failure reason as Strings, both null until set.
 */
package com.evrorex.edzter.common.models;

public class DeleteBookmark {

    private String Failure_Reason;
    private String status;

    /**
     * Returns the Failure_Reason field; setMsg writes the same field.
     */
    public String getMsg() {
        return Failure_Reason;
    }

    public String getStatus() {
        return status;
    }

    public void setMsg(String msg) {
        this.Failure_Reason = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
