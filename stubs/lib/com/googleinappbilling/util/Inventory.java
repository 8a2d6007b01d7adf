// Stand-in for the old in-app billing v3 helper (com.googleinappbilling.util, a copy of Google's
// TrivialDrive IabHelper), which no registry serves and whose billing service is gone. It answers
// unpaid: setup succeeds, the store lists the app's in-app price tiers and the title plans the publisher lists (listPlan), the inventory is empty and a purchase flow
// ends unbought. Only a test may add an owned purchase (IabHelper.setTestPurchase).
package com.googleinappbilling.util;

import java.util.ArrayList;
import java.util.List;

public class Inventory {

    private final List<Purchase> purchases;

    /**
     * Duplicate SKUs all stay; TrivialDrive's Inventory keys purchases by SKU.
     */
    Inventory(List<Purchase> purchases) {
        this.purchases = new ArrayList<>(purchases);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchases);
    }
}
