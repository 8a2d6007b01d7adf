/*
 * Runs search end to end against a local backend. The main screen's search entry starts
 * SearchNewActivity, which is then built from the captured intent. Setup saves a signed-in user
 * with library fields, stores the service's languages in the database, and writes a session token.
 * Queries are typed into the search view, and helpers wait for the results list to reach an
 * expected count, lay it out, and catch the next started screen. Teardown resets two static fields
 * by reflection, so the next test gets a fresh preferences object and database helper.
 */
package com.evrorex.edzter.common.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.EdzterMainActivity;
import com.evrorex.edzter.R;

import java.time.Duration;
import java.util.function.Supplier;

import api.ApiBase;
import app.database.MagazineDatabase;
import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search from the main screen shows its lists until a search, then finds the service's titles and articles in the room of the screen, opens them, narrows titles by language, and says so when nothing matches. */
@RunWith(RobolectricTestRunner.class)
public class SearchNewActivityTest {
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = new BackendServer().start();
        System.setProperty(ApiBase.PROPERTY, server.url());
        // A new random value for evrorex.key is set on each run.
        System.setProperty("evrorex.key", java.util.UUID.randomUUID().toString());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        ContentValues details = new ContentValues();
        details.put("user_id", "501");
        details.put("uuid", "b7e1c6a2-5f0d-4a51-9a0e-3d2c1f7a9e01");
        details.put("lib_usr_end_date", "1893456000");
        details.put("lib_usr_id", "77");
        details.put("store_id", "1");
        new MagazineDatabase(app).open().saveUserDetails(details);
        // the languages the start's sync (InitDataTask, after SplashActivity) stores from the service
        new MagazineDatabase(app).open().saveLanguages(api.ApiClient.magServicesProd().getLanguage().execute().body());
        app.getSharedPreferences("usersync", Context.MODE_PRIVATE).edit()
                .putString("MGZ_TKN", server.state().openSession(server.state().user("b7e1c6a2-5f0d-4a51-9a0e-3d2c1f7a9e01"))).commit();
    }

    @After
    public void stop() throws Exception {
        System.clearProperty(ApiBase.PROPERTY);
        server.stop();
        // Setting these static fields to null drops the preferences singleton and the database
        // helper. The next test then creates its own for its own application.
        for (String[] field : new String[][]{{"com.evrorex.edzter.utils.AppPreferences", "instance"},
                {"app.database.MagazineDatabase", "dbHelper"}}) {
            java.lang.reflect.Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Returns the first value that is neither null nor false, so one helper serves both boolean
     * conditions and object lookups. Each of its 400 rounds advances the looper by 100 ms and
     * sleeps 25 ms. If nothing turns up, it returns null, and callers such as assertNotNull turn
     * that into a failure.
     */
    private static <T> T await(Supplier<T> condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(25);
        }
        return null;
    }

    /** The first row once the results list holds count rows. */
    private static View first(Activity search, int count) throws Exception {
        RecyclerView list = search.findViewById(R.id.magHitGridRecyclerView);
        // The count is compared exactly, so a list that holds some other number of rows keeps
        // being polled. With a count of 0 there is no row to return, so the helper gives null.
        assertNotNull(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count));
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return count == 0 ? null : list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** The screen laid out again at the window's size, as the user sees it. */
    private static void onScreen(Activity activity) {
        // Asks for a new layout pass and idles the looper so that the pass runs before sizes are
        // read.
        activity.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(Activity activity, Class<?> screen) throws Exception {
        return await(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Only a start of the expected screen ends the wait. getNextStartedActivity removes
            // each intent it returns, so other starts are skipped.
            return next != null && next.getComponent().getClassName().equals(screen.getName()) ? next : null;
        });
    }

    @Test
    public void findsTitlesAndArticlesAndOpensThem() throws Exception {
        EdzterMainActivity main = Robolectric.buildActivity(EdzterMainActivity.class).setup().get();
        // Under Robolectric the click only records the start intent, so the search screen is built
        // from the intent that started returns.
        main.findViewById(R.id.searchParent).performClick();
        SearchNewActivity search = Robolectric.buildActivity(SearchNewActivity.class, started(main, SearchNewActivity.class)).setup().get();
        SearchView box = search.findViewById(R.id.magazine_searchView);
        View languageRow = search.findViewById(R.id.layout_popular_languages);
        RecyclerView results = search.findViewById(R.id.magHitGridRecyclerView);

        // before a search: the idle lists (the service's languages), no results list
        assertNotNull(await(languageRow::isShown));
        // the idle screen is not left dimmed once its loads end (the service has no popular titles here)
        assertNotNull(await(() -> search.findViewById(R.id.search_layout_main).getAlpha() == 1f));
        onScreen(search);
        assertTrue(languageRow.getHeight() > 0);
        // No results list is shown before a query.
        assertFalse(results.isShown());

        // With submit set to true, setQuery runs the query as if the user had pressed search.
        box.setQuery("market", true);
        View title = first(search, 1);
        // a row as tall as its cover and name, not the whole list
        assertTrue(title.getHeight() < results.getHeight() / 2);
        assertFalse(languageRow.isShown());
        assertEquals("Market Today", ((TextView) title.findViewById(R.id.search_magazineName)).getText().toString());
        title.findViewById(R.id.magazines_cardView).performClick();
        // Opening the title starts IssueActivityNew with magazine id 102.
        assertEquals("102", started(search, com.evrorex.edzter.IssueActivityNew.class).getStringExtra("magazine_id"));

        // the screen's filter button opens the language sheet; Hindi leaves none of the library's three English titles
        box.setQuery("e", true);
        first(search, 3);
        search.findViewById(R.id.search_filter).performClick();
        // The sheet is added under the tag "filter", and await returns it once it is there.
        LanguageFilterSheet sheet = await(() -> (LanguageFilterSheet) search.getSupportFragmentManager().findFragmentByTag("filter"));
        RecyclerView languages = sheet.requireView().findViewById(R.id.search_language_recyclerview);
        // Laying the sheet's list out creates its rows, so getChildCount covers the languages that
        // are shown.
        languages.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        languages.layout(0, 0, 1000, 2000);
        for (int i = 0; i < languages.getChildCount(); i++) {
            TextView language = languages.getChildAt(i).findViewById(R.id.search_language);
            if (language.getText().toString().equals("Hindi")) {
                language.performClick();
            }
        }
        // Choosing Hindi empties the results: the no-results text shows and the list reaches zero
        // rows.
        assertNotNull(await(() -> search.findViewById(R.id.txt_noMags).getVisibility() == View.VISIBLE));
        first(search, 0);
        // opened again, the sheet shows Hindi chosen
        search.findViewById(R.id.search_filter).performClick();
        // The wait ends only when a sheet other than the first one is under the tag.
        LanguageFilterSheet again = await(() -> {
            LanguageFilterSheet shown = (LanguageFilterSheet) search.getSupportFragmentManager().findFragmentByTag("filter");
            return shown != sheet ? shown : null;
        });
        RecyclerView chosen = again.requireView().findViewById(R.id.search_language_recyclerview);
        chosen.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        chosen.layout(0, 0, 1000, 2000);
        for (int i = 0; i < chosen.getChildCount(); i++) {
            CheckedTextView language = chosen.getChildAt(i).findViewById(R.id.search_language);
            // Each language is checked only if it is Hindi. The language name serves as the
            // assertion message.
            assertEquals(language.getText().toString(), language.getText().toString().equals("Hindi"), language.isChecked());
        }
        again.dismiss();

        // pages: the issue whose pages hold the words, with its cover and page buttons
        search.findViewById(R.id.btn_show_discover).performClick();
        box.setQuery("budget special", true);
        View pages = first(search, 1);
        assertEquals("Market Today", ((TextView) pages.findViewById(R.id.discover_mag_name)).getText().toString());
        // The matching issue offers a button for page 3.
        assertEquals("3", ((TextView) pages.findViewById(R.id.btn_page_3)).getText().toString());

        search.findViewById(R.id.btn_show_articles).performClick();
        box.setQuery("rivers", true);
        View article = first(search, 2);
        // both stories on screen in full, the idle lists gone
        onScreen(search);
        assertFalse(languageRow.isShown());
        // Both article rows are laid out, and the second one ends within the list's height.
        assertEquals(2, results.getChildCount());
        assertTrue(results.getChildAt(1).getBottom() <= results.getHeight());
        article.findViewById(R.id.layoutSavedArticles).performClick();
        assertNotNull(started(search, com.evrorex.edzter.ArticleActivity.class));

        // A query with no matches shows the no-results text and leaves the list empty.
        box.setQuery("zyxwv", true);
        assertNotNull(await(() -> search.findViewById(R.id.txt_noMags).getVisibility() == View.VISIBLE));
        first(search, 0);
    }
}
