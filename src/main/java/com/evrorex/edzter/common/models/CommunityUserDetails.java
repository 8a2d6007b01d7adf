package com.evrorex.edzter.common.models;

/**
 * Holds five string values about a user, all null until set, through plain getters and setters.
 * The follower and following counts are strings too, so a caller must parse them for arithmetic.
 */
public class CommunityUserDetails {

    private String userName;
    private String followersCount;
    private String followingCount;
    /**
     * Spelled userIamge in the field and in both accessors; callers must use that spelling.
     */
    private String userIamge;
    private String userIsFollow;

    public String getFollowersCount() {
        return followersCount;
    }

    public String getFollowingCount() {
        return followingCount;
    }

    public String getUserIamge() {
        return userIamge;
    }

    public String getUserIsFollow() {
        return userIsFollow;
    }

    public String getUserName() {
        return userName;
    }

    public void setFollowersCount(String followersCount) {
        this.followersCount = followersCount;
    }

    public void setFollowingCount(String followingCount) {
        this.followingCount = followingCount;
    }

    public void setUserIamge(String userIamge) {
        this.userIamge = userIamge;
    }

    public void setUserIsFollow(String userIsFollow) {
        this.userIsFollow = userIsFollow;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
