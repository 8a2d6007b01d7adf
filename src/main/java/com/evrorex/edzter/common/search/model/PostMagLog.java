/*
 * Sends a MagLog to the server as soon as it is constructed, through an asynchronous Retrofit call
 * whose outcome is only logged.
 */
package com.evrorex.edzter.common.search.model;

import android.util.Log;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import api.ApiClient;

public class PostMagLog {

    public PostMagLog(MagLog magLog) {
        postMagLog(magLog);
    }

    private void postMagLog(MagLog magLog) {
        Call<MagLog> call = ApiClient.magSearch().postMagLog(magLog);
        Log.v("PostMagLog", "Parameters - PostMagLog" + new Gson().toJson(magLog));

        // enqueue returns at once. Retrofit calls onResponse for any HTTP reply, so the success
        // line is also logged for error status codes; onFailure covers network or conversion
        // errors.
        call.enqueue(new Callback<MagLog>() {
            @Override
            public void onResponse(Call<MagLog> call, Response<MagLog> response) {
                Log.v("PostMagLog", "Success - PostMagLog");
            }

            @Override
            public void onFailure(Call<MagLog> call, Throwable t) {
                Log.v("PostMagLog", "Failure - PostMagLog");
            }
        });
    }

}
