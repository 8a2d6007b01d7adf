package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Uses snake_case keys edt_details and mag_iss_ver, unlike IssueVersionNew, which reads
 * edtDetails.
 */
public class IssueVersion {

    @Expose
    @SerializedName("edt_details")
    private ArrayList<Issues> edt_details;
    @Expose
    @SerializedName("mag_iss_ver")
    private String mag_iss_ver;

    public ArrayList<Issues> getEdt_details() {
        return edt_details;
    }

    public String getMag_iss_ver() {
        return mag_iss_ver;
    }
}
