/*
 * Groups two lists of strings, user details, a gold status and a favourite flag into one value;
 * nothing is validated or copied.
 */
package com.evrorex.edzter.common.models;

import java.util.ArrayList;

public class PurchaseNotifyModel {
    /**
     * Both lists start as null, and the setters store the caller's list, so changes made through
     * either reference are shared.
     */
    private ArrayList<String> singleIssuePurchase,subscribedIssueList;
    private UserDetails userDetails;
    private String goldStatus;
    /**
     * Defaults to false; setIsFavourite and isFavourite() are its accessors.
     */
    private boolean isFavourite;

    public String getGoldStatus() {
        return goldStatus;
    }

    public ArrayList<String> getSingleIssuePurchase() {
        return singleIssuePurchase;
    }

    public ArrayList<String> getSubscribedIssueList() {
        return subscribedIssueList;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setGoldStatus(String goldStatus) {
        this.goldStatus = goldStatus;
    }

    public void setIsFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    public void setSingleIssuePurchase(ArrayList<String> singleIssuePurchase) {
        this.singleIssuePurchase = singleIssuePurchase;
    }

    public void setSubscribedIssueList(ArrayList<String> subscribedIssueList) {
        this.subscribedIssueList = subscribedIssueList;
    }

    public void setUserDetails(UserDetails userDetails) {
        this.userDetails = userDetails;
    }

}
