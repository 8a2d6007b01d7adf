/*
 * Loads a translated version of one article for a given language and returns it to a listener
 * along with the language code. The constructor stores every input in fields and starts the task
 * at once, so fetchTranslation reads only those fields. A first request reports whether a
 * translation exists and gives its file path; depending on urlOnly, the result either records just
 * the full content location or holds the article details fetched from that path.
 */
package com.evrorex.edzter.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.evrorex.edzter.common.models.TranslatedArticleDetails;

import api.ApiClient;

import java.util.HashMap;

import retrofit2.Call;

public class TranslationTask extends AsyncTask {

    private TranslationListener listener;
    private Context context;

    public interface TranslationListener {
        void onTranslationLoaded(TranslatedArticleDetails result, String lang);
    }

    String magId;
    String issueId;
    String articleId;
    String langCode;
    boolean urlOnly;

    /**
     * The fields must be assigned before executeOnExecutor, because the background work reads them
     * and starts as soon as the task is submitted.
     */
    public TranslationTask(Context context, TranslationListener listener, String magId,
                           String issueId, String articleId, String langCode, boolean urlOnly) {
        this.listener = listener;
        this.context = context;
        this.magId = magId;
        this.issueId = issueId;
        this.articleId = articleId;
        this.langCode = langCode;
        this.urlOnly = urlOnly;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * The parameters are ignored; all inputs come from fields. A status other than "1", any
     * exception, or a missing body on the second request gives null, but a missing body on the
     * first request gives an empty, non-null details object.
     */
    public TranslatedArticleDetails fetchTranslation(String... strings) {
        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("mid", magId);
        urlParams.put("issid", issueId);
        urlParams.put("artid", articleId);
        urlParams.put("langCode", langCode);
        urlParams.put("vr", "8.5.2");

        Call<JsonObject> call = ApiClient.sls(context).articleTranslate(urlParams);
        TranslatedArticleDetails translatedArticleDetails = null;
        try {
            JsonObject result = call.execute().body();
            translatedArticleDetails = new TranslatedArticleDetails();

            if (result != null) {
                String onlys3Url = "https://articles.example";
                if (result.has("status") && result.get("status").getAsString().equals("1")) {
                    // The fixed prefix is stripped so the path can be requested relative to the
                    // article service, and it is added back when only the location is wanted.
                    String filepath = result.get("filepath").getAsString().replace(onlys3Url, "");

                    if (!urlOnly) {
                        Call<TranslatedArticleDetails> translationCall = ApiClient.magArticlesRoot().getTranslatedDetailedArticle(filepath);
                        translatedArticleDetails = translationCall.execute().body();
                        if (translatedArticleDetails != null) {
                            translatedArticleDetails.setLangCode(langCode);
                        }
                    } else {
                        // In URL-only mode no article body is fetched; the details are marked as
                        // translated and the content field carries the full location.
                        translatedArticleDetails.setArticleTranslated(true);
                        translatedArticleDetails.setContent(onlys3Url + filepath);
                    }
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return translatedArticleDetails;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        // The cast succeeds because the constructor executes the task with an empty String[].
        return fetchTranslation((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((TranslatedArticleDetails) result);
    }

    /**
     * The language code is passed alongside the result so the listener can tell which language a
     * null result was for.
     */
    protected void deliverResult(TranslatedArticleDetails result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTranslationLoaded(result, langCode);
    }
}
