/*
 * Checks that ValidateUserBackgroundService sends a user whose library access has ended to
 * SubscriptionExpiryDialogActivity. Each test starts a local backend server with a fresh key and
 * points the API base URL at it, and the teardown undoes both. The test puts the user on the
 * server, stores that user's session token and local row as a login would, and runs the service
 * once. It then waits until an activity start is recorded and checks which screen was opened.
 */
package com.evrorex.edzter.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;

import api.ApiBase;
import app.database.MagazineDatabase;
import backend.BackendServer;
import backend.State;
import com.evrorex.edzter.SubscriptionExpiryDialogActivity;
import com.evrorex.edzter.ValidateUserBackgroundService;
import com.evrorex.edzter.utils.CryptoHelper;

import java.io.File;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A library user past their end date is sent to the expiry screen by ValidateUserBackgroundService. */
@RunWith(RobolectricTestRunner.class)
public class ValidateUserTest {
    private BackendServer server;

    @Before
    public void start() throws Exception {
        // The same random key is set as the evrorex.key property and given to the server, together
        // with a decrypt function built on CryptoHelper.
        String key = UUID.randomUUID().toString();
        System.setProperty("evrorex.key", key);
        server = new BackendServer(new File("stubs/backend/data"), key, (text, k) -> CryptoHelper.getInstance().decrypt(text, k)).start();
        System.setProperty(ApiBase.PROPERTY, server.url());
    }

    @After
    public void stop() {
        // Both properties are cleared so that a later test class does not pick up this server's
        // URL or key.
        System.clearProperty(ApiBase.PROPERTY);
        System.clearProperty("evrorex.key");
        server.stop();
    }

    @Test
    public void userPastTheLibraryEndDateIsShownTheExpiryScreen() throws Exception {
        State.User user = server.state().newUser("email");
        user.libid = "7";
        user.libname = "City Central Library";
        // Unix seconds one day (86400 s) before now. For example, a clock at 1,700,000,000 gives
        // 1,699,913,600.
        user.enddate = String.valueOf(System.currentTimeMillis() / 1000 - 86400);
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the token is in place before the service starts.
        app.getSharedPreferences("usersync", 0).edit().putString("MGZ_TKN", server.state().openSession(user)).commit();
        MagazineDatabase db = new MagazineDatabase(app);
        db.open();
        db.createTables();
        ContentValues values = new ContentValues();
        values.put("user_id", user.uid);
        db.saveUserDetails(values);

        // Creates the service and delivers a single start command with flags 0 and startId 1.
        Robolectric.buildService(ValidateUserBackgroundService.class).create().startCommand(0, 1);
        // Polls until an activity start is recorded. peek leaves the intent queued for
        // getNextStartedActivity below.
        LiveNewsTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SubscriptionExpiryDialogActivity.class.getName(), next.getComponent().getClassName());
    }
}
