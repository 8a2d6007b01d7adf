/*
 * Holds sixteen string fields, each with a getter and setter and no other logic. There is no
 * constructor, so every field is null until its setter runs. Values that look numeric or date-like
 * are all kept as raw text.
 */
package com.evrorex.edzter.common.models;

public class Interactive {

    private String aid;
    private String adafter;
    /**
     * campfq is text, so any numeric use needs parsing. Integer.parseInt throws
     * NumberFormatException on null or on a non-digit value.
     */
    private String campfq;
    private String campid;
    /**
     * devicesupported is a single String, not a list or a boolean, so checking it means comparing
     * or splitting text.
     */
    private String devicesupported;
    private String ed;
    /**
     * impval is also text, and any count or threshold taken from it needs parsing first.
     */
    private String impval;
    /**
     * interfq is parsed the same way as campfq and fails the same way while it is still null.
     */
    private String interfq;
    private String interid;
    private String page;
    private String path;
    private String pread;
    private String st;
    private String thumb;
    private String title;
    private String type;

    public String getAdafter() {
        return adafter;
    }

    public String getAid() {
        return aid;
    }

    public String getCampfq() {
        return campfq;
    }

    public String getCampid() {
        return campid;
    }

    public String getDevicesupported() {
        return devicesupported;
    }

    public String getEd() {
        return ed;
    }

    public String getImpval() {
        return impval;
    }

    public String getInterfq() {
        return interfq;
    }

    public String getInterid() {
        return interid;
    }

    public String getPage() {
        return page;
    }

    public String getPath() {
        return path;
    }

    public String getPread() {
        return pread;
    }

    public String getSt() {
        return st;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setAdafter(String adafter) {
        this.adafter = adafter;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setCampfq(String campfq) {
        this.campfq = campfq;
    }

    public void setCampid(String campid) {
        this.campid = campid;
    }

    public void setDevicesupported(String devicesupported) {
        this.devicesupported = devicesupported;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }

    public void setImpval(String impval) {
        this.impval = impval;
    }

    public void setInterfq(String interfq) {
        this.interfq = interfq;
    }

    public void setInterid(String interid) {
        this.interid = interid;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPread(String pread) {
        this.pread = pread;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
