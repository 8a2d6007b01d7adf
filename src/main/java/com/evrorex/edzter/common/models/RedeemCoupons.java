/*
 * Gson target for a reply with status, title and msg strings, read back through getters. Any
 * missing key reads as null.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RedeemCoupons {

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("msg")
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }
}
