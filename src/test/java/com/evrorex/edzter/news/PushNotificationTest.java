/*
 * Hands RemoteMessages built from Bundles directly to
 * MyFirebaseMessagingService.onMessageReceived. It checks the posted notifications through the
 * shadow NotificationManager and the rows NotificationCenterActivity lists. A local BackendServer
 * and the ApiBase property are set for each test, so any request the service or the centre makes
 * stays on this machine.
 */
package com.evrorex.edzter.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.ApiBase;
import backend.BackendServer;
import com.evrorex.edzter.IssueActivityNew;
import com.evrorex.edzter.NotificationCenterActivity;
import com.evrorex.edzter.R;
import com.evrorex.edzter.gcm.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push with a magazine link, handed to the messaging service, is listed by the notification centre and opens that title; one without a link is shown, not listed. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = new BackendServer().start();
        System.setProperty(ApiBase.PROPERTY, server.url());
    }

    @After
    public void stop() {
        System.clearProperty(ApiBase.PROPERTY);
        server.stop();
    }

    /**
     * Every push has type "1" and the same message. A null data leaves out the data key entirely
     * rather than storing an empty one. Each push gets a new service instance, and the main looper
     * is idled so work it posts finishes before the next step.
     */
    private static void push(String unqid, String title, String data) {
        Bundle push = new Bundle();
        push.putString("unqid", unqid);
        push.putString("type", "1");
        push.putString("title", title);
        push.putString("msg", "Read the June issue");
        if (data != null) {
            push.putString("data", data);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushesAreShownAndTheCentreListsAndOpensTheLinkedOne() {
        push("n-76", "A note from the team", null);
        push("n-77", "New issue out", "edzter://magazine/1001");
        push("n-78", "Another issue out", "edzter://magazine/1002");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // All three pushes post a notification, with a link or without.
        assertEquals(3, shadowOf(manager).size());

        NotificationCenterActivity centre = Robolectric.buildActivity(NotificationCenterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = centre.findViewById(R.id.notification_center_list);
        // Only the two linked pushes become rows.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("both rows on one screen", 2, list.getChildCount());
        // The last position holds the earlier push, n-77, so the later one, n-78, is listed first.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        assertEquals("New issue out", ((TextView) row.itemView.findViewById(R.id.notification_push_title)).getText().toString());

        row.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(centre).getNextStartedActivity();
        assertEquals(IssueActivityNew.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", opened.getStringExtra("magazine_id"));
    }
}
