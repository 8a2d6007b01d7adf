/*
 * Carries one row of a news list: a row type string, the row's position and an optional article,
 * all set through setters after construction.
 */
package com.evrorex.edzter.common.models;

public class NewsListItem {

    private String rowType;
    /**
     * Defaults to 0, and rowType to null, until set.
     */
    private int listPosition;
    private NewsLiveModel.Article article;


    public NewsLiveModel.Article getArticle() {
        return article;
    }

    public int getListPosition() {
        return listPosition;
    }

    public String getRowType() {
        return rowType;
    }


    public void setArticle(NewsLiveModel.Article article) {
        this.article = article;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public void setRowType(String rowType) {
        this.rowType = rowType;
    }


}
