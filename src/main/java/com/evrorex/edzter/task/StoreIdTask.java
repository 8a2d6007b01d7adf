/*
 * Resolves the store and country for the device, saves them to the user record and preferences,
 * then records whether that store offers news. initDependencies must be called before execute,
 * since no constructor sets the context, database, preferences or listener. The store lookup is
 * tried twice and falls back to store "1" and country "IN". onPostExecute notifies the listener
 * whatever the outcome.
 */
package com.evrorex.edzter.task;

import api.ApiBase;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import api.ApiClient;

import app.database.MagazineDatabase;

import com.evrorex.edzter.common.models.StoreID;
import com.evrorex.edzter.utils.AppPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class StoreIdTask extends AsyncTask<Void, Void, Void> {
    private MagazineDatabase dbHelper;
    private OnStoreReadyListener listener;
    private AppPreferences preferences;
    Context context;

    private void fetchStoreId() throws IOException, JSONException {
        Call<List<StoreID>> call = ApiClient.servicesRoot().getStoreId();
        // Blocking call; only the first entry of the reply is used.
        List<StoreID> StoreList = call.execute().body();

        ContentValues cv = new ContentValues();
        if (StoreList != null && StoreList.size() > 0) {
            cv.put("store_id", StoreList.get(0).getStore_id());
            cv.put("country_code", StoreList.get(0).getCountry_code());
            preferences.putString("defaultStore", StoreList.get(0).getCountry_code());
            // GET_STORE_ID is cleared only when the service returned a store, so a fallback leaves
            // it unchanged.
            preferences.putBoolean("GET_STORE_ID", false);
        } else {
            cv.put("store_id", "1");
            cv.put("country_code", "IN");
            preferences.putString("defaultStore", "IN");
        }
        dbHelper.saveUserDetails(cv);
        // The first entry is read again here, so a null or empty list throws at this point and the
        // lookup goes to the retry in runStoreSetup.
        checkNewsCountry(StoreList.get(0).getStore_id());
    }

    private void checkNewsCountry(String storeId) throws IOException, JSONException {
        // news is reset to 0 first, so any failure below leaves it at 0.
        preferences.putInt("news", 0);
        URL url = new URL(ApiBase.url("http://cdn.example/webservices/getCountries.php"));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(10000); /* milliseconds */
        conn.setConnectTimeout(15000); /* milliseconds */
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        conn.connect();
        InputStream is = conn.getInputStream();

        Reader reader = new InputStreamReader(is, "UTF-8");
        // Reads the whole response in chunks of 500 chars.
        char[] buffer = new char[500];
        StringBuilder sb = new StringBuilder();
        int n;
        while ((n = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, n);
        }
        String response = sb.toString().trim();
        // The raw reply is stored before parsing, so it is kept even if the JSON below fails to
        // parse.
        preferences.putString("getnewscountries", response);

        JSONObject responseJson = new JSONObject(response);
        JSONArray CountriesObject = responseJson.getJSONArray("stores");

        // Only the first object of the "stores" array is checked, and its keys are compared with
        // the store id; keys "1" and "5" with storeId "5" set news to 1.
        JSONObject stores = (JSONObject) CountriesObject.get(0);
        Iterator<String> ite = stores.keys();

        while (ite.hasNext()) {
            String key = ite.next().toString();
            if (storeId.equals(key)) {
                preferences.putInt("news", 1);
                break;
            } else
                continue;
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return runStoreSetup(voids);
    }

    protected Void runStoreSetup(Void... voids) {
        try {
            fetchStoreId();
        } catch (Exception e) {
            e.printStackTrace();
            // One retry; if it also fails, store "1" and country "IN" are written so the user
            // record still gets a store.
            try {
                fetchStoreId();
            } catch (Exception e1) {
                e1.printStackTrace();
                ContentValues cv = new ContentValues();
                cv.put("store_id", "1");
                cv.put("country_code", "IN");
                preferences.putString("defaultStore", "IN");
                dbHelper.saveUserDetails(cv);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (listener != null) {
            listener.onStoreReady();
        }
    }

    public void initDependencies(Context mContext, MagazineDatabase mDBHelper) {
        context = mContext;
        listener = (OnStoreReadyListener) context;
        dbHelper = mDBHelper;
        preferences = AppPreferences.getInstance(context);
    }

    public interface OnStoreReadyListener {
        void onStoreReady();
    }
}
