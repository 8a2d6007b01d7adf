/*
 * Gson target for a reply carrying five strings: result, fp, pw, message and status. All remain
 * text, so callers compare values themselves and must expect null for any missing key.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IsIssuePurchased {

    @Expose
    @SerializedName("result")
    private String result;
    @Expose
    @SerializedName("fp")
    private String fp;
    @Expose
    @SerializedName("pw")
    private String pw;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("status")
    private String status;

    public String getResult() {
        return result;
    }

    public String getFp() {
        return fp;
    }

    public String getPw() {
        return pw;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
