/*
 * Fetches one issue's details from the production magazine service on the shared thread pool and
 * hands them to a listener on the main thread. startFetch stores the listener before starting the
 * task. The background step sends the edition id as the "issid" field and stamps that id onto the
 * returned object. Any failure yields null, and the listener is given null as well.
 */
package com.evrorex.edzter.task;

import android.os.AsyncTask;

import api.ApiClient;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.CurrentIssue;

import java.util.HashMap;

/**
 * IssueDetailsTask — fetches the details of one issue from the server and
 * delivers them, tagged with the edition id, to the
 * {@link IssueDetailsListener}. The result is not stored here.
 */
public class IssueDetailsTask extends AsyncTask<String, Void, CurrentIssue> {

    private IssueDetailsListener listener;

    public interface IssueDetailsListener {
        void onIssueLoaded(CurrentIssue currentIssue);
    }

    public void startFetch(String editionId, IssueDetailsListener listener) {
        this.listener = listener;
        // Uses the thread pool, so several fetches can run at once; as with any AsyncTask, a
        // single instance can be started only once.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, editionId);
    }

    @Override
    protected CurrentIssue doInBackground(String... params) {
        CurrentIssue currentIssue = null;
        try {
            ApiServices magServices = ApiClient.magServicesProd();
            HashMap<String, String> commands = new HashMap<>();
            commands.put("issid", params[0]);
            currentIssue = magServices.getIssueDetails(commands).execute().body();
            if (currentIssue != null) {
                // The id is set only on a non-null body, so callers can read which edition the
                // result belongs to.
                currentIssue.setEditionId(params[0]);
            }
        } catch (Exception e) {
            // Errors are only printed; the method then returns null.
            e.printStackTrace();
        }
        return currentIssue;
    }

    @Override
    protected void onPostExecute(CurrentIssue currentIssue) {
        super.onPostExecute(currentIssue);
        if (listener != null) {
            listener.onIssueLoaded(currentIssue);
        }
    }
}
