/*
 * Carries one event record as nine plain string fields that PostMagLog sends to the server. It has
 * no Gson annotations, so the default Gson that PostMagLog uses for its log writes the Java field
 * names as keys and leaves out null fields.
 */
package com.evrorex.edzter.common.search.model;

import java.io.Serializable;

public class MagLog implements Serializable {

    /**
     * All nine fields share one declaration, and a new MagLog has every field null until its
     * setters are called.
     */
    private String event, value, type, ad, ct, pt, q, ctp, mn;

    public MagLog() {
    }

    public String getAd() {
        return ad;
    }

    public String getCt() {
        return ct;
    }

    public String getCtp() {
        return ctp;
    }

    public String getEvent() {
        return event;
    }

    public String getMn() {
        return mn;
    }

    public String getPt() {
        return pt;
    }

    public String getQ() {
        return q;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public void setCtp(String ctp) {
        this.ctp = ctp;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }


    @Override
    public String toString() {
        // Null fields print as the text null inside quotes, so a log with only event set to "open"
        // reads MagLog{event='open', value='null', type='null', ...}.
        return "MagLog{" +
                "event='" + event + '\'' +
                ", value='" + value + '\'' +
                ", type='" + type + '\'' +
                ", ad='" + ad + '\'' +
                ", ct='" + ct + '\'' +
                ", pt='" + pt + '\'' +
                ", q='" + q + '\'' +
                ", ctp='" + ctp + '\'' +
                ", mn='" + mn + '\'' +
                '}';
    }
}
