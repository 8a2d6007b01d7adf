/*
 * Mutable holder of five strings (a refresh token, its expiry, a user id, and a failure title and
 * message), read and written through plain getters and setters with no checks.
 */
package com.evrorex.edzter.common.models;

public class AccentureModel {

    /**
     * Each field starts as "" rather than null, so a getter returns "" until its setter runs, and
     * a setter given null stores null.
     */
    private String expires ="";
    private String refresh_token ="";
    private String userId ="";

    private String failuretitle ="";

    private String failuremessage ="";

    public String getExpires() {
        return expires;
    }

    public String getFailuremessage() {
        return failuremessage;
    }

    public String getFailuretitle() {
        return failuretitle;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getUserId() {
        return userId;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public void setFailuremessage(String failuremessage) {
        this.failuremessage = failuremessage;
    }

    public void setFailuretitle(String failuretitle) {
        this.failuretitle = failuretitle;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
