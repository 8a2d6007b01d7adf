/*
 * Gathers in one mutable object a magazine id and its user details and metadata. It also holds the
 * regular and special issue lists with their price lists, purchased and subscribed id lists, an
 * expiry time, gold status and a forex price. Nothing is parsed here: callers fill each field
 * through setters and read it back through getters. The getters hand out the stored objects
 * themselves, so changes to a returned list show up in the holder.
 */
package com.evrorex.edzter.common.models;

import java.util.ArrayList;

public class IssueDetailsHolder {

    private String magazineId;
    private UserDetails userDetails;
    private GetMagazineData metaData;
    /**
     * issueList, issuePriceList and both special-issue lists start as null until their setters
     * run.
     */
    private ArrayList<Issues> issueList;
    private ArrayList<SingleIssuePrice> issuePriceList;
    /**
     * Written by setIsFavourite and read by isFavourite.
     */
    private boolean favourite;
    /**
     * Starts empty, so getSingleIssuePurchasedList returns an empty list rather than null before
     * any setter runs. Passing null to the setter removes that default.
     */
    private ArrayList<String> singleIssuePurchasedList = new ArrayList<>();
    /**
     * Has the same empty-list default, so getSubscribedIssueListArray is non-null until replaced.
     */
    private ArrayList<String> subscribedIssueListArray = new ArrayList<>();
    /**
     * A primitive long, so it reads 0 until setExpiryDate is called. Its unit is whatever the
     * caller stores.
     */
    private long expiryDate;
    private String goldStatus;
    private ForexPrice forexPrice;
    private ArrayList<Issues> specialIssueList;
    private ArrayList<SingleIssuePrice> specialIssuePriceList;
    private boolean hasToShowSpecialIssueViewAll;
    private ArrayList<String> downloadingArrayList;
    private boolean geoBasedGoldUser;

    public String getMagazineId() {
        return magazineId;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public GetMagazineData getMetaData() {
        return metaData;
    }

    public ArrayList<Issues> getIssueList() {
        return issueList;
    }

    public ArrayList<SingleIssuePrice> getIssuePriceList() {
        return issuePriceList;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public ArrayList<String> getSingleIssuePurchasedList() {
        return singleIssuePurchasedList;
    }

    public ArrayList<String> getSubscribedIssueListArray() {
        return subscribedIssueListArray;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public String getGoldStatus() {
        return goldStatus;
    }

    public ForexPrice getForexPrice() {
        return forexPrice;
    }

    public ArrayList<Issues> getSpecialIssueList() {
        return specialIssueList;
    }

    public ArrayList<SingleIssuePrice> getSpecialIssuePriceList() {
        return specialIssuePriceList;
    }

    public boolean isHasToShowSpecialIssueViewAll() {
        return hasToShowSpecialIssueViewAll;
    }

    public boolean isGeoBasedGoldUser() {
        return geoBasedGoldUser;
    }

    public void setMagazineId(String magazineId) {
        this.magazineId = magazineId;
    }

    public void setUserDetails(UserDetails userDetails) {
        this.userDetails = userDetails;
    }

    public void setMetaData(GetMagazineData metaData) {
        this.metaData = metaData;
    }

    public void setIssueList(ArrayList<Issues> issueList) {
        this.issueList = issueList;
    }

    public void setIssuePriceList(ArrayList<SingleIssuePrice> issuePriceList) {
        this.issuePriceList = issuePriceList;
    }

    public void setIsFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public void setSingleIssuePurchasedList(ArrayList<String> singleIssuePurchasedList) {
        this.singleIssuePurchasedList = singleIssuePurchasedList;
    }

    public void setSubscribedIssueListArray(ArrayList<String> subscribedIssueListArray) {
        this.subscribedIssueListArray = subscribedIssueListArray;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setGoldStatus(String goldStatus) {
        this.goldStatus = goldStatus;
    }

    public void setForexPrice(ForexPrice forexPrice) {
        this.forexPrice = forexPrice;
    }

    public void setSpecialIssueList(ArrayList<Issues> specialIssueList) {
        this.specialIssueList = specialIssueList;
    }

    public void setSpecialIssuePriceList(ArrayList<SingleIssuePrice> specialIssuePriceList) {
        this.specialIssuePriceList = specialIssuePriceList;
    }

    public void setHasToShowSpecialIssueViewAll(boolean hasToShowSpecialIssueViewAll) {
        this.hasToShowSpecialIssueViewAll = hasToShowSpecialIssueViewAll;
    }

    public void setDownloadingArrayList(ArrayList<String> downloadingArrayList) {
        this.downloadingArrayList = downloadingArrayList;
    }
}
