/*
 * Gson model for one shop entry: ids, a size given as strings, an int tag colour, and the detected
 * items. Each detected item holds its own product list, so one parsed ShopItem carries the whole
 * item-to-product tree.
 */
package com.evrorex.edzter.common.models.readershopmod;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShopItem {

    @SerializedName("creative_id")
    @Expose
    private String creativeId;
    /**
     * Stays null when "detected_items" is missing from the JSON, so callers must check before
     * iterating.
     */
    @SerializedName("detected_items")
    @Expose
    private List<DetectedItem> detectedItems = null;
    /**
     * Height and width arrive as strings; parse them before any numeric use.
     */
    @SerializedName("height")
    @Expose
    private String height;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("object_id")
    @Expose
    private String objectId;
    @SerializedName("width")
    @Expose
    private String width;
    /**
     * Gson leaves this at 0 when "tagColor" is absent from the JSON.
     */
    @SerializedName("tagColor")
    @Expose
    private int tagColor;

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public List<DetectedItem> getDetectedItems() {
        return detectedItems;
    }

    public void setDetectedItems(List<DetectedItem> detectedItems) {
        this.detectedItems = detectedItems;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public int getTagColor() {
        return tagColor;
    }

    public void setTagColor(int tagColor) {
        this.tagColor = tagColor;
    }
}
