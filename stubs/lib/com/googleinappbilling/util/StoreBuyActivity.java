// Stand-in for the old in-app billing v3 helper (com.googleinappbilling.util, a copy of Google's
// TrivialDrive IabHelper), which no registry serves and whose billing service is gone. It answers
// unpaid: setup succeeds, the store lists the app's in-app price tiers and the title plans the publisher lists (listPlan),
// the inventory is empty and the store's buy screen (StoreBuyActivity) ends unbought. Only a test may set an item as paid (IabHelper.setTestPurchase).
package com.googleinappbilling.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;

/**
 * The store's buy screen that IabHelper.launchPurchaseFlow opens. Nothing can be paid here: it ends
 * RESULT_CANCELED (the buyer backed out) unless a test has set the item as paid, and then RESULT_OK with
 * the purchase data and its signature, as the store answers.
 */
public class StoreBuyActivity extends Activity {

    static final String SKU = "sku";
    static final String ITEM_TYPE = "itemType";
    static final String PAYLOAD = "developerPayload";
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String SIGNATURE = "INAPP_DATA_SIGNATURE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Purchase bought;
        try {
            bought = IabHelper.pay(getPackageName(), request.getStringExtra(ITEM_TYPE), request.getStringExtra(SKU),
                    request.getStringExtra(PAYLOAD));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // No screen is shown, unlike the store's; it answers at once and finishes.
        if (bought == null) {
            setResult(RESULT_CANCELED, new Intent().putExtra(RESPONSE_CODE, IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED));
        } else {
            setResult(RESULT_OK, new Intent().putExtra(RESPONSE_CODE, IabHelper.BILLING_RESPONSE_RESULT_OK)
                    .putExtra(PURCHASE_DATA, bought.getOriginalJson()).putExtra(SIGNATURE, bought.getSignature()));
        }
        finish();
    }
}
