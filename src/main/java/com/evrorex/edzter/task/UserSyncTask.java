/*
 * Registers the device and user with the sync endpoint and applies the server's answer to local
 * state. setLocation can add coordinates before execute. In the background, syncInBackground reads
 * the user from the database and builds the request from device, app and locale details plus an
 * encrypted user id, then posts it with the stored auth token. A non-null response is saved to the
 * user details, and its status decides what changes in shared preferences: a token refresh and
 * section flags, a cleared token on logout, or cleared user and library preferences on failure.
 * deliverResult then gives the listener the response and the current auth token on the main
 * thread.
 */
package com.evrorex.edzter.task;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import com.clevertap.android.sdk.CleverTapAPI;
import com.dci.evrorex.utils.Values;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.AuthResponse;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AppPreferences;

import api.ApiClient;
import com.evrorex.edzter.utils.CryptoHelper;
import app.database.MagazineDatabase;

import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;

public class UserSyncTask extends AsyncTask<Void, Void, AuthResponse> {

    /**
     * Empty until setLocation fills them; the request includes coordinates only when all three are
     * non-empty.
     */
    private String latitude = "", longitude = "", accuracy = "";
    private Context context;
    private SyncListener listener;

    /**
     * The database is opened here, on the calling thread, when its handle is not already open. It
     * is the fallback source of user details and the store for the response.
     */
    public UserSyncTask(Context context, SyncListener listener) {
        this.context = context;
        this.listener = listener;
        database = new MagazineDatabase(context);

        if (!database.getDatabase().isOpen()) {
            database.open();
        }

    }

