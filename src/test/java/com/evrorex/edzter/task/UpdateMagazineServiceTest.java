package com.evrorex.edzter.task;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;

import api.ApiBase;
import app.database.MagazineDatabase;
import backend.BackendServer;
import backend.State;
import com.evrorex.edzter.news.LiveNewsTest;
import com.evrorex.edzter.utils.CryptoHelper;

import java.io.File;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J29: one run of UpdateMagazineService stores the user's library and favourites from the backend. */
@RunWith(RobolectricTestRunner.class)
public class UpdateMagazineServiceTest {
    private BackendServer server;

    @After
    public void stop() {
        System.clearProperty(ApiBase.PROPERTY);
        System.clearProperty("evrorex.key");
        server.stop();
    }

    @Test
    public void oneRunSyncsLibraryAndFavourites() throws Exception {
        String key = UUID.randomUUID().toString();
        System.setProperty("evrorex.key", key);
        server = new BackendServer(new File("stubs/backend/data"), key, (text, k) -> CryptoHelper.getInstance().decrypt(text, k)).start();
        System.setProperty(ApiBase.PROPERTY, server.url());
        State.User user = server.state().newUser("email");
        user.libid = "7";
        user.libname = "City Central Library";
        user.favourites.add("1001");
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("usersync", 0).edit().putString("MGZ_TKN", server.state().openSession(user)).commit();
        MagazineDatabase db = new MagazineDatabase(app);
        db.open();
        db.createTables();
        ContentValues values = new ContentValues();
        values.put("user_id", user.uid);
        values.put("uuid", user.uuid);
        db.saveUserDetails(values);

        // JobScheduler does not run jobs under Robolectric: the job's work is handed over as it would be.
        Robolectric.buildService(UpdateMagazineService.class).create().get().onHandleWork(new Intent());
        LiveNewsTest.await(() -> db.isFavorite("1001"));
        assertEquals("City Central Library", db.getUserDetails().getLibUsrName());
        assertEquals("7", db.getUserDetails().getLibUsrId());
    }
}
