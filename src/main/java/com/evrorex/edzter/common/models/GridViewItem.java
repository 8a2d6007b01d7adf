/*
 * Describes one grid cell: a name, an int drawable value, a category and a selection flag. It
 * implements Serializable.
 */
package com.evrorex.edzter.common.models;

import java.io.Serializable;

public class GridViewItem implements Serializable{
    public String itemName;
    public int itemDrawable;
    public String catergory;
    /**
     * This flag is private with accessors and starts false under both constructors.
     */
    private boolean isSelected;

    public GridViewItem(String itemName, int itemDrawable, String catergory) {
        this.itemName = itemName;
        this.itemDrawable = itemDrawable;
        this.catergory = catergory;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * This two-argument form leaves catergory null, so callers must not assume it is set.
     */
    public GridViewItem(String itemName, int itemDrawable) {
        this.itemName = itemName;
        this.itemDrawable = itemDrawable;
    }
}
