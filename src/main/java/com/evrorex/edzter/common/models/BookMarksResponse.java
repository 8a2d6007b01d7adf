/*
 * Holds a bookmarks reply: a status string, a list of Bookmarks under msg, and a hasMore string.
 * All three start as null until set.
 */
package com.evrorex.edzter.common.models;

import java.util.List;

public class BookMarksResponse {
    private String status;
    private List<Bookmarks> msg;
    private String hasMore;
    public String getHasMore() {
        return hasMore;
    }

    public List<Bookmarks> getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public void setHasMore(String hasMore) {
        this.hasMore = hasMore;
    }

    public void setMsg(List<Bookmarks> msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The msg part is printed through List.toString, which calls toString on each Bookmarks
     * element. A null list prints as null.
     */
    @Override
    public String toString() {
        return "BookMarksResponse{" +
                "status='" + status + '\'' +
                ", msg=" + msg +
                ", hasMore='" + hasMore + '\'' +
                '}';
    }
}
