/*
 * Drives the catalogue screens with Robolectric against a local BackendServer, after the
 * before-hook has signed in a guest and run the store lookup and catalogue sync to completion.
 * Each test builds its activity or fragment on the shared Host, or on a fresh Host, then polls
 * with waitFor, which idles the main looper between checks so background results reach the views.
 * The helpers shown and pick read what the grid holds and drive its filter sheets by clicking real
 * views. The later tests check issue-page layouts on a phone-sized window and the
 * translation-language search, including a run with the API out of reach.
 */
package app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiBase;
import app.database.MagazineDatabase;
import backend.BackendServer;
import com.evrorex.edzter.CategoryListingActivity;
import com.evrorex.edzter.IssueActivityNew;
import com.evrorex.edzter.R;
import com.evrorex.edzter.task.GuestLoginTask;
import com.evrorex.edzter.task.InitDataTask;
import com.evrorex.edzter.task.StoreIdTask;
import com.evrorex.edzter.views.RefreshCallbacks;
import com.evrorex.edzter.common.models.AuthResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** After a guest login and the catalogue sync, the magazines tab, the issue page and the translation-language list against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CatalogueTest {
    /** Plays the main screen's part: hosts the tab, answers its callbacks and the start tasks'. */
    public static class Host extends AppCompatActivity implements RefreshCallbacks, InitDataTask.SyncListener, StoreIdTask.OnStoreReadyListener {
        /**
         * Every callback is empty so the tasks and the tab can call back into Host without needing
         * a main screen; the tests read the views, not these calls.
         */
        public void onRefreshStarted() { }
        public void onRefreshFinished() { }
        public void onDataReady() { }
        public void onSyncProgress(String[] values) { }
        public void onStoreReady() { }
    }

    /**
     * Started fresh in each before-hook and stopped in the after-hook, so no test sees routes or
     * state left by another.
     */
    private BackendServer server;
    private Host host;

    @Before
    public void start() throws Exception {
        server = new BackendServer().start();
        System.setProperty(ApiBase.PROPERTY, server.url());
        System.setProperty("evrorex.encryption_key", UUID.randomUUID().toString().substring(0, 16));
        host = Robolectric.buildActivity(Host.class).setup().get();
        // A one-element array gives the anonymous listener a slot it can write, since it cannot
        // assign to a captured local.
        boolean[] in = new boolean[1];
        // No execute call follows the constructor; the wait below relies only on the listener
        // setting the flag once login succeeds.
        new GuestLoginTask(host, false, 0, 0, new GuestLoginTask.GuestLoginListener() {
            public void onLoginSuccess(AuthResponse response) { in[0] = true; }
            public void onLoginFailed() { }
        });
        waitFor(() -> in[0]);
        MagazineDatabase db = new MagazineDatabase(host);
        db.open();
        StoreIdTask store = new StoreIdTask();
        store.initDependencies(host, db);
        // get() blocks until the store task ends, so the sync below starts only after it, and
        // every test begins with both finished.
        store.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        InitDataTask sync = new InitDataTask();
        sync.init(host, db);
        sync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
    }

    @After
    public void stop() throws Exception {
        System.clearProperty(ApiBase.PROPERTY);
        server.stop();
        for (String[] f : new String[][]{{"com.evrorex.edzter.utils.AppPreferences", "instance"}, {"app.database.MagazineDatabase", "dbHelper"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null); // the guest this test logged in stays out of the next test class
        }
    }

    /**
     * Checks first, so a condition already true costs no sleep; otherwise up to 500 rounds of a 10
     * ms sleep and a main-looper idle, after which the assertion fails if the condition is still
     * false.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps each cover of the grid and returns the titles it opens. */
    private List<String> shown(RecyclerView grid) {
        // Only attached children are visited, so callers must first wait until the grid holds
        // every cover. Each click starts one activity and getNextStartedActivity takes that intent
        // off the queue, so each round reads the intent from its own click.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).findViewById(R.id.newspaper_magazineImg).performClick();
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(IssueActivityNew.class.getName(), next.getComponent().getClassName());
            ids.add(next.getStringExtra("magazine_id"));
        }
        return ids;
    }

    /** Opens the filter sheet behind the given label and taps the named option. */
    private void pick(MagazinesFragment tab, int area, String option) throws Exception {
        tab.getView().findViewById(area).performClick();
        // The sheet is looked up by its tag only after this idle has let the tab's show
        // transaction run.
        shadowOf(Looper.getMainLooper()).idle();
        FilterBottomSheet sheet = (FilterBottomSheet) tab.getChildFragmentManager().findFragmentByTag("filter");
        RecyclerView options = sheet.getView().findViewById(R.id.language_recyclerview);
        // An exact 800x3000 measure and layout make the RecyclerView create its option rows;
        // before layout it has no children to search.
        options.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 800, 3000);
        for (int i = 0; i < options.getChildCount(); i++) {
            CheckedTextView row = options.getChildAt(i).findViewById(R.id.search_language);
            // Every row whose text matches is clicked, so two rows with the same label would both
            // be toggled.
            if (row.getText().toString().equals(option)) row.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void magazinesTabListsTheStoresTitlesByCategoryAndLanguage() throws Exception {
        MagazinesFragment tab = MagazinesFragment.newInstance();
        // commitNow attaches the tab at once, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView grid = tab.getView().findViewById(R.id.news_recycler);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 6);
        assertEquals(List.of("101", "102", "103", "104", "105", "106"), shown(grid));
        assertEquals(tab.getView().findViewById(R.id.language_layout).getBottom(), grid.getTop()); // the grid follows the filters
        // The class qualifiers give a 400x1600 dp window, which the grid must fill with all six
        // covers in view.
        assertTrue(grid.getChildAt(5).getBottom() <= grid.getHeight()); // with room for every cover

        pick(tab, R.id.categories_layout, "Business");
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals("Business", ((TextView) tab.getView().findViewById(R.id.categories_txt)).getText().toString());
        assertEquals(List.of("102", "105"), shown(grid));

        // The Business choice stays in force, so Hindi narrows the two Business titles to 105
        // alone.
        pick(tab, R.id.language_layout, "Hindi");
        waitFor(() -> grid.getChildCount() == 1);
        assertEquals(List.of("105"), shown(grid));
    }

    @Test
    public void openFilterSheetSurvivesARotation() throws Exception {
        // A fresh Host whose controller can recreate it, unlike the shared field.
        org.robolectric.android.controller.ActivityController<Host> rotating = Robolectric.buildActivity(Host.class).setup();
        MagazinesFragment tab = MagazinesFragment.newInstance();
        rotating.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.getView().findViewById(R.id.categories_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        rotating.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate the fragment is a new instance restored by the manager, so it is looked
        // up again instead of reusing tab.
        MagazinesFragment again = (MagazinesFragment) rotating.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(again.getChildFragmentManager().findFragmentByTag("filter") instanceof FilterBottomSheet);
    }

    private static void texts(View v, List<String> out) {
        // Visibility is tested only on the TextView itself, so text inside a hidden parent is
        // still collected.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString().trim());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void libraryIssuePageListsTheTitlesIssues() throws Exception {
        Intent open = new Intent(host, IssueActivityNew.class).putExtra("magazine_id", "101").putExtra("libraryId", "77");
        IssueActivityNew page = Robolectric.buildActivity(IssueActivityNew.class, open).setup().get();
        RecyclerView list = page.findViewById(R.id.issues_fragment_recycler_view_list);
        waitFor(() -> list.getChildCount() == 2);
        List<String> out = new ArrayList<>();
        texts(page.getWindow().getDecorView(), out);
        assertTrue(out.toString(), out.containsAll(List.of("The Weekly Review", "The Weekly Review - June 2025", "The Weekly Review - May 2025")));

        // The new qualifiers apply only to activities built after this line; the library page
        // above keeps the class size.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi"); // the store's page on a phone: a 1080x1920 px window
        IssueActivityNew store = Robolectric.buildActivity(IssueActivityNew.class, new Intent(host, IssueActivityNew.class).putExtra("magazine_id", "101")).setup().get();
        View editions = store.findViewById(R.id.mobile_fragment_editions_layout); // the store's page of the newspaper offers its editions
        waitFor(() -> editions.hasOnClickListeners() && editions.isShown());
        View read = store.findViewById(R.id.top_issue_read_btn);
        int[] at = new int[2];
        read.getLocationInWindow(at);
        // With a 1920 px tall window the bound is 1920 * 2 / 3 = 1280 px, so the Read button's
        // bottom edge must lie above y = 1280.
        assertTrue(at[1] + read.getHeight() < 1920 * 2 / 3); // Read under the cover and date, at the top
        RecyclerView back = store.findViewById(R.id.mobile_fragment_issues_recycler_view_list);
        waitFor(() -> back.getChildCount() == 1);
        assertEquals(store.findViewById(R.id.mobile_fragment_issues_layout), back.getParent()); // each list in the section the page shows
        assertEquals(store.findViewById(R.id.issue_fragment_other_magazine_layout), store.findViewById(R.id.issue_fragment_other_magazine_recycler_view_list).getParent());
        View backRead = back.getChildAt(0).findViewById(R.id.issue_list_item_read_button);
        backRead.requestRectangleOnScreen(new Rect(0, 0, backRead.getWidth(), backRead.getHeight()), true); // the page scrolls to it
        Rect seen = new Rect();
        // requestRectangleOnScreen with immediate true scrolls without animation, so the visible
        // rect can be checked at once.
        assertTrue(back.getChildAt(0).getBottom() <= back.getHeight() && backRead.getGlobalVisibleRect(seen) && seen.height() == backRead.getHeight() && seen.height() >= backRead.getMinimumHeight()); // whole, at its own height
        editions.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The editions list lives in the most recent dialog, the one the click on the editions
        // view opened.
        RecyclerView rows = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
        assertEquals(2, rows.getChildCount()); // a row each, not one filling the list
        rows.getChildAt(1).performClick();
        // The second row is the other edition, title 106.
        assertEquals("106", shadowOf(store).getNextStartedActivity().getStringExtra("magazine_id"));
    }

    @Test
    public void titleWithNoIssuesShowsTheEmptyState() throws Exception {
        // Title 105 is listed in the catalogue but has no issues, so the page takes its failure
        // path.
        Intent open = new Intent(host, IssueActivityNew.class).putExtra("magazine_id", "105").putExtra("libraryId", "77");
        IssueActivityNew page = Robolectric.buildActivity(IssueActivityNew.class, open).setup().get();
        TextView failure = page.findViewById(R.id.issue_failure_text);
        waitFor(() -> failure.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.issue_container).getVisibility());
        assertTrue(failure.getText().length() > 0);
    }

    /** The translation-language screen's search narrows its list to the language typed; a cleared search lists them all. */
    @Test
    public void translationLanguageSearchNarrowsTheList() throws Exception {
        CategoryListingActivity screen = Robolectric.buildActivity(CategoryListingActivity.class,
                new Intent(host, CategoryListingActivity.class).putExtra("isFrom", "2")).setup().get();
        RecyclerView list = screen.findViewById(R.id.languagesRecyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        SearchView search = screen.findViewById(R.id.categorySearchView);
        // Asserted without idling the looper, so the list must narrow within the setQuery call
        // itself; "hin" matches one of the two languages.
        search.setQuery("hin", false);
        assertEquals(1, list.getAdapter().getItemCount());
        search.setQuery("", false);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** With the languages out of reach the translation-language screen opens on an empty list. */
    @Test
    public void translationLanguageScreenOpensWithoutTheLanguages() throws Exception {
        System.setProperty(ApiBase.PROPERTY, "http://127.0.0.1:1");
        CategoryListingActivity screen = Robolectric.buildActivity(CategoryListingActivity.class,
                new Intent(host, CategoryListingActivity.class).putExtra("isFrom", "2")).setup().get();
        RecyclerView list = screen.findViewById(R.id.languagesRecyclerview);
        // Waits only for an adapter, since no item ever arrives on this path.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
