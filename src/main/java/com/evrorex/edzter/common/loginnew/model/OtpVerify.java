/*
 * Holds a reply in fifteen private String fields that have getters only. No constructor or setter
 * is declared, so the fields can be filled only by reflection, and any field never set reads back
 * as null. Every field is a String whatever its name suggests, so callers compare text rather than
 * numbers or booleans.
 */
package com.evrorex.edzter.common.loginnew.model;

public class OtpVerify {

    private String status;
    private String message;
    private String uuid;
    private String userId;
    private String email;
    private String token;
    private String fname;
    private String nickname;
    private String ageRate;
    private String ageBlocked;
    private String goldAdded;
    private String goldClaimed;
    private String goldTrialClaimed;
    private String existEmail;
    private String mobExist;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }

    public String getFname() {
        return fname;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAgeRate() {
        return ageRate;
    }

    public String getAgeBlocked() {
        return ageBlocked;
    }

    public String getGoldAdded() {
        return goldAdded;
    }

    public String getGoldClaimed() {
        return goldClaimed;
    }

    public String getGoldTrialClaimed() {
        return goldTrialClaimed;
    }

    public String getExistEmail() {
        return existEmail;
    }

    public String getMobExist() {
        return mobExist;
    }
}
