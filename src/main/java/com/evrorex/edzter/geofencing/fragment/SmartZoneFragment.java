/*
 * Shows a map screen that reads the device location, checks it against server geofences, marks the
 * matched zone and the other zones, and stores the matched zone's details in app preferences. A
 * string read from the "referral" shared preferences into referrer picks the path. When it
 * contains neither "tcs" nor "splogin", the fragment asks for location permission and settings and
 * then reads the last fused location. When it contains both, the location comes from an activity
 * result or from saved preferences instead. Every path ends in handleArrival, which on a match
 * calls loadGeoFences and sendGeoFenceNotification. The fields googleMap, geoModel, libId,
 * arrivalMarker, latitude and longitude are shared between these steps and the marker info window,
 * and each screen state is set by toggling several sibling layouts.
 */
package com.evrorex.edzter.geofencing.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evrorex.edzter.HomeActivity;
import com.evrorex.edzter.R;
import api.ApiClient;
import app.database.MagazineDatabase;
import com.evrorex.edzter.common.models.GeoModel;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.login.LoginNewActivity;
import com.evrorex.edzter.pdf.WebPageActivity;
import com.evrorex.edzter.task.GeoFenceTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own map-ready callback and as the connection callback of the client built in
 * onCreateView; the hosting activity supplies SmartZoneListener and
 * GeoFenceDialog.GeoFenceListener when it implements them.
 */
