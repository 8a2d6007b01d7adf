/*
 * Holds magName, issue_name, image, mid, iid and page strings. Nothing here assigns them, so they
 * stay null unless filled reflectively, for instance by Gson matching field names.
 */
package com.evrorex.edzter.common.models;

public class TrendingClips {

    private String magName;
    private String issue_name;
    private String image;
    private String mid;
    private String iid;
    private String page;

    public String getMagName() {
        return magName;
    }

    public String getIssue_name() {
        return issue_name;
    }

    public String getImage() {
        return image;
    }

    public String getMid() {
        return mid;
    }

    public String getIid() {
        return iid;
    }

    public String getPage() {
        return page;
    }
}
