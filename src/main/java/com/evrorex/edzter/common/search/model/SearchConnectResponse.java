/*
 * Top-level Gson model of a search reply: a status string, the clip results nested as a
 * SearchClipsResponse under "clips", and a list of SearchUser entries under "user".
 */
package com.evrorex.edzter.common.search.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchConnectResponse {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("clips")
    @Expose
    private SearchClipsResponse searchClipsResponse;
    /**
     * Starts as null and stays so when the reply carries no "user" array.
     */
    @SerializedName("user")
    @Expose
    private List<SearchUser> searchUser = null;

    public SearchClipsResponse getSearchClipsResponse() {
        return searchClipsResponse;
    }

    public void setSearchClipsResponse(SearchClipsResponse searchClipsResponse) {
        this.searchClipsResponse = searchClipsResponse;
    }

    public List<SearchUser> getSearchUser() {
        return searchUser;
    }

    public void setSearchUser(List<SearchUser> searchUser) {
        this.searchUser = searchUser;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
