/*
 * Describes one titled section: a subtitle, an int type, a list of items, viewAll and clearAll
 * flags, and a category id. The two constructors differ only in categoryId; the five-argument form
 * sets it to "" and the six-argument form stores the value given. No constructor sets clearAll, so
 * it starts false until setClearAll runs.
 */
package com.evrorex.edzter.common.models;

import java.util.ArrayList;

public class HomeSection {

    private String title,subTitle,categoryId;
    private int type;
    /**
     * This is a raw ArrayList, so its element types are unchecked. Its getter returns it as
     * ArrayList<Object> through an unchecked conversion. Callers cast each element themselves, and
     * a wrong cast fails only at runtime.
     */
    private ArrayList sectionDataArrayList;
    private boolean viewAll,clearAll;

    public HomeSection(String title, String subTitle, int type, ArrayList sectionDataArrayList, boolean viewAll) {
        this.categoryId = "";
        this.title = title;
        this.subTitle = subTitle;
        this.type = type;
        // The caller's list is stored by reference, so changes made through either side show in
        // both.
        this.sectionDataArrayList = sectionDataArrayList;
        this.viewAll = viewAll;
    }

    public HomeSection(String title, String subTitle, int type, ArrayList sectionDataArrayList, boolean viewAll,String categoryId) {
        this.title = title;
        this.subTitle = subTitle;
        this.type = type;
        this.sectionDataArrayList = sectionDataArrayList;
        this.viewAll = viewAll;
        this.categoryId = categoryId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public ArrayList<Object> getSectionDataArrayList() {
        return sectionDataArrayList;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isClearAll() {
        return clearAll;
    }

    public boolean isViewAll() {
        return viewAll;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setClearAll(boolean clearAll) {
        this.clearAll = clearAll;
    }

    public void setSectionDataArrayList(ArrayList sectionDataArrayList) {
        this.sectionDataArrayList = sectionDataArrayList;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setViewAll(boolean viewAll) {
        this.viewAll = viewAll;
    }
}
