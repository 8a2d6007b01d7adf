/*
 * Wraps one page of magazine results: the hits list, the page number, the total page count and a
 * FactResponse, each set and read through plain accessors with no check that page stays within
 * nbPages.
 */
package com.evrorex.edzter.common.models;

import java.util.List;

public class MagDataResponse {
    /**
     * No initializer, so getHits returns null until set, not an empty list.
     */
    private List<MagData> hits;
    private int nbPages;
    private int page;
    private FactResponse fact;

    public FactResponse getFact() {
        return fact;
    }

    public List<MagData> getHits() {
        return hits;
    }

    public int getNbPages() {
        return nbPages;
    }

    public int getPage() {
        return page;
    }

    public void setFact(FactResponse fact) {
        this.fact = fact;
    }

    public void setHits(List<MagData> hits) {
        this.hits = hits;
    }

    public void setNbPages(int nbPages) {
        this.nbPages = nbPages;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public String toString() {
        return "MagDataResponse{" +
                "hits=" + hits +
                ", nbPages=" + nbPages +
                ", page=" + page +
                ", fact=" + fact +
                '}';
    }
}
