/*
 * Resolves a magazine ID by sending the third element of an issue list, URL-encoded, to the
 * magazine service, then reporting through the stored LookupCallback. A response body with a "mid"
 * field yields onMagazineIdFound; a network failure, a null body or a body without "mid" yields
 * onLookupFailed.
 */
package com.evrorex.edzter.utils;

import com.google.gson.JsonObject;

import java.util.List;

import api.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.evrorex.edzter.utils.StringUtils;

/**
 * Looks up a magazine ID through the API.
 */
public class MagazineIdLookup {

    public interface LookupCallback {
        void onMagazineIdFound(String magazineId);
        void onLookupFailed();
    }

    private LookupCallback callback;

    public MagazineIdLookup(LookupCallback callback) {
        this.callback = callback;
    }

    public void lookupMagazineId(List issueList) {
        // Index 2 of the raw list must hold a String; a shorter list or another element type
        // throws here, before any request is queued.
        ApiClient.magServices().getMagazineId(StringUtils.encodeUrl((String) issueList.get(2))).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) {
                    callback.onLookupFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                JsonObject json = (JsonObject) response.body();
                if (json != null && json.has("mid")) {
                    if (callback != null) {
                        callback.onMagazineIdFound(json.get("mid").getAsString());
                    }
                } else {
                    if (callback != null) {
                        callback.onLookupFailed();
                    }
                }
            }
        });
    }
}