    protected AuthResponse syncInBackground(Void... voids) {

        ApiServices service = ApiClient.edzterServices();
        try {

            // A second MagazineDatabase instance is read first; the field's instance is used only
            // when this one returns no user.
            MagazineDatabase tempDatabase = new MagazineDatabase(context);
            if (!tempDatabase.getDatabase().isOpen()) {
                tempDatabase.open();
            }

            user = tempDatabase.getUserDetails();

            if (user == null) {
                user = database.getUserDetails();
            }
            String userId;
            // A missing or empty id is sent as "0", and any other id is sent as it is. If both
            // databases return no user, this line throws and the task returns null.
            if (user.getUserID() != null && !user.getUserID().equals("")) {
                if (user.getUserID().equals("0")) {
                    userId = "0";
                } else {
                    userId = user.getUserID();
                }
            } else {
                userId = "0";
            }
            // An empty locale language falls back to "en".
            String currentLanguage = Locale.getDefault().getLanguage();
            if (currentLanguage == null || currentLanguage.equalsIgnoreCase("")) {
                currentLanguage = "en";
            }
            try {

                // The CleverTap id is cached in preferences here and read back below as ctp,
                // defaulting to "0" when it was never stored. Any SDK error is printed and
                // ignored.
                CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(context.getApplicationContext());
                AppPreferences.getInstance(context).putString("clevertapID", clevertapDefaultInstance.getCleverTapID());
            } catch (Exception e) {
                e.printStackTrace();
            }

            String appversion;
            try {
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                appversion = pinfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                appversion = "";
            }
            // The device's Android ID is sent as udid.
            String androidIdentifier = Settings.Secure.getString(context.getContentResolver(), "android_id");
            String deviceName = Build.MANUFACTURER + " " + Build.MODEL;


            HashMap<String, String> map = new HashMap<>();
            map.put("udid", androidIdentifier);
            map.put("os", "android");
            map.put("appver", appversion);
            map.put("device", deviceName);
            map.put("lang_code", currentLanguage);
            map.put("concode", "IN");
            // The user id is encrypted with the key from Values before it is sent.
            map.put("uid", CryptoHelper.getInstance().encrypt(userId, Values.getInstance().getKey()));

            if (!latitude.isEmpty() && !longitude.isEmpty() && !accuracy.isEmpty()) {
                map.put("lat", latitude);
                map.put("long", longitude);
                map.put("accuracy", accuracy);
            }

            map.put("ctp", AppPreferences.getInstance(context).getString("clevertapID", "0"));
            Call<AuthResponse> userSync = service.checkEdzterSync(AppPreferences.getInstance(context).getAuthToken(context), map);

            // execute() blocks the background thread. A non-2xx reply gives a null body, which
            // skips every local update and is returned as null.
            AuthResponse response = userSync.execute().body();

            if (response != null) {

                ContentValues values = new ContentValues();

                if (database == null) {
                    database = new MagazineDatabase(context);
                    database.open();
                }
                values = new ContentValues();
                // Each field is concatenated with "", so a null from the response is stored as the
                // text "null".
                values.put("lib_usr_id", "" + response.getLibid());

                values.put("lib_usr_end_date", "" + response.getEnddate());
                values.put("lib_usr_name", "" + response.getLibname());
                values.put("id_card_uploaded", "" + response.getUploadedID());


                // values always holds four entries here, so the save runs for every non-null
                // response.
                if (values.size() > 0) {
                    database.saveUserDetails(values);
                }

                // Success and Refresh are matched ignoring case, Logout and Failure exactly. A
                // null status throws, and the task returns null after the user details were
                // already saved. Any other status changes no preferences.
                if ((response.getStatus().equalsIgnoreCase("Success") || response.getStatus().equalsIgnoreCase("Refresh"))) {
                    if (response.getStatus().equalsIgnoreCase("Refresh")) {
                        // Only a Refresh with a non-empty token replaces MGZ_TKN; the section
                        // flags below are written for both Success and Refresh.
                        if (response.getJwtoken() != null && !response.getJwtoken().equalsIgnoreCase("")) {

                            SharedPreferences userSyncPreferences = context.getSharedPreferences("usersync", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = userSyncPreferences.edit();
                            editor.putString("MGZ_TKN", response.getJwtoken());
                            editor.commit();
                        }
                    }
                    SharedPreferences sectionsAvailablePreference = context.getSharedPreferences("sectionsAvailablePreference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sectionsAvailablePreference.edit();
                    editor.putString("isNewspaperAvailable", response.getIsNewspaper());
                    editor.putString("isJournalAvailable", response.getIsJournal());
                    editor.putString("isStoriesAvailable", response.getStoriesAvail());
                    editor.commit();

                } else if (response.getStatus().equals("Logout")) {
                    SharedPreferences userSyncPreferences = context.getSharedPreferences("usersync", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = userSyncPreferences.edit();
                    // Logout empties the stored token and leaves the user preferences as they are.
                    editor.putString("MGZ_TKN", "");
                    editor.commit();
                } else if (response.getStatus().equals("Failure")) {
                    // Failure clears the stored user, library and login preferences, but not
                    // MGZ_TKN.
                    AppPreferences.getInstance(context).setUserId("");
                    AppPreferences.getInstance(context).setUserEmail("");
                    AppPreferences.getInstance(context).setUserName("");
                    AppPreferences.getInstance(context).setLibraryId("");
                    AppPreferences.getInstance(context).setLibraryName("");
                    AppPreferences.getInstance(context).setLibraryEndDate("");
                    AppPreferences.getInstance(context).setLoginType("");
                }
            }

            return response;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected AuthResponse doInBackground(Void[] voids) {
        return syncInBackground(voids);
    }

    @Override
    protected void onPostExecute(AuthResponse authResponse) {
        deliverResult(authResponse);
    }

    protected void deliverResult(AuthResponse authResponse) {
        super.onPostExecute(authResponse);
        if (listener != null) {

            // Read on the main thread after the background work, so the listener gets the token as
            // it stands once syncing has finished.
            String key = AppPreferences.getInstance(context).getAuthToken(context);

            listener.onSyncComplete(authResponse, key);
        }
    }

    /**
     * Must be called before execute for the coordinates to be sent; the values are stored as
     * decimal strings.
     */
    public void setLocation(double latitude, double longitude, float accuracy) {
        this.latitude = String.valueOf(latitude);
        this.longitude = String.valueOf(longitude);
        this.accuracy = "100";
    }

    /**
     * Opened in the constructor; syncInBackground creates and opens a new one only if this is
     * null.
     */
    MagazineDatabase database;
    /**
     * Set during syncInBackground from whichever database returned details.
     */
    UserDetails user;

    public interface SyncListener {
        void onSyncComplete(AuthResponse response, String key);
    }
}
