/*
 * Holds twenty-five string fields for Gson, with no defaults, so any key missing from the parsed
 * JSON leaves its field null. Every field has a SerializedName equal to its own Java name and an
 * Expose mark. The rest of the class is plain getters and setters with no parsing, validation or
 * derived values. The class also implements Serializable, so instances can be written with Java
 * serialization as well as JSON.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or renaming a field changes it, and instances serialized before such a change no longer
 * deserialize.
 */
public class Campaigns implements Serializable{

    /**
     * The key is spelled out, so renaming the Java field won't change the JSON key as long as this
     * annotation stays. Expose keeps the field included when Gson is built with
     * excludeFieldsWithoutExposeAnnotation; a new field without it is dropped in that mode.
     */
    @SerializedName("acceptLabel")
    @Expose
    private String acceptLabel;
    @SerializedName("actionId")
    @Expose
    private String actionId;
    @SerializedName("campAction")
    @Expose
    private String campAction;
    @SerializedName("campCode")
    @Expose
    private String campCode;
    @SerializedName("campImg")
    @Expose
    private String campImg;
    @SerializedName("cancelLabel")
    @Expose
    private String cancelLabel;
    @SerializedName("counCode")
    @Expose
    private String counCode;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Kept as the raw string from the JSON, like ed's neighbour sd; nothing here parses or checks
     * it.
     */
    @SerializedName("ed")
    @Expose
    private String ed;
    @SerializedName("favCat")
    @Expose
    private String favCat;
    @SerializedName("favMag")
    @Expose
    private String favMag;
    @SerializedName("goldStatus")
    @Expose
    private String goldStatus;
    @SerializedName("lang")
    @Expose
    private String lang;
    @SerializedName("loginStatus")
    @Expose
    private String loginStatus;
    @SerializedName("newsStatus")
    @Expose
    private String newsStatus;
    @SerializedName("noAlerts")
    @Expose
    private String noAlerts;
    /**
     * Typed String like every field here, even where the value looks numeric. A caller that needs
     * a number must parse it and handle null for an absent key.
     */
    @SerializedName("noClicks")
    @Expose
    private String noClicks;
    @SerializedName("noIss")
    @Expose
    private String noIss;
    @SerializedName("noSub")
    @Expose
    private String noSub;
    @SerializedName("noViews")
    @Expose
    private String noViews;
    /**
     * A string, so any ordering a caller does on it is textual unless it parses first: "10" sorts
     * before "9".
     */
    @SerializedName("priority")
    @Expose
    private String priority;
    @SerializedName("pushStatus")
    @Expose
    private String pushStatus;
    @SerializedName("sd")
    @Expose
    private String sd;
    @SerializedName("store")
    @Expose
    private String store;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("uniqueTrackingId")
    @Expose
    private String uniqueTrackingId;

    /**
     * The getters and setters return and store the field exactly, with no copying, trimming or
     * null handling.
     */
    public String getAcceptLabel() {
        return acceptLabel;
    }

    public String getActionId() {
        return actionId;
    }

    public String getCampAction() {
        return campAction;
    }

    public String getCampCode() {
        return campCode;
    }

    public String getCampImg() {
        return campImg;
    }

    public String getCancelLabel() {
        return cancelLabel;
    }

    public String getCounCode() {
        return counCode;
    }

    public String getDescription() {
        return description;
    }

    public String getEd() {
        return ed;
    }

    public String getFavCat() {
        return favCat;
    }

    public String getFavMag() {
        return favMag;
    }

    public String getGoldStatus() {
        return goldStatus;
    }

    public String getLang() {
        return lang;
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    public String getNewsStatus() {
        return newsStatus;
    }

    public String getNoAlerts() {
        return noAlerts;
    }

    public String getNoClicks() {
        return noClicks;
    }

    public String getNoIss() {
        return noIss;
    }

    public String getNoSub() {
        return noSub;
    }

    public String getNoViews() {
        return noViews;
    }

    public String getPriority() {
        return priority;
    }

    public String getPushStatus() {
        return pushStatus;
    }

    public String getSd() {
        return sd;
    }

    public String getStore() {
        return store;
    }

    public String getTitle() {
        return title;
    }

    public String getUniqueTrackingId() {
        return uniqueTrackingId;
    }

    public void setAcceptLabel(String acceptLabel) {
        this.acceptLabel = acceptLabel;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setCampAction(String campAction) {
        this.campAction = campAction;
    }

    public void setCampCode(String campCode) {
        this.campCode = campCode;
    }

    public void setCampImg(String campImg) {
        this.campImg = campImg;
    }

    public void setCancelLabel(String cancelLabel) {
        this.cancelLabel = cancelLabel;
    }

    public void setCounCode(String counCode) {
        this.counCode = counCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }

    public void setFavCat(String favCat) {
        this.favCat = favCat;
    }

    public void setFavMag(String favMag) {
        this.favMag = favMag;
    }

    public void setGoldStatus(String goldStatus) {
        this.goldStatus = goldStatus;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public void setNewsStatus(String newsStatus) {
        this.newsStatus = newsStatus;
    }

    public void setNoAlerts(String noAlerts) {
        this.noAlerts = noAlerts;
    }

    public void setNoClicks(String noClicks) {
        this.noClicks = noClicks;
    }

    public void setNoIss(String noIss) {
        this.noIss = noIss;
    }

    public void setNoSub(String noSub) {
        this.noSub = noSub;
    }

    public void setNoViews(String noViews) {
        this.noViews = noViews;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setPushStatus(String pushStatus) {
        this.pushStatus = pushStatus;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUniqueTrackingId(String uniqueTrackingId) {
        this.uniqueTrackingId = uniqueTrackingId;
    }

}
