package com.evrorex.edzter.geofencing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.location.Location;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import api.ApiBase;
import backend.BackendServer;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.GeoModel;
import com.evrorex.edzter.geofencing.fragment.SmartZoneFragment;
import com.evrorex.edzter.news.LiveNewsTest;
import com.evrorex.edzter.task.GeoFenceTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The reading-zone screen opens, and the geofence check for a location the test sets returns the
 * stand-in's zone there (the zone's markers and arrival need a Google map, which Play services does
 * not provide under Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
public class SmartZoneTest {
    private BackendServer server;

    @After
    public void stop() {
        System.clearProperty(ApiBase.PROPERTY);
        server.stop();
    }

    @Test
    public void zoneAroundTheLocationIsOffered() throws Exception {
        server = new BackendServer().start();
        System.setProperty(ApiBase.PROPERTY, server.url());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SmartZoneFragment()).commitNow();
        // No location permission yet: the screen asks to turn location on.
        assertEquals(View.VISIBLE, host.findViewById(R.id.failurelayout).getVisibility());

        List<String> offered = new ArrayList<>();
        for (GeoModel.data zone : zonesAroundHere(host).getData()) offered.add(zone.getLoc_name());
        assertEquals("[City Central Library]", offered.toString());
    }

    @Test
    public void arrivalNotificationHasItsChannel() throws Exception {
        server = new BackendServer().start();
        System.setProperty(ApiBase.PROPERTY, server.url());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SmartZoneFragment fragment = new SmartZoneFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The arrival step after the map's marker (no map here) posts this notification.
        fragment.sendGeoFenceNotification(host, zonesAroundHere(host), "Arrival");
        NotificationManager manager = host.getSystemService(NotificationManager.class);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        // From Android 8 on, a notification without a created channel is not shown.
        assertNotNull(posted.getChannelId());
        assertNotNull(manager.getNotificationChannel(posted.getChannelId()));
    }

    /** The zones the stand-in has around the test's location, as the screen's GeoFenceTask gets them. */
    private static GeoModel zonesAroundHere(FragmentActivity host) throws Exception {
        GeoModel[] zones = new GeoModel[1];
        Location here = new Location("");
        here.setLatitude(12.9720);
        here.setLongitude(77.5950);
        new GeoFenceTask(host, here, "Arrival") {
            @Override
            public void onGeoFenceResult(GeoModel fences) {
                zones[0] = fences;
            }
        };
        LiveNewsTest.await(() -> zones[0] != null);
        return zones[0];
    }
}
