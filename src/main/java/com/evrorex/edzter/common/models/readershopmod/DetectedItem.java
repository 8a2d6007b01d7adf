/*
 * Gson model for one detected region in a shop response: a box given as a list of strings, the
 * shop products matched to it and an int tag colour. Each field binds to the JSON key named in its
 * @SerializedName.
 */
package com.evrorex.edzter.common.models.readershopmod;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DetectedItem {

    /**
     * Null, not an empty list, when the JSON has no "box" key; the same holds for products, so
     * callers must check before iterating.
     */
    @SerializedName("box")
    @Expose
    private List<String> box = null;
    @SerializedName("products")
    @Expose
    private List<ShopProduct> products = null;
    @SerializedName("tagColor")
    @Expose
    private int tagColor;

    public List<String> getBox() {
        return box;
    }

    public void setBox(List<String> box) {
        this.box = box;
    }

    public List<ShopProduct> getProducts() {
        return products;
    }

    public void setProducts(List<ShopProduct> products) {
        this.products = products;
    }

    public int getTagColor() {
        return tagColor;
    }

    public void setTagColor(int tagColor) {
        this.tagColor = tagColor;
    }
}
