/*
 * A started service that checks the signed-in user with the server each time it is started. When
 * the "isSrzLogin" preference is true it first fetches a location and sends it with the
 * UserSyncTask; if the location can't be fetched it opens SplashActivity instead. The sync result
 * decides the next step: a "Logout" status runs LogoutTask and then opens the login screen. A
 * "Success" status checks the subscription end date and may show SubscriptionExpiryDialogActivity.
 * Every path ends in stopSelf.
 */
package com.evrorex.edzter;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.IBinder;

import com.evrorex.edzter.common.models.AuthResponse;
import com.evrorex.edzter.loginauth.LoginAuthActivity;
import com.evrorex.edzter.task.LocationFetcher;
import com.evrorex.edzter.task.LogoutTask;
import com.evrorex.edzter.task.UserSyncTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.BaseAsyncTask;

public class ValidateUserBackgroundService extends Service implements UserSyncTask.SyncListener, LogoutTask.LogoutListener {
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startValidation();

        // START_STICKY lets the system restart the service after it is killed; onStartCommand may
        // then get a null intent, which this method does not read.
        return Service.START_STICKY;
    }

    private void startValidation() {
        // When the flag is true, the location is fetched first and any location failure opens the
        // splash screen without a sync.
        if (AppPreferences.getInstance(this).getBoolean("isSrzLogin", false)){
            new LocationFetcher(this, new LocationFetcher.LocationFetchListener() {
                @Override
                public void onLocationFound(Location location) {
                    UserSyncTask syncTask = new UserSyncTask(ValidateUserBackgroundService.this, ValidateUserBackgroundService.this);
                    syncTask.setLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy());
                    syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                @Override
                public void onPermissionDenied() {
                    openSplash();
                }

                @Override
                public void onLocationError(String message) {
                    openSplash();
                }

                @Override
                public void onGpsDisabled() {
                    openSplash();
                }
            });
        }else {
            // Otherwise the sync runs without location data.
            new UserSyncTask(this, this).executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onSyncComplete(AuthResponse authResponse, String error) {
        // Status is compared ignoring case; a null response or null status falls through to the
        // final stopSelf.
        if (authResponse != null && authResponse.getStatus() != null && authResponse.getStatus().equalsIgnoreCase("Logout")) {
            new LogoutTask(ValidateUserBackgroundService.this, ValidateUserBackgroundService.this)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (authResponse != null && authResponse.getStatus() != null && authResponse.getStatus().equalsIgnoreCase("Success")) {
            boolean isSubsExpired = false;
            int image = R.drawable.subscriptionexpiry1;
            // A non-empty libid other than "0" triggers the end-date check; without one the user
            // is treated as expired and shown the subscriptionexpiry1 image.
            if (authResponse.getLibid() != null && !authResponse.getLibid().equals("") && !authResponse.getLibid().equals("0")) {
                Long currentTime = System.currentTimeMillis() / 1000;
                // enddate is read as epoch seconds and compared with the current time in seconds;
                // it must be numeric, or Long.parseLong throws NumberFormatException.
                Long expiryTime = Long.parseLong(authResponse.getEnddate());
                image = R.drawable.subsriptionexpiry;
                if (currentTime > expiryTime)
                    isSubsExpired = true;
                else {
                    Long check = System.currentTimeMillis();
                    Long cur = Long.parseLong(authResponse.getEnddate());
                    if ((check) >= (cur - 604800000)) {
                    }
                }

            } else {
                isSubsExpired = true;
            }

            if (isSubsExpired) {
                Intent intent = new Intent(this, SubscriptionExpiryDialogActivity.class);
                intent.putExtra("titleTxt", authResponse.getMessage());
                intent.putExtra("imagePath", image);
                intent.putExtra("message", "");
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Service
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            stopSelf();
        }else{
            stopSelf();
        }
    }

    @Override
    public void onLogoutComplete() {
        // After logout the login screen opens in a new task, and the service stops.
        Intent i = new Intent(getApplicationContext(), LoginAuthActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        stopSelf();
    }


    public void openSplash() {
        Intent i = new Intent(getApplicationContext(), SplashActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only through startService.
        return null;
    }
}
