/*
 * Wraps the JSON msg array as a list of GetFollowing entries. The list is null when msg is absent.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetFollowingResponse {

    @Expose
    @SerializedName("msg")
    private List<GetFollowing> msg;

    public List<GetFollowing> getMsg() {
        return msg;
    }
}
