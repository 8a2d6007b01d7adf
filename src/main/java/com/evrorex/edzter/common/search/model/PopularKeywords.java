/*
 * Collects trending lists parsed from one JSON object: four plain string lists and one list of
 * MagTrend objects, each tied to its key by @SerializedName. Gson builds a MagTrend for every
 * element of the "Trending_mag_details" array, so that list holds parsed objects rather than
 * strings.
 */
package com.evrorex.edzter.common.search.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PopularKeywords {

    /**
     * Keys mix case, as in "Trending_News" and "Trending_articles", and must match the server
     * exactly. Any list whose key is missing stays null, including magTrendList, which has no
     * explicit initializer but has the same null default.
     */
    @SerializedName("Trending_News")
    @Expose
    private List<String> trendingNews = null;
    @SerializedName("Trending_articles")
    @Expose
    private List<String> trendingArticles = null;
    @SerializedName("Trending_Magazines")
    @Expose
    private List<String> trendingMagazines = null;
    @SerializedName("Trending_Magazines_name")
    @Expose
    private List<String> trendingMagazinesName = null;
    @SerializedName("Trending_mag_details")
    @Expose
    private List<MagTrend> magTrendList;

    public List<MagTrend> getMagTrendList() {
        return magTrendList;
    }

    public List<String> getTrendingArticles() {
        return trendingArticles;
    }

    public List<String> getTrendingMagazines() {
        return trendingMagazines;
    }

    public List<String> getTrendingMagazinesName() {
        return trendingMagazinesName;
    }

    public List<String> getTrendingNews() {
        return trendingNews;
    }

    public void setMagTrendList(List<MagTrend> magTrendList) {
        this.magTrendList = magTrendList;
    }

    public void setTrendingArticles(List<String> trendingArticles) {
        this.trendingArticles = trendingArticles;
    }

    public void setTrendingMagazines(List<String> trendingMagazines) {
        this.trendingMagazines = trendingMagazines;
    }

    public void setTrendingMagazinesName(List<String> trendingMagazinesName) {
        this.trendingMagazinesName = trendingMagazinesName;
    }

    public void setTrendingNews(List<String> trendingNews) {
        this.trendingNews = trendingNews;
    }
}
