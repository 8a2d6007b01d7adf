/*
 * Holds four string values, all null until set, through plain getters and setters.
 */
package com.evrorex.edzter.common.models;

public class CheckSyncRequest {
    private String os;

    public String getDev() {
        return dev;
    }

    public String getOs() {
        return os;
    }

    public String getUdid() {
        return udid;
    }

    public String getUid() {
        return uid;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Declared after its accessors; this has no effect on behaviour.
     */
    private String dev;

    private String udid;
    private String uid;


}
