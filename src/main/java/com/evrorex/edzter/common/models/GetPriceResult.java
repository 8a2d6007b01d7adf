/*
 * Carries the same start and end positions and special-issue flag as GetPriceFromIdentifier, but
 * holds a list of SingleIssuePrice values in place of Issues. It only stores what it is given:
 * positions default to 0, the flag to false and the list to null.
 */
package com.evrorex.edzter.common.models;

import java.util.ArrayList;

public class GetPriceResult {
    private int startPosition;
    private int endPosition;
    private ArrayList<SingleIssuePrice> priceArrayList;
    private boolean isSpecialIssue;

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public ArrayList<SingleIssuePrice> getPriceArrayList() {
        return priceArrayList;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so the caller and this object share
     * one list.
     */
    public void setPriceArrayList(ArrayList<SingleIssuePrice> priceArrayList) {
        this.priceArrayList = priceArrayList;
    }

    public boolean isSpecialIssue() {
        return isSpecialIssue;
    }

    public void setSpecialIssue(boolean specialIssue) {
        isSpecialIssue = specialIssue;
    }
}
