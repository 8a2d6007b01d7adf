/*
 * Wraps one page of purchased-magazine results: a status string, the list of PurchasedMagazine
 * records in msg, and a hasMore flag kept as text; toString prints all three.
 */
package com.evrorex.edzter.common.models;

import java.util.List;

public class PurchasedMagazineResponse {


    /**
     * None of the three fields has an initializer, so each is null until its setter is called;
     * check msg before iterating it.
     */
    private String status;
    private List<PurchasedMagazine> msg;
    /**
     * Held as a string, not a boolean, so the caller must compare its text to decide whether to
     * fetch more.
     */
    private String hasMore;

    public String getHasMore() {
        return hasMore;
    }

    public List<PurchasedMagazine> getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }


    public void setHasMore(String hasMore) {
        this.hasMore = hasMore;
    }

    public void setMsg(List<PurchasedMagazine> msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "PurchasedMagazineResponse{" +
                "status='" + status + '\'' +
                ", msg=" + msg +
                ", hasMore='" + hasMore + '\'' +
                '}';
    }
}
