/*
 * Groups a list of MagData entries and a list of Articles under cid and cn, which default to "".
 * mList starts as an empty ArrayList, while articleList stays null until setArticleList runs.
 */
package com.evrorex.edzter.common.models;

import java.util.ArrayList;
import java.util.List;

public class MyInterestNew {
    String cid ="";
    String cn ="";
    /**
     * Typed as List rather than ArrayList, so setmList accepts any List implementation. getmList
     * returns whatever was stored last, including null if null was passed.
     */
    List<MagData> mList = new ArrayList<>();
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

    public List<MagData> getmList() {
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

    public void setmList(List<MagData> mList) {
        this.mList = mList;
    }
}
