/*
 * Gson model for one product offer matched to a detected item, holding its title, brand,
 * description text, image and buy links, price, price unit and source. Every field is a string
 * mapped to the JSON key in its @SerializedName, and @Expose only matters if the Gson instance is
 * built with excludeFieldsWithoutExposeAnnotation.
 */
package com.evrorex.edzter.common.models.readershopmod;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShopProduct {

    @SerializedName("brand")
    @Expose
    private String brand;
    /**
     * Stored as received; nothing here checks that it is a well-formed URL, and it stays null when
     * the key is absent.
     */
    @SerializedName("buy_url")
    @Expose
    private String buyUrl;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    /**
     * Price is kept as text, with priceUnit held separately, so no parsing or currency handling
     * happens here; both stay null if their keys are absent.
     */
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("price_unit")
    @Expose
    private String priceUnit;
    @SerializedName("source")
    @Expose
    private String source;
    @SerializedName("title")
    @Expose
    private String title;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public void setBuyUrl(String buyUrl) {
        this.buyUrl = buyUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
