/*
 * Holds one category's values, with its subcategory list, and gives two orderings. The natural
 * order from compareTo compares the is_fav strings. The static categoryComparator instead sorts by
 * the int isPopular, ascending. String fields start empty and the list starts as an empty
 * ArrayList, but the constructor and setters can replace them with null.
 */
package com.evrorex.edzter.common.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

public class Category implements Comparable<Category>, Serializable {
    private String category_id = "";
    private String name = "";
    private String image = "";
    private ArrayList<SubCategory> subcategory = new ArrayList<>();
    /**
     * Not touched by either constructor, so it starts false and changes only through setSelected.
     */
    private boolean isSelected = false;
    private String is_fav = "";
    private String item_type = "";
    private String cat_icon = "";
    /**
     * Not initialised explicitly, so it is 0 until setIsPopular is called; that 0 is what
     * categoryComparator sees for unset categories.
     */
    private int isPopular;

    public Category() {
    }

    public Category(String category_id, String name, String image, ArrayList<SubCategory> subcategory, String cat_icon) {
        this.category_id = category_id;
        this.name = name;
        this.image = image;
        // Stores the caller's list itself rather than a copy, so later changes to that list show
        // here, and getSubcategory hands out the same reference.
        this.subcategory = subcategory;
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

    public int getIsPopular() {
        return isPopular;
    }

    public String getIs_fav() {
        return is_fav;
    }

    public String getItem_type() {
        return item_type;
    }

    public String getName() {
        return name;
    }

    public ArrayList<SubCategory> getSubcategory() {
        return subcategory;
    }

    public boolean isSelected() {
        return isSelected;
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

    public void setIsPopular(int isPopular) {
        this.isPopular = isPopular;
    }

    public void setIs_fav(String is_fav) {
        this.is_fav = is_fav;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSubcategory(ArrayList<SubCategory> subcategory) {
        this.subcategory = subcategory;
    }

    //--------- Sort by favourite flag..

    @Override
    public int compareTo(Category o) {
        // Lexicographic String comparison: with "0" and "1", "0" sorts first, and the empty
        // default sorts before any non-empty value. A null is_fav on either side throws
        // NullPointerException.
        return this.is_fav.compareTo(o.is_fav);
    }

    /**
     * Shared static instance. For isPopular 1 and 3 it returns -2, so the 1 comes first;
     * categories never given a value compare as 0.
     */
    public static Comparator<Category> categoryComparator = new Comparator<Category>() {
        @Override
        public int compare(Category category1, Category category2) {

            //ascending order
            return category1.getIsPopular() - category2.getIsPopular();

        }
    };

}
