/*
 * Holds a subcategory's id, name, image, parent category id and icon as strings that are empty by
 * default. They are set all at once through the five-argument constructor or one by one through
 * setters.
 */
package com.evrorex.edzter.common.models;

public class SubCategory {

    private String category_id = "";
    private String name = "";
    private String image = "";
    /**
     * Read and written through getMaincategory and setMaincategory rather than through accessors
     * named after the field.
     */
    private String main_cat_id = "";
    private String cat_icon = "";

    /**
     * Argument order is category_id, name, image, main_cat_id, cat_icon. Since all five are
     * strings, swapping two still compiles.
     */
    public SubCategory(String category_id, String name, String image, String main_cat_id, String cat_icon) {
        this.category_id = category_id;
        this.name = name;
        this.image = image;
        this.main_cat_id = main_cat_id;
        this.cat_icon = cat_icon;

    }

    public String getCat_icon() {
        return cat_icon;
    }


    public String getCategory_id() {
        return category_id;
    }


    public String getImage() {
        return image;
    }


    public String getMaincategory() {
        return this.main_cat_id;
    }


    public String getName() {
        return name;
    }

    public void setCat_icon(String cat_icon) {
        this.cat_icon = cat_icon;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }


    public void setImage(String image) {
        this.image = image;
    }

    public void setMaincategory(String maincategory) {
        this.main_cat_id = maincategory;
    }

    public void setName(String name) {
        this.name = name;
    }


    public SubCategory() {
    }
}
