/*
 * Holds login and device details as independent fields with plain getters and setters, and no
 * checks or derived values. Every String field starts as an empty string, sex starts at 0 and
 * parameters starts at null, so parameters is the only field that can read back null without a
 * setter having stored one. The email preferences dialog copies type, name, usr_img, fbGraphgId,
 * gender and year into the saved user row, and sends country_code as its cc request parameter.
 * toString joins every field in declaration order.
 */
package com.evrorex.edzter.common.loginnew.model;

import java.util.HashMap;

public class LoginDetailsNew
{
    private String email = "";
    private String otp = "";
    /**
     * saveUSRRecord stores this value in the is_fb_usr column of the local user row.
     */
    private String type = "";
    /**
     * Stored as usr_f_name in the local user row.
     */
    private String name = "";
    private String dob = "";
    /**
     * A String kept apart from the int sex field; setting one never changes the other. The dialog
     * stores this value in the gender column.
     */
    private String gender = "";
    private String udid = "";
    private String reference = "";
    private String device_name = "";
    private String device_model = "";
    private String manufacturer = "";
    private String device_hardware = "";
    private String fingerprint = "";
    private String imei = "";
    private String os_version = "";
    private String language = "";
    private String device_id = "";
    private String device_type = "";
    private String user_source = "";
    /**
     * Sent as the cc request parameter when email preferences are submitted. This is a different
     * field from cc below, which that submission does not read.
     */
    private String country_code = "";
    private String country = "";
    private String dev = "";
    /**
     * The dialog stores the token it gets from the user object, not this field, under MGZ_TKN.
     */
    private String token = "";
    private String auto_login = "";
    /**
     * Separate from uid below; no setter copies one into the other.
     */
    private String userId = "";
    private String fbName = "";
    /**
     * Separate from fb_id below; each keeps only what its own setter stores.
     */
    private String fbid = "";
    private String accessToken = "";
    private String app_version = "";
    private String cc = "";
    private String uuid = "";
    /**
     * Stored as fb_graph_id in the local user row.
     */
    private String fbGraphgId = "";
    private String last_name = "";
    private String ispromomails = "";
    /**
     * Primitive, so it defaults to 0 rather than empty and can never be null.
     */
    private int sex;
    private String is_fb = "";
    /**
     * Stored as usr_img in the local user row.
     */
    private String usr_img = "";
    private String uid = "";
    private String libraryId = "";
    private String is_publisher = "";
    private String password = "";
    /**
     * The only field that starts as null. The getter returns this same map object, so changes made
     * through it show up here.
     */
    private HashMap<String, String> parameters;
    private String usrType = "";
    /**
     * Stored as the year column in the local user row.
     */
    private String year = "";
    private String fb_id = "";

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getApp_version()
    {
        return app_version;
    }

    public String getAuto_login()
    {
        return auto_login;
    }

    public String getCc()
    {
        return cc;
    }

    public String getCountry()
    {
        return country;
    }

    public String getCountry_code()
    {
        return country_code;
    }

    public String getDev()
    {
        return dev;
    }

    public String getDevice_hardware()
    {
        return device_hardware;
    }

    public String getDevice_id()
    {
        return device_id;
    }

    public String getDevice_model()
    {
        return device_model;
    }

    public String getDevice_name()
    {
        return device_name;
    }

    public String getDevice_type()
    {
        return device_type;
    }

    public String getDob()
    {
        return dob;
    }

    public String getEmail()
    {
        return email;
    }

    public String getFbGraphgId()
    {
        return fbGraphgId;
    }

    public String getFbName()
    {
        return fbName;
    }

    public String getFb_id()
    {
        return fb_id;
    }

    public String getFbid()
    {
        return fbid;
    }

    public String getFingerprint()
    {
        return fingerprint;
    }

    public String getGender()
    {
        return gender;
    }

    public String getImei()
    {
        return imei;
    }

    public String getIs_fb()
    {
        return is_fb;
    }

    public String getIs_publisher()
    {
        return is_publisher;
    }

    public String getIspromomails()
    {
        return ispromomails;
    }

    public String getLanguage()
    {
        return language;
    }

    public String getLast_name()
    {
        return last_name;
    }

    public String getLibraryId()
    {
        return libraryId;
    }

    public String getManufacturer()
    {
        return manufacturer;
    }

    public String getName()
    {
        return name;
    }

    public String getOs_version()
    {
        return os_version;
    }

    public String getOtp()
    {
        return otp;
    }

    /**
     * Returns null until setParameters has been called, unlike the String getters, which return an
     * empty string.
     */
    public HashMap<String, String> getParameters()
    {
        return parameters;
    }

    public String getPassword()
    {
        return password;
    }

    public String getReference()
    {
        return reference;
    }

    /**
     * Returns 0 if no setter ran; this value is independent of getGender.
     */
    public int getSex()
    {
        return sex;
    }

    public String getToken()
    {
        return token;
    }

    public String getType()
    {
        return type;
    }

    public String getUdid()
    {
        return udid;
    }

    public String getUid()
    {
        return uid;
    }

    public String getUserId()
    {
        return userId;
    }

    public String getUser_source()
    {
        return user_source;
    }

    public String getUsrType()
    {
        return usrType;
    }

