/*
 * Holds one exchange-rate record as five string fields, each starting as an empty string, so every
 * getter returns "" until its setter runs.
 */
package com.evrorex.edzter.common.models;

public class Forex {

    private String cc = "", cur_code = "", cdr = "", dcr = "", time = "";

    public String getCountryCode() {
        return cc;
    }

    public void setCountryCode(String cc) {
        this.cc = cc;
    }

    public String getCurrencyCode() {
        return cur_code;
    }

    public void setCurrencyCode(String cur_code) {
        this.cur_code = cur_code;
    }

    public String getDcr() {
        return dcr;
    }

    public void setDcr(String dcr) {
        this.dcr = dcr;
    }

    /**
     * The rate accessors read and write the field cdr, not a field named rate; dcr has its own
     * separate accessors.
     */
    public String getRate() {
        return cdr;
    }

    public void setRate(String cdr) {
        this.cdr = cdr;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
