/*
 * Holds one banner entry made of two groups of String fields. The first group has no Gson
 * annotations and starts as "". The second group is annotated with @Expose and @SerializedName and
 * starts as null. Gson maps the annotated fields by the JSON key given in @SerializedName. When
 * Gson is built with excludeFieldsWithoutExposeAnnotation, only the annotated group is read or
 * written. Getters and setters give plain access to both groups.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BannersNew {
    private String unit_id = "";
    private String start_date = "";
    private String end_date = "";
    private String item_type = "";
    private String age_rating = "";
    private String device = "";
    @Expose
    @SerializedName("bannerID")
    private String bannerID;
    @Expose
    @SerializedName("bannerName")
    private String bannerName;
    @Expose
    @SerializedName("imagePath")
    private String imagePath;
    @Expose
    @SerializedName("imagePath2")
    private String imagePath2;
    @Expose
    @SerializedName("imagePath3")
    private String imagePath3;
    /**
     * start and end are separate fields from start_date and end_date. Setting one pair does not
     * change the other.
     */
    @Expose
    @SerializedName("end")
    private String end;
    @Expose
    @SerializedName("start")
    private String start;
    @Expose
    @SerializedName("deeplink")
    private String deeplink;
    @Expose
    @SerializedName("type")
    private String type;

    public String getAge_rating() {
        return age_rating;
    }

    public String getBannerID() {
        return bannerID;
    }

    public String getBannerName() {
        return bannerName;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getDevice() {
        return device;
    }

    public String getEnd() {
        return end;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImagePath2() {
        return imagePath2;
    }

    public String getImagePath3() {
        return imagePath3;
    }

    public String getItem_type() {
        return item_type;
    }

    public String getStart() {
        return start;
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

    public void setBannerID(String bannerID) {
        this.bannerID = bannerID;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImagePath2(String imagePath2) {
        this.imagePath2 = imagePath2;
    }

    public void setImagePath3(String imagePath3) {
        this.imagePath3 = imagePath3;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public void setStart(String start) {
        this.start = start;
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
