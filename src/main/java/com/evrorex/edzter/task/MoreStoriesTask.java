/*
 * Loads more articles for an article view in the background and hands the list to that view if it
 * still exists.
 */
package com.evrorex.edzter.task;

import android.os.AsyncTask;
import android.util.Log;

import com.evrorex.edzter.ArticleWebViewLayout;
import com.evrorex.edzter.common.models.GetDetailedArticles;
import com.evrorex.edzter.common.models.UserDetails;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import retrofit2.Call;

import api.ApiClient;

public class MoreStoriesTask extends AsyncTask<String, Void, ArrayList> {

    /**
     * The layout is held weakly so a pending request does not keep a discarded layout alive; once
     * it is collected, the result is dropped.
     */
    private WeakReference<ArticleWebViewLayout> layoutRef;
    private UserDetails userDetails;

    public MoreStoriesTask(ArticleWebViewLayout layout, UserDetails userDetails) {
        this.layoutRef = new WeakReference<>(layout);
        this.userDetails = userDetails;
    }

    @Override
    protected ArrayList doInBackground(String... params) {

        Log.i("current thread - ", "GetMoreStoriesTask " + Thread.currentThread().getName());
        Log.i("@@@@@morestories", "background" + System.currentTimeMillis());
        // params[0] to params[2] are passed through in order. userDetails must not be null:
        // getAgeRating is called before the try, so a null here throws on the worker thread.
        Call<GetDetailedArticles> call = ApiClient.magLists().getArticleByMagazine(params[0],
                params[1],
                params[2],
                "0",
                userDetails.getAgeRating(),
                "8.5.2");
        try {
            GetDetailedArticles getDetailedArticles = call.execute().body();
            if (getDetailedArticles != null) {
                return getDetailedArticles.getmArticlesList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null body or any call failure yields null, which is still passed to setMoreStories.
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList articlesList) {
        super.onPostExecute(articlesList);
        Log.i("@@@@@morestories", "finished" + System.currentTimeMillis());
        ArticleWebViewLayout layout = layoutRef.get();
        if (layout != null) {
            layout.setMoreStories(articlesList);
        }
    }
}
