/*
 * Takes a favourite, a page bookmark and a saved article through write, read back and delete, as
 * the app's screens do. The favourite and the bookmark go through a BackendServer run for each
 * test. Screen stands in for the calling screen: the tasks report to it, and next() pumps the main
 * looper until a report arrives. The setup starts the backend and points ApiBase at it. It then
 * opens a session for user 501, stores its token where the tasks read it, and signs the user in
 * locally. The teardown undoes each of these steps.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import analytics.UserDataApi;
import api.ApiBase;
import backend.BackendServer;
import com.evrorex.edzter.common.models.Bookmarks;
import com.evrorex.edzter.common.models.GetArticle;
import com.evrorex.edzter.common.models.MagazineMetaDataNew;
import com.evrorex.edzter.common.models.UserId;
import com.evrorex.edzter.task.FavouriteToggleTask;
import com.evrorex.edzter.task.SyncTask;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A favourite, a page bookmark and a saved article written, read back and deleted as the screens do, the first two through the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserDataRoundTripTest {
    private static final String UUID = "b7e1c6a2-5f0d-4a51-9a0e-3d2c1f7a9e01"; // user 501 of stubs/backend/data/users.json
    private final Screen screen = new Screen(RuntimeEnvironment.getApplication());
    private BackendServer backend;
    private MagazineDatabase db;
    private String session;

    /** Plays the screens that start the tasks and hear back from them. */
    static class Screen extends ContextWrapper implements FavouriteToggleTask.FavouriteToggleListener, SyncTask.SyncCompletionListener {
        /**
         * Collects the callbacks in order: a Boolean from each favourite toggle and "synced" from
         * each sync.
         */
        final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();

        Screen(Context base) {
            super(base);
        }

        public void onFavouriteToggled(boolean isFavourite) {
            results.add(isFavourite);
        }

        public void onSyncCompleted() {
            results.add("synced");
        }

        Object next() throws InterruptedException {
            // Waits at most 400 rounds of 25 ms, about ten seconds. If nothing arrives, poll
            // returns null and the caller's assertEquals fails.
            for (int i = 0; i < 400 && results.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            return results.poll();
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start();
        // The backend is started first, so its URL is known when ApiBase is pointed at it.
        System.setProperty(ApiBase.PROPERTY, backend.url());
        session = backend.state().openSession(backend.state().user("501"));
        // commit() writes synchronously, so the token is in place before any task reads it.
        screen.getSharedPreferences("usersync", Context.MODE_PRIVATE).edit().putString("MGZ_TKN", session).commit();
        db = new MagazineDatabase(screen).open();
        ContentValues user = new ContentValues();
        user.put("user_id", "501");
        user.put("uuid", UUID);
        // An access end of "0" leaves the user with no library or code access.
        user.put("lib_usr_end_date", "0");
        db.saveUserDetails(user);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        System.clearProperty(ApiBase.PROPERTY);
        // Resets the same singletons as the access rules tests, so the next test does not reuse
        // this database or these preferences.
        for (String[] field : new String[][]{{"com.evrorex.edzter.utils.AppPreferences", "instance"}, {"app.database.MagazineDatabase", "dbHelper"}}) {
            java.lang.reflect.Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void favouriteToggledOnAndOff() throws Exception {
        // The title's metadata is saved first, so the favourites list can show its name.
        db.saveMagazineMetaData("104", new Gson().fromJson("{magazineName:'Open Roads',newsfeedID:'0',isCouponAvailable:'0',"
                + "isSpecialEditionAvailable:'0',isSubscriptionAvailable:'1'}", MagazineMetaDataNew.class));
        new FavouriteToggleTask().startFromContext(screen, "104", session, "Open Roads", "device-1");
        assertEquals(true, screen.next());
        assertTrue(backend.state().user("501").favourites.contains("104"));
        assertEquals("Open Roads", db.getFavoriteMagazines(UUID).get(0).getMagName()); // FavouriteFragment's list

        // The same call again toggles the title off, locally and on the backend.
        new FavouriteToggleTask().startFromContext(screen, "104", session, "Open Roads", "device-1");
        assertEquals(false, screen.next());
        assertFalse(db.isFavorite("104"));
        assertFalse(backend.state().user("501").favourites.contains("104"));
    }

    @Test
    public void favouriteKeptWhenRemovalFails() throws Exception {
        new FavouriteToggleTask().startFromContext(screen, "104", session, "Open Roads", "device-1");
        assertEquals(true, screen.next());
        // With the backend down, the second toggle is expected to report true and keep the local
        // favourite.
        backend.stop();
        new FavouriteToggleTask().startFromContext(screen, "104", session, "Open Roads", "device-1");
        assertEquals(true, screen.next());
        assertTrue(db.isFavorite("104"));
    }

    /** A page bookmarked through UserDataApi reaches the local store by the sync (SyncTask), then BookmarksFragment deletes it. */
    @Test
    public void pageBookmarkSyncedThenDeleted() throws Exception {
        UserId page = new Gson().fromJson("{uid:'" + UUID + "',mid:'101',iss_id:'5001',it:'1',ft:'pdf',pi:'3',os:'android'}", UserId.class);
        assertEquals("Success", new UserDataApi(screen).addBookmark(page).getStatus());

        SyncTask sync = new SyncTask();
        // The screen acts as both context and completion listener. The full sync then starts with
        // the same session.
        sync.initWithoutSync(screen, screen, null, db, "501", UUID, session);
        sync.startFullSync(session);
        assertEquals("synced", screen.next());
        ArrayList<Bookmarks> marks = db.getBookmarks(UUID, "1", "");
        assertEquals("3", marks.get(0).getPi());
        assertEquals(Collections.singletonList("5001"), db.getPurchasedIssueIds("101")); // the same sync: the user's issues

        // The bookmark id comes from the synced local row, and the server delete uses that id.
        page.setId(marks.get(0).getId());
        assertEquals("Success", new UserDataApi(screen).deleteBookmark(page).getStatus());
        // The three local calls run in this order; afterwards no type "1" bookmark is left for the
        // user.
        db.deleteBookmarkSub(page.getId());
        db.saveBookmarks(marks, "2");
        db.deleteBookmark(page.getId());
        assertTrue(db.getBookmarks(UUID, "1", "").isEmpty());
        assertTrue(backend.state().user("501").bookmarks.isEmpty());
    }

    @Test
    public void articleSavedReadAndDeleted() {
        GetArticle article = new Gson().fromJson("{ArticleID:'a-77',Title:'Monsoon markets',MagazineID:'102',IssueID:'5101'}", GetArticle.class);
        // The article is stored under the user's uuid, together with its URL. Each lookup below is
        // done by that uuid or by the article id.
        db.saveArticle(article, "https://articles.example/a-77", UUID);
        assertEquals(Collections.singletonList("a-77"), db.getSavedArticleIds(UUID));
        assertEquals("5101", db.getSavedArticles(UUID, true).get(0).getIssueID()); // SavedArticlesFragment's list
        assertEquals("Monsoon markets", db.getSavedArticle(UUID, "a-77").getTitle());
        db.deleteSavedArticle("a-77");
        assertTrue(db.getSavedArticles(UUID, true).isEmpty());
    }
}
