/*
 * Holds the fields of an authentication reply: status and message, user and library identifiers, a
 * token, contact details and several flag-like values. Every field is a String, so numeric or
 * yes/no values such as otplength or isJournal have to be compared or parsed as text by callers.
 * Most fields start as "", but StoriesAvail and isGuestLogin start as null. Access goes through
 * plain getters and setters, and toString builds a single-line dump of most fields.
 */
package com.evrorex.edzter.common.models;

public class AuthResponse {
    /**
     * Several fields are declared on one line, each with its own "" initializer, so an object
     * built without setters reports empty strings here, not null.
     */
    private String status="",otplength="",message="",usertype="",uid="",uuid="";
    private String jwtoken="",email="",mobile="",libid="",uploadedID="",enddate="";
    /**
     * ageRating is declared here with a getter further down but no setter, so code that uses only
     * the setters cannot change it from "".
     */
    private String libname="",bk_lud="",fav_lud="",fname="",isPassword="",password="",isJournal="",isNewspaper="",ageRating="";
    /**
     * Has no initializer and so starts as null. Its setter's parameter name differs in case from
     * the field, which is why the setter uses no this.
     */
    private  String StoriesAvail;
    /**
     * Also starts as null. getIsGuestLogin can return null on an object where it was never set.
     */
    private String isGuestLogin;

    public String getBk_lud() {
        return bk_lud;
    }

    public String getEmail() {
        return email;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getFav_lud() {
        return fav_lud;
    }

    public String getFname() {
        return fname;
    }

    public String getIsGuestLogin() {
        return isGuestLogin;
    }

    public String getIsJournal() {
        return isJournal;
    }

    public String getIsNewspaper() {
        return isNewspaper;
    }

    public String getIsPassword() {
        return isPassword;
    }

    public String getJwtoken() {
        return jwtoken;
    }

    public String getLibid() {
        return libid;
    }

    public String getLibname() {
        return libname;
    }

    public String getMessage() {
        return message;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOtplength() {
        return otplength;
    }

    public String getPassword() {
        return password;
    }

    public String getStatus() {
        return status;
    }

    public String getStoriesAvail() {
        return StoriesAvail;
    }

    public String getUid() {
        return uid;
    }

    public String getUploadedID() {
        return uploadedID;
    }

    /**
     * There is no matching setAgeRating in this class. The value stays "" unless the field is
     * written some other way.
     */
    public String getAgeRating() {
        return ageRating;
    }

    public String getUsertype() {
        return usertype;
    }

    public String getUuid() {
        return uuid;
    }

    public void setBk_lud(String bk_lud) {
        this.bk_lud = bk_lud;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public void setFav_lud(String fav_lud) {
        this.fav_lud = fav_lud;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setIsGuestLogin(String isGuestLogin) {
        this.isGuestLogin = isGuestLogin;
    }

    public void setIsJournal(String isJournal) {
        this.isJournal = isJournal;
    }

    public void setIsNewspaper(String isNewspaper) {
        this.isNewspaper = isNewspaper;
    }

    public void setIsPassword(String isPassword) {
        this.isPassword = isPassword;
    }

    public void setJwtoken(String jwtoken) {
        this.jwtoken = jwtoken;
    }

    public void setLibid(String libid) {
        this.libid = libid;
    }

    public void setLibname(String libname) {
        this.libname = libname;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOtplength(String otplength) {
        this.otplength = otplength;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStoriesAvail(String storiesAvail) {
        StoriesAvail = storiesAvail;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUploadedID(String uploadedID) {
        this.uploadedID = uploadedID;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Lists the fields in declaration order, each wrapped in single quotes, but it leaves out
     * ageRating and StoriesAvail. A null field appears as 'null' because string concatenation
     * prints null that way.
     */
    @Override
    public String toString() {
        return "AuthResponse{" +
                "status='" + status + '\'' +
                ", otplength='" + otplength + '\'' +
                ", message='" + message + '\'' +
                ", usertype='" + usertype + '\'' +
                ", uid='" + uid + '\'' +
                ", uuid='" + uuid + '\'' +
                ", jwtoken='" + jwtoken + '\'' +
                ", email='" + email + '\'' +
                ", mobile='" + mobile + '\'' +
                ", libid='" + libid + '\'' +
                ", uploadedID='" + uploadedID + '\'' +
                ", enddate='" + enddate + '\'' +
                ", libname='" + libname + '\'' +
                ", bk_lud='" + bk_lud + '\'' +
                ", fav_lud='" + fav_lud + '\'' +
                ", fname='" + fname + '\'' +
                ", isPassword='" + isPassword + '\'' +
                ", password='" + password + '\'' +
                ", isJournal='" + isJournal + '\'' +
                ", isNewspaper='" + isNewspaper + '\'' +
                ", isGuestLogin='" + isGuestLogin + '\'' +
                '}';
    }

}
