/*
 * OkHttp callback for uploading one batch. A transport failure or a 4xx/5xx response rolls the
 * batch back through AnalyticsClient, and any other response commits it. The optional listener is
 * notified after the batch is rolled back or committed.
 */
package app.analytics;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ResponseCallback implements Callback {
    private final Batch batch;
    private final Callback2 listener;

    public ResponseCallback(Batch batch, Callback2 listener) {
        this.batch = batch;
        this.listener = listener;
    }

    private void handleFailure() {
        AnalyticsClient.rollback(batch.getBatchId());
        if (listener != null) {
            listener.onFailed();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        handleFailure();
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Only a 4xx or 5xx status counts as failure; any other status, successful or not, commits
        // the batch.
        if (!response.isSuccessful() && response.code() >= 400) {
            // Closes the body before rolling back, so the connection is released on the failure
            // path as well.
            response.body().close();
            handleFailure();
            return;
        }
        response.body().close();
        // Commits before notifying the listener, so the listener sees the batch already settled.
        AnalyticsClient.commitBatch(batch.getBatchId());
        if (listener != null) {
            listener.onSucceeded();
        }
    }
}
