/*
 * Reports a gold purchase to analytics once its server result is known. The constructor derives
 * the purchase type, channel, device kind and an extended info string. trackPurchase then creates
 * a GoldPurchaseTask subclass whose onPurchaseComplete builds the analytics event from the result
 * and notifies the listener. The fields purchaseType, identifier and referrer are read later
 * inside that callback.
 */
package com.evrorex.edzter.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.googleinappbilling.util.IabHelper;
import com.evrorex.edzter.R;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.GoldProductIds;

import java.util.HashMap;

public class PurchaseTracker {
    private OnPurchaseTrackedListener listener;
    private Context context;
    private String referrer = "";
    private SharedPreferences preferences;
    private String purchaseIdentifier = "", purchaseType = "Gold",
            identifier = "", productId = "";

    public PurchaseTracker(Context context, final String country, final String gId,
                           final String envType, final String currency, final String magid,
                           String transactionId, String purchaseToken, String extraInfo,
                           IabHelper mHelper) {
        this.context = context;
        // The context must implement OnPurchaseTrackedListener, or this cast throws.
        listener = (OnPurchaseTrackedListener) context;
        // This field keeps envType; the local referrer declared below shadows it, so the listener
        // later gets envType while the suffixed value goes to the task as the channel.
        this.referrer = envType;
        this.productId = transactionId;
        this.purchaseIdentifier = country;
        this.identifier = gId;
        preferences = context.getSharedPreferences("referral",
                0);
        Long isGoldClaimed = preferences.getLong(
                "referral_goldClaimed_new", 0);
        String referrer = preferences.getString("referrer", "");
        // A non-zero referral_goldClaimed_new marks a free trial claimed without a card; it
        // changes both the event's purchase type and the channel.
        if (isGoldClaimed != 0) {
            purchaseType = "Gold FreeTrial No CC";
            referrer = referrer + " Gold FreeTrial No CC";
        }
        // The screen_type resource tells phones from tablets: "1" gives "mobile", anything else
        // gives "tab".
        String device = context.getResources()
                .getString(R.string.screen_type).equalsIgnoreCase("1") ? "mobile"
                : "tab";
        // A manufacturer M, model X1 and extraInfo "abc" give "M@@X1#@#abc".
        extraInfo = Build.MANUFACTURER + "@@" + Build.MODEL + "#@#"
                + extraInfo;
        trackPurchase(context, country, gId, envType, currency, magid,
                transactionId, purchaseToken, referrer, device, extraInfo, mHelper);
    }

    private void trackPurchase(Context context, final String country, final String gId,
                               final String envType, final String currency, final String magid,
                               String transactionId, String purchaseToken, String channel,
                               String deviceModel, String manufacturerDetails, IabHelper mHelper) {
        new GoldPurchaseTask(context,
                country, gId, envType, currency, magid,
                transactionId, purchaseToken, channel,
                deviceModel, manufacturerDetails, mHelper) {

            @Override
            void onPurchaseComplete(String val, String country, String gId) {
                // A magid of "2" overrides any earlier purchase type, including the free-trial
                // one.
                if (magid.equals("2")) {
                    purchaseType = "Gold lite";
                }
                String duration = "1 month";
                // Only the six yearly product ids listed give "1 year"; every other identifier is
                // reported as "1 month".
                if (identifier
                        .equals(GoldProductIds
                                .goldYearSku)
                        || identifier
                        .equals(GoldProductIds
                                .goldYearOfferSku)
                        || identifier
                        .equals(GoldProductIds
                                .dciOneYearFamilyShareSku)
                        || identifier
                        .equals(GoldProductIds
                                .dciGoldYearSku)
                        || identifier
                        .equals(GoldProductIds
                                .dciGoldYearOfferSku)
                        || identifier
                        .equals(GoldProductIds
                                .dciOneYearFamilyShareAltSku)) {
                    duration = "1 year";
                }
                HashMap params = new HashMap();
                params.put("OS", "Android");
                params.put("Purchase Type", purchaseType);
                params.put("Identifier", identifier);
                params.put("Frequency", duration);
                // val "1" is success, any other value is a server failure, and null is a
                // connectivity failure.
                if (val != null) {
                    if (val
                            .equals("1")) {
                        params.put("Action", "Success");
                    } else {
                        params.put("Reason", "Server failure");
                        params.put("Action", "Failure");
                    }
                } else {
                    params.put("Reason",
                            "Connectivity failure");
                    params.put("Action", "Failure");
                }
                AppUtils.trackPurchase(context, params);
                if (listener != null) {
                    listener.onPurchaseTracked(val, referrer);
                }
            }
        };
    }

    public interface OnPurchaseTrackedListener {
        void onPurchaseTracked(String result, String referrer);
    }
}
