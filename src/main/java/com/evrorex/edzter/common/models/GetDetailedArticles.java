/*
 * Gson target for one page of article results. It holds the article list plus the next, nbPages
 * and page values, all kept as strings.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Because the class is Serializable, every Articles element must also be Serializable, or Java
 * serialization throws NotSerializableException.
 */
public class GetDetailedArticles implements Serializable {

    @Expose
    @SerializedName("Articles")
    private ArrayList<Articles> mArticlesList;
    @Expose
    @SerializedName("next")
    private String next;
    @Expose
    @SerializedName("nbPages")
    private String nbPages;
    @Expose
    @SerializedName("page")
    private String page;

    public ArrayList<Articles> getmArticlesList() {
        return mArticlesList;
    }

    public String getNext() {
        return next;
    }

    public String getNbPages() {
        return nbPages;
    }

    public String getPage() {
        return page;
    }
}
