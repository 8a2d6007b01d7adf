/*
 * Bundles a start and end position, a special-issue flag and a list of Issues into one mutable
 * object with no logic of its own. Nothing here checks that the start comes before the end or that
 * the positions fall inside the list. Until set, the ints read as 0, the flag as false and the
 * list as null.
 */
package com.evrorex.edzter.common.models;

import java.util.ArrayList;

public class GetPriceFromIdentifier {
    private int startPosition;
    private int endPosition;
    private boolean isSpecialIssue;

    public boolean isSpecialIssue() {
        return isSpecialIssue;
    }

    public void setSpecialIssue(boolean specialIssue) {
        isSpecialIssue = specialIssue;
    }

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

    /**
     * Returns the stored list itself, so changes made through it reach this object.
     */
    public ArrayList<Issues> getIssuesArrayList() {
        return issuesArrayList;
    }

    public void setIssuesArrayList(ArrayList<Issues> issuesArrayList) {
        this.issuesArrayList = issuesArrayList;
    }

    private ArrayList<Issues> issuesArrayList;
}
