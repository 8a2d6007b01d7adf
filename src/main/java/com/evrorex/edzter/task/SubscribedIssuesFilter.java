/*
 * Selects the edition IDs of a magazine's issues that fall inside any of a user's stored
 * subscription periods. filterIssuesBySubscription compares every subscription with every issue.
 * For pairs that do not match, it also records the largest subscription end date in latestEndDate,
 * which getLatestEndDate returns afterwards. That value is never reset, so it carries over between
 * calls on the same instance.
 */
package com.evrorex.edzter.task;

import app.database.MagazineDatabase;
import com.evrorex.edzter.common.models.GetSubscribedIssues;
import com.evrorex.edzter.common.models.Issues;

import java.util.ArrayList;

public class SubscribedIssuesFilter {

    private long latestEndDate = 0L;

    public long getLatestEndDate() {
        return latestEndDate;
    }

    public ArrayList<String> filterIssuesBySubscription(MagazineDatabase dbHandler,
                                                        ArrayList<Issues> magzineIssues, String userId) {

        ArrayList<String> issuesList = new ArrayList<>();
        ArrayList<GetSubscribedIssues> subIssues = dbHandler.getSubscribedIssues(userId);

        // Returns an empty list when there are no subscriptions or no issues, without touching
        // latestEndDate.
        if (subIssues == null || subIssues.isEmpty()) return issuesList;
        if (magzineIssues == null || magzineIssues.isEmpty()) return issuesList;

        for (int subIndex = 0; subIndex < subIssues.size(); subIndex++) {
            for (int magIndex = 0; magIndex < magzineIssues.size(); magIndex++) {
                try {
                    // editionPublished is parsed as a Long; a non-numeric value throws, and that
                    // pair is skipped by the catch below.
                    Long editionPublished = Long.valueOf(magzineIssues.get(magIndex).getEditionPublished());

                    int startCompare = editionPublished.compareTo(subIssues.get(subIndex).getStartDate());
                    int endCompare = editionPublished.compareTo(subIssues.get(subIndex).getEndDate());

                    // Both bounds are exclusive. With start 100 and end 200, an edition at 150 is
                    // included, but editions at 100 or 200 are not.
                    if (startCompare == 1 && endCompare == -1) {
                        String editionId = magzineIssues.get(magIndex).getEditionId();
                        // An edition that falls inside several subscriptions is added once per
                        // matching subscription, so the list can hold the same ID more than once.
                        issuesList.add(editionId);
                    } else if (subIssues.get(subIndex).getEndDate() > latestEndDate) {
                        latestEndDate = subIssues.get(subIndex).getEndDate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return issuesList;
    }
}
