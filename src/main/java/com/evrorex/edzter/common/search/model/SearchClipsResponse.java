/*
 * Gson-mapped page of clip search results: the hit list plus paging figures, reached through the
 * "clips" key of SearchConnectResponse. Each field is tied to its JSON key by @SerializedName and
 * marked @Expose, so Gson keeps it even when it is set to skip fields without that annotation. The
 * getters and setters only read and write the fields.
 */
package com.evrorex.edzter.common.search.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchClipsResponse {
    /**
     * Bound to the JSON key "hits". It stays null when the reply has no such key or Gson does not
     * fill it.
     */
    @SerializedName("hits")
    @Expose
    private List<SearchClips> searchClips = null;
    @SerializedName("hitsPerPage")
    @Expose
    private Integer hitsPerPage;
    @SerializedName("page")
    @Expose
    private Integer page;
    @SerializedName("t1")
    @Expose
    private Integer t1;
    @SerializedName("time_taken")
    @Expose
    private Integer timeTaken;
    @SerializedName("nbPages")
    @Expose
    private Integer nbPages;
    /**
     * Unlike page, the next-page marker is a String, taken as given from the "nextpage" key.
     */
    @SerializedName("nextpage")
    @Expose
    private String nextpage;
    @SerializedName("nbHits")
    @Expose
    private Integer nbHits;

    public List<SearchClips> getSearchClips() {
        return searchClips;
    }

    public void setSearchClips(List<SearchClips> searchClips) {
        this.searchClips = searchClips;
    }

    public Integer getHitsPerPage() {
        return hitsPerPage;
    }

    public void setHitsPerPage(Integer hitsPerPage) {
        this.hitsPerPage = hitsPerPage;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getT1() {
        return t1;
    }

    public void setT1(Integer t1) {
        this.t1 = t1;
    }

    public Integer getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(Integer timeTaken) {
        this.timeTaken = timeTaken;
    }

    public Integer getNbPages() {
        return nbPages;
    }

    public void setNbPages(Integer nbPages) {
        this.nbPages = nbPages;
    }

    public String getNextpage() {
        return nextpage;
    }

    public void setNextpage(String nextpage) {
        this.nextpage = nextpage;
    }

    public Integer getNbHits() {
        return nbHits;
    }

    public void setNbHits(Integer nbHits) {
        this.nbHits = nbHits;
    }
}
