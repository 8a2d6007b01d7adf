// Stand-in for the old in-app billing v3 helper (com.googleinappbilling.util, a copy of Google's
// TrivialDrive IabHelper), which no registry serves and whose billing service is gone. It answers
// unpaid: setup succeeds, the store lists the app's in-app price tiers and the title plans the publisher lists (listPlan),
// the inventory is empty and the store's buy screen (StoreBuyActivity) ends unbought. Only a test may set an item as paid (IabHelper.setTestPurchase).
package com.googleinappbilling.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the store hands it back: its purchase data (JSON) and the store's signature over that data. */
public class Purchase {

    private final String itemType;
    private final String sku;
    private final String developerPayload;
    private final long purchaseTime;
    private final String token;
    private final String originalJson;
    private final String signature;

    Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.itemType = itemType;
        // productId, purchaseTime and purchaseToken must be present or this throws; TrivialDrive's
        // Purchase reads them with opt* defaults.
        this.sku = json.getString("productId");
        this.developerPayload = json.optString("developerPayload");
        this.purchaseTime = json.getLong("purchaseTime");
        this.token = json.getString("purchaseToken");
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "): sku " + sku + " at " + purchaseTime + " payload " + developerPayload;
    }
}
