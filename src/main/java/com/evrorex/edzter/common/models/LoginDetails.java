/*
 * Collects the data used for sign-in or sign-up: account fields such as email, password and names,
 * two Facebook-related ids, and a set of device and locale fields. The constructor sets every
 * String field to an empty string, so an unfilled field reads and prints as "" instead of null,
 * and sex, the lone int, starts at 0. Setters store values as given, with no trimming, validation
 * or cross-checks between fields, and toString prints most of the fields.
 */
package com.evrorex.edzter.common.models;

public class LoginDetails {

    /**
     * fbGraphgId and fb_id, declared further down, are two separate fields; setting one does not
     * touch the other.
     */
    private String fbGraphgId;
    private String email;
    private String password;
    private String first_name;
    private String last_name;
    private String ispromomails;
    /**
     * Not assigned in the constructor, so it takes Java's default of 0; the class attaches no
     * meaning to particular values and setSex accepts any int.
     */
    private int sex;
    private String dob;
    private String is_fb;
    private String usr_img;

    /**
     * Nothing in the class compares retype_password with password; this class performs no match
     * check.
     */
    private String retype_password;
    /**
     * The device and locale fields from here to dev are independent strings with no format
     * enforced; country_code and country, for example, are not checked against each other.
     */
    private String device_name;
    private String device_model;
    private String device_id;
    private String manufacturer;
    private String device_hardware;
    private String fingerprint;
    private String imei;
    private String os_version;
    private String language;
    private String device_type;
    private String user_source;
    private String country_code;
    private String country;
    private String dev;

    /**
     * udid and token, like fb_id below, are left out of toString, so they never appear in its
     * output.
     */
    private String udid,token;

    private String fb_id;
    /**
     * Listing every String field here is what keeps getters from returning null; a field added
     * later without a line here will start as null.
     */
    public LoginDetails(){
        fbGraphgId = "";
        token = "";
        email = "";
        password = "";
        first_name = "";
        last_name = "";
        ispromomails = "";
        dob = "";
        is_fb = "";
        usr_img = "";
        retype_password = "";
        device_name = "";
        device_model = "";
        device_id = "";
        manufacturer = "";
        device_hardware = "";
        fingerprint = "";
        imei = "";
        os_version = "";
        language = "";
        device_type = "";
        user_source = "";
        country_code = "";
        country = "";
        dev = "";
        udid = "";
        fb_id = "";
    }

    public String getCountry() {
        return country;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getDev() {
        return dev;
    }

    public String getDevice_hardware() {
        return device_hardware;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_model() {
        return device_model;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getDob() {
        return dob;
    }

    public String getEmail() {
        return email;
    }

    public String getFbGraphgId() {
        return fbGraphgId;
    }

    public String getFb_id() {
        return fb_id;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getImei() {
        return imei;
    }

    public String getIs_fb() {
        return is_fb;
    }

    public String getIspromomails() {
        return ispromomails;
    }

    public String getLanguage() {
        return language;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getOs_version() {
        return os_version;
    }

    public String getPassword() {
        return password;
    }

    public String getRetype_password() {
        return retype_password;
    }

    public int getSex() {
        return sex;
    }

    public String getToken() {
        return token;
    }

    public String getUdid() {
        return udid;
    }

    public String getUser_source() {
        return user_source;
    }

    public String getUsr_img() {
        return usr_img;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public void setDevice_hardware(String device_hardware) {
        this.device_hardware = device_hardware;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFbGraphgId(String fbGraphgId) {
        this.fbGraphgId = fbGraphgId;
    }

    public void setFb_id(String fb_id) {
        this.fb_id = fb_id;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIs_fb(String is_fb) {
        this.is_fb = is_fb;
    }

    public void setIspromomails(String ispromomails) {
        this.ispromomails = ispromomails;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    /**
     * Stores the value exactly as given; no trimming or length or format rule is applied here.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setRetype_password(String retype_password) {
        this.retype_password = retype_password;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Replaces the empty token set at construction; passing null makes getToken return null
     * instead of the empty default.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setUser_source(String user_source) {
        this.user_source = user_source;
    }

    public void setUsr_img(String usr_img) {
        this.usr_img = usr_img;
    }

    /**
     * Prints the 25 fields from fbGraphgId through dev in declaration order, leaving out udid,
     * token and fb_id; each String is wrapped in single quotes and sex is printed bare, so an
     * unset field shows as '' rather than null.
     */
    @Override
    public String toString() {
        return "LoginDetails{" +
                "fbGraphgId='" + fbGraphgId + '\'' +
                ", email='" + email + '\'' +
                ", password='" + password + '\'' +
                ", first_name='" + first_name + '\'' +
                ", last_name='" + last_name + '\'' +
                ", ispromomails='" + ispromomails + '\'' +
                ", sex=" + sex +
                ", dob='" + dob + '\'' +
                ", is_fb='" + is_fb + '\'' +
                ", usr_img='" + usr_img + '\'' +
                ", retype_password='" + retype_password + '\'' +
                ", device_name='" + device_name + '\'' +
                ", device_model='" + device_model + '\'' +
                ", device_id='" + device_id + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", device_hardware='" + device_hardware + '\'' +
                ", fingerprint='" + fingerprint + '\'' +
                ", imei='" + imei + '\'' +
                ", os_version='" + os_version + '\'' +
                ", language='" + language + '\'' +
                ", device_type='" + device_type + '\'' +
                ", user_source='" + user_source + '\'' +
                ", country_code='" + country_code + '\'' +
                ", country='" + country + '\'' +
                ", dev='" + dev + '\'' +
                '}';
    }
}
