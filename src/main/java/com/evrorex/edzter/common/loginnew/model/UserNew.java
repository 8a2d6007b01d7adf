/*
 * Fourteen private String fields that have getters only and no setters or constructor, so they are
 * filled only by reflection and any field left unset reads as null. Getter names follow the field
 * names as they stand, getIs_publisher included. Every value is text, so callers test it by
 * comparing strings.
 */
package com.evrorex.edzter.common.loginnew.model;

public class UserNew {

    private String status;
    private String reason;
    private String userId;
    private String uuid;
    private String token;
    private String libraryId;
    private String email;
    private String nickname;
    private String ageRating;
    private String ageBlocked;
    private String is_publisher;
    private String isConsert;
    private String consertDet;
    private String isMobExist;

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public String getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getToken() {
        return token;
    }

    public String getLibraryId() {
        return libraryId;
    }

    public String getEmail() {
        return email;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAgeRating() {
        return ageRating;
    }

    public String getAgeBlocked() {
        return ageBlocked;
    }

    public String getIs_publisher() {
        return is_publisher;
    }

    public String getIsConsert() {
        return isConsert;
    }

    public String getConsertDet() {
        return consertDet;
    }

    public String getIsMobExist() {
        return isMobExist;
    }
}
