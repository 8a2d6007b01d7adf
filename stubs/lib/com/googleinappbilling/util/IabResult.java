// Stand-in for the old in-app billing v3 helper (com.googleinappbilling.util, a copy of Google's
// TrivialDrive IabHelper), which no registry serves and whose billing service is gone. It answers
// unpaid: setup succeeds, the store lists the app's in-app price tiers and the title plans the publisher lists (listPlan), the inventory is empty and a purchase flow
// ends unbought. Only a test may add an owned purchase (IabHelper.setTestPurchase).
package com.googleinappbilling.util;

public class IabResult {

    private final int response;
    private final String message;

    /**
     * Message kept as given; TrivialDrive's adds the response's description to it.
     */
    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
