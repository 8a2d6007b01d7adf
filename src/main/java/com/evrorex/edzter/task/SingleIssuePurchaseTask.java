/*
 * Records a single-issue Google Play purchase on the server and reports the result to the
 * launching activity. The constructor captures the activity as the listener, builds a nine-element
 * params array, and starts the task immediately. The background step reads the price and currency
 * for the SKU, then posts the purchase with one retry. On the main thread, the outcome is sent to
 * purchase tracking, and then the listener receives the raw flag.
 */
package com.evrorex.edzter.task;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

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

import api.ApiClient;

public class SingleIssuePurchaseTask extends AsyncTask<String, String, Flag> {
    private IabHelper billingHelper;
    private String magazineId, magazineName, issueName;
    private String priceAmount = "";
    private String currencyCode = "";
    private String userId;

    private OnPurchaseResultListener listener;
    private Activity activity;

    public SingleIssuePurchaseTask(Activity context, String magazineId, String issueId, String publisherId,
                                   String userId, String androidId, String playComId,
                                   String magazineName, String issueName,
                                   IabHelper billingHelper) {


        // The activity must implement OnPurchaseResultListener, or this cast throws and the task
        // never starts.
        listener = (OnPurchaseResultListener) context;
        this.magazineId = magazineId;

        this.issueName = issueName;
        this.magazineName = magazineName;
        this.userId = userId;

        this.billingHelper = billingHelper;

        this.activity = context;
        String screenType = context.getResources().getString(R.string.screen_type);
        String platform = "mobile";

        // Any screen_type resource value other than "1" is reported as "tab".
        if (!screenType.equalsIgnoreCase("1")) {
            platform = "tab";
        }

        // For example, a device with manufacturer "Acme", model "X1" and id "abc" produces
        // "Acme@@X1#@#abc".
        String deviceString = Build.MANUFACTURER + "@@" + Build.MODEL + "#@#" + androidId;

        SharedPreferences preferences = context.getSharedPreferences("referral", 0);
        String referrerString = preferences.getString("referrer", "");

        String mode = "live";
        if (StoreConfig.testMode) {
            mode = "test";
        }

        // The order here fixes the indexes used in doInBackground. Index 8, playComId, is the SKU,
        // and indexes 0 to 7 go to the server in this order.
        String[] strings = new String[]{magazineId, issueId, publisherId, mode, userId, referrerString, platform, deviceString, playComId};
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strings);
    }

    @Override
    protected final Flag doInBackground(String[] params) {
        if (params[8] != null && !params[8].isEmpty()) {
            // Unlike the price, a currency parse failure is caught here. A non-numeric micro value
            // would throw out of doInBackground instead.
            SkuDetails details = billingHelper.getSKUDetails(params[8], false);
            if (details != null) {
                // Integer division truncates, so 2490000 micros becomes "2".
                priceAmount = String.valueOf(Long.parseLong(details.getmPriceMicro()) / 1000000);
                String amount = details.toString();
                try {
                    JSONObject jsonObject = new JSONObject(amount);
                    currencyCode = String.valueOf(jsonObject.get("price_currency_code"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        ApiServices apiServices = ApiClient.servicesRoot();
        try {
            return apiServices.insertSingleIssuePurchaseGoogle(params[0], params[1], params[2], params[3], params[4]
                    , params[5], params[6], params[7], priceAmount, currencyCode).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            // Retries once with identical arguments. Null is returned only when both attempts
            // throw; a call that succeeds with an empty body also gives null.
            try {
                return apiServices.insertSingleIssuePurchaseGoogle(params[0], params[1], params[2], params[3], params[4]
                        , params[5], params[6], params[7], priceAmount, currencyCode).execute().body();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            return null;
        }
    }

    @Override
    protected void onPostExecute(Flag flag) {
        super.onPostExecute(flag);
        Map<String, String> map = new HashMap<>();

        map.put("OS", "Android");
        map.put("Purchase Type", "Single issue");
        map.put("Frequency", "Once");
        map.put("Magazine Name", magazineName + " & " + issueName);

        // Only a flag of exactly "1" counts as success. Any other flag is logged as a server
        // failure, and null as a connectivity failure.
        if (flag != null) {
            if (flag.getFlag().equals("1")) {
                map.put("Action", "Success");
            } else {
                map.put("Reason", "Server failure");
                map.put("Action", "Failure");
            }
        } else {
            map.put("Reason", "Connectivity failure");
            map.put("Action", "Failure");
        }

        AppUtils.trackPurchase(activity, map);

        // The listener is called even when flag is null, so implementers must handle a null flag.
        if (listener != null) {
            listener.onPurchaseResult(flag, magazineId, userId);
        }
    }

    /**
     * Implemented by the activity passed to the constructor, and called on the main thread after
     * tracking.
     */
    public interface OnPurchaseResultListener {
        void onPurchaseResult(Flag flag, String magazineId, String userId);
    }
}
