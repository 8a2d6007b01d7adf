/*
 * Holds a flag String, set through the only constructor, and an error message that starts empty.
 */
package com.evrorex.edzter.common.models;

public class Flag {

    private String flag;
    /**
     * Starts as an empty string, not null.
     */
    private String error_msg = "";

    public Flag(String flag) {
        this.flag = flag;
    }

    public String getError_msg() {
        return error_msg;
    }


    public String getFlag() {
        return flag;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }


    public void setFlag(String flag) {
        this.flag = flag;
    }

}
