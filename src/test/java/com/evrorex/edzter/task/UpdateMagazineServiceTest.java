/*
 * Exercises one run of UpdateMagazineService against a local backend server, and also the font
 * download worker. The two sync tests call startServerWithUser and then signIn, and hand
 * onHandleWork an empty Intent directly. One checks that the library fields and a favourite reach
 * the local database. The other stops the server first, pumps the main looper, and checks that the
 * user row is still there. The font test uses a server built with the no-argument constructor and
 * compares the downloaded files with the server's data folder.
 */
package com.evrorex.edzter.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import api.ApiBase;
import app.database.MagazineDatabase;
import backend.BackendServer;
import backend.State;
import com.evrorex.edzter.news.LiveNewsTest;
import com.evrorex.edzter.newstoryreader.FontDownloadWorker;
import com.evrorex.edzter.utils.CryptoHelper;

import java.io.File;
import java.util.Arrays;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One run of UpdateMagazineService stores the user's library and favourites from the backend; the start's font worker fetches the listed fonts. */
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
        State.User user = startServerWithUser();
        // These fields are set on the server's user record before the sync, and the assertions
        // below expect them back in the local database.
        user.libid = "7";
        user.libname = "City Central Library";
        user.favourites.add("1001");
        MagazineDatabase db = signIn(user);

        // JobScheduler does not run jobs under Robolectric: the job's work is handed over as it would be.
        Robolectric.buildService(UpdateMagazineService.class).create().get().onHandleWork(new Intent());
        // The sync finishes asynchronously, so this waits for favourite 1001. The library checks
        // run only after it appears.
        LiveNewsTest.await(() -> db.isFavorite("1001"));
        assertEquals("City Central Library", db.getUserDetails().getLibUsrName());
        assertEquals("7", db.getUserDetails().getLibUsrId());
    }

    @Test
    public void runWhileOfflineEndsWithoutACrash() throws Exception {
        State.User user = startServerWithUser();
        MagazineDatabase db = signIn(user);
        server.stop(); // no connection: the user sync gets no answer

        Robolectric.buildService(UpdateMagazineService.class).create().get().onHandleWork(new Intent());
        // 200 rounds of a 10 ms sleep plus an idle, about two seconds in all, give the failed
        // request's callbacks time to post to the main looper and run.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle(); // a callback that throws fails here
        }
        // The user row saved by signIn must outlive the unanswered sync with the same id.
        assertEquals(user.uid, db.getUserDetails().getUserID());
    }

    private State.User startServerWithUser() throws Exception {
        // Same key handling as the library-expiry test: the property and the server share one
        // random key.
        String key = UUID.randomUUID().toString();
        System.setProperty("evrorex.key", key);
        server = new BackendServer(new File("stubs/backend/data"), key, (text, k) -> CryptoHelper.getInstance().decrypt(text, k)).start();
        System.setProperty(ApiBase.PROPERTY, server.url());
        // The new user is created on the server but not signed in. The caller may add fields
        // before calling signIn.
        return server.state().newUser("email");
    }

    /** The user's session token and row, as a login leaves them. */
    private MagazineDatabase signIn(State.User user) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("usersync", 0).edit().putString("MGZ_TKN", server.state().openSession(user)).commit();
        MagazineDatabase db = new MagazineDatabase(app);
        db.open();
        // The tables must exist before saveUserDetails writes the row.
        db.createTables();
        ContentValues values = new ContentValues();
        values.put("user_id", user.uid);
        values.put("uuid", user.uuid);
        db.saveUserDetails(values);
        return db;
    }

    @Test
    public void fontWorkerFetchesTheListedFonts() throws Exception {
        // No key property or user is set up here, because the worker is run without a signed-in
        // session.
        server = new BackendServer().start();
        System.setProperty(ApiBase.PROPERTY, server.url());
        Application app = RuntimeEnvironment.getApplication();
        // get() blocks until the worker's future completes.
        ListenableWorker.Result result = TestListenableWorkerBuilder.from(app, FontDownloadWorker.class).build().startWork().get();
        assertEquals(ListenableWorker.Result.success(), result);
        String[] fonts = new File(app.getFilesDir(), "EvrorexFonts").list();
        // File.list returns names in no guaranteed order, so they are sorted before the string
        // comparison.
        Arrays.sort(fonts);
        assertEquals("[DejaVuSansMono-BoldOblique.ttf, DejaVuSansMono-Oblique.ttf]", Arrays.toString(fonts));
        // A matching length with the source file in stubs/backend/data/fonts shows the whole font
        // was written, not just a file name.
        assertEquals(new File("stubs/backend/data/fonts/DejaVuSansMono-Oblique.ttf").length(), new File(app.getFilesDir(), "EvrorexFonts/DejaVuSansMono-Oblique.ttf").length());
    }
}
