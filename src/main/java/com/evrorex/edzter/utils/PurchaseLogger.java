/*
 * Sends a purchase-intent event through the Facebook app events SDK, creating a new
 * AppEventsLogger from the stored context on each call and passing page and price as Bundle
 * strings.
 */
package com.evrorex.edzter.utils;

import android.content.Context;
import android.os.Bundle;

public class PurchaseLogger {

    Context context;

    public PurchaseLogger(Context context) {
        this.context = context;

    }

    public void logPurchasingItem(String page, String priceVal) {

       com.facebook.appevents.AppEventsLogger logger = com.facebook.appevents.AppEventsLogger.newLogger(context);
        Bundle params = new Bundle();
        params.putString("Page", "" + page);
        params.putString("priceVal", "" + priceVal);
        logger.logEvent("PURCHASING ITEM", params);
    }
}
