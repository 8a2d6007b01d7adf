/*
 * Wraps the msg array as GetInterest objects. getMsg returns null if the key is absent.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetInterestResponse {

    @Expose
    @SerializedName("msg")
    private List<GetInterest> msg;

    public List<GetInterest> getMsg() {
        return msg;
    }
}
