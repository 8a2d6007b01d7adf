/*
 * Wraps one page of article search results bound from JSON by Gson. The list sits under the
 * capitalised Articles key, the paging counts arrive as boxed Integers, and the timing values
 * arrive as raw Strings. Getters and setters only store and return the fields, so any parsing of
 * the timing strings and any null checks fall to callers.
 */
package com.evrorex.edzter.common.search.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evrorex.edzter.common.models.Articles;

import java.util.List;

public class ArticleResponse {

    /**
     * Stays null when the Articles key is missing, so check before iterating.
     */
    @Expose
    @SerializedName("Articles")
    private List<Articles> articles = null;
    /**
     * Timing values are stored exactly as received, with no unit or format imposed by this class.
     */
    @Expose
    @SerializedName("es_end_time")
    private String esEndTime;
    @Expose
    @SerializedName("es_parse_time")
    private String esParseTime;
    @Expose
    @SerializedName("es_time")
    private String esTime;
    /**
     * Kept as a String while nbHits, nbPages and page are Integer, so it must be parsed before any
     * arithmetic with them.
     */
    @Expose
    @SerializedName("hitsPerPage")
    private String hitsPerPage;
    /**
     * Integer rather than int, so an absent key yields null; unboxing it into an int, as in int n
     * = getNbHits(), then throws NullPointerException.
     */
    @Expose
    @SerializedName("nbHits")
    private Integer nbHits;
    @Expose
    @SerializedName("nbPages")
    private Integer nbPages;
    @Expose
    @SerializedName("page")
    private Integer page;
    @Expose
    @SerializedName("parse_end_time")
    private String parseEndTime;
    @Expose
    @SerializedName("start_time")
    private String startTime;
    @Expose
    @SerializedName("start_time_es")
    private String startTimeEs;
    @Expose
    @SerializedName("time_taken")
    private String timeTaken;
    @Expose
    @SerializedName("total_time")
    private String totalTime;

    /**
     * Returns the stored list reference, not a copy.
     */
    public List<Articles> getArticles() {
        return articles;
    }

    public String getEsEndTime() {
        return esEndTime;
    }

    public String getEsParseTime() {
        return esParseTime;
    }

    public String getEsTime() {
        return esTime;
    }

    public String getHitsPerPage() {
        return hitsPerPage;
    }

    public Integer getNbHits() {
        return nbHits;
    }

    public Integer getNbPages() {
        return nbPages;
    }

    public Integer getPage() {
        return page;
    }

    public String getParseEndTime() {
        return parseEndTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStartTimeEs() {
        return startTimeEs;
    }

    public String getTimeTaken() {
        return timeTaken;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setArticles(List<Articles> articles) {
        this.articles = articles;
    }

    public void setEsEndTime(String esEndTime) {
        this.esEndTime = esEndTime;
    }

    public void setEsParseTime(String esParseTime) {
        this.esParseTime = esParseTime;
    }

    public void setEsTime(String esTime) {
        this.esTime = esTime;
    }

    public void setHitsPerPage(String hitsPerPage) {
        this.hitsPerPage = hitsPerPage;
    }

    public void setNbHits(Integer nbHits) {
        this.nbHits = nbHits;
    }

    public void setNbPages(Integer nbPages) {
        this.nbPages = nbPages;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setParseEndTime(String parseEndTime) {
        this.parseEndTime = parseEndTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStartTimeEs(String startTimeEs) {
        this.startTimeEs = startTimeEs;
    }

    public void setTimeTaken(String timeTaken) {
        this.timeTaken = timeTaken;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }
}
