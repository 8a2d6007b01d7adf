package com.evrorex.edzter.common.models;

/**
 * Status plus a single Bookmarks object in msg; msg stays null until it is set.
 */
public class AddBookMarkModel {

    private String status;
    private Bookmarks msg;

    /**
     * @return The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return The msg
     */
    public Bookmarks getMsg() {
        return msg;
    }

    /**
     * @param msg The msg
     */
    public void setMsg(Bookmarks msg) {
        this.msg = msg;
    }

}
