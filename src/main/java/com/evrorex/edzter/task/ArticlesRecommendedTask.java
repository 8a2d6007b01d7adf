/*
 * Fetches recommended article keywords for a type and a category and passes the list back to the
 * Fragment that started the task. start is the entry point: it casts the fragment to
 * RecommendedKeywordsListener, which throws if the fragment does not implement it. It then runs
 * the task on the thread-pool executor with type and category as params[0] and params[1].
 */
package com.evrorex.edzter.task;

import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import api.ApiClient;
import com.evrorex.edzter.utils.AppUtils;

import java.util.ArrayList;

import retrofit2.Call;

public class ArticlesRecommendedTask extends AsyncTask<String, Void, ArrayList<String>> {

    private RecommendedKeywordsListener listener;
    private Fragment activity;

    public interface RecommendedKeywordsListener {
        void onKeywordsLoaded(ArrayList<String> keywords);
    }

    @Override
    protected ArrayList<String> doInBackground(String... params) {
        ArrayList<String> keywords = null;
        // With no network no request is made, and the listener receives null. A failed call also
        // leaves null.
        if(AppUtils.isNetworkAvailable(activity.getActivity())) {
            Call<ArrayList<String>> call = ApiClient.magLists().getArticlesRecommendedKeyword(params[0], params[1]);
            try {
                keywords = call.execute().body();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return keywords;
    }

    public void start(String type, String category, Fragment activity) {
        listener = (RecommendedKeywordsListener) activity;
        this.activity = activity;

        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, type, category);
    }

    @Override
    protected void onPostExecute(ArrayList<String> keywords) {
        super.onPostExecute(keywords);
        // The listener gets null and empty results as well as full ones, so it must handle null.
        if(listener != null) listener.onKeywordsLoaded(keywords);
    }
}
