/*
 * Groups a list of Magazines and a list of Articles under the strings cid and cn, which default to
 * "". mList starts as an empty list, while articleList stays null until setArticleList runs.
 */
package com.evrorex.edzter.common.models;

import java.util.ArrayList;

public class MyInterest {
    /**
     * cid, cn and mList have package-private access, so other classes in this package can read or
     * replace them without going through the setters.
     */
    String cid ="";
    String cn ="";
    ArrayList<Magazines> mList = new ArrayList<>();
    private ArrayList<Articles> articleList;

    public ArrayList<Articles> getArticleList() {
        return articleList;
    }

    public String getCid() {
        return cid;
    }

    public String getCn() {
        return cn;
    }

    public ArrayList<Magazines> getmList() {
        return mList;
    }

    public void setArticleList(ArrayList<Articles> articleList) {
        this.articleList = articleList;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public void setmList(ArrayList<Magazines> mList) {
        this.mList = mList;
    }
}
