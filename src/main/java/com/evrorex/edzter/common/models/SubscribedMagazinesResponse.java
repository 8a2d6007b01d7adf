/*
 * Wraps one page of subscription records: a list in msg and a hasMore flag kept as text, both null
 * until set; toString prints both.
 */
package com.evrorex.edzter.common.models;

import java.util.List;

public class SubscribedMagazinesResponse {
    /**
     * Null when nothing has been set, so check it before iterating.
     */
    private List<SubscribedMagazines> msg;
    private String hasMore;

    public String getHasMore() {
        return hasMore;
    }

    public List<SubscribedMagazines> getMsg() {
        return msg;
    }


    public void setHasMore(String hasMore) {
        this.hasMore = hasMore;
    }

    public void setMsg(List<SubscribedMagazines> msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "SubscribedMagazinesResponse{" +
                "msg=" + msg +
                ", hasMore='" + hasMore + '\'' +
                '}';
    }
}
