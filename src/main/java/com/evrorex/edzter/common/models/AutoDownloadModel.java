/*
 * Holds the status, message and auto-download value of a single reply, all as Strings with no
 * initializers, so each starts as null until set.
 */
package com.evrorex.edzter.common.models;

public class AutoDownloadModel {
    private String status, msg, autoDown;

    public String getAutoDown() {
        return autoDown;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public void setAutoDown(String autoDown) {
        this.autoDown = autoDown;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Prints each field in single quotes. An unset field shows as 'null', not as an empty value.
     */
    @Override
    public String toString() {
        return "AutoDownloadModel{" +
                "status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", autoDown='" + autoDown + '\'' +
                '}';
    }
}
