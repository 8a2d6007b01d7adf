/*
 * Holds one discovery hit bound by Gson, joining its Issue, MagDetails and Page list, plus a
 * clickedPage value that the JSON mapping does not name.
 */
package com.evrorex.edzter.common.search.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Hit {
    /**
     * The JSON _score number may be fractional, so it is held as a double.
     */
    @Expose
    @SerializedName("_score")
    private double score;
    @Expose
    @SerializedName("issue")
    private Issue issue;
    @Expose
    @SerializedName("magDetails")
    private MagDetails magDetails;
    @Expose
    @SerializedName("fIn")
    private int fIn;
    @Expose
    @SerializedName("pages")
    private List<Page> pages = null;

    private int clickedPage;

    public int getClickedPage() {
        return clickedPage;
    }

    public int getFIn() {
        return fIn;
    }

    public Issue getIssue() {
        return issue;
    }

    public MagDetails getMagDetails() {
        return magDetails;
    }

    public List<Page> getPages() {
        return pages;
    }

    public double getScore() {
        return score;
    }

    public void setClickedPage(int clickedPage) {
        this.clickedPage = clickedPage;
    }

    public void setFIn(int fIn) {
        this.fIn = fIn;
    }

    public void setIssue(Issue issue) {
        this.issue = issue;
    }

    public void setMagDetails(MagDetails magDetails) {
        this.magDetails = magDetails;
    }

    public void setPages(List<Page> pages) {
        this.pages = pages;
    }

    public void setScore(double score) {
        this.score = score;
    }
}
