/*
 * Sends one purchase-failure event to the tracking service in the background; creating the object
 * starts the request at once on the shared thread pool. The response is read and discarded, errors
 * are only printed, and the task's result is always null.
 */
package com.evrorex.edzter.task;

import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.evrorex.edzter.common.models.UserDetails;

import java.util.HashMap;

import api.ApiClient;
import retrofit2.Call;

public class PurchaseFailureReporter extends AsyncTask<String, String, JsonObject> {

    private UserDetails userDetails;


    public PurchaseFailureReporter(String errorMessage, String event, UserDetails userDetails) {
        this.userDetails = userDetails;
        executeOnExecutor(THREAD_POOL_EXECUTOR, errorMessage, event);

    }

    /**
     * strings[0] is the error message, sent as reason. strings[1], given to the constructor as
     * event, is sent under the device key, while the event value itself is fixed.
     */
    protected JsonObject reportInBackground(String... strings) {
        HashMap<String, String> params = new HashMap<>();

        params.put("index", "failedPurchases");
        params.put("event", "unabletopurchase");
        params.put("reason", strings[0]);
        params.put("type", "Gold");
        params.put("country", userDetails.getCountry_Code());
        params.put("storeId", userDetails.getStoreID());
        params.put("uid", userDetails.getUuID());
        params.put("device", strings[1]);
        params.put("os", "Android");

        Call<JsonObject> call = ApiClient.trackEvents().getPurchasePopupFailure(params);
        try {
            call.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    @Override
    protected JsonObject doInBackground(String[] strings) {
        return reportInBackground(strings);
    }

    @Override
    protected void onPostExecute(JsonObject jsonObject) {
        deliverResult(jsonObject);
    }

    protected void deliverResult(JsonObject jsonObject) {
        super.onPostExecute(jsonObject);
    }


}
