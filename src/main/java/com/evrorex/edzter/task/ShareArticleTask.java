/*
 * Fetches a shared article by publication ID, issue ID and slug, and reports it to the context,
 * which the constructor casts to ShareArticleListener. The constructor starts the task at once on
 * the thread-pool executor. It also keeps the three IDs in fields so that onPostExecute can build
 * the article's artUrl after the fetch.
 */
package com.evrorex.edzter.task;

import android.content.Context;
import android.os.AsyncTask;

import api.ApiClient;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.GetArticle;

import retrofit2.Call;

public class ShareArticleTask extends AsyncTask<String, Void, GetArticle> {

    private ShareArticleListener listener;
    private String pubId;
    private String issueId;
    private String articleSlug;

    public interface ShareArticleListener {
        void onArticleReady(GetArticle article);
        void onArticleError();
    }

    public ShareArticleTask(Context context, String pubId, String issueId, String articleSlug) {
        this.listener = (ShareArticleListener) context;
        this.pubId = pubId;
        this.issueId = issueId;
        this.articleSlug = articleSlug;
        // Execution starts here, so creating an instance is enough to send the request.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pubId, issueId, articleSlug);
    }

    @Override
    protected GetArticle doInBackground(String... params) {
        ApiServices magUserServices = ApiClient.magArticlesRoot();
        try {
            Call<GetArticle> call = magUserServices.getDetailedArticleShare(
                    params[0],
                    params[1],
                    params[2]
            );
            return call.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(GetArticle article) {
        super.onPostExecute(article);

        if (listener != null) {
            if (article != null) {
                // Example: pubId "p1", issueId "i9" and slug "my-story" give
                // "/articles/p1/i9/my-story/my-story.json"; the slug appears twice.
                String artUrl = "/articles/" + pubId + "/" + issueId + "/"
                        + articleSlug + "/" + articleSlug + ".json";

                article.setArtUrl(artUrl);
                listener.onArticleReady(article);
            } else {
                // A null body and an exception both end here, since doInBackground returns null in
                // both cases.
                listener.onArticleError();
            }
        }
    }
}
