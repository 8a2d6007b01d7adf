/*
 * Loads one article's detail from the articles service and hands it to an ArticleWebViewLayout on
 * the main thread. The layout is held through a WeakReference, so the task does not keep it alive,
 * and a result that arrives after the layout is collected is dropped. The URL from args[0] is kept
 * in requestUrl so that a failed or empty response can be logged to Firebase Analytics as a
 * GETARTICLEDETAILS event.
 */
package com.evrorex.edzter.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import api.ApiClient;
import com.evrorex.edzter.ArticleWebViewLayout;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.GetArticle;
import com.evrorex.edzter.utils.CrashReporter;
import com.evrorex.edzter.utils.EvrorexApp;

import java.lang.ref.WeakReference;

import retrofit2.Call;

public class ArticleDetailTask extends AsyncTask<String, Void, GetArticle> {
    private final WeakReference<ArticleWebViewLayout> layoutRef;
    Context context;
    String requestUrl = "";

    public ArticleDetailTask(ArticleWebViewLayout layout, Context context) {
        layoutRef = new WeakReference<>(layout);
        this.context = context;
    }

    @Override
    protected GetArticle doInBackground(String... args) {
        Log.i("current thread - ", "GetArticlesDetailTask " + Thread.currentThread().getName());
        Log.i("@@@@@detailarticle","background"+System.currentTimeMillis());
        ApiServices magUserServices =  ApiClient.magArticlesRoot();
        // requestUrl is written on the background thread and read in onPostExecute, which
        // AsyncTask runs only after doInBackground has returned.
        requestUrl = args[0];
        Call<GetArticle> call = magUserServices.getDetailedArticle(args[0]);
        try {
            return call.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(GetArticle result) {
        super.onPostExecute(result);
        Log.i("@@@@@detailarticle", "finished" + System.currentTimeMillis());
        // A result counts as success only when it has a non-empty short description. A body
        // without one takes the logging branch, the same as a network failure.
        if (result != null && result.getShortDesc() != null && !result.getShortDesc().isEmpty() && !result.getShortDesc().equals("")) {
            // shortDesc is copied into sDesc and articleContent into content before the layout
            // reads the article.
            result.setsDesc(result.getShortDesc());
            result.setContent(result.getArticleContent());

            ArticleWebViewLayout layout = layoutRef.get();
            if (layout != null) {
                // article is assigned before setupData runs, so code reached from setupData can
                // already read layout.article.
                layout.article = result;
                layout.setupData(result);
            }
        } else {
            try {
                Bundle bundle = new Bundle();
                // Appending "" turns a null URL into the text "null" rather than passing null.
                bundle.putString("ReqUrl", requestUrl + "");
                ((EvrorexApp) context.getApplicationContext()).getFirebaseAnalytics().logEvent("GETARTICLEDETAILS", bundle);
            } catch (Exception e) {
                // A failure while logging, such as an application context that is not EvrorexApp,
                // is sent to CrashReporter instead of crashing the callback.
                CrashReporter.recordException2(e);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