    public String getUsr_img()
    {
        return usr_img;
    }

    public String getUuid()
    {
        return uuid;
    }

    public String getYear()
    {
        return year;
    }

    public void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }

    public void setApp_version(String app_version)
    {
        this.app_version = app_version;
    }

    public void setAuto_login(String auto_login)
    {
        this.auto_login = auto_login;
    }

    public void setCc(String cc)
    {
        this.cc = cc;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public void setCountry_code(String country_code)
    {
        this.country_code = country_code;
    }

    public void setDev(String dev)
    {
        this.dev = dev;
    }

    public void setDevice_hardware(String device_hardware)
    {
        this.device_hardware = device_hardware;
    }

    public void setDevice_id(String device_id)
    {
        this.device_id = device_id;
    }

    public void setDevice_model(String device_model)
    {
        this.device_model = device_model;
    }

    public void setDevice_name(String device_name)
    {
        this.device_name = device_name;
    }

    public void setDevice_type(String device_type)
    {
        this.device_type = device_type;
    }

    public void setDob(String dob)
    {
        this.dob = dob;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setFbGraphgId(String fbGraphgId)
    {
        this.fbGraphgId = fbGraphgId;
    }

    public void setFbName(String fbName)
    {
        this.fbName = fbName;
    }

    public void setFb_id(String fb_id)
    {
        this.fb_id = fb_id;
    }

    public void setFbid(String fbid)
    {
        this.fbid = fbid;
    }

    public void setFingerprint(String fingerprint)
    {
        this.fingerprint = fingerprint;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public void setImei(String imei)
    {
        this.imei = imei;
    }

    public void setIs_fb(String is_fb)
    {
        this.is_fb = is_fb;
    }

    public void setIs_publisher(String is_publisher)
    {
        this.is_publisher = is_publisher;
    }

    public void setIspromomails(String ispromomails)
    {
        this.ispromomails = ispromomails;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public void setLast_name(String last_name)
    {
        this.last_name = last_name;
    }

    public void setLibraryId(String libraryId)
    {
        this.libraryId = libraryId;
    }

    public void setManufacturer(String manufacturer)
    {
        this.manufacturer = manufacturer;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setOs_version(String os_version)
    {
        this.os_version = os_version;
    }

    public void setOtp(String otp)
    {
        this.otp = otp;
    }

    /**
     * Keeps the caller's map object itself, so later changes the caller makes to that map appear
     * in this instance.
     */
    public void setParameters(HashMap<String, String> parameters)
    {
        this.parameters = parameters;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setReference(String reference)
    {
        this.reference = reference;
    }

    /**
     * Any int is accepted; no range is enforced.
     */
    public void setSex(int sex)
    {
        this.sex = sex;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setUdid(String udid)
    {
        this.udid = udid;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public void setUser_source(String user_source)
    {
        this.user_source = user_source;
    }

    public void setUsrType(String usrType)
    {
        this.usrType = usrType;
    }

    public void setUsr_img(String usr_img)
    {
        this.usr_img = usr_img;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    public void setYear(String year)
    {
        this.year = year;
    }

    /**
     * String fields print in quotes and sex and parameters print without them. A null parameters
     * map prints as null, and a map's entries print in HashMap's iteration order.
     */
    @Override
    public String toString()
    {
        return "LoginDetailsNew{" +
                "email='" + email + '\'' +
                ", otp='" + otp + '\'' +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", dob='" + dob + '\'' +
                ", gender='" + gender + '\'' +
                ", udid='" + udid + '\'' +
                ", reference='" + reference + '\'' +
                ", device_name='" + device_name + '\'' +
                ", device_model='" + device_model + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", device_hardware='" + device_hardware + '\'' +
                ", fingerprint='" + fingerprint + '\'' +
                ", imei='" + imei + '\'' +
                ", os_version='" + os_version + '\'' +
                ", language='" + language + '\'' +
                ", device_id='" + device_id + '\'' +
                ", device_type='" + device_type + '\'' +
                ", user_source='" + user_source + '\'' +
                ", country_code='" + country_code + '\'' +
                ", country='" + country + '\'' +
                ", dev='" + dev + '\'' +
                ", token='" + token + '\'' +
                ", auto_login='" + auto_login + '\'' +
                ", userId='" + userId + '\'' +
                ", fbName='" + fbName + '\'' +
                ", fbid='" + fbid + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", app_version='" + app_version + '\'' +
                ", cc='" + cc + '\'' +
                ", uuid='" + uuid + '\'' +
                ", fbGraphgId='" + fbGraphgId + '\'' +
                ", last_name='" + last_name + '\'' +
                ", ispromomails='" + ispromomails + '\'' +
                ", sex=" + sex +
                ", is_fb='" + is_fb + '\'' +
                ", usr_img='" + usr_img + '\'' +
                ", uid='" + uid + '\'' +
                ", libraryId='" + libraryId + '\'' +
                ", is_publisher='" + is_publisher + '\'' +
                ", password='" + password + '\'' +
                ", parameters=" + parameters +
                ", usrType='" + usrType + '\'' +
                ", year='" + year + '\'' +
                ", fb_id='" + fb_id + '\'' +
                '}';
    }
}
