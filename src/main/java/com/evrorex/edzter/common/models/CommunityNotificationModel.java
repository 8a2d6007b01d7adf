/*
 * Holds thirteen string values, all null until set, through plain getters and setters with no
 * constructor beyond the implicit one. Nothing is parsed or converted, so values that look like
 * flags or ids stay text, and each caller must handle null and do its own comparisons.
 */
package com.evrorex.edzter.common.models;

public class CommunityNotificationModel {

    /**
     * Separate from post; setting one leaves the other unchanged.
     */
    private String postId;
    private String follows;
    private String message;
    private String title;
    private String language;
    private String sid;
    private String id;
    /**
     * A String, not a boolean, so a caller testing it must compare text and allow for null.
     */
    private String isFollow;
    private String userId;
    private String followType;
    /**
     * Kept as stored; this class never combines it with userId or id.
     */
    private String grpusrid;
    private String thumbUrl;
    private String post;

    /**
     * Each getter returns its field unchanged and each setter overwrites it, with no checks.
     */
    public String getFollowType() {
        return followType;
    }

    public String getFollows() {
        return follows;
    }

    public String getGrpusrid() {
        return grpusrid;
    }

    public String getId() {
        return id;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public String getLanguage() {
        return language;
    }

    public String getMessage() {
        return message;
    }

    public String getPost() {
        return post;
    }

    public String getPostId() {
        return postId;
    }

    public String getSid() {
        return sid;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public void setFollowType(String followType) {
        this.followType = followType;
    }

    public void setFollows(String follows) {
        this.follows = follows;
    }

    public void setGrpusrid(String grpusrid) {
        this.grpusrid = grpusrid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
