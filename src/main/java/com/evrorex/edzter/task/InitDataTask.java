/*
 * Runs the startup sync on a background thread: app config first, then categories, then languages,
 * and it notifies a SyncListener when done. init must be called before execution; it stores the
 * context (cast to SyncListener, so the context must implement it), AppPreferences and an optional
 * database. Each step has its own try, so a failure in one does not stop the later steps, and
 * onDataReady fires after all three regardless of outcome. Categories and languages are skipped
 * when their last sync, stored in prefs as Unix seconds, is recent enough.
 */
package com.evrorex.edzter.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;

import api.ApiClient;
import app.database.MagazineDatabase;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.Category;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AppPreferences;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

public class InitDataTask extends AsyncTask<Void, String, Void> {

    public interface SyncListener {
        void onDataReady();

        void onSyncProgress(String[] values);
    }

    private Context context;
    private AppPreferences prefs;
    private MagazineDatabase db;
    private Resources resources;
    private SyncListener listener;
    private SharedPreferences referralPrefs;
    private UserDetails userDetails;

    @Override
    protected Void doInBackground(Void... voids) {
        // The database given to init is used when present; otherwise one is created and opened
        // here.
        if (db == null) {
            db = new MagazineDatabase(context);
            db.open();
        }

        // User details are read once per run and used by syncCategories to choose the library ID.
        userDetails = db.getUserDetails();

        try {
            syncAppConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            syncCategories();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            syncLanguages();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }



    private void syncAppConfig() throws IOException {
        // AppConfigTask is used only as a helper: refreshAppConfig runs on this task's background
        // thread, so the config is saved before the category sync starts.
        AppConfigTask appConfigTask = new AppConfigTask();
        appConfigTask.setup(context, db, prefs);
        appConfigTask.refreshAppConfig();
    }

    private void syncCategories() throws IOException {
        String categoryTime = prefs.getString("category_time", "");
        // Example: a stored time of "1700000000" plus 10800 gives 1700010800. At a current time of
        // 1700005000 that is still later than now, so the method returns; once now reaches
        // 1700010800 the fetch runs. An empty stored value always fetches.
        if (!categoryTime.isEmpty()) {
            Long todayTime = System.currentTimeMillis() / 1000;
            Long categoryLastSync = Long.parseLong(categoryTime);
            // categories are refreshed at most every 3 hours
            categoryLastSync += 10800L;

            if (categoryLastSync.compareTo(todayTime) > 0) {
                return;
            }
        }

        ApiServices magServices = ApiClient.magServices();
        HashMap<String, String> hashMapCategory = new HashMap<>();

        String lang = Locale.getDefault().getLanguage();
        // The device language is sent, falling back to "en" when it is empty.
        hashMapCategory.put("lang", (lang == null || lang.equalsIgnoreCase("")) ? "en" : lang);

        // The library ID is sent as "0" when the user details, or their ID, are null, empty or
        // already "0".
        if (userDetails == null || userDetails.getLibUsrId() == null
                || userDetails.getLibUsrId().isEmpty() || userDetails.getLibUsrId().equals("0")) {
            hashMapCategory.put("edzLibId", "0");
        } else {
            hashMapCategory.put("edzLibId", userDetails.getLibUsrId());
        }

        Call<List<Category>> getCategory = magServices.getCategories(hashMapCategory);
        List<Category> categoryList = getCategory.execute().body();

        // Only a non-empty list is saved, and the timestamp is updated only then, so an empty or
        // failed response is retried on the next run.
        if (categoryList != null && categoryList.size() > 0) {
            db.saveCategories("1", categoryList);
            prefs.putString("category_time", String.valueOf(System.currentTimeMillis() / 1000));
        }
    }

    /**
     * Same throttle as categories with a 86400-second window: a stored 1700000000 blocks fetching
     * until the current time reaches 1700086400.
     */
    private void syncLanguages() throws IOException {
        String languageTime = prefs.getString("language_time", "");
        if (!languageTime.isEmpty()) {
            Long todayTime = System.currentTimeMillis() / 1000;
            Long languageLastSync = Long.parseLong(languageTime);
            // languages are refreshed at most once a day
            languageLastSync += 86400L;

            if (languageLastSync.compareTo(todayTime) > 0) {
                return;
            }
        }

        ApiServices magUserServices = ApiClient.magServicesProd();
        // The raw list is sorted by its elements' natural ordering, so its element type must
        // implement Comparable.
        List languagesList = magUserServices.getLanguage().execute().body();

        if (languagesList != null && languagesList.size() > 0) {
            Collections.sort(languagesList);
            db.saveLanguages(languagesList);

            // With no stored filter, both the filter and its first-time copy are set to match all
            // languages. An existing value is normalised instead.
            if (prefs.getStoredString("store_language").equals("")) {
                prefs.putString("store_language_first_time", "mag_lang='All'");
                prefs.putString("store_language", "mag_lang='All'");
            } else {
                updateStoreLanguageFilter();
            }

            prefs.putString("language_time", String.valueOf(System.currentTimeMillis() / 1000));
        }
    }

    /**
     * Turns a plain comma-separated list into a filter string. Example: "'en',ta" becomes
     * "mag_lang='en',mag_lang='ta'". A stored value that already contains mag_lang is left
     * untouched.
     */
    private void updateStoreLanguageFilter() {
        String storeLanguage = "" + prefs.getString("store_language", "mag_lang='All'");
        String filterString = "";

        if (!storeLanguage.contains("mag_lang")) {
            prefs.putString("store_language_first_time", "mag_lang='All'");
            if (storeLanguage.equals("mag_lang='All'")) return;

            String[] languages = storeLanguage.split(",");
            if (languages != null && languages.length > 0) {
                for (int i = 0; i < languages.length; i++) {
                    if (languages[i] != null && languages[i].length() > 0) {
                        if (languages[i].toString().contains("'")) {
                            String lang = languages[i];
                            // A quoted entry loses its first and last characters, so "'hi'"
                            // becomes "hi" before being wrapped.
                            filterString = filterString + "mag_lang='" + lang.substring(1, lang.length() - 1) + "',";
                        } else {
                            filterString = filterString + "mag_lang='" + languages[i] + "',";
                        }
                    }
                }
                // Drops the trailing comma added after the last entry.
                prefs.putString("store_language", filterString.substring(0, filterString.length() - 1));
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the main thread after every sync step has been attempted, whether or not it
        // succeeded.
        if(listener != null) listener.onDataReady();
    }

    @Override
    protected void onProgressUpdate(String[] values) {
        super.onProgressUpdate(values);
        if(listener != null) listener.onSyncProgress(values);
    }

    public void init(Context context, MagazineDatabase db) {
        this.context = context;
        this.listener = (SyncListener) context;
        this.referralPrefs = context.getSharedPreferences("referral", Context.MODE_PRIVATE);
        this.prefs = AppPreferences.getInstance(context);
        this.resources = context.getResources();
        this.db = db;
    }
}
