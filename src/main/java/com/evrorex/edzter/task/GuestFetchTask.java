/*
 * Asks the server for a guest session on a background thread and passes the resulting Guest, or
 * null on any failure, to a callback on the main thread. Creating the object is enough to start
 * the work. Coordinates are sent only when latitude is non-empty.
 */
package com.evrorex.edzter.task;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import api.ApiClient;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.Guest;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class GuestFetchTask extends AsyncTask<String, Integer, Guest> {

    private GuestFetchTask.GuestCallback listener;
    private Context context;
    private String latitude;
    private String longitude;

    public GuestFetchTask(Context context, String lat, String lng, GuestCallback callback) {
        this.listener = callback;
        this.latitude = lat;
        this.context = context;
        this.longitude = lng;
        // The device id is read on the caller's thread and handed to the task as its only
        // parameter. Execution starts from the constructor, so an instance cannot be started
        // again, since an AsyncTask runs once.
        String Device_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Device_ID);
    }

    /**
     * fetch guest session
     *
     * @return guest details
     */
    @Override
    protected Guest doInBackground(String... params) {

        Guest guest = null;

        try {
            ApiServices apiServices = ApiClient.edzterServices();
            Call<Guest> getCall;
            // A null latitude throws here, and like any failure in this block it leaves guest
            // null.
            if (!latitude.isEmpty()) {
                HashMap<String, String> optionalParam = new HashMap<>();
                optionalParam.put("lat", latitude + "");
                optionalParam.put("long", longitude + "");
                // Accuracy always goes out as the fixed value "100" alongside the two coordinates.
                optionalParam.put("accuracy", "100");
                getCall = apiServices.checkGuestAvailable(optionalParam);
            } else
                getCall = apiServices.checkGuestAvailable();

            Response<Guest> responseGet = getCall.execute();
            // Retrofit gives a null body for an unsuccessful response, so the callback gets null
            // in that case as well.
            guest = responseGet.body();


        } catch (Exception e) {
            e.printStackTrace();
        }
        return guest;
    }


    /*
    * deliver the guest result to the callback
    *
    * */
    @Override
    protected void onPostExecute(Guest response) {
        super.onPostExecute(response);
        // This runs on the main thread. With no listener, the result is dropped.
        if (listener != null)
            listener.onGuestReceived(response);

    }

    public interface GuestCallback {
        void onGuestReceived(Guest response);
    }


}
