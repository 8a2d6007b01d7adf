/*
 * Obtains the device's current location once and reports it through a listener. All the work
 * starts in the constructor. It checks location permission and whether GPS is on, then asks the
 * fused provider for its last known location. Only when that is null does it fall back to
 * requestFreshLocation, which listens for one update on a private background thread. Each outcome
 * (found, permission denied, GPS off, error) arrives through LocationFetchListener.
 */
package com.evrorex.edzter.task;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.evrorex.edzter.R;

public class LocationFetcher {
    private LocationFetchListener listener;
    private Context context;

    public LocationFetcher(Context mContext, LocationFetchListener mListener) {
        context = mContext;
        listener = mListener;

        // Stops only when both fine and coarse permission are missing; either one alone lets the
        // lookup go on.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (listener != null) {
                listener.onPermissionDenied();
            }
            return;
        }

        // Check if GPS is turned ON or OFF
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so a device with just network location on gets
        // onGpsDisabled; listener must not be null on that path.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            final FusedLocationProviderClient fusedLocationClient =
                    LocationServices.getFusedLocationProviderClient(context);
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                if (listener != null) {
                                    listener.onLocationFound(location);
                                }
                            } else {
                                // The last known location can be null, for example when none has
                                // been recorded yet, so a live request is made.
                                requestFreshLocation(fusedLocationClient);
                            }
                        }
                    });
        } else {
            listener.onGpsDisabled();
        }
    }

    public void requestFreshLocation(final FusedLocationProviderClient fusedLocationClient) {
        // A dedicated thread gives the callback its own looper, so updates are not delivered on
        // the caller's thread; it is quit after the first result.
        final HandlerThread thread = new HandlerThread("RequestLocation");
        thread.start();

        LocationCallback locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult.getLastLocation() != null) {
                    if (listener != null) {
                        listener.onLocationFound(locationResult.getLastLocation());
                    }
                } else {
                    if (listener != null) {
                        // A result without a location is reported as a generic error message from
                        // resources.
                        listener.onLocationError(context.getResources().getString(R.string.some_thing_went_wrong));
                    }
                }
                // Removing the callback after the first result makes this a one-shot request, even
                // though updates are asked for every 2000 ms.
                fusedLocationClient.removeLocationUpdates(this);
                thread.quit();
            }
        };

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(2000);
        locationRequest.setInterval(2000);
        Looper workerLooper = thread.getLooper();

        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, workerLooper);
    }

    public interface LocationFetchListener {
        void onLocationFound(Location currentLocation);

        void onPermissionDenied();

        void onGpsDisabled();

        void onLocationError(String message);
    }


}
