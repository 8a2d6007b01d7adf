/*
 * Holds status, msg and added_date Strings with plain accessors and a toString that prints all
 * three.
 */
package com.evrorex.edzter.common.models;

public class Following {

    private String status;
    private String msg;

    public String getAdded_date() {
        return added_date;
    }

    public void setAdded_date(String added_date) {
        this.added_date = added_date;
    }

    /**
     * Declared after its accessors; field order does not affect them in Java, and the field stays
     * null until set.
     */
    private String added_date;

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "Following{" +
                "status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", added_date='" + added_date + '\'' +
                '}';
    }
}
