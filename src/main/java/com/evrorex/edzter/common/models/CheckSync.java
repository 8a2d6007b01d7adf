/*
 * Carries fifteen string values, all null until set, with plain getters, setters and a toString
 * that prints every field. The fields are not initialised, so any value missing when an instance
 * is filled stays null. CheckSyncResponse holds one of these in its msg field and prints it
 * through this toString.
 */
package com.evrorex.edzter.common.models;

public class CheckSync {
    private String tbl_live_follow;
    private String my_interest;
    private String bookmark_date;
    private String mag_gold;
    private String my_favourite;
    private String tbl_article;
    private String ad;
    private String mag_subs;
    private String my_clips;
    private String user_issue;
    private String uid;
    private String profile_path;

    public String getAd() {
        return ad;
    }

    public String getBookmark_date() {
        return bookmark_date;
    }

    /**
     * Reads followers_count, which is declared further down. Java fields are visible across the
     * whole class body, so where a field is declared does not matter.
     */
    public String getFollowers_count() {
        return followers_count;
    }

    public String getFollowing_count() {
        return following_count;
    }

    public String getMag_gold() {
        return mag_gold;
    }

    public String getMag_subs() {
        return mag_subs;
    }

    public String getMy_clips() {
        return my_clips;
    }

    public String getMy_favourite() {
        return my_favourite;
    }

    public String getMy_interest() {
        return my_interest;
    }

    public String getProfile_path() {
        return profile_path;
    }

    public String getTbl_article() {
        return tbl_article;
    }

    public String getTbl_live_follow() {
        return tbl_live_follow;
    }

    public String getTotal_likes() {
        return total_likes;
    }

    public String getUid() {
        return uid;
    }

    public String getUser_issue() {
        return user_issue;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public void setBookmark_date(String bookmark_date) {
        this.bookmark_date = bookmark_date;
    }

    public void setFollowers_count(String followers_count) {
        this.followers_count = followers_count;
    }

    public void setFollowing_count(String following_count) {
        this.following_count = following_count;
    }

    public void setMag_gold(String mag_gold) {
        this.mag_gold = mag_gold;
    }

    public void setMag_subs(String mag_subs) {
        this.mag_subs = mag_subs;
    }

    public void setMy_clips(String my_clips) {
        this.my_clips = my_clips;
    }

    public void setMy_favourite(String my_favourite) {
        this.my_favourite = my_favourite;
    }

    public void setMy_interest(String my_interest) {
        this.my_interest = my_interest;
    }

    public void setProfile_path(String profile_path) {
        this.profile_path = profile_path;
    }

    public void setTbl_article(String tbl_article) {
        this.tbl_article = tbl_article;
    }

    public void setTbl_live_follow(String tbl_live_follow) {
        this.tbl_live_follow = tbl_live_follow;
    }

    public void setTotal_likes(String total_likes) {
        this.total_likes = total_likes;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser_issue(String user_issue) {
        this.user_issue = user_issue;
    }

    /**
     * Declared after the accessors that use it and, like the other fields, null until its setter
     * runs.
     */
    private String followers_count;
    private String following_count;
    private String total_likes;

    /**
     * Declared explicitly, so adding another constructor later will not remove the no-argument one
     * that callers writing new CheckSync() rely on.
     */
    public CheckSync(){

    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes and a null field prints as 'null', so an unset
        // field looks the same as the text null. following_count prints before followers_count,
        // the reverse of their declaration order.
        return "CheckSync{" +
                "tbl_live_follow=" + "'" + tbl_live_follow + "'" +
                ", my_interest=" + "'" + my_interest + "'" +
                ", bookmark_date=" + "'" + bookmark_date + "'" +
                ", mag_gold=" + "'" + mag_gold + "'" +
                ", my_favourite=" + "'" + my_favourite + "'" +
                ", tbl_article=" + "'" + tbl_article + "'" +
                ", ad=" + "'" + ad + "'" +
                ", mag_subs=" + "'" + mag_subs + "'" +
                ", my_clips=" + "'" + my_clips + "'" +
                ", user_issue=" + "'" + user_issue + "'" +
                ", uid=" + "'" + uid + "'" +
                ", profile_path=" + "'" + profile_path + "'" +
                ", following_count=" + "'" + following_count + "'" +
                ", followers_count=" + "'" + followers_count + "'" +
                ", total_likes=" + "'" + total_likes + "'" +
                '}';
    }
}
