/*
 * Sends a latitude and longitude to a server check, then reports either the parsed response or a
 * failure to a listener.
 */
package com.evrorex.edzter.task;

import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.AuthResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import api.ApiClient;

public class LocationCheckTask {

    public interface LocationListener {
        void onLocationVerified(AuthResponse userResponse, double lat, double lon);
        void onLocationFailed();
    }

    /**
     * The listener is read when the response arrives, not when the call starts. setListener may
     * therefore come after checkLocation, but a null listener at that point drops the result.
     */
    LocationListener listener;

    public void checkLocation(double lat, double lon, float accuracy) {
        String latitude = String.valueOf(lat);
        String longitude = String.valueOf(lon);

        ApiServices apiServices = ApiClient.edzterServices();
        HashMap<String, String> map = new HashMap<>();
        map.put("lat",latitude);
        map.put("long",longitude);
        map.put("accuracy","100");
        Call<AuthResponse> call = apiServices.checkSrz(map);
        // enqueue runs the request off the calling thread, and Retrofit delivers these callbacks
        // on the Android main thread.
        call.enqueue(new Callback<AuthResponse>() {
            @Override
            public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                if(listener!=null) {
                    // A null body, as with an error status, counts as failure. On success, the
                    // coordinates the caller passed in are returned alongside the response.
                    if (response.body() != null)
                        listener.onLocationVerified(response.body(), lat, lon);
                    else
                        listener.onLocationFailed();
                }
            }

            @Override
            public void onFailure(Call<AuthResponse> call, Throwable t) {
                if(listener!=null)
                    listener.onLocationFailed();
            }
        });

    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }
}
