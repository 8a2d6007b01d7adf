/*
 * Carries a server reply made of a status, message, notification text and a follow flag; the
 * accessors apply no defaults, so strings stay null and follow stays false until set.
 */
package com.evrorex.edzter.common.models;

public class JsonResponse {
    private String msg;
    private boolean follow;
    private String notification;
    private String status;

    public String getMsg() {
        return msg;
    }

    public String getNotification() {
        return notification;
    }

    public String getStatus() {
        return status;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
    public void setNotification(String notification) {
        this.notification = notification;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Prints status first rather than in field order, and quotes the three strings but not the
     * boolean.
     */
    @Override public String toString() {
        return "JsonResponse{" +
                "status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", follow=" + follow +
                ", notification='" + notification + '\'' +
                '}';
    }
}
