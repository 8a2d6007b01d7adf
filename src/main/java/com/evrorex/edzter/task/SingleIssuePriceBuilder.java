/*
 * Builds placeholder price labels for a list of issues, one per issue in the same order, without
 * consulting any store.
 */
package com.evrorex.edzter.task;

import com.evrorex.edzter.common.models.Issues;
import com.evrorex.edzter.common.models.SingleIssuePrice;

import java.util.ArrayList;

public class SingleIssuePriceBuilder {

    public ArrayList<SingleIssuePrice> buildSingleIssuePrices(ArrayList<Issues> issueList) {

        ArrayList<SingleIssuePrice> singleIssuePriceList = new ArrayList<>();

        // Null or empty input returns an empty list.
        if (issueList != null && issueList.size() > 0) {

            for (Issues issue : issueList) {

                SingleIssuePrice singleIssuePriceObj = new SingleIssuePrice();

                // An issue gets "Buy" only when it has a non-empty price identifier and its price
                // contains none of FREE, Free or free. For example, a set identifier with price
                // "Free" gives an empty label. Payment through Google is false in both branches.
                if (issue.getEditionPriceIdentifier() != null
                        && !issue.getEditionPriceIdentifier().isEmpty()
                        && !issue.getEditionPrice().contains("FREE")
                        && !issue.getEditionPrice().contains("Free")
                        && !issue.getEditionPrice().contains("free")) {
                    singleIssuePriceObj.setPrice("Buy");
                    singleIssuePriceObj.setPaymentThroughGoogle(false);
                } else {

                    singleIssuePriceObj.setPrice("");
                    singleIssuePriceObj.setPaymentThroughGoogle(false);

                }

                singleIssuePriceList.add(singleIssuePriceObj);
            }
        }

        return singleIssuePriceList;
    }
}
