package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reads camelCase edtDetails into IssuesNew, not edt_details into Issues.
 */
public class IssueVersionNew {

    @Expose
    @SerializedName("edtDetails")
    private List<IssuesNew> edtDetails;

    public List<IssuesNew> getEdtDetails() {
        return edtDetails;
    }
}
