/*
 * Sends a follow or unfollow request for a keyword to the user-meta service and reports the
 * response to a FollowListener. The constructor starts the task at once on the thread-pool
 * executor, passing lang, uid, type and keyword in that order. The request body also carries the
 * device's ANDROID_ID as udid and "android" as os, and the stored auth token goes with the call.
 */
package com.evrorex.edzter.task;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.evrorex.edzter.common.models.Following;
import com.evrorex.edzter.common.models.UserId;
import com.evrorex.edzter.utils.AppPreferences;

import api.ApiClient;
import retrofit2.Call;

public class FollowToggleTask extends AsyncTask<String, Void, Following> {

    private FollowListener listener;
    private String type;
    private Context context;

    public interface FollowListener {
        void onFollowChanged(Following result, String type);
    }

    public FollowToggleTask(Context context, FollowListener listener, String keyword, String type, String uid, String lang) {
        this.context = context;
        this.type = type;
        this.listener = listener;
        // Because execution starts in the constructor, creating an instance is enough to send the
        // request, and the instance cannot be executed again.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lang, uid, type, keyword);
    }

    @Override
    protected Following doInBackground(String... params) {
        // The indexes here must match the varargs order in the constructor: lang, uid, type,
        // keyword.
        UserId userId = new UserId();
        userId.setLang(params[0]);
        userId.setUid(params[1]);
        userId.setType(params[2]);
        userId.setKeyword(params[3]);
        userId.setOs("android");
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        userId.setUdid(androidID);

        Call<Following> call = ApiClient.userMeta()
                .addToFollowOrUnFollow(AppPreferences.getInstance(context).getAuthToken(context), userId);
        try {
            return call.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Following followResponse) {
        super.onPostExecute(followResponse);
        // On an exception or a null body the listener is not called at all, so callers get no
        // failure callback.
        if (followResponse != null && listener != null) {
            listener.onFollowChanged(followResponse, type);
        }
    }
}
