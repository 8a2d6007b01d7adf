/*
 * Loads the story languages for the user's country from the production magazine service and passes
 * them to a StoriesListener. The constructor starts the task at once on the thread-pool executor.
 * Each run opens its own MagazineDatabase to read the stored user details. Any failure delivers
 * null to the listener.
 */
package com.evrorex.edzter.task;

import android.content.Context;
import android.os.AsyncTask;

import api.ApiClient;
import app.database.MagazineDatabase;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.NewsLanguageModel;
import com.evrorex.edzter.common.models.UserDetails;

import java.util.ArrayList;
import java.util.HashMap;

public class StoriesLoadTask extends AsyncTask<Void, Void, ArrayList> {

    private StoriesListener listener;
    private MagazineDatabase db;
    private Context context;

    public interface StoriesListener {
        void onStoriesLoaded(ArrayList<NewsLanguageModel> stories);
    }

    public StoriesLoadTask(Context context, StoriesListener listener, boolean forceRefresh) {
        this.listener = listener;
        this.context = context;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected ArrayList doInBackground(Void... voids) {
        db = new MagazineDatabase(context);
        db.open();

        UserDetails userDetails = db.getUserDetails();
        ApiServices magUserServices = ApiClient.magServicesProd();

        try {
            HashMap<String, String> hashMapStories = new HashMap<>();
            // The request sends the user's country code plus the fixed values trans "1" and
            // age_rating "5". An exception here, including one caused by missing user details, is
            // caught below.
            hashMapStories.put("cc", userDetails.getCountry_Code());
            hashMapStories.put("trans", "1");
            hashMapStories.put("age_rating", "5");

            // The body is cast to a raw ArrayList; a failed cast is caught like a network error
            // and yields null.
            return (ArrayList) magUserServices.getStoriesLang(hashMapStories).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList stories) {
        super.onPostExecute(stories);

        if (listener != null) {
            // The listener is called with null as well as with a list, so it must handle null.
            listener.onStoriesLoaded(stories);
        }
    }
}
