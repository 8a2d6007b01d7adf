/*
 * Reports the device's current location to a geofence endpoint on a background thread and hands
 * the server's reply to a subclass callback. The constructor stores the context, location and key,
 * then starts the task at once. The background step gathers the device id, the referrer preference
 * and the local user id, picks one of two API calls by the referrer text, and runs it
 * synchronously. The main-thread step forwards a non-null result to onGeoFenceResult.
 */
package com.evrorex.edzter.task;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import app.database.MagazineDatabase;

import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.GeoModel;
import com.evrorex.edzter.common.models.UserDetails;

import java.util.List;

import api.ApiClient;
import retrofit2.Call;

public abstract class GeoFenceTask extends AsyncTask<String,String,GeoModel>{

    private Location location;
    private String geoFenceKey;
    private Context context;
    private MagazineDatabase localDatabase;

    /**
     * Runs on the main thread, and only when the background step produced a non-null body.
     */
    public abstract void onGeoFenceResult(GeoModel result);

    public GeoFenceTask(Context context, Location location,String geoFenceKey)
    {
        this.context=context;
        this.location=location;
        this.geoFenceKey=geoFenceKey;
        // The fields must be assigned before this call, because doInBackground may run on a pool
        // thread before the constructor returns.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Scans the running processes for one whose name equals this package and whose importance is
     * foreground.
     */
    private boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list is treated as "not in foreground", so the background flag sent to
        // the server becomes 1.
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final GeoModel doInBackground(String[] params) {
        try {
            // 1 when the app is in the background, 0 otherwise
            int background = !isAppInForeground(context) ? 1 : 0;

            // A new database helper is created on each run and opened only if it is not already
            // open.
            localDatabase = new MagazineDatabase(context);
            if(!localDatabase.getDatabase().isOpen())
            {
                localDatabase.open();
            }
            String deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            SharedPreferences preferences = context.getSharedPreferences("referral", Context.MODE_PRIVATE);
            String referrerString = preferences.getString("referrer", "");
            UserDetails userDetails=localDatabase.getUserDetails();
            // Stays empty when no user row or user id is stored, so an anonymous request is still
            // sent.
            String userID="";
            if(userDetails!=null && userDetails.getUserID()!=null)
                userID=userDetails.getUserID();

            ApiServices apiServices = ApiClient.lambServices();

            Call<GeoModel> call = null;
            // Both substrings must be present. For example, a referrer "utm=splogin_tcs" takes the
            // first branch, which sends a group id read from the same preferences file.
            if (referrerString.contains("splogin") && referrerString.contains("tcs")) {
                String groupId = preferences.getString("accentureToken", "");
                call = apiServices.getTcsGeoFence(userID, deviceId,
                        String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()),
                        "android",
                        Build.MANUFACTURER + " " + Build.MODEL, referrerString, groupId);
            } else {
                call = apiServices.getGeoFence(userID, deviceId,
                        String.valueOf(location.getLatitude()),
                        String.valueOf(location.getLongitude()),
                        "android",
                        "" + location.getAccuracy(), "" + location.getAccuracy(),
                        "" + location.getAltitude(), "" + location.getSpeed(),
                        Build.MANUFACTURER + " " + Build.MODEL,
                        "0", String.valueOf(background), geoFenceKey);
            }

            // Blocks the pool thread until the response arrives; any exception in the steps above
            // also yields null.
            return call.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected final void onPostExecute(GeoModel result)
    {
        super.onPostExecute(result);
        // A null result, from a failed call or an empty body, silently skips the callback.
        if (result != null) {
            onGeoFenceResult(result);
        }
    }
}
