/*
 * Holds one status string mapped from the JSON key status.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Status {

    @Expose
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