public class SmartZoneFragment extends Fragment implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set in onAttach only when the host implements SmartZoneListener; every use checks for null,
     * so a host without it just gets no callbacks.
     */
    private SmartZoneListener listener;
    private ImageView openMagazinesIcon;
    private ImageView openMenuIcon;
    private MapView mapView;
    private CameraUpdate cameraUpdate;
    private GoogleMap googleMap;
    private Button turnOnLocationButton;
    private Button permissionOnButton;
    private RelativeLayout failureLayout;
    private RelativeLayout permissionDisabledLayout;
    private RelativeLayout addSmartZoneLayout;
    private FrameLayout smartReadMapLayout;
    private String screenType;
    /**
     * Both are set in onAttach; activity is cast from the attaching context, so the host must be
     * an Activity.
     */
    private Context context;
    private Activity activity;

    /**
     * Request code for the location permission request, matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_RESPONSE_CALLED = 0;
    /**
     * Replaced by requestLocationSettings with a client that has no connection callbacks; after
     * that, onStart and onStop connect and disconnect the newer client.
     */
    private GoogleApiClient googleApiClient;
    private Location lastLocation;
    ArrayList locations = new ArrayList();
    /**
     * Last read device position, filled by applyLastLocation and used as the start point of the
     * distance in marker info windows; both stay 0.0 until a location is read.
     */
    private double longitude;
    private double latitude;
    /**
     * Empty until onCreateView reads the stored value, so before then every contains check is
     * false and the plain location path applies.
     */
    private String referrer = "";
    private TextView tcsLoginText,smartLoginText;
    private Button loginButton;
    private RelativeLayout loginLayout;
    private MagazineDatabase database;
    /**
     * Cleared once the location settings dialog returns any result, which stops onResume from
     * calling updateLocationUi and prompting again.
     */
    private boolean locationPromptAllowed = true;
    /**
     * Written by the background fence load and read by the info window adapter, which indexes its
     * data list with marker tags.
     */
    private GeoModel geoModel;
    /**
     * Library id of the zone the device is in. loadGeoFences skips the fence with this id and
     * retags the arrival marker with that fence's index instead. Empty means no zone has matched
     * yet.
     */
    private String libId = "";
    private Marker arrivalMarker;
    /**
     * Set at the end of onCreateView so setMenuVisibility does not touch views before they exist.
     */
    private boolean viewCreated = false;
    private GeoFenceDialog.GeoFenceListener geoFenceListener;

    /**
     * Implemented by the host activity; showGeoFenceNotification receives the welcome or thanks
     * text, the icon URL and the event type "Arrival" or "Departure".
     */
    public interface SmartZoneListener {
        void onMagazinesClick();

        void onHamburgerClick();

        void showGeoFenceNotification(String desc, String url, String type);
    }

    /**
     * Asks for fine location when it is not granted and otherwise goes straight to
     * updateLocationUi; the isAdded check keeps that call from running on a detached fragment.
     */
    private void requestLocationPermission() {

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing, request it.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Both branches make the same request; the answer arrives in
                // onRequestPermissionsResult with PERMISSION_RESPONSE_CALLED.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_RESPONSE_CALLED);
            } else {
                // Request the permission. The result will be received in onRequestPermissionResult().
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_RESPONSE_CALLED);

            }
        } else {
            // Permission is already available. Update the UI.
            if (isAdded()) {
                updateLocationUi();
            }
        }
    }

    private void requestLocationSettings() {

        // Builds and connects a fresh client for the settings check and stores it in the shared
        // field, replacing the one from onCreateView.
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Describes high accuracy updates every 10 seconds and no faster than every 5, so the
        // settings check tests what such a request would need.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // Makes the system dialog appear even if the user dismissed it before.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        // The callback runs asynchronously once the settings check finishes; nothing after this
        // call waits for it.
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    // The settings already satisfy the request, so the last location can be read
                    // at once.
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i("@@@@", "All location settings are satisfied.");
                        applyLastLocation();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        Log.i("@@@@", "Location settings are not satisfied. Show the user a dialog to " +
                                "upgrade location settings ");
                        try {
                            // The result is handled in onActivityResult().
                            if (isAdded()) {
                                // Launches the system dialog. The answer comes back to
                                // onActivityResult with request code 1010: RESULT_OK reads the
                                // location after a delay, and RESULT_CANCELED shows the failure
                                // layout.
                                SmartZoneFragment.this.startIntentSenderForResult(status.getResolution().getIntentSender(), 1010, null, 0, 0,
                                        0, null);
                            }
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("@@@@", "PendingIntent unable to execute request.");
                        }
                        break;
                    // Nothing on screen changes here; both callers show the failure layout before
                    // or after starting this check, so it stays visible.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("@@@@", "Location settings are inadequate, and cannot be " +
                                "fixed here. Dialog not created.");
                        break;
                }
            }

        });
    }

    /**
     * Fetches all geofences on a background thread and, if the fragment is still added, places a
     * marker for each one except the current zone.
     */
    private void loadGeoFences() {
        AsyncTask<Void, Void, GeoModel> mLoadGeoFenceTask = new AsyncTask<Void, Void, GeoModel>() {
            @Override
            protected GeoModel doInBackground(Void... nulls) {

                // The field is reset first, so a failed call leaves geoModel null and the info
                // window then shows no zone details.
                geoModel = null;
                try {

                    Call<GeoModel> call;
                    call = ApiClient.lambServices().getAllGeoFence();
                    // Runs the Retrofit call synchronously, which is allowed because
                    // doInBackground is off the main thread; any exception, including a network
                    // failure, is printed and yields null.
                    Response<GeoModel> response = call.execute();
                    geoModel = response.body();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The field and the returned value are the same object, so onPostExecute and the
                // info window adapter read the same data.
                return geoModel;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(GeoModel geoModel) {
                super.onPostExecute(geoModel);
                // The task can finish after the fragment is detached, when getResources would
                // throw, so nothing is drawn unless it is still added.
                if (isAdded()) {
                    if (geoModel != null) {

                        Boolean markerPlaced = false;
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        // All fences drawn here share one icon, converted to a bitmap once before
                        // the loop.
                        Drawable myDrawable = getResources().getDrawable(R.drawable.redbook_img);
                        BitmapDescriptor bitmapDescriptor = convertToBitmapDescriptor(myDrawable);
                        for (int i = 0; i < geoModel.getData().size(); i++) {

                            // Skips the current zone, which is already drawn as the green arrival
                            // marker, and any fence without coordinates. Lat and lng are strings
                            // parsed below, so a non-numeric value throws NumberFormatException.
                            if (!libId.equals(geoModel.getData().get(i).getLib_id()) && geoModel.getData().get(i).getLat() != null && geoModel.getData().get(i).getLng() != null) {
                                // Markers can only be added once the map is ready; before then the
                                // fences are loaded but not drawn.
                                if (googleMap != null) {

                                    LatLng latLng = new LatLng(Double.valueOf(geoModel.getData().get(i).getLat()), Double.valueOf(geoModel.getData().get(i).getLng()));
                                    Marker latestMarker = googleMap.addMarker(new MarkerOptions().position(latLng).icon(bitmapDescriptor).
                                            title(geoModel.getData().get(i).getLoc_name()));

                                    // The tag is the fence's index in geoModel.getData(), which
                                    // getInfoWindow uses to find it again; for example, the third
                                    // fence gets tag 2.
                                    latestMarker.setTag(i);
                                    markerPlaced = true;

                                    builder.include(latLng);

                                }
                            } else if (arrivalMarker != null && libId.equals(geoModel.getData().get(i).getLib_id())) {
                                // The arrival marker was tagged 0 in handleArrival; here it gets
                                // the real index of the matched fence, so its info window shows
                                // that fence.
                                arrivalMarker.setTag(i);
                            }
                        }


                        // Bounds are built only when at least one marker was added, because
                        // LatLngBounds.Builder.build throws when no point was included.
                        if (markerPlaced) {
                            LatLngBounds latLngBounds = builder.build();
                            // The padding is a tenth of the screen width: on a screen 1080 pixels
                            // wide it is 108 pixels.
                            int padding = (int) (getResources().getDisplayMetrics().widthPixels * 0.10); // offset from edges of the map in pixels
                            int width = getResources().getDisplayMetrics().widthPixels;
                            int height = getResources().getDisplayMetrics().heightPixels;
                            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(latLngBounds, width, height, padding);
                        }
                    }
                }
            }
        };

        // Uses the thread pool executor so this task runs in parallel instead of queuing behind
        // other AsyncTasks on the default serial executor.
        mLoadGeoFenceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Clears all markers first, so handleArrival and loadGeoFences redraw the map from scratch on
     * each new reading.
     */
    private void applyLastLocation() {
        if (googleMap != null) {
            googleMap.clear();
        }

        // Returns null when no fix is cached; then nothing is drawn, and latitude and longitude
        // keep their old values.
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (lastLocation != null) {
            longitude = lastLocation.getLongitude();
            latitude = lastLocation.getLatitude();
            double altitude = lastLocation.getAltitude();
            handleArrival(lastLocation);
        }
    }

    /**
     * Renders the drawable at its intrinsic size into an ARGB bitmap for use as a marker icon; the
     * drawable needs a positive intrinsic width and height, because createBitmap rejects zero or
     * negative sizes.
     */
    private BitmapDescriptor convertToBitmapDescriptor(Drawable drawable) {
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Returns true only when a running process named after this package reports foreground
     * importance; a null process list counts as not in the foreground.
     */
    private boolean isAppInForeground(final Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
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

    /**
     * Returns a listener that does nothing when the camera moves; onMapReady installs it.
     */
    public GoogleMap.OnCameraChangeListener createCameraChangeListener() {
        return new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {


            }
        };
    }

    /**
     * Builds a GeoFenceTask for the given location with the event "Arrival" and handles its answer
     * in onGeoFenceResult.
     */
    public void handleArrival(final Location location) {

        new GeoFenceTask(getContext(), location, "Arrival") {
            @Override
            public void onGeoFenceResult(GeoModel fences) {

                // A non-empty answer means the location is inside a zone, and only the first fence
                // in the list is used.
                if (fences != null && fences.getData().size() > 0) {

                    try {

                        AppPreferences.getInstance(SmartZoneFragment.this.getContext()).getString(
                                "smartzone_passcode", "");
                        // The green marker is placed at the device location, not at the fence's
                        // coordinates, and is kept as arrivalMarker so loadGeoFences can retag it.
                        Drawable myDrawable = getResources().getDrawable(R.drawable.green_location);
                        BitmapDescriptor bitmapDescriptor = convertToBitmapDescriptor(myDrawable);
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        Marker latestMarker = googleMap.addMarker(new MarkerOptions().position(latLng).icon(bitmapDescriptor).
                                title(fences.getData().get(0).getLoc_name()));

                        latestMarker.setTag(0);
                        arrivalMarker = latestMarker;
                        // libId is set before loadGeoFences runs, so that load skips this fence
                        // and retags the arrival marker with its index.
                        libId = fences.getData().get(0).getLib_id();

                        AppPreferences.getInstance(SmartZoneFragment.this.getContext()).getValue("smartzone_name");
                        loadGeoFences();

                        // The validity is now plus the fence's time_access seconds, expressed in
                        // epoch seconds; for example, a time_access of 3600 gives a value one hour
                        // ahead.
                        GregorianCalendar calendar = new GregorianCalendar();
                        calendar.add(GregorianCalendar.SECOND, fences.getData().get(0).getTime_access());
                        long validityTime = calendar.getTimeInMillis() / 1000;
                        // When referrer holds both markers, only tcs_lib_id is stored; when it
                        // holds neither, only the validity is stored; with exactly one of them,
                        // neither key is written.
                        if (referrer.contains("tcs") && referrer.contains("splogin")) {
                            AppPreferences.getInstance(SmartZoneFragment.this.context).putString("tcs_lib_id", libId);
                        }
                        if (!referrer.contains("tcs") && !referrer.contains("splogin")) {
                            AppPreferences.getInstance(SmartZoneFragment.this.context).putLong("smartzone_valdity", validityTime);
                        }
                        // These values are written one key at a time, so an exception partway
                        // leaves the earlier keys updated and the later ones unchanged.
                        AppPreferences.getInstance(SmartZoneFragment.this.context).putString("smartzone_thanks_msg", fences.getData().get(0).getThankmsg());
                        AppPreferences.getInstance(SmartZoneFragment.this.context).putString("smartzone_lat", String.valueOf(location.getLatitude()));
                        AppPreferences.getInstance(SmartZoneFragment.this.context).putString("smartzone_long", String.valueOf(location.getLongitude()));
                        AppPreferences.getInstance(SmartZoneFragment.this.context).putString("smartzone_libId", fences.getData().get(0).getLib_id());

                        AppPreferences.getInstance(SmartZoneFragment.this.context).putString("smartzone_banner", fences.getData().get(0).getImage_url());
                        // The old zone name is read before smartzone_name is overwritten below, so
                        // smartzone_lastlocation_name keeps the previous zone.
                        String lastName = AppPreferences.getInstance(SmartZoneFragment.this.context).getString("smartzone_name", "");
                        AppPreferences.getInstance(SmartZoneFragment.this.context).putString("smartzone_lastlocation_name", lastName);
                        AppPreferences.getInstance(SmartZoneFragment.this.context).putString("smartzone_name", fences.getData().get(0).getLoc_name());
                        AppPreferences.getInstance(SmartZoneFragment.this.context).putString("smartzone_accesstype", fences.getData().get(0).getAccess_type());
                        AppPreferences.getInstance(SmartZoneFragment.this.context).putString("smartzone_passcode", fences.getData().get(0).getPasscode());
                        AppPreferences.getInstance(SmartZoneFragment.this.context).putString("smartzone_starttime", fences.getData().get(0).getStart_time());
                        AppPreferences.getInstance(SmartZoneFragment.this.context).putString("smartzone_endtime", fences.getData().get(0).getEnd_time());
                        AppPreferences.getInstance(SmartZoneFragment.this.context).putString("smartzone_icon", fences.getData().get(0).getIcon_url());
                        AppPreferences.getInstance(SmartZoneFragment.this.getContext()).putString("smartzone_welcome", fences.getData().get(0).getWelcome());

                        // Sends the arrival notification only after all zone values above are
                        // stored.
                        sendGeoFenceNotification(SmartZoneFragment.this.context, fences, "Arrival");

                        // When referrer holds both markers, the host is told to start reading at
                        // once, provided it implements GeoFenceDialog.GeoFenceListener.
                        if (referrer.contains("splogin") && referrer.contains("tcs")) {
                            if (geoFenceListener != null) {
                                geoFenceListener.startReading();
                            }


                        }

                    } catch (Exception e) {
                        // Any exception above is printed and the remaining steps of the block are
                        // skipped; the camera still moves below.
                        e.printStackTrace();
                    }

                    if (googleMap != null) {
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        // Zoom level 15 gives a street-level view centred on the device position.
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                    }

                } else {
                    // No zone matched. When referrer holds both markers, the no-subscription text
                    // is shown instead of a map.
                    if ((referrer.contains("splogin") && referrer.contains("tcs"))) {
                        tcsLoginText.setVisibility(View.VISIBLE);
                        loginButton.setVisibility(View.GONE);
                        tcsLoginText.setText(getResources().getString(R.string.no_subscription_available));
                    } else {
                        // Otherwise the map centres on the device and all fences are loaded so
                        // nearby zones appear; libId is unchanged, so a zone matched earlier stays
                        // excluded.
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        if (googleMap != null) {

                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                        }

                        loadGeoFences();
                    }
                }
            }
        };

    }

    /**
     * Acts only on the plain path; with either marker present in referrer it does nothing. With
     * GPS on it reads the location and shows the map; otherwise it shows the failure layout and
     * asks for location settings.
     */
    public void updateLocationUi() {
        if (activity != null) {
            if (!(referrer.contains("tcs") || referrer.contains("splogin"))) {
                LocationManager locManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                // Only the GPS provider is checked, so a device with only network location counts
                // as off.
                boolean gpsEnabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (gpsEnabled) {
                    applyLastLocation();
                    smartReadMapLayout.setVisibility(View.VISIBLE);
                    addSmartZoneLayout.setVisibility(View.GONE);
                    failureLayout.setVisibility(View.GONE);
                    permissionOnButton.setVisibility(View.GONE);
                } else {
                    failureLayout.setVisibility(View.VISIBLE);
                    permissionOnButton.setVisibility(View.GONE);
                    smartReadMapLayout.setVisibility(View.GONE);
                    addSmartZoneLayout.setVisibility(View.GONE);
                    requestLocationSettings();
                }
            }
        }

    }

    /**
     * Builds the notification for an arrival or departure, posts it, and forwards the message to
     * the host, all only while the smartzone_notification preference is true. Every field comes
     * from the first fence, so fences must hold at least one entry.
     */
    public void sendGeoFenceNotification(Context context, GeoModel fences, String eventType) {

        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("isGeoFence", true);
        // Any other event type leaves the title extra unset.
        if (eventType.equals("Arrival")) {
            intent.putExtra("title", fences.getData().get(0).getWelcome());
        } else if (eventType.equals("Departure")) {
            intent.putExtra("title", fences.getData().get(0).getThankmsg());
        }
        // These extras let HomeActivity tell a geofence tap apart from a normal launch.
        intent.putExtra("imageUrl", fences.getData().get(0).getIcon_url());
        // With these flags, an existing HomeActivity in the task is brought to the top and gets
        // the intent through onNewIntent instead of a new instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = null;
        // From API level S, every PendingIntent needs a mutability flag, so IMMUTABLE is used
        // there; older levels use UPDATE_CURRENT, so the extras of an existing intent with request
        // code 0 are replaced.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        else {

            pendingIntent = PendingIntent.getActivity(
                    context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context);
        Notification notification;
        // Up to API level M the builder without a channel id is used and a content title is set;
        // newer levels use the "smartzone" channel.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            notification = new androidx.core.app.NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.mag_notification)
                    .setWhen(0).setContentTitle("Readwell").setAutoCancel(true)
                    .setStyle(new androidx.core.app.NotificationCompat.BigTextStyle()
                            .bigText(fences.getData().get(0).getNotification()))
                    .setContentText(fences.getData().get(0).getNotification())
                    .setContentIntent(pendingIntent)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .build();
        } else {
            notification = new androidx.core.app.NotificationCompat.Builder(context, "smartzone")
                    .setSmallIcon(R.drawable.mag_notification)
                    .setWhen(0).setAutoCancel(true)
                    .setStyle(new androidx.core.app.NotificationCompat.BigTextStyle()
                            .bigText(fences.getData().get(0).getNotification()))
                    .setContentText(fences.getData().get(0).getNotification())
                    .setContentIntent(pendingIntent)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .build();
        }

        boolean isOpen = isAppInForeground(context);
        boolean notificationEnabled = AppPreferences.getInstance(this.context).getBoolean(
                "smartzone_notification", true);
        String cLibName = AppPreferences.getInstance(this.context).getString("smartzone_name",
                "");

        String notificationClick = AppPreferences.getInstance(this.context).getValue("smartzone_name");
        // The flag defaults to true when it was never set.
        if (notificationEnabled) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The system notification is posted only when referrer contains neither marker; the
            // listener below runs either way.
            if (!referrer.contains("splogin") && !referrer.contains("tcs")) {
                // Channels exist from API level O on; creating one with an id that already exists
                // keeps the user's settings for it, so repeating this on each call is harmless.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mNotificationManager.createNotificationChannel(new android.app.NotificationChannel("smartzone",
                            "Smart Reading Zone", NotificationManager.IMPORTANCE_DEFAULT));
                }
                // The id is the current time in milliseconds truncated to an int, so each
                // notification normally gets its own slot instead of replacing the previous one.
                mNotificationManager.notify("=RadarReceiver", (int) System.currentTimeMillis(),
                        notification);
            }
            if (eventType.equals("Arrival")) {
                // An arrival clears the flag, so later calls post and forward nothing until the
                // preference is set back to true.
                AppPreferences.getInstance(this.context).putBoolean("smartzone_notification", false);
            }
            if (listener != null) {

                if (eventType.equals("Arrival")) {
                    listener.showGeoFenceNotification(fences.getData().get(0).getWelcome(), fences.getData()
                            .get(0).getIcon_url(), eventType);
                } else if (eventType.equals("Departure")) {
                    listener.showGeoFenceNotification(fences.getData().get(0).getThankmsg(), fences.getData()
                            .get(0).getIcon_url(), eventType);
                }

            }
        }
    }

    /**
     * Rebuilds a location from stored coordinate strings and runs the arrival check on it;
     * non-numeric strings make Double.valueOf throw NumberFormatException.
     */
    public void restoreSavedLocation(String latitude, String longitude) {
        Location location = new Location("");
        if (latitude != null && longitude != null) {
            location.setLatitude(Double.valueOf(latitude));
            location.setLongitude(Double.valueOf(longitude));
            loginLayout.setVisibility(View.GONE);
            handleArrival(location);
        } else {
            // With no saved coordinates, the no-subscription message is shown instead.
            tcsLoginText.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            tcsLoginText.setText(getResources().getString(R.string.no_subscription_available));
        }
    }

    /**
     * Request code 111 comes from the login screen and 1010 from the location settings dialog; any
     * other code returns early.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode != 111) {
            if (requestCode != 1010) {
                return;
            }
            switch (resultCode) {
                case Activity.RESULT_CANCELED:
                    // Either answer to the settings dialog clears locationPromptAllowed, so
                    // onResume does not call updateLocationUi again.
                    locationPromptAllowed = false;
                    addSmartZoneLayout.setVisibility(View.GONE);
                    smartReadMapLayout.setVisibility(View.GONE);
                    permissionDisabledLayout.setVisibility(View.GONE);
                    failureLayout.setVisibility(View.VISIBLE);
                    break;
                case Activity.RESULT_OK:
                    locationPromptAllowed = false;
                    smartReadMapLayout.setVisibility(View.VISIBLE);
                    addSmartZoneLayout.setVisibility(View.GONE);
                    failureLayout.setVisibility(View.GONE);
                    permissionDisabledLayout.setVisibility(View.GONE);
                    // Waits 3 seconds before reading the last location, giving the newly enabled
                    // provider time to produce a fix for getLastLocation.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            applyLastLocation();
                        }
                    }, 3000);
                    break;
            }
        }

        // Runs for both handled codes. A result carrying latitude and longitude string extras goes
        // through the arrival check in the same way as a saved location.
        if (data != null) {
            String lat = data.getStringExtra("latitude");
            String lng = data.getStringExtra("longitude");
            Location location = new Location("");
            if (lat != null && lng != null) {
                location.setLatitude(Double.valueOf(lat));
                location.setLongitude(Double.valueOf(lng));
                loginLayout.setVisibility(View.GONE);
                handleArrival(location);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = (Activity) context;
        // The host gets SmartZoneListener callbacks only if it implements the interface; otherwise
        // listener stays null.
        if (context instanceof SmartZoneListener) {
            listener = (SmartZoneListener) context;
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Only the plain path reads the location when the client connects. The permission check
        // prevents getLastLocation from throwing a SecurityException; the check is skipped when
        // getActivity() is null.
        if (!referrer.contains("splogin") && !referrer.contains("tcs")) {
            if (getActivity() == null || ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                applyLastLocation();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, binds the views, prepares the map and the location client, picks
        // the visible layout, and wires the click handlers.
        View view = inflater.inflate(R.layout.location_fragment, container, false);

        SharedPreferences preferences = getContext().getSharedPreferences("referral", Context.MODE_PRIVATE);
        // Read again on every view creation; all referrer checks elsewhere use this value.
        referrer = preferences.getString("referrer", "");
        mapView = (MapView) view.findViewById(R.id.mapView);

        // Passing null means the map restores no saved state; onResume is forwarded right away so
        // the map starts before the fragment's own onResume.
        mapView.onCreate(null);
        turnOnLocationButton = (Button) view.findViewById(R.id.smartturnon_location);
        failureLayout = (RelativeLayout) view.findViewById(R.id.failurelayout);
        smartReadMapLayout = (FrameLayout) view.findViewById(R.id.smartread_map);
        permissionOnButton = (Button) view.findViewById(R.id.locationpermission_on);
        permissionDisabledLayout = (RelativeLayout) view.findViewById(R.id.locationpermission_disable);
        addSmartZoneLayout = (RelativeLayout) view.findViewById(R.id.addsmart_zone);
        loginButton = view.findViewById(R.id.loginbutton);
        loginLayout = view.findViewById(R.id.loginlayout);
        openMagazinesIcon = view.findViewById(R.id.img_open_magazines);
        openMenuIcon = view.findViewById(R.id.img_open_menu);
        tcsLoginText = view.findViewById(R.id.login_smart_tcs);
        smartLoginText = view.findViewById(R.id.login_smart);
        mapView.onResume();
        screenType = getResources().getString(R.string.screen_type);
        database = new MagazineDatabase(getContext());
        // Opens the database only when it is closed, because getUserDetails below reads from it.
        if (!database.getDatabase().isOpen()) {
            database.open();
        }
        try {
            // Initialization failures are printed and ignored so the view is still created.
            MapsInitializer.initialize(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the host activity if onAttach has not stored one.
        if (activity == null) {
            activity = getActivity();
        }
        // Two ready callbacks are registered: this fragment's onMapReady sets the style and
        // listeners, and the one below enables the my-location layer.
        mapView.getMapAsync(this);

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;
                // setMyLocationEnabled throws a SecurityException without either permission, so it
                // runs only when fine or coarse location is granted.
                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    googleMap.setMyLocationEnabled(true);
                    if (cameraUpdate != null) {
                        googleMap.moveCamera(cameraUpdate);
                    }

                }
            }
        });


        // Built here but connected in onStart; its connection callbacks lead to onConnected.
        googleApiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // Opens this app's system settings page, where the user can still grant a permission
        // denied with do-not-ask-again.
        permissionOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> eventProperties = new HashMap<String, Object>();
                eventProperties.put("OS", "Android");
                eventProperties.put("Action", "SRZ - Turn On Location");
                eventProperties.put("Type", "SRZ Page");
                eventProperties.put("Page", "SRZ Page");
                AppUtils.trackAppClickEvent(context, eventProperties);
                Intent intent = new Intent();
                intent.setAction(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package",
                        getContext().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        addSmartZoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebPageActivity.class);
                intent.putExtra("url", "https://www.readwell.example/smartreadingzone/enquiry/magapp");
                startActivity(intent);
            }
        });
        // Screen type "1" centres the failure layout horizontally; any other value centres it
        // vertically.
        if (screenType.equals("1")) {
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) failureLayout.getLayoutParams();
            layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            failureLayout.setLayoutParams(layoutParams1);

        } else {
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) failureLayout.getLayoutParams();
            layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            failureLayout.setLayoutParams(layoutParams1);
        }
        viewCreated = true;
        LocationManager locManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // If fine permission is missing or GPS is off, the map is hidden. If the user earlier
        // chose do-not-ask-again, the permission layout is shown; otherwise the failure layout
        // with its turn-on button.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || !gpsEnabled) {


            if (AppPreferences.getInstance(getActivity()).getString("permission_req", "").equalsIgnoreCase("do_not_show")) {
                permissionDisabledLayout.setVisibility(RelativeLayout.VISIBLE);
                failureLayout.setVisibility(FrameLayout.GONE);
                smartReadMapLayout.setVisibility(View.GONE);
                addSmartZoneLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.GONE);
            } else {
                failureLayout.setVisibility(FrameLayout.VISIBLE);
                permissionDisabledLayout.setVisibility(RelativeLayout.GONE);
                smartReadMapLayout.setVisibility(View.GONE);
                addSmartZoneLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.GONE);
            }
        }

        turnOnLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while the fragment is not marked as visible to the user.
                if (getUserVisibleHint()) {
                    if (!(referrer.contains("tcs") || (referrer.contains("splogin")))) {
                        // An empty permission_req means the permission can still be requested; any
                        // stored value sends the user to the permission layout instead.
                        if (AppPreferences.getInstance(getActivity()).getString("permission_req", "").equalsIgnoreCase("")) {
                            requestLocationPermission();
                        } else {
                            permissionDisabledLayout.setVisibility(RelativeLayout.VISIBLE);
                            smartReadMapLayout.setVisibility(FrameLayout.GONE);
                            addSmartZoneLayout.setVisibility(RelativeLayout.GONE);
                            failureLayout.setVisibility(RelativeLayout.GONE);
                        }
                    }
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent loginIntent = new Intent(getContext(), LoginNewActivity.class);
                // The login result returns to onActivityResult with code 111.
                startActivityForResult(loginIntent, 111);
            }
        });

        UserDetails userDetails = database.getUserDetails();
        // Stays "0" unless the stored user id is present, not empty and not "0" itself.
        String userId = "0";
        if (userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equals("0")) {

            userId = userDetails.getUserID();
        }

        // When referrer holds both markers, the login layout is shown; for a signed-in user, the
        // zone is restored from saved coordinates.
        if (referrer.contains("splogin") && referrer.contains("tcs")) {

            loginLayout.setVisibility(View.VISIBLE);
            failureLayout.setVisibility(RelativeLayout.GONE);
            smartLoginText.setText("Northwind");

            if (userId == "0") {
                loginButton.setVisibility(View.VISIBLE);
                tcsLoginText.setText(R.string.login_to_read_magazine);
            } else {

                // These coordinates were stored by an earlier handleArrival; either one may be
                // null if none was saved.
                String savedLat = AppPreferences.getInstance(context).getValue("smartzone_lat");
                String savedLng = AppPreferences.getInstance(context).getValue("smartzone_long");
                restoreSavedLocation(savedLat, savedLng);
            }
            // The map, the add-zone layout and the permission button stay hidden here, because
            // location comes from the login flow, not from the device.
            permissionOnButton.setVisibility(RelativeLayout.GONE);
            smartReadMapLayout.setVisibility(FrameLayout.GONE);
            addSmartZoneLayout.setVisibility(RelativeLayout.GONE);

        }

        openMagazinesIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (referrer.contains("splogin") && referrer.contains("tcs") && userDetails.getUserID() != null && !userDetails.getUserID().equals("0")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.please_Login_continue), Toast.LENGTH_SHORT).show();
                } else {

                    if (listener != null) {
                        listener.onMagazinesClick();
                    }
                }
            }
        });

        openMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> eventProperties = new HashMap<String, Object>();
                eventProperties.put("OS", "Android");
                eventProperties.put("Action", "SRZ - Hamburger");
                eventProperties.put("Page", "SRZ Page");
                eventProperties.put("Type", "Hamburger Page");
                // Records the tap for analytics before handing navigation to the host.
                AppUtils.trackAppClickEvent(context, eventProperties);
                if (listener != null) {
                    listener.onHamburgerClick();
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MapView needs each lifecycle call forwarded; the null check covers a fragment that is
        // destroyed before its view was created.
        if (mapView != null)
            mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Forwarded so the map can release its caches.
        if (mapView != null)
            mapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Applies the night style when the app forces night mode, and installs the camera, marker
        // and info window handlers.
        googleMap = map;
        // Only MODE_NIGHT_YES triggers the style; following the system setting does not.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            MapStyleOptions mapStyle = new MapStyleOptions(getResources().getString(R.string.style_json));
            map.setMapStyle(mapStyle);
        }

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Clicking an info window only closes it.
                marker.hideInfoWindow();

            }
        });
        map.setOnCameraChangeListener(createCameraChangeListener());
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A new adapter is installed on every marker click, before the map shows the
                // window for that marker.
                map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                    // Rounds half up to the given number of decimals through BigDecimal; for
                    // example, 1534.567 with 2 places gives 1534.57. Negative places throw.
                    public double roundValue(double value, int places) {
                        if (places < 0) throw new IllegalArgumentException();

                        BigDecimal bigDecimal = new BigDecimal(value);
                        bigDecimal = bigDecimal.setScale(places, RoundingMode.HALF_UP);
                        return bigDecimal.doubleValue();

                    }

                    @Override
                    public View getInfoWindow(Marker marker) {
                        LatLng latLng = marker.getPosition();
                        String title = marker.getTitle();

                        // Unboxing throws if a marker has no tag. The green arrival marker is
                        // tagged 0 until the fences load, then with the matched fence's index.
                        int markerTag = (int) marker.getTag();

                        // The window is inflated without a parent because the map draws it on its
                        // own.
                        View v = getActivity().getLayoutInflater().inflate(R.layout.markerlayout, null);
                        CardView markerLayout = v.findViewById(R.id.markerlayout_card);
                        TextView locationname = v.findViewById(R.id.locationname);
                        TextView locationAddress = v.findViewById(R.id.locationaddress);
                        TextView locationDistance = v.findViewById(R.id.locationdistance);

                        // If no fences have loaded, the window shows the blank layout.
                        if (geoModel != null) {
                            locationname.setText(geoModel.getData().get(markerTag).getLoc_name());
                            locationAddress.setText(geoModel.getData().get(markerTag).getDescription());
                            // The current zone's card is green; all others use the other colour.
                            if (libId.equals(geoModel.getData().get(markerTag).getLib_id())) {
                                markerLayout.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.green));
                            } else {
                                markerLayout.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.smart_readfab));
                            }
                            // The distance runs from the last stored device position; if none was
                            // read, it starts at latitude 0 and longitude 0.
                            Location startPoint = new Location("");
                            Location endPoint = new Location("");
                            startPoint.setLatitude(latitude);
                            startPoint.setLongitude(longitude);
                            endPoint.setLatitude(Double.valueOf(geoModel.getData().get(markerTag).getLat()));
                            endPoint.setLongitude((Double.valueOf(geoModel.getData().get(markerTag).getLng())));
                            double distance = roundValue(startPoint.distanceTo(endPoint), 2);

                            double kilometers = distance / 1000;
                            int integerValue = (int) kilometers;

                            // 1534.567 m rounds to 1534.57 and gives 1.53457 km; its integer part
                            // 1 is positive, so the window shows "1.53 km".
                            if (integerValue > 0) {
                                kilometers = (double) Math.round(kilometers * 100) / 100;
                                locationDistance.setText(getResources().getString(R.string.location_distance) + ": " + String.valueOf(kilometers) + " km");

                            } else {
                                // Below one kilometre the rounded metres are shown: 850.123 m
                                // becomes "850.12 meters".
                                locationDistance.setText(getResources().getString(R.string.location_distance) + ": " + String.valueOf(distance) + " meters");

                            }
                        }
                        return v;

                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        // Returning null here means only the full window from getInfoWindow is
                        // used.
                        return null;
                    }
                });

                // Returning false lets the map run its default click handling, which centres the
                // marker and opens its info window through the adapter just set.
                return false;
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();

        if (mapView != null)
            mapView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_RESPONSE_CALLED) {
            // An empty result array, which Android reports when the request is interrupted, fails
            // both checks and falls through to the last branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted.

                HashMap<String, Object> eventProperties = new HashMap<String, Object>();
                eventProperties.put("OS", "Android");
                eventProperties.put("Action", "SRZ - Allow");
                eventProperties.put("Type", "SRZ Page");
                eventProperties.put("Page", "SRZ Page");
                AppUtils.trackAppClickEvent(context, eventProperties);
                LocationManager locManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                boolean gpsEnabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // If permission is granted but GPS is off, the settings dialog is requested, and
                // the failure layout stays up until the dialog answers.
                if (!gpsEnabled) {
                    requestLocationSettings();
                    failureLayout.setVisibility(RelativeLayout.VISIBLE);
                    permissionOnButton.setVisibility(RelativeLayout.GONE);
                    smartReadMapLayout.setVisibility(FrameLayout.GONE);
                    addSmartZoneLayout.setVisibility(RelativeLayout.GONE);
                } else {
                    // With GPS already on, the location is read and the map is shown right away.
                    applyLastLocation();
                    smartReadMapLayout.setVisibility(View.VISIBLE);
                    addSmartZoneLayout.setVisibility(View.GONE);
                    failureLayout.setVisibility(View.GONE);
                    permissionOnButton.setVisibility(View.GONE);
                }


            } else if (grantResults.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
                //Dont ask again has been checked
                AppPreferences.getInstance(getActivity()).putString("permission_req", "do_not_show");
                // Stores do_not_show, which later makes onCreateView, the turn-on button and
                // setMenuVisibility show the permission layout instead of asking again.
                permissionDisabledLayout.setVisibility(View.VISIBLE);
                smartReadMapLayout.setVisibility(FrameLayout.GONE);
                addSmartZoneLayout.setVisibility(RelativeLayout.GONE);
                failureLayout.setVisibility(RelativeLayout.GONE);


            } else {
                // Permission request was denied.
                if ((ActivityCompat.shouldShowRequestPermissionRationale(
                        getActivity(), Manifest.permission.READ_CALL_LOG))) {
                    HashMap<String, Object> eventProperties = new HashMap<String, Object>();
                    eventProperties.put("OS", "Android");
                    eventProperties.put("Action", "SRZ - Deny");
                    eventProperties.put("Type", "SRZ Page");
                    eventProperties.put("Page", "SRZ Page");
                    AppUtils.trackAppClickEvent(context, eventProperties);

                } else {

                    HashMap<String, Object> eventProperties = new HashMap<String, Object>();
                    eventProperties.put("OS", "Android");
                    eventProperties.put("Action", "SRZ - Don't ask again");
                    eventProperties.put("Type", "SRZ Page");
                    eventProperties.put("Page", "SRZ Page");
                    AppUtils.trackAppClickEvent(context, eventProperties);

                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded on every resume, including the first, when onCreateView has already resumed
        // the map once.
        mapView.onResume();
        if (!referrer.contains("splogin") && !referrer.contains("tcs")) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Hides the permission layout once the permission is granted, for example after
                // the user returns from the app settings page.
                permissionDisabledLayout.setVisibility(View.GONE);
            }

            // Above API level M with permission granted, resuming reruns updateLocationUi unless
            // the settings dialog has already answered.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                if (locationPromptAllowed) {

                    updateLocationUi();
                }
            }
        }
    }

    @Override
    public void onStart() {
        // Connected before super.onStart and disconnected in onStop, so the client is live only
        // while the fragment is started; onConnected then reads the location.
        googleApiClient.connect();
        super.onStart();

    }

    @Override
    public void onStop() {
        googleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // When the fragment becomes the visible page and its view exists, the plain path either
        // requests permission or shows the permission layout, just as the turn-on button does.
        if (menuVisible) {
            if (viewCreated && !(referrer.contains("tcs")) && !referrer.contains("splogin")) {
                if (AppPreferences.getInstance(getActivity()).getString("permission_req", "").equalsIgnoreCase("")) {
                    requestLocationPermission();
                } else {
                    permissionDisabledLayout.setVisibility(RelativeLayout.VISIBLE);
                    smartReadMapLayout.setVisibility(FrameLayout.GONE);
                    addSmartZoneLayout.setVisibility(RelativeLayout.GONE);
                    failureLayout.setVisibility(RelativeLayout.GONE);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity =  activity;
        // Checks the activity passed in, since the base onAttach(Context) calls this older
        // overload before the context field is set.
        if (activity instanceof GeoFenceDialog.GeoFenceListener) {
            geoFenceListener = (GeoFenceDialog.GeoFenceListener) activity;
        }
    }
}
