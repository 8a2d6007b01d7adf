/*
 * Holds one page of search results parsed by Gson: a list of MagHit entries plus counts and a page
 * number read from the same JSON object. Values are stored as the server sent them, and nothing
 * here derives one count from another, so a figure such as nbPages is only as good as the
 * server's.
 */
package com.evrorex.edzter.common.search.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MagResponse implements Serializable {

    @SerializedName("hits")
    @Expose
    private List<MagHit> hits = null;
    /**
     * All numbers are Integer, so a key the server leaves out becomes null rather than 0 and must
     * be checked before unboxing.
     */
    @SerializedName("hitsPerPage")
    @Expose
    private Integer hitsPerPage;
    @SerializedName("nbHits")
    @Expose
    private Integer nbHits;
    @SerializedName("nbPages")
    @Expose
    private Integer nbPages;
    @SerializedName("page")
    @Expose
    private Integer page;
    @SerializedName("t1")
    @Expose
    private Integer t1;
    /**
     * The JSON key "time_taken" differs from the field name, so only the annotation string has to
     * match the server.
     */
    @SerializedName("time_taken")
    @Expose
    private Integer timeTaken;

    public List<MagHit> getHits() {
        return hits;
    }

    public Integer getHitsPerPage() {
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

    public Integer getT1() {
        return t1;
    }

    public Integer getTimeTaken() {
        return timeTaken;
    }

    public void setHits(List<MagHit> hits) {
        this.hits = hits;
    }

    public void setHitsPerPage(Integer hitsPerPage) {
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

    public void setT1(Integer t1) {
        this.t1 = t1;
    }

    public void setTimeTaken(Integer timeTaken) {
        this.timeTaken = timeTaken;
    }


}
