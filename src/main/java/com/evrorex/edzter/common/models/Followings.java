/*
 * Plain holder for a name, a time and a uid, each filled through its setter. Only the name can be
 * read back from this class.
 */
package com.evrorex.edzter.common.models;

public class Followings {

    private String NAME;
    private String time;
    private String uid;

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
