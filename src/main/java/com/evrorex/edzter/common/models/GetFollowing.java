/*
 * Gson target for one followed entry holding keyword, adate and uid strings. Each is null when its
 * key is missing from the JSON.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetFollowing {

    @Expose
    @SerializedName("keyword")
    private String keyword;
    @Expose
    @SerializedName("adate")
    private String adate;
    @Expose
    @SerializedName("uid")
    private String uid;

    public String getKeyword() {
        return keyword;
    }

    public String getAdate() {
        return adate;
    }

    public String getUid() {
        return uid;
    }
}
