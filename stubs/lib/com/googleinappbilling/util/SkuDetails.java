// Stand-in for the old in-app billing v3 helper (com.googleinappbilling.util, a copy of Google's
// TrivialDrive IabHelper), which no registry serves and whose billing service is gone. It answers
// unpaid: setup succeeds, the store lists the app's in-app price tiers and the title and Gold plans the publisher lists (listPlan), the inventory is empty and a purchase flow
// ends unbought. Only a test may add an owned purchase (IabHelper.setTestPurchase).
package com.googleinappbilling.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A product as the store lists it (its JSON); the stand-in's store lists the app's in-app price tiers and the listed title and Gold plans. */
public class SkuDetails {

    private final String itemType;
    private final String price;
    private final String priceMicros;
    private final String currency;
    private final String freeTrialPeriod;
    private final String json;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        this.itemType = itemType;
        this.price = o.optString("price");
        this.priceMicros = o.optString("price_amount_micros");
        this.currency = o.optString("price_currency_code");
        this.freeTrialPeriod = o.optString("freeTrialPeriod");
        this.json = jsonSkuDetails;
    }

    public String getPrice() {
        return price;
    }

    public String getmPriceMicro() {
        return priceMicros;
    }

    public String getCurrency() {
        return currency;
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    @Override
    public String toString() {
        // Only the JSON; TrivialDrive's SkuDetails prefixes it with "SkuDetails:".
        return json;
    }
}
