/*
 * Signs the device in as a guest and reports the outcome to the calling screen. The constructor
 * starts the task itself on the thread pool, passing the device's ANDROID_ID as the only
 * parameter. doGuestLogin sends it with the stored country code to the guest-auth service. On a
 * usable reply it writes the user ids to preferences and the database, and the auth token to the
 * "usersync" preferences. onPostExecute then picks success or failure from both the returned
 * details and the token.
 */
package com.evrorex.edzter.task;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;

import api.ApiClient;

import app.analytics.AnalyticsClient;
import app.database.MagazineDatabase;

import com.evrorex.edzter.common.loginnew.model.UserNew;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AppPreferences;

import com.evrorex.edzter.utils.StringUtils;

import retrofit2.Call;

public class GuestLoginTask2 extends AsyncTask<String, Void, UserDetails> {
    private AppPreferences preferences;
    private Bundle bundle;
    private MagazineDatabase dbHelper;
    private OnGuestLoginListener listener;
    private String token;
    private Context context;

    public GuestLoginTask2(Context context, Bundle b) {
        // The context must implement OnGuestLoginListener, or this cast throws.
        listener = (OnGuestLoginListener) context;
        dbHelper = new MagazineDatabase(context);
        // Kept only to be handed back unchanged in onLoginSuccess.
        bundle = b;
        preferences = AppPreferences.getInstance(context);
        executeOnExecutor(THREAD_POOL_EXECUTOR,
                Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID));
        this.context=context;
    }

    @Override
    protected UserDetails doInBackground(String... params) {
        return doGuestLogin(params);
    }

    protected UserDetails doGuestLogin(String... params) {
        // The database is opened on the worker thread before any read; a missing stored user
        // record throws when its country code is read and ends in failure.
        dbHelper.open();
        try {
            UserDetails userDetails = dbHelper.getUserDetails();
            Call<UserNew> callUser = ApiClient.servicesRoot()
                    .guestAuth(params[0],
                            userDetails.getCountry_Code(), "Android");
            UserNew un = callUser.execute().body();

            if (un != null) {
                String uid = StringUtils.valueOrDefault(un.getUserId(), "");
                String uuid = StringUtils.valueOrDefault(un.getUuid(), "");

                // A uid that is empty or "0" counts as no account, so nothing is saved and null is
                // returned.
                if (uid != null && !uid.isEmpty() && !uid.equals("0")) {
                    preferences.putString("uid", uid);
                    preferences.putString("uuid", uuid);
                    preferences.putString("email", "");
                    preferences.putString("isNewUser", "1");

                    ContentValues cv = new ContentValues();
                    cv.put("user_id", uid);
                    cv.put("uuid", uuid);
                    dbHelper.saveUserDetails(cv);
                    AnalyticsClient.setAppVersion(uid);
                    AppPreferences.getInstance(context).setGuestLoggedIn(true);
                    // The token is also kept in a field because onPostExecute checks it to decide
                    // success.
                    if (!(null == un.getToken()) && !(un.getToken().equalsIgnoreCase(""))) {
                        this.token = un.getToken();
                        SharedPreferences prefs = context
                                .getSharedPreferences("usersync", Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed=prefs.edit();
                        ed.putString("MGZ_TKN", un.getToken());
                        ed.commit();
                    }
                    // Re-reads the row so the caller gets the stored details merged with the ids
                    // just saved.
                    return dbHelper.getUserDetails();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(UserDetails user) {
        super.onPostExecute(user);
        if (user == null) {
            if (listener != null) {
                listener.onLoginFailed();
            }
        } else {
            // A saved user without a token still reports onLoginFailed, although the ids stay
            // stored.
            if (!(null == token) && !(token.equalsIgnoreCase(""))) {
                if (listener != null) {
                    listener.onLoginSuccess(user, bundle);
                }
            } else {
                if (listener != null) {
                    listener.onLoginFailed();
                }
            }
        }
    }

    public interface OnGuestLoginListener {
        void onLoginSuccess(UserDetails details, Bundle bundle);

        void onLoginFailed();
    }
}
