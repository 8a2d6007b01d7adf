package com.evrorex.edzter.common.models;

import java.util.ArrayList;

/**
 * Holds a title, a subtitle and a list of Magazines that starts empty.
 */
public class ContinueReading {
    private String title;
    private String subTitle;
    /**
     * Package-private and handed out as-is by getmList, so changes through that reference alter
     * this list; setmList can replace it with null.
     */
    ArrayList<Magazines> mList = new ArrayList<>();

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Magazines> getmList() {
        return mList;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setmList(ArrayList<Magazines> mList) {
        this.mList = mList;
    }
}
