/*
 * Holds five string fields for one purchased article, each starting as an empty string so getters
 * return non-null unless a setter stores null. There is no validation, equality or toString beyond
 * Object's.
 */
package com.evrorex.edzter.common.models;

public class PurchasedArticles {

    private String arturl="", mid="", issid="", artid="", pf="";

    public String getArturl ()
    {
        return arturl;
    }

    public void setArturl (String arturl)
    {
        this.arturl = arturl;
    }

    public String getArtid ()
    {
        return artid;
    }

    public void setArtid (String artid)
    {
        this.artid = artid;
    }

    public String getIssid ()
    {
        return issid;
    }

    public void setIssid (String issid)
    {
        this.issid = issid;
    }

    public String getMid ()
    {
        return mid;
    }

    public void setMid (String mid)
    {
        this.mid = mid;
    }

    public String getPf ()
    {
        return pf;
    }

    public void setPf (String pf)
    {
        this.pf = pf;
    }
}
