/*
 * Wraps a discovery search response bound by Gson: a list of Hit objects under hits, plus paging
 * and count values and the query text.
 */
package com.evrorex.edzter.common.search.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscoverResponse {

    /**
     * Null, not empty, when the hits key is absent.
     */
    @Expose
    @SerializedName("hits")
    private List<Hit> hits = null;
    /**
     * These counts are primitive ints, so an absent key reads as 0, unlike the Integer counts in
     * ArticleResponse, which read as null.
     */
    @Expose
    @SerializedName("nbPages")
    private int nbPages;
    @Expose
    @SerializedName("page")
    private int page;
    @Expose
    @SerializedName("query")
    private String query;
    @Expose
    @SerializedName("took")
    private int took;
    @Expose
    @SerializedName("total")
    private int total;

    /**
     * Returns the stored list itself.
     */
    public List<Hit> getHits() {
        return hits;
    }

    public int getNbPages() {
        return nbPages;
    }

    public int getPage() {
        return page;
    }

    public String getQuery() {
        return query;
    }

    public int getTook() {
        return took;
    }

    public int getTotal() {
        return total;
    }

    public void setHits(List<Hit> hits) {
        this.hits = hits;
    }

    public void setNbPages(int nbPages) {
        this.nbPages = nbPages;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setTook(int took) {
        this.took = took;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
