/*
 * Fetches the language list from the CDN API on the thread pool and hands it to a listener on the
 * main thread. The constructor starts the task itself.
 */
package com.evrorex.edzter.task;

import android.content.Context;
import android.os.AsyncTask;

import com.evrorex.edzter.common.api.ApiServices;

import java.util.List;

import api.ApiClient;

public class LanguagesLoadTask extends AsyncTask {

    public interface LanguagesListener {

        void onLanguagesLoaded(List languageList);

    }

    private LanguagesListener listener;
    private Context context;

    public LanguagesLoadTask(Context context, LanguagesListener listener) {
        this.listener = listener;
        this.context = context;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    protected List fetchLanguages(Void... params) {
        ApiServices apiServices = ApiClient.cdnLive();
        try {
            // The call blocks the worker thread until it completes; any failure returns null.
            return apiServices.getLanguages().execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    protected void deliverResult(List result) {
        super.onPostExecute(result);

        // The listener is called even when the result is null, so it must handle a failed fetch.
        if (listener != null) {
            listener.onLanguagesLoaded(result);
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return fetchLanguages((Void[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((List) o);
    }
}
