/*
 * Holds the single response string that Gson reads from the JSON key response, or null if the key
 * is absent.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserChangePassword {

    @Expose
    @SerializedName("response")
    private String response;

    public String getResponse() {
        return response;
    }
}
