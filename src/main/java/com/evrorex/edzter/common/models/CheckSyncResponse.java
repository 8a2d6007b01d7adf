/*
 * Wraps a status, a message, a user token, a nickname, a profile path and a nested CheckSync in
 * msg. All of these start null and are read and written through plain accessors.
 */
package com.evrorex.edzter.common.models;

public class CheckSyncResponse {
    private String status;
    private CheckSync msg;
    /**
     * User_token and Nickname start with a capital letter; their setters assign without this.
     * because the lowercase parameters differ in case.
     */
    private String User_token;
    private String message;
    private String Nickname;

    public String getMessage() {
        return message;
    }

    public CheckSync getMsg() {
        return msg;
    }

    public String getNickname() {
        return Nickname;
    }

    public String getProfile_path() {
        return profile_path;
    }

    public String getStatus() {
        return status;
    }

    public String getUser_token() {
        return User_token;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsg(CheckSync msg) {
        this.msg = msg;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public void setProfile_path(String profile_path) {
        this.profile_path = profile_path;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUser_token(String user_token) {
        User_token = user_token;
    }

    /**
     * A separate field from CheckSync's own profile_path; setting one does not change the other.
     */
    private String profile_path;

    @Override
    public String toString() {
        // Prints msg through CheckSync.toString, nesting its full text, or prints null when msg is
        // unset.
        return "CheckSyncResponse{" +
                "status='" + status + '\'' +
                ", msg=" + msg +
                ", User_token='" + User_token + '\'' +
                ", message='" + message + '\'' +
                ", Nickname='" + Nickname + '\'' +
                ", profile_path='" + profile_path + '\'' +
                '}';
    }
}
