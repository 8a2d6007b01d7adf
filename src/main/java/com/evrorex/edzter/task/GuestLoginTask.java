/*
 * Signs the device in as a guest. Constructing a GuestLoginTask opens the local database, reads
 * ANDROID_ID and starts the task on the thread pool straight away. requestGuestLogin sends the
 * device ID and OS, plus coordinates when latitude is non-zero, to loginAsGuest. onPostExecute
 * runs on the main thread. When the status is "Success" or "1", it stores the token, the section
 * flags, encrypted user details and the login state before calling onLoginSuccess. A null response
 * or a null or empty status calls onLoginFailed.
 */
package com.evrorex.edzter.task;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;

import app.analytics.AnalyticsClient;
import app.database.MagazineDatabase;
import api.ApiClient;
import com.dci.evrorex.utils.Values;
import com.evrorex.edzter.common.models.AuthResponse;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.CryptoHelper;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class GuestLoginTask extends AsyncTask<String, Void, AuthResponse> {

    private final Context context;
    private final GuestLoginListener listener;
    /**
     * Opened in the constructor and later used by onPostExecute to write the user row.
     */
    private MagazineDatabase dbHelper;

    private double latitude, longitude;
    private Boolean srzLogin;

    public interface GuestLoginListener {
        void onLoginSuccess(AuthResponse response);
        void onLoginFailed();
    }

    /**
     * The constructor starts the task itself, so callers must not call execute on the object.
     */
    public GuestLoginTask(Context context, Boolean srzLogin, double latitude, double longitude, GuestLoginListener listener) {
        this.listener = listener;
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
        this.srzLogin = srzLogin;

        dbHelper = new MagazineDatabase(context);
        if (!dbHelper.getDatabase().isOpen())
            dbHelper.open();
        // ANDROID_ID becomes params[0] in doInBackground and is sent as "uniqId".
        String deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        executeOnExecutor(THREAD_POOL_EXECUTOR, deviceID);
    }

    /**
     * Returns the response body, which is null for a non-2xx response or when any exception is
     * caught.
     */
    private AuthResponse requestGuestLogin(String... params) {
        AuthResponse responseModel = null;
        try {
            MagazineDatabase dbHelper = new MagazineDatabase(context);
            if (!dbHelper.getDatabase().isOpen())
                dbHelper.open();

            HashMap<String, String> map = new HashMap<>();
            // String concatenation turns a null ID into the text "null".
            map.put("uniqId", "" + params[0]);
            map.put("os", "android");

            // A latitude of exactly 0 is treated as no location, so all three location keys are
            // left out. A latitude of 12.5 sends "lat"="12.5" and "accuracy"="100".
            if (latitude != 0) {
                map.put("lat", "" + latitude);
                map.put("long", "" + longitude);
                map.put("accuracy", "100");
            }

            Call<AuthResponse> call = ApiClient.edzterServices().loginAsGuest(map);
            Response<AuthResponse> response = call.execute();
            responseModel = response.body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseModel;
    }

    @Override
    protected void onPostExecute(AuthResponse response) {
        super.onPostExecute(response);

        // A null response means the request threw or the body was empty.
        if (response == null) {
            if (listener != null) {
                listener.onLoginFailed();
            }
        } else if (response.getStatus() != null && !response.getStatus().equalsIgnoreCase("")) {
            // Both "Success" and "1" count as success; any other non-empty status skips saving yet
            // still reports onLoginSuccess, and the listener reads the status.
            if (response.getStatus().equalsIgnoreCase("Success") || response.getStatus().equalsIgnoreCase("1")) {
                // Any exception in this save block is printed, and onLoginSuccess is still called
                // afterwards.
                try {
                    // The stored token is replaced only when a non-empty one arrives, so an
                    // earlier token survives an empty value.
                    if (response.getJwtoken() != null && !response.getJwtoken().equalsIgnoreCase("")) {
                        SharedPreferences sharedpreferences = context.getSharedPreferences("usersync", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("MGZ_TKN", response.getJwtoken());
                        editor.commit();
                    }

                    // The section flags are stored exactly as received, including null.
                    SharedPreferences sectionsPref = context.getSharedPreferences("sectionsAvailablePreference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sectionsPref.edit();
                    editor.putString("isNewspaperAvailable", response.getIsNewspaper());
                    editor.putString("isJournalAvailable", response.getIsJournal());
                    editor.putString("isStoriesAvailable", response.getStoriesAvail());
                    editor.commit();

                    // The guest account gets uid and uuid "0" in preferences, while the server
                    // values go encrypted into the database.
                    AppPreferences.getInstance(context).putString("uid", "0");
                    AppPreferences.getInstance(context).putString("uuid", "0");
                    AppPreferences.getInstance(context).putString("email", "");
                    AppPreferences.getInstance(context).putString("isNewUser", "0");


                    Values values = Values.getInstance();
                    // All encryption uses the key held by the Values singleton.
                    String uuid = CryptoHelper.getInstance().encrypt(response.getUuid(), values.getEncryptionKey());
                    String userID = CryptoHelper.getInstance().encrypt(response.getUid(), values.getEncryptionKey());
                    String email = "";
                    // A null or empty email or mobile is stored as an empty string.
                    if (response.getEmail() != null && !response.getEmail().isEmpty())
                        email = CryptoHelper.getInstance().encrypt(response.getEmail(), values.getEncryptionKey());

                    String phone = "";
                    if(response.getMobile() != null && !response.getMobile().isEmpty())
                        phone = CryptoHelper.getInstance().encrypt(response.getMobile(), values.getEncryptionKey());

                    ContentValues cv = new ContentValues();

                    cv.put("uuid",  uuid);
                    cv.put("user_id",  userID);
                    // Concatenating with "" writes the text "null" for any missing field.
                    cv.put("usr_f_name", "" + response.getFname());
                    cv.put("usr_email", "" + email);
                    cv.put("lib_usr_id", "" + response.getLibid());
                    cv.put("usr_phone", "" + phone);
                    cv.put("lib_usr_end_date", "" + response.getEnddate());
                    cv.put("lib_usr_name", "" + response.getLibname());
                    cv.put("id_card_uploaded", "" + response.getUploadedID());
                    cv.put("age_rating", "" + response.getAgeRating());
                    dbHelper.saveUserDetails(cv);

                    // The profile and analytics user ID are set to the encrypted user ID, not the
                    // plain one.
                    AppUtils.updateCleverTapProfile(context, userID);

                    AnalyticsClient.setUserId(userID);
                    // The login and session flags are set only after the user row has been saved.
                    AppPreferences.getInstance(context).setUserLoggedIn(true);

                    AppPreferences.getInstance(context).setSessionStarted(true);
                    // Unboxes srzLogin, so a null value throws here; the catch below handles it
                    // and isSrzLogin is left unwritten.
                    if(srzLogin) {
                        AppPreferences.getInstance(context).putBoolean("isSrzLogin", true);
                    } else {
                        AppPreferences.getInstance(context).putBoolean("isSrzLogin", false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Reached for any non-empty status, including statuses that skipped the save block.
            if (listener != null) {
                listener.onLoginSuccess(response);
            }
        } else {
            if (listener != null) {
                listener.onLoginFailed();
            }
        }
    }

    @Override
    protected AuthResponse doInBackground(String... params) {
        return requestGuestLogin(params);
    }
}
