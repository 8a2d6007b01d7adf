/*
 * Holds one banner entry as ten String fields with plain getters and setters. Every field starts
 * as "", so a newly built object returns empty strings, not null, until its setters are called.
 * The start and end dates and the item type are kept as text and are neither parsed nor checked
 * here.
 */
package com.evrorex.edzter.common.models;

public class Banners {
    /**
     * The empty-string default means callers checking for a missing value should test isEmpty(),
     * not null, unless a setter has stored null.
     */
    private String ban_id = "";
    private String name = "";
    private String image = "";
    private String unit_id = "";
    private String type = "";
    private String start_date = "";
    private String end_date = "";
    /**
     * Kept as a String here, whereas Articles stores its item_type as an int, so the two cannot be
     * compared directly without converting one of them.
     */
    private String item_type = "";
    private String age_rating = "";
    private String device = "";

    public String getAge_rating() {
        return age_rating;
    }

    public String getBan_id() {
        return ban_id;
    }

    public String getDevice() {
        return device;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getImage() {
        return image;
    }

    public String getItem_type() {
        return item_type;
    }

    public String getName() {
        return name;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getType() {
        return type;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setAge_rating(String age_rating) {
        this.age_rating = age_rating;
    }

    public void setBan_id(String ban_id) {
        this.ban_id = ban_id;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }
}
