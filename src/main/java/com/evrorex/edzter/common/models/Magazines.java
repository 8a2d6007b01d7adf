/*
 * Serializable value holder for a magazine entry whose fields are all strings defaulting to "". An
 * instance is either built empty and filled through setters, or filled in one call through the
 * sixteen-argument constructor. Because the class is Serializable and holds only String fields,
 * Java object serialization can write instances without extra work. There is no logic beyond
 * storing and returning values.
 */
package com.evrorex.edzter.common.models;

import java.io.Serializable;

public class Magazines implements Serializable{
    /**
     * The modifier and the field name are split across two lines but form one declaration: a
     * private String mid initialised to "".
     */
    private
    String mid = "";
    private String an_lid = "";
    private String an_fid = "";
    private String an_lii="";
    private String an_lmi="";
    private  String lang = "";
    private  String tpc="";
    /**
     * arn, issueImage and editionName are not parameters of the full constructor. They stay ""
     * after either constructor until their setters are called.
     */
    private String arn="";
    private String issueImage="";
    private String editionName="";

    public String getAn_fid() {
        return an_fid;
    }

    public String getAn_lid() {
        return an_lid;
    }

    public String getAn_lii() {
        return an_lii;
    }

    public String getAn_lmi() {
        return an_lmi;
    }

    public String getAr() {
        return ar;
    }

    public String getArn() {
        return arn;
    }

    public String getEditionName() {
        return editionName;
    }

    public String getIssueImage() {
        return issueImage;
    }

    public String getLang() {
        return lang;
    }

    public String getLud() {
        return lud;
    }

    public String getMcv() {
        return mcv;
    }

    public String getMg() {
        return mg;
    }

    public String getMid() {
        return mid;
    }

    public String getMiv() {
        return miv;
    }

    public String getMmv() {
        return mmv;
    }

    public String getMn() {
        return mn;
    }

    public String getMv() {
        return mv;
    }

    public String getSt() {
        return st;
    }

    public String getTpc() {
        return tpc;
    }

    public void setAn_fid(String an_fid) {
        this.an_fid = an_fid;
    }

    public void setAn_lid(String an_lid) {
        this.an_lid = an_lid;
    }

    public void setAn_lii(String an_lii) {
        this.an_lii = an_lii;
    }

    public void setAn_lmi(String an_lmi) {
        this.an_lmi = an_lmi;
    }

    public void setAr(String ar) {
        this.ar = ar;
    }

    public void setArn(String arn) {
        this.arn = arn;
    }

    public void setEditionName(String editionName) {
        this.editionName = editionName;
    }

    public void setIssueImage(String issueImage) {
        this.issueImage = issueImage;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLud(String lud) {
        this.lud = lud;
    }

    public void setMcv(String mcv) {
        this.mcv = mcv;
    }

    public void setMg(String mg) {
        this.mg = mg;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMiv(String miv) {
        this.miv = miv;
    }

    public void setMmv(String mmv) {
        this.mmv = mmv;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public void setMv(String mv) {
        this.mv = mv;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public void setTpc(String tpc) {
        this.tpc = tpc;
    }
        /**
         * These fields are declared after the accessors but are still set to "" before any
         * constructor body runs.
         */
        private String mn = "";
    private String mg = "";
    private  String ar = "";
    private String lud = "";
    private String mv = "";
    private String miv = "";
    private String mcv = "";
    private String mmv= "";
    private String st = "";
    /**
     * Leaves every field at its "" default. It must exist alongside the full constructor, because
     * declaring that constructor removes the implicit no-argument one.
     */
    public Magazines() {
    }

    /**
     * The parameter order differs from the field declarations: mid, lud, mv, mn, mg, ar, miv, mcv,
     * mmv, st, then the an_ fields, lang and tpc. All sixteen parameters are String, so two
     * swapped arguments still compile and each value lands in the wrong field. Null arguments are
     * stored as null, replacing the "" defaults.
     */
    public Magazines(String mid, String lud, String mv, String mn, String mg,  String ar, String miv, String mcv, String mmv, String st, String an_lid, String an_fid,String an_lii,String an_lmi,String lang,String tpc) {
        this.mid = mid;
        this.lud = lud;
        this.mv = mv;
        this.mn = mn;
        this.mg = mg;
        this.ar = ar;
        this.miv = miv;
        this.mcv = mcv;
        this.mmv = mmv;
        this.st=st;
        this.an_lid=an_lid;
        this.an_fid=an_fid;
        this.an_lii = an_lii;
        this.an_lmi = an_lmi;
        this.lang = lang;
        this.tpc=tpc;
    }
}
