/*
 * Reports a completed subscription purchase to the server, then records the outcome for tracking
 * and returns it to the calling activity. Everything starts in the constructor. It gathers the
 * referrer, the screen type and a device message, then calls startPurchase. The background step
 * first reads the SKU's price and currency from the billing helper, then posts 16 values. After an
 * exception it retries once. The main-thread step builds tracking properties from the result and
 * passes the Flag and the stored price to the listener.
 */
package com.evrorex.edzter.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import api.ApiClient;
import com.googleinappbilling.util.IabHelper;
import com.googleinappbilling.util.SkuDetails;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.Flag;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.StoreConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * SubscriptionPurchaseTask — posts a subscription purchase to the server,
 * retrying once on failure, tracks the result and notifies the
 * {@link PurchaseListener}.
 *
 * <p>The given {@link Activity} must implement {@link PurchaseListener}.</p>
 */
public class SubscriptionPurchaseTask {

    /**
     * Used for resources and tracking after the request finishes, so it must outlive the
     * background call.
     */
    private Activity activity;
    private PurchaseListener listener;
    private IabHelper billingHelper;

    private String frequencyCode;
    /**
     * Holds the price argument; it is handed back unchanged as the listener's second argument.
     */
    private String identifier;
    private String magazineName;

    /**
     * Casts the activity to PurchaseListener, so an activity that does not implement it throws
     * ClassCastException here, after the other fields are set. The request is started before the
     * constructor returns.
     */
    public SubscriptionPurchaseTask(Activity activity, String userId, String vendorId, String frCode, String subID,
                                    String transactionID, String purchaseToken, String price, String distributorId, String regID,
                                    String reType, String userSegment, String skuId, String idType, IabHelper mHelper) {
        this.activity = activity;
        this.magazineName = idType;
        this.frequencyCode = frCode;
        // The stored referrer, or "" when none was saved.
        String distribRefID = activity.getSharedPreferences("referral", Context.MODE_PRIVATE).getString("referrer", "");
        String screenType;
        // A screen_type resource of "1" means "mobile"; any other value means "tab".
        if (activity.getResources().getString(R.string.screen_type).equalsIgnoreCase("1")) {
            screenType = "mobile";
        } else {
            screenType = "tab";
        }
        // Manufacturer, model and user segment joined with the separators "@@" and "#@#", for
        // example "M@@X1#@#s".
        String message = Build.MANUFACTURER + "@@" + Build.MODEL + "#@#" + userSegment;
        this.billingHelper = mHelper;
        this.identifier = price;

        listener = (PurchaseListener) activity;
        startPurchase(userId, vendorId, frCode, subID, transactionID, purchaseToken, price, distributorId, regID, reType, distribRefID, screenType, message, skuId);
    }

    private void startPurchase(String userId, String vendorId, String frCode, String subID, String transactionID, String purchaseToken, String price, String distributorId, String regID, String reType, String distribRefID, String screenType, String message, String skuId) {
        String reply_type;
        // Chosen from StoreConfig.testMode and passed at index 5, between the transaction id and
        // the purchase token.
        if (StoreConfig.testMode)
            reply_type = "test";
        else
            reply_type = "live";
        AsyncTask<String, Void, Flag> purchaseTask = new AsyncTask<String, Void, Flag>() {
            @Override
            protected Flag doInBackground(String... params) {
                String inrPrice = "";
                String currencyCode = "";
                // Index 14 is the SKU id; with no SKU id, price and currency are sent as empty
                // strings.
                if (params[14] != null && !params[14].isEmpty()) {
                    SkuDetails skuDetails = billingHelper.getSKUDetails(params[14], true);
                    if (skuDetails != null) {
                        // Converts micro units to whole units by integer division, dropping the
                        // fraction: 129990000 becomes "129".
                        inrPrice = String.valueOf(Long.parseLong(skuDetails.getmPriceMicro()) / 1000000);
                        String skuDetailsString = skuDetails.toString();
                        try {
                            // The currency code is read by parsing the SKU details' string form as
                            // JSON; if that fails, the code stays "".
                            JSONObject jsonObject = new JSONObject(skuDetailsString);
                            currencyCode = String.valueOf(jsonObject.get("price_currency_code"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                ApiServices apiServices = ApiClient.servicesRoot();
                Flag response = null;
                try {
                    // Passes indices 0 to 13 in order, then the derived price and currency code;
                    // the SKU id itself is not sent.
                    Call<Flag> call = apiServices.insertPurchaseNew_new(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7], params[8], params[9], params[10], params[11], params[12], params[13], inrPrice, currencyCode);
                    response = call.execute().body();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The retry is the same call and happens only after an exception; a null body
                    // without an exception is not retried.
                    try {
                        Call<Flag> call = apiServices.insertPurchaseNew_new(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7], params[8], params[9], params[10], params[11], params[12], params[13], inrPrice, currencyCode);
                        response = call.execute().body();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                return response;
            }

            @Override
            protected void onPostExecute(Flag _flag) {
                super.onPostExecute(_flag);
                // Tracking properties for this purchase; the frequency entry is added only for the
                // codes 6, 5, 4 and 2.
                Map<String, String> propertyList = new HashMap<String, String>();
                propertyList.put("OS", "Android");
                propertyList.put("Purchase Type", "Magazine Subscription");
                propertyList.put("Magazine Name", magazineName);
                if (frequencyCode.equals("6"))
                    propertyList.put("Frequency ", activity.getResources().getString(R.string.one_year));
                else if (frequencyCode.equals("5"))
                    propertyList.put("Frequency ", activity.getResources().getString(R.string.six_months));
                else if (frequencyCode.equals("4"))
                    propertyList.put("Frequency ", activity.getResources().getString(R.string.three_months));
                else if (frequencyCode.equals("2"))
                    propertyList.put("Frequency ", activity.getResources().getString(R.string.one_month));
                // A null result means no response body, reported as a connectivity failure. A flag
                // other than "1" is a server failure.
                if (_flag != null) {
                    if (_flag.getFlag().equals("1")) {
                        propertyList.put("Action", "Success");
                    } else {
                        propertyList.put("Reason", "Server failure");
                        propertyList.put("Action", "Failure");
                    }
                } else {
                    propertyList.put("Reason", "Connectivity failure");
                    propertyList.put("Action", "Failure");
                }
                AppUtils.trackPurchase(activity,propertyList);
                // The listener gets the raw result, which may be null, so it must handle null
                // itself.
                if (listener != null)
                    listener.onPurchaseComplete(_flag, identifier);
            }
        };
        // the reply type goes at index 5, the SKU id stays last (index 14)
        purchaseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId, vendorId, frCode, subID, transactionID, reply_type, purchaseToken, price, distributorId, regID, reType, distribRefID, screenType, message, skuId);
    }

    /**
     * Implemented by the activity; its second argument is the price string given to the
     * constructor.
     */
    public interface PurchaseListener {
        void onPurchaseComplete(Flag flag, String resender);
    }
}
