/*
 * Keeps currency exchange rates in the local database, fetching them at most once per 24 hours.
 * Constructing the task is enough to run it. The constructor checks the "forex_time" preference
 * and either notifies the listener at once or starts itself on the thread pool. There the fetch is
 * tried up to twice before onPostExecute notifies the listener.
 */
package com.evrorex.edzter.task;

import android.content.Context;

import api.ApiClient;

import app.database.MagazineDatabase;

import com.evrorex.edzter.common.models.Forex;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.BaseAsyncTask;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;

public class ForexRatesTask extends BaseAsyncTask<Void, Void, Void> {
    private OnForexUpdatedListener listener;
    private Context context;
    private MagazineDatabase database;
    private AppPreferences preferences;

    public ForexRatesTask(Context context, MagazineDatabase database) {
        this.context = context;
        this.database = database;
        // The context must implement OnForexUpdatedListener, or this cast throws.
        listener = (OnForexUpdatedListener) context;
        preferences = AppPreferences.getInstance(context);

        String forexTime = preferences.getString("forex_time", "");
        /**
         * Check if prefetch is required
         * This will check locally if last fetch was done in 24hr
         */
        if (!forexTime.isEmpty()) {
            Long currentTime = System.currentTimeMillis() / 1000;
            Long dbTime = Long.parseLong(forexTime);
            // forex_time holds seconds, so 86400 is one day; a stored 1000 with now at 50000 gives
            // 87400 > 50000, so the fetch is skipped and the listener is called directly.
            if ((dbTime + (24 * 60 * 60)) > currentTime) {
                if (listener != null) {
                    listener.onForexUpdated();
                }
                return;
            }
        }
        executeOnExecutor(ForexRatesTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return runForexFetch(voids);
    }

    private void fetchForexRates() throws IOException {
        // Opens its own database when none was passed in.
        if (database == null) {
            database = new MagazineDatabase(context);
            database.open();
        }
        Call<List<Forex>> call = ApiClient.devServices().getForexRates();
        List<Forex> ForexList = call.execute().body();
        // Only a non-empty reply updates forex_time and the table, so after an empty reply the
        // next run fetches again; a null body throws and counts as a failure.
        if (ForexList.size() > 0) {
            preferences.putString("forex_time", String.valueOf(System.currentTimeMillis() / 1000));
            database.saveForex(ForexList, AppUtils.currentTimeMillis());
        }
    }

    protected Void runForexFetch(Void... voids) {
        try {
            fetchForexRates();
        } catch (Exception e) {
            e.printStackTrace();
            // One retry after any failure; a second failure is only logged, and the listener still
            // fires.
            try {
                fetchForexRates();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (listener != null) {
            listener.onForexUpdated();
        }
    }

    public interface OnForexUpdatedListener {
        void onForexUpdated();
    }
}
