/*
 * Carries the fields of one push notification as strings: data, media, message, title, type, a
 * read status, a unique id, and the fields ed and pd. It only stores and returns them, and every
 * field is null until set. Nothing here parses the data payload or converts readStatus.
 */
package com.evrorex.edzter.common.models;

public class PushNotificationModel {
    private String data;
    private String ed;
    private String media;
    private String message;
    private String pd;
    /**
     * Kept as a string, so the caller decides which text values count as read.
     */
    private String readStatus;
    private String title;
    private String type;
    /**
     * Plain storage only; this class does not check the value for uniqueness.
     */
    private String uniqId;

    public String getData() {
        return this.data;
    }

    public String getEd() {
        return this.ed;
    }

    public String getMedia() {
        return this.media;
    }

    public String getMessage() {
        return this.message;
    }

    public String getPd() {
        return this.pd;
    }

    public String getReadStatus() {
        return this.readStatus;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public String getUniqId() {
        return this.uniqId;
    }


    public void setData(String data) {
        this.data = data;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPd(String pd) {
        this.pd = pd;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUniqId(String uniqId) {
        this.uniqId = uniqId;
    }
}
