/*
 * Shows a smart reading zone banner image. For users whose stored referrer contains both "splogin"
 * and "tcs", it first fetches zone details for the saved coordinates. loadBanner either loads the
 * banner URL saved in AppPreferences through Glide, or runs a GeoFenceTask whose result is written
 * back to preferences, announced through showNotification and the host's listeners, and then shown
 * as the banner. The referrer field is set by loadBanner and read by showNotification, so
 * loadBanner must run first.
 */
package com.evrorex.edzter.geofencing.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrorex.edzter.HomeActivity;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.Banners;
import com.evrorex.edzter.common.models.GeoModel;
import com.evrorex.edzter.task.GeoFenceTask;
import com.evrorex.edzter.utils.AppPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;

public class SmartReadBannerFragment extends Fragment {
    /**
     * Found in onCreateView before loadBanner runs, since both of its branches load into it.
     */
    private ImageView bannerView;
    private GeoFenceDialog.GeoFenceListener readingListener;
    private SmartZoneFragment.SmartZoneListener notificationListener;
    /**
     * Referral string from the "referral" shared preferences, read in loadBanner and in the
     * geofence callback, and tested in showNotification.
     */
    private String referrer;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.smartread_banner, container, false);
        bannerView = view.findViewById(R.id.img_smart_read_zone_banner);
        loadBanner();
        return view;
    }

    private void loadBanner() {
        String smartZoneBanner = AppPreferences.getInstance(getContext()).getString("smartzone_banner", "");
        String smartZoneLatitude = AppPreferences.getInstance(getContext()).getStringValue("smartzone_lat");
        String smartZoneLongitude = AppPreferences.getInstance(getContext()).getStringValue("smartzone_long");
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("referral", Context.MODE_PRIVATE);
        referrer = sharedPreferences.getString("referrer", "");
        // A lookup runs only when no banner is stored yet, the referrer contains both markers and
        // both coordinates are saved. Every other case takes the else branch and loads the stored
        // URL directly.
        if(smartZoneBanner.isEmpty() && referrer.contains("splogin") && referrer.contains("tcs") && (!smartZoneLatitude.isEmpty() && !smartZoneLongitude.isEmpty())){
            // The provider name is empty; only the coordinates set below are used.
            Location currentLocation = new Location("");
            // The stored coordinates must be numeric strings, because Double.valueOf throws
            // NumberFormatException otherwise.
            currentLocation.setLatitude(Double.valueOf(smartZoneLatitude));
            currentLocation.setLongitude(Double.valueOf(smartZoneLongitude));
            new GeoFenceTask(getContext(), currentLocation, "Arrival") {
                @Override
                public void onGeoFenceResult(GeoModel geoModel) {
                    // Only the first entry of the result is used. A null model or an empty list
                    // leaves the banner unset.
                    if(geoModel != null && geoModel.getData().size()>0){
                        try{

                            String smartZoneRecentPasscode = AppPreferences.getInstance(getContext()).getString("smartzone_passcode", "");
                            String smartZoneLibraryId = geoModel.getData().get(0).getLib_id();
                            String smartZoneRecentLocationName = AppPreferences.getInstance(getContext()).getStringValue("smartzone_name");
                            GregorianCalendar smartZoneLastVisit = new GregorianCalendar();
                            // Current time plus time_access seconds; for example, a time_access of
                            // 3600 gives one hour from now.
                            smartZoneLastVisit.add(Calendar.SECOND, geoModel.getData().get(0).getTime_access());
                            long timeInMillis = smartZoneLastVisit.getTimeInMillis();

                            //preferences for smart zone

                            AppPreferences.getInstance(getContext()).putString("smartzone_thanks_msg", geoModel.getData().get(0).getThankmsg());
                            AppPreferences.getInstance(getContext()).putString("smartzone_lat", String.valueOf(currentLocation.getLatitude()));
                            AppPreferences.getInstance(getContext()).putString("smartzone_long", String.valueOf(currentLocation.getLongitude()));
                            AppPreferences.getInstance(getContext()).putString("smartzone_libId", geoModel.getData().get(0).getLib_id());
                            AppPreferences.getInstance(getContext()).putString("smartzone_banner", geoModel.getData().get(0).getImage_url());

                            // The previous zone name is read before smartzone_name is overwritten,
                            // so smartzone_lastlocation_name ends up holding the name from the
                            // prior visit.
                            String finalLocationName = AppPreferences.getInstance(getContext()).getString("smartzone_name","");
                            AppPreferences.getInstance(getContext()).putString("smartzone_lastlocation_name", finalLocationName);
                            AppPreferences.getInstance(getContext()).putString("smartzone_name", geoModel.getData().get(0).getLoc_name());
                            AppPreferences.getInstance(getContext()).putString("smartzone_passcode", geoModel.getData().get(0).getPasscode());
                            AppPreferences.getInstance(getContext()).putString("smartzone_starttime", geoModel.getData().get(0).getStart_time());
                            AppPreferences.getInstance(getContext()).putString("smartzone_endtime", geoModel.getData().get(0).getEnd_time());

                            // Called after the preferences are written, so smartzone_name already
                            // holds the new zone's name when showNotification reads it.
                            showNotification(getContext(), geoModel, "Arrival");

                            // The referrer is read again from preferences at callback time rather
                            // than taken from the field.
                            SharedPreferences sharedPreferences = getContext().getSharedPreferences("referral", Context.MODE_PRIVATE);
                            referrer = sharedPreferences.getString("referrer", "");
                            if(referrer.contains("splogin") && referrer.contains("tcs")){
                                readingListener.startReading();
                            }

                            ArrayList<Banners> bannerImages = new ArrayList<>();
                            Banners banner = new Banners();
                            banner.setImage(geoModel.getData().get(0).getImage_url());
                            bannerImages.add(banner);

                            // Glide caches both the original and the transformed image on disk and
                            // shows a grey placeholder until the image arrives.
                            RequestOptions requestOptions = new RequestOptions();
                            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                            requestOptions = requestOptions.placeholder(R.color.place_holder_grey);

                            Glide.with(getContext()).load(geoModel.getData().get(0).getImage_url()).apply(requestOptions)
                                    .into(bannerView);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            };
        }else{
            ArrayList<Banners> bannerImages = new ArrayList<>();
            Banners banner = new Banners();
            banner.setImage(smartZoneBanner);
            bannerImages.add(banner);

            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestOptions = requestOptions.placeholder(R.color.place_holder_grey);

            Glide.with(getContext()).load(smartZoneBanner).apply(requestOptions)
                    .into(bannerView);
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Each listener is kept only when the host implements that interface; otherwise it stays
        // null.
        if (context instanceof GeoFenceDialog.GeoFenceListener)
            readingListener = (GeoFenceDialog.GeoFenceListener) context;

        if (context instanceof SmartZoneFragment.SmartZoneListener)
            notificationListener = (SmartZoneFragment.SmartZoneListener) context;
    }

    /**
     * Posts a system notification and tells the in-app listener about an Arrival or a Departure,
     * using the first entry of geoModel. The state must be one of those two strings for a title to
     * be attached, and referrer must already have been set by loadBanner.
     */
    public void showNotification(Context context, GeoModel geoModel, String state ) {
        Intent intentHome = new Intent(context, HomeActivity.class);
        intentHome.putExtra("isGeoFence", true);
        if(state.equals("Arrival")){
            intentHome.putExtra("title", geoModel.getData().get(0).getWelcome());
        }else if(state.equals("Departure")){
            intentHome.putExtra("title", geoModel.getData().get(0).getThankmsg());
        }
        intentHome.putExtra("imageUrl", geoModel.getData().get(0).getIcon_url());
        // Brings an existing HomeActivity to the top and delivers the extras to it instead of
        // stacking a new instance.
        intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );

        PendingIntent pIntent;
        // From Android 12 a PendingIntent must declare mutability, so FLAG_IMMUTABLE is used
        // there. Earlier versions use FLAG_UPDATE_CURRENT so these extras replace those of an
        // earlier intent with request code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pIntent = PendingIntent.getActivity(context, 0, intentHome, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pIntent = PendingIntent.getActivity(context, 0, intentHome, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        // Up to Android 6.0, the builder needs no channel and a fixed content title is set. Later
        // versions post to the "smartzone" channel without an explicit title. Both use the
        // notification text as body and big text, and cancel on tap.
        Notification notification = Build.VERSION.SDK_INT<=Build.VERSION_CODES.M ? new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.mag_notification)
                .setWhen(0)
                .setContentTitle("Evrorex")
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(geoModel.getData().get(0).getNotification()))
                .setContentText(geoModel.getData().get(0).getNotification())
                .setContentIntent(pIntent)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI).build() : new NotificationCompat.Builder(context, "smartzone")
                .setSmallIcon(R.drawable.mag_notification)
                .setWhen(0)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(geoModel.getData().get(0).getNotification()))
                .setContentText(geoModel.getData().get(0).getNotification())
                .setContentIntent(pIntent)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI).build();
        // Defaults to true, so the first call posts the notification unless the flag has been
        // stored as false.
        boolean isNotificationOn =  AppPreferences.getInstance(getContext()).getBoolean("smartzone_notification",true);
        String smartZoneRecentLocationName = AppPreferences.getInstance(getContext()).getString("smartzone_name","");
        String smartZoneRecentLocationNameCurrent = AppPreferences.getInstance(getContext()).getStringValue("smartzone_name");
        if(isNotificationOn){
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The system notification is posted only when the referrer contains neither "splogin"
            // nor "tcs". The flag update and the listener callback below run either way.
            if(!referrer.contains("splogin") && !referrer.contains("tcs")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On Android 8.0 and later the channel must exist before notify. Creating it
                    // on every post is allowed, and an existing channel keeps its user settings.
                    manager.createNotificationChannel(new android.app.NotificationChannel("smartzone",
                            "Smart Reading Zone", NotificationManager.IMPORTANCE_DEFAULT));
                }
                // Using the current time in milliseconds, cast to int, as the id gives each post a
                // different id under the same tag, so notifications do not replace each other.
                manager.notify("=RadarReceiver", (int) System.currentTimeMillis(), notification);
            }
            if(state.equals("Arrival")){
                // After an Arrival the flag turns false, so later calls, including Departures,
                // skip posting and listener callbacks while it stays false.
                AppPreferences.getInstance(getContext()).putBoolean("smartzone_notification", false);
            }

            // The in-app listener gets the welcome text on Arrival and the thank-you text on
            // Departure, together with the icon URL.
            if(notificationListener != null){
                if(state.equals("Arrival")){
                    notificationListener.showGeoFenceNotification(geoModel.getData().get(0).getWelcome(), geoModel.getData().get(0).getIcon_url(), state);
                }else if(state.equals("Departure")){
                    notificationListener.showGeoFenceNotification(geoModel.getData().get(0).getThankmsg(), geoModel.getData().get(0).getIcon_url(), state);
                }
            }
        }
    }

}
