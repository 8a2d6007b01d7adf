/*
 * Gson model of one user entry in a search reply, read from the "user" array of
 * SearchConnectResponse. Each field maps to its JSON key, with profile_thumb and profile_image
 * becoming camel-case Java names. All fields are boxed types, so a missing key leaves null.
 */
package com.evrorex.edzter.common.search.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchUser {
    /**
     * count is boxed, so getCount can return null; unbox it only after a null check.
     */
    @SerializedName("count")
    @Expose
    private Integer count;
    /**
     * Float rather than Integer, so fractional values from the reply are kept.
     */
    @SerializedName("score")
    @Expose
    private Float score;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("profile_thumb")
    @Expose
    private String profileThumb;
    @SerializedName("profile_image")
    @Expose
    private String profileImage;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Float getScore() {
        return score;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProfileThumb() {
        return profileThumb;
    }

    public void setProfileThumb(String profileThumb) {
        this.profileThumb = profileThumb;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }
}
