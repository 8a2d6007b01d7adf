/*
 * Mutable holder of app configuration: twelve string settings, a long gldOffEd, and three lists of
 * nested banner, home-text and issue-text entries, all exposed through plain getters and setters.
 * String fields start empty and lists start as empty ArrayLists, so a fresh instance returns no
 * nulls from them until a setter stores one. The nested classes are inner (non-static), so each of
 * their instances needs an enclosing AppConfigModel to be constructed.
 */
package com.evrorex.edzter.common.models;

import java.util.ArrayList;

public class AppConfigModel {

    /**
     * Flags such as isTrialAvailable and isOfferAvailable are stored as strings, not booleans, so
     * their meaning rests on how callers compare the text.
     */
    private String issues ="";
    private String mags ="";
    private String free_trial ="";
    private String default_banner ="";
    private String bannerImg ="";
    private String isTrialAvailable ="";
    private String isOfferAvailable ="";
    private String isOfferCountries ="";
    private String ver ="";
    private String ver_msg ="";
    private String isGoldOfferAvailable ="";

    private String enableReadButton ="";

    /**
     * Lists start empty rather than null so callers can iterate without a null check; getters hand
     * out the live list, so changes made through it alter this model, and setters replace the list
     * object itself.
     */
    private ArrayList<HomePageBanners> banners = new ArrayList<>();
    private ArrayList<HomeText> homeTexts = new ArrayList<>();

    /**
     * The only non-string scalar; it defaults to 0 until setGldOffEd runs.
     */
    private long gldOffEd;

    public long getGldOffEd() {
        return gldOffEd;
    }

    public void setGldOffEd(long gldOffEd) {
        this.gldOffEd = gldOffEd;
    }

    public ArrayList<HomeText> getHomeTexts() {
        return homeTexts;
    }

    public String getEnableReadButton() {
        return enableReadButton;
    }

    public void setEnableReadButton(String enableReadButton) {
        this.enableReadButton = enableReadButton;
    }

    public void setHomeTexts(ArrayList<HomeText> homeTexts) {
        this.homeTexts = homeTexts;
    }

    /**
     * Declared apart from the other lists but initialised the same way, to an empty list.
     */
    private ArrayList<IssueText> issueTexts = new ArrayList<>();


    public ArrayList<IssueText> getIssueTexts() {
        return issueTexts;
    }

    public void setIssueTexts(ArrayList<IssueText> issueTexts) {
        this.issueTexts = issueTexts;
    }

    public String getIsOfferCountries() {
        return isOfferCountries;
    }

    public void setIsOfferCountries(String isOfferCountries) {
        this.isOfferCountries = isOfferCountries;
    }

    public String getIsGoldOfferAvailable() {
        return isGoldOfferAvailable;
    }

    public void setIsGoldOfferAvailable(String isGoldOfferAvailable) {
        this.isGoldOfferAvailable = isGoldOfferAvailable;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getVer_msg() {
        return ver_msg;
    }

    public void setVer_msg(String ver_msg) {
        this.ver_msg = ver_msg;
    }

    public String getIsOfferAvailable() {
        return isOfferAvailable;
    }

    public void setIsOfferAvailable(String isOfferAvailable) {
        this.isOfferAvailable = isOfferAvailable;
    }

    public String getIsTrialAvailable() {
        return isTrialAvailable;
    }

    public void setIsTrialAvailable(String isTrialAvailable) {
        this.isTrialAvailable = isTrialAvailable;
    }

    public String getIssues() {
        return issues;
    }

    public void setIssues(String issues) {
        this.issues = issues;
    }

    public String getMags() {
        return mags;
    }

    public void setMags(String mags) {
        this.mags = mags;
    }

    public String getFree_trial() {
        return free_trial;
    }

    public void setFree_trial(String free_trial) {
        this.free_trial = free_trial;
    }

    public String getDefault_banner() {
        return default_banner;
    }

    public void setDefault_banner(String default_banner) {
        this.default_banner = default_banner;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public ArrayList<HomePageBanners> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<HomePageBanners> banners) {
        this.banners = banners;
    }



    /**
     * Inner class, so each instance keeps a hidden reference to an AppConfigModel; both fields
     * start as "".
     */
    public class HomePageBanners{
        private String store_id ="";
        private String thumb ="";

        public String getStore_id() {
            return store_id;
        }

        public String getThumb() {
            return thumb;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
    }


    /**
     * Same shape as IssueText (title and type), but unlike HomePageBanners its fields default to
     * null rather than "".
     */
    public class HomeText{

        private String title;
        private String type;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Structurally identical to HomeText, yet a separate type, so a list of one can't be assigned
     * where the other is expected.
     */
    public class IssueText{

        private String title;
        private String type;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
