/*
 * Filled from a JSON reply by Gson: @SerializedName ties each field to the key of the same
 * spelling, and @Expose keeps the field when Gson takes only exposed fields. With no setters, a
 * missing key leaves its getter returning null.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddClipMark {

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("clip_id")
    private String clip_id;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("Failure_Reason")
    private String Failure_Reason;

    public String getStatus() {
        return status;
    }

    public String getClip_id() {
        return clip_id;
    }

    public String getMessage() {
        return message;
    }

    public String getFailure_Reason() {
        return Failure_Reason;
    }
}
