// Stand-in for the old in-app billing v3 helper (com.googleinappbilling.util, a copy of Google's
// TrivialDrive IabHelper), which no registry serves and whose billing service is gone. It answers
// unpaid: setup succeeds, the store lists only the app's in-app price tiers, the inventory is empty and a purchase flow
// ends unbought. Only a test may add an owned purchase (IabHelper.setTestPurchase).
package com.googleinappbilling.util;

public class Purchase {

    private final String itemType;
    private final String sku;
    private final String developerPayload;
    private final long purchaseTime;

    Purchase(String itemType, String sku, String developerPayload) {
        this.itemType = itemType;
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.purchaseTime = System.currentTimeMillis();
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "): sku " + sku + " at " + purchaseTime + " payload " + developerPayload;
    }
}
