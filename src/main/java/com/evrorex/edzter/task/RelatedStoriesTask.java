/*
 * Fetches related articles for an article view and passes the list to ArticleWebViewLayout. The
 * layout is held through a WeakReference, so a finished or discarded view is not kept alive by the
 * task. The caller supplies at least four string parameters, which are reordered for the API call.
 */
package com.evrorex.edzter.task;

import android.os.AsyncTask;
import android.util.Log;

import com.evrorex.edzter.ArticleWebViewLayout;
import com.evrorex.edzter.common.models.GetDetailedArticles;
import com.evrorex.edzter.common.models.UserDetails;

import api.ApiClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class RelatedStoriesTask extends AsyncTask<String, Void, ArrayList> {

    private WeakReference<ArticleWebViewLayout> layoutRef;
    private UserDetails userDetails;

    public RelatedStoriesTask(ArticleWebViewLayout layout, UserDetails userDetails) {
        layoutRef = new WeakReference<>(layout);
        // Must be non-null, because its age rating is read in the background call.
        this.userDetails = userDetails;
    }

    private ArrayList fetchRelatedStories(String... params) {
        Log.i("current thread - ", "GetRelatedStoriesTask" + " " + Thread.currentThread().getName());
        Log.i("@@@@@related", "background"+System.currentTimeMillis());


        // The parameters are sent in the order 0, 3, 2, 1, followed by "0", the user's age rating
        // and a fixed string.
        Call<GetDetailedArticles> call = ApiClient.magLists().getRelatedArticles(params[0], params[3], params[2], params[1], "0", userDetails.getAgeRating(), "8.5.2");
        try {
            Response<GetDetailedArticles> response = call.execute();
            // A null body throws here, and the catch turns that into a null list.
            return response.body().getmArticlesList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected ArrayList doInBackground(String... strings) {
        return fetchRelatedStories(strings);
    }

    @Override
    protected void onPostExecute(ArrayList arrayList) {
        super.onPostExecute(arrayList);
        Log.i("@@@@@related", "finished"+System.currentTimeMillis());

        // The layout may already have been collected, in which case the result is dropped; a
        // failed call passes null to setRelatedStories.
        ArticleWebViewLayout layout = layoutRef.get();
        if (layout != null) {
            layout.setRelatedStories(arrayList);
        }
    }
}
