/*
 * start and end only track viewed actions in memory and return already completed success results;
 * nothing is sent to Google's index.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for App Indexing's AppIndexApi (see AppIndex): start/end of a viewed action. */
public final class AppIndexApi {
    private final List<Action> viewing = new ArrayList<>();

    AppIndexApi() {
    }

    public synchronized PendingResult<Status> start(GoogleApiClient client, Action action) {
        viewing.add(action);
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    public synchronized PendingResult<Status> end(GoogleApiClient client, Action action) {
        for (int i = viewing.size() - 1; i >= 0; i--) {
            if (viewing.get(i).sameTarget(action)) {
                viewing.remove(i);
                break;
            }
        }
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }
}
