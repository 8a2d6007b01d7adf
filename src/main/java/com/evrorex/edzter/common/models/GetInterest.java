/*
 * Gson target holding three strings under the keys uid, lud and selected. selected stays raw text,
 * not a boolean, so callers compare its text.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetInterest {

    @Expose
    @SerializedName("uid")
    private String uid;
    @Expose
    @SerializedName("lud")
    private String lud;
    @Expose
    @SerializedName("selected")
    private String selected;

    public String getUid() {
        return uid;
    }

    public String getLud() {
        return lud;
    }

    public String getSelected() {
        return selected;
    }
}
