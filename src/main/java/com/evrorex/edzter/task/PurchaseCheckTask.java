/*
 * Asks the server whether a user has purchased a given magazine issue and passes the answer, or
 * null on any failure, to a listener. start stores the listener, key holder and context before
 * running the task on the parallel thread pool, and checkPurchase depends on those fields being
 * set. The user id is encrypted with a key from the Values object before it is sent, along with
 * device and language details.
 */
package com.evrorex.edzter.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.dci.evrorex.utils.Values;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.IsIssuePurchased;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.StoreConfig;

import api.ApiClient;

import com.evrorex.edzter.utils.CryptoHelper;

import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;

public class PurchaseCheckTask extends AsyncTask {

    private PurchaseCheckListener listener;
    private Values values;
    private Context context;

    public interface PurchaseCheckListener {
        void onPurchaseChecked(IsIssuePurchased result);
    }

    /**
     * Positions in strings are: user id, magazine id, issue id, device id, download type, token
     * and v. Any failure, including encryption or network errors, is caught and null is returned.
     */
    protected IsIssuePurchased checkPurchase(String... strings) {
        ApiServices apiServices = ApiClient.edzterServices();
        IsIssuePurchased isIssuePurchased = null;
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String deviceName = manufacturer + " " + model;
            String lang = Locale.getDefault().getLanguage();
            // An empty language code falls back to "en".
            if (lang == null || lang.equalsIgnoreCase(""))
                lang = "en";
            Call<IsIssuePurchased> isIssuePurchasedCall;
            HashMap<String, String> urlParams = new HashMap<>();
            urlParams.put("item_id","1");
            urlParams.put("uid", CryptoHelper.getInstance().encrypt(strings[0], values.getKey()));
            urlParams.put("mid", strings[1]);
            urlParams.put("issueid", strings[2]);
            urlParams.put("lib_id","0");
            urlParams.put("is_publisher","0");
            urlParams.put("udid", strings[3]);
            urlParams.put("device_name", deviceName);
            urlParams.put("os", "android");
            urlParams.put("downloadtype", strings[4]);
            urlParams.put("token", strings[5]);
            urlParams.put("v", strings[6]);
            urlParams.put("rv", "500");
            urlParams.put("lang", lang);

            if (StoreConfig.testMode) {
                isIssuePurchasedCall = apiServices.getIsEdzterUserPurchasedDevPost(AppPreferences.getInstance(context).getAuthToken(context), urlParams);
            } else
                isIssuePurchasedCall = apiServices.getIsEdzterUserPurchasedDevPost(AppPreferences.getInstance(context).getAuthToken(context), urlParams);

            // Blocking call, so this only runs on the background thread; a response with no body
            // also yields null.
            isIssuePurchased = isIssuePurchasedCall.execute().body();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isIssuePurchased;
    }

    /**
     * Must be used instead of a plain execute, because checkPurchase reads the values and context
     * fields that only this method assigns.
     */
    public void start(Context context, Values values, String uid, String mid, String issueId, String udid,
                      String downloadType, String token, String v, PurchaseCheckListener listener) {
        this.listener = listener;
        this.values = values;
        this.context = context;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{uid, mid, issueId, udid, downloadType, token,
                v});
    }

    @Override
    protected Object doInBackground(Object[] strings) {
        // The cast succeeds because start passes a String[] as the parameter array.
        return checkPurchase((String[]) strings);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((IsIssuePurchased) result);
    }

    /**
     * The listener is called on the UI thread even when the result is null, so it must handle a
     * failed check.
     */
    protected void deliverResult(IsIssuePurchased result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onPurchaseChecked(result);
    }
}
