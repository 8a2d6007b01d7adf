/*
 * Wraps the msg array as GetMagGold entries. getMsg is null when the key is absent.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetMagGoldResponse {

    @Expose
    @SerializedName("msg")
    private List<GetMagGold> msg;

    public List<GetMagGold> getMsg() {
        return msg;
    }
}
