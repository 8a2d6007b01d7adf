/*
 * Tests the My Collection tabs and nearby screens of the main activity against a backend server
 * built from stub data, with a guest user and session opened for a fixed device id in each test.
 * Setup and teardown clear static state that would leak between tests: JobIntentService's enqueuer
 * map before, and two static fields of AppPreferences and MagazineDatabase after. Helpers poll the
 * main looper until a condition holds, lay out recycler views at a fixed size so their rows exist,
 * and switch the collection pager to a tab. The long test walks favourites, bookmarks and saved
 * articles in turn; the others cover a device-only story bookmark, signed-out prompts and sort
 * dialogs surviving recreation.
 */
package com.evrorex.edzter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.evrorex.edzter.ArticleActivity;
import com.evrorex.edzter.ArticleWebViewLayout;
import com.evrorex.edzter.EdzterMainActivity;
import com.evrorex.edzter.GetSavedArticleservice;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.AddArticle;
import com.evrorex.edzter.common.models.Bookmarks;
import com.evrorex.edzter.common.models.UserId;
import com.evrorex.edzter.pdf.PDFActivity;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.CryptoHelper;
import com.evrorex.edzter.views.SelectedSortListDialogFragment;
import com.evrorex.edzter.views.SortListDialogFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import api.ApiBase;
import api.ApiClient;
import app.database.MagazineDatabase;
import app.news.BookmarksFragment;
import app.news.FavouriteFragment;
import app.news.OnMyDeviceFragment;
import app.news.SavedArticlesFragment;
import backend.BackendServer;
import backend.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * A user's favourites, bookmarks and saved articles on the service show in their My Collection tabs, with a page the
 * reader bookmarks; a saved article opens in the story reader; bookmark and article are removed from there.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionTest {
    /**
     * Created per test from the stub data and stopped in stop().
     */
    private BackendServer server;
    /**
     * The guest opened in start(); tests add favourites and bookmarks to it directly and check its
     * lists after deletes.
     */
    private State.User user;
    /**
     * Session token of that guest, used by the test's own API calls to save and list articles.
     */
    private String token;

    @Before
    public void start() throws Exception {
        // JobIntentService keeps each service's job enqueuer, with an earlier test's JobScheduler, in a static map
        java.lang.reflect.Field enqueuers = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        // One random key per test is set under both property names and given to the server with a
        // CryptoHelper decrypt function, so server and app code work with the same key.
        String key = java.util.UUID.randomUUID().toString();
        System.setProperty("evrorex.key", key);
        System.setProperty("evrorex.encryption_key", key);
        server = new BackendServer(new java.io.File("stubs/backend/data"), key,
                (text, k) -> CryptoHelper.getInstance().decrypt(text, k)).start();
        // Sets the server's guest_login config flag to "1".
        server.state().config.addProperty("guest_login", "1");
        System.setProperty(ApiBase.PROPERTY, server.url());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Fixed ANDROID_ID; the guest below is looked up for the same id, so the app on this
        // device resolves to that guest.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // a guest of this device, as the splash screen left it
        user = server.state().guestForDevice("a1b2c3d4e5f60718");
        token = server.state().openSession(user);
        // Marks the device as guest-logged-in, which the tabs treat as signed in;
        // signedOutTabsOfferTheLogin sets it back to false.
        AppPreferences.getInstance(app).setGuestLogin(true);
    }

    @After
    public void stop() throws Exception {
        System.clearProperty(ApiBase.PROPERTY);
        server.stop();
        // Nulls the AppPreferences instance and MagazineDatabase dbHelper static fields, so the
        // next test does not reuse objects built for this test's application.
        for (String[] field : new String[][]{{"com.evrorex.edzter.utils.AppPreferences", "instance"},
                {"app.database.MagazineDatabase", "dbHelper"}}) {
            java.lang.reflect.Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Each of up to 400 rounds advances the main looper's clock by 100 ms and runs the tasks that
     * fall due. It then tests the condition and sleeps 25 ms for background threads. It returns
     * the first value that is neither null nor Boolean.FALSE, so a Boolean condition yields TRUE
     * or null, and callers wrap it in assertNotNull. A condition that stays false returns null
     * after 40 s of looper time and about 10 s of sleeping.
     */
    private static <T> T await(Supplier<T> condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(25);
        }
        return null;
    }

    /**
     * Measures and lays the list out at exactly 1000 by 2000, so the RecyclerView binds rows that
     * findViewHolderForAdapterPosition can return. Callers call it again before each lookup, so
     * changes to the adapter are laid out first.
     */
    private static RecyclerView list(Fragment tab, int id) {
        RecyclerView list = tab.getView().findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * Selecting the pager index makes the pager create that tab's fragment among the collection's
     * child fragments. The wait returns the first child of the wanted class, or null if none
     * appears.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(MyCollectionFragmentNew collection, int index, Class<T> type) throws Exception {
        ((ViewPager) collection.getView().findViewById(R.id.collectionViewPager)).setCurrentItem(index);
        return await(() -> (T) collection.getChildFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().orElse(null));
    }

    /**
     * isShown is true only if the view and every ancestor are visible and attached, so a visible
     * view inside a hidden parent counts as not shown.
     */
    private static boolean shown(Fragment tab, int id) {
        return tab.getView().findViewById(id).isShown();
    }

    /**
     * Selects My Collection in the bottom navigation and waits for the fragment to be added.
     */
    private static MyCollectionFragmentNew collection(EdzterMainActivity main) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_mycollection);
        return await(() -> (MyCollectionFragmentNew) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyCollectionFragmentNew).findFirst().orElse(null));
    }

    /**
     * Waits until the adapter exists and reports exactly count items, then lays the list out again
     * and returns the first row's view, or null when count is 0. For example, row(tab, id, 2)
     * keeps polling while the list holds 1 or 3 items and fails its assert if 2 never comes.
     */
    private static View row(Fragment tab, int listId, int count) throws Exception {
        assertNotNull(await(() -> list(tab, listId).getAdapter() != null && list(tab, listId).getAdapter().getItemCount() == count));
        return count == 0 ? null : list(tab, listId).findViewHolderForAdapterPosition(0).itemView;
    }

    /** The story reader's page once its story has loaded. */
    private static ArticleWebViewLayout page(ViewPager2 pager, int index) throws Exception {
        // ViewPager2's first child is its inner RecyclerView; the page is the first child of the
        // holder's item view. A null result, whether the holder is not bound yet or the article
        // field is unset, keeps the wait polling.
        return await(() -> {
            RecyclerView.ViewHolder holder = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(index);
            ArticleWebViewLayout page = holder == null ? null : (ArticleWebViewLayout) ((ViewGroup) holder.itemView).getChildAt(0);
            return page != null && page.article != null ? page : null;
        });
    }

    private static String title(ArticleWebViewLayout page) {
        // The title is the first child of the page's first child; the test reads the body WebView
        // as the second child of that same group.
        return ((TextView) ((ViewGroup) page.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void tabsListTheUsersItemsAndRemoveThem() throws Exception {
        // on the service: Market Today a favourite, page 2 of issue 5001 bookmarked, an article saved
        user.favourites.add("102");
        // The service-side bookmark as a map of string fields: seven fields get "0", then "it",
        // "Id", "mid", "iss_id" and "pi" get their values.
        Map<String, String> mark = new LinkedHashMap<>();
        for (String f : new String[]{"bp", "tit", "ft", "pr", "ad", "bt", "bd"}) {
            mark.put(f, "0");
        }
        mark.put("it", "1");
        mark.put("Id", "bk-1");
        mark.put("mid", "101");
        mark.put("iss_id", "5001");
        mark.put("pi", "2");
        user.bookmarks.add(mark);
        // Saves two articles through the API with the session token, so the saved tab has two
        // entries on the service.
        for (String id : new String[]{"90001", "90002"}) {
            AddArticle add = new AddArticle();
            add.setUid(user.uuid);
            add.setArtid(id);
            ApiClient.userMeta().addArticle(token, add).execute();
        }
        // Market Today's title page was seen before: its metadata is on the device
        HashMap<String, String> mid = new HashMap<>();
        mid.put("mid", "102");
        MagazineDatabase db = new MagazineDatabase(RuntimeEnvironment.getApplication()).open();
        // The metadata comes from the stub server and is written to the device database under id
        // 102.
        db.saveMagazineMetaData("102", ApiClient.magServicesMirror().getMagMetaData(mid).execute().body());

        EdzterMainActivity main = Robolectric.buildActivity(EdzterMainActivity.class,
                new Intent().putExtra("isConnectivitySyncNeeded", true)).setup().get();
        // the connectivity broadcast a device sends when the receiver registers: the main screen syncs then
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits until sync has written one favourite and one bookmark of the type "1" list for the
        // stored user.
        assertNotNull("favourite and bookmark synced", await(() -> db.getFavoriteMagazines("").size() == 1
                && db.getBookmarks(db.getUserDetails().getUuID(), "1", "").size() == 1));
        // every start also queues the upkeep, whose sync brings them for a signed-in user too
        assertNotNull(RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getPendingJob(1001));
        // the reader bookmarks the page it shows: the service and the device keep it
        PDFActivity reader = Robolectric.buildActivity(PDFActivity.class, new Intent(main, PDFActivity.class)
                .putExtra("magazineId", "101").putExtra("editionId", "5001")).setup().get();
        // The menu click waits until the reader has its page list.
        assertNotNull(await(() -> !reader.pageList.isEmpty()));
        // Clicks menu item 4; the asserts below expect a second bookmark both on the device and on
        // the service.
        shadowOf(reader).clickMenuItem(4);
        assertNotNull("bookmark kept", await(() -> db.getBookmarks(db.getUserDetails().getUuID(), "1", "").size() == 2));
        // The service's list grew too, so the bookmark was sent there and not only kept on the
        // device.
        assertEquals(2, user.bookmarks.size());
        MyCollectionFragmentNew collection = collection(main);
        // signed in: no tab offers a login
        assertFalse(shown(tab(collection, 0, OnMyDeviceFragment.class), R.id.mBtnLogFavFrag));
        FavouriteFragment favourites = tab(collection, 1, FavouriteFragment.class);
        // Exactly one favourite row; tapping its image must start an activity that carries the
        // favourite's magazine_id.
        View favourite = row(favourites, R.id.mGridFavourite, 1);
        assertFalse(shown(favourites, R.id.mBtnLogFavFrag));
        assertEquals("Market Today", ((TextView) favourite.findViewById(R.id.home_grid_mag_name)).getText().toString());
        favourite.findViewById(R.id.img).performClick();
        assertEquals("102", shadowOf(main).getNextStartedActivity().getStringExtra("magazine_id"));

        BookmarksFragment bookmarks = tab(collection, 2, BookmarksFragment.class);
        // Two bookmarks are listed; the first row's delete icon opens a confirm dialog whose yes
        // button is clicked below.
        row(bookmarks, R.id.mGridFavourite, 2).findViewById(R.id.bookmark_delete).performClick();
        // the delete's worker ends while the grid is laid out: its rows change only when the result is back on the main thread
        PausedExecutorService worker = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(worker);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
        ShadowPausedAsyncTask.reset();
        worker.runAll();
        worker.shutdown();
        assertEquals(2, list(bookmarks, R.id.mGridFavourite).getAdapter().getItemCount());
        row(bookmarks, R.id.mGridFavourite, 1);
        // The deleted bookmark is gone on the service as well.
        assertEquals(1, user.bookmarks.size());
        assertFalse(shown(bookmarks, R.id.mBtnLogFavFrag));

        SavedArticlesFragment saved = tab(collection, 3, SavedArticlesFragment.class);
        // Opening the saved tab starts GetSavedArticleservice. Each getNextStartedService call
        // consumes one recorded intent, so the wait skips any other service until that one turns
        // up.
        Intent service = await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            return next != null && next.getComponent().getClassName().equals(GetSavedArticleservice.class.getName()) ? next : null;
        });
        // the list starts right under the title and Edit, with the loading overlay over it (as on a visit with the stories on the device)
        View tab = saved.getView(), edit = tab.findViewById(R.id.mTxtFollowingEdit);
        // Lays the tab out at 1000 by 2000 and requires the grid's top to sit at Edit's top plus
        // its height. For example, Edit at y 120 and 40 high puts the grid at y 160.
        tab.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        tab.layout(0, 0, 1000, 2000);
        int[] under = new int[2], top = new int[2];
        edit.getLocationInWindow(under);
        tab.findViewById(R.id.mFollowingGrid).getLocationInWindow(top);
        assertEquals(under[1] + edit.getHeight(), top[1]);
        // The recorded service does not run by itself; running it here is followed by row()
        // expecting two entries in the grid.
        Robolectric.buildService(GetSavedArticleservice.class, service).create().startCommand(0, 1);
        View article = row(saved, R.id.mFollowingGrid, 2);
        // Signed in with saved articles: no login prompt, but Edit and the title are shown.
        assertFalse(shown(saved, R.id.interactive_layout) || shown(saved, R.id.mBtn_FollowingLogin));
        assertTrue(shown(saved, R.id.mTxtEditDone) && shown(saved, R.id.mTxtLiveTitle));
        assertEquals("Rivers of the north", ((TextView) article.findViewById(R.id.txtArticleTitle)).getText().toString());
        // the second one, tapped, opens in the story reader with its title and body; the first is a swipe away
        list(saved, R.id.mFollowingGrid).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layoutSavedArticles).performClick();
        // The tap recorded an ArticleActivity start on the main activity; the reader is built from
        // that intent.
        ArticleActivity storyReader = Robolectric.buildActivity(ArticleActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        ViewPager2 pager = storyReader.findViewById(R.id.articlePager);
        // Page 1 is the tapped second article, and the pager must open on it.
        ArticleWebViewLayout story = page(pager, 1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("The quiet economy of tea", title(story));
        // The body reaches the page's WebView through loadDataWithBaseURL, so the assert reads
        // that call's data.
        assertTrue(shadowOf((WebView) ((ViewGroup) story.getChildAt(0)).getChildAt(1)).getLastLoadDataWithBaseURL().data.contains("Small tea gardens"));
        // A fake drag of 60% of the pager's width in the positive direction must settle on page 0,
        // the first article.
        pager.beginFakeDrag();
        pager.fakeDragBy(pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        assertEquals("Rivers of the north", title(page(pager, 0)));
        assertEquals(0, pager.getCurrentItem());

        // Edit is clicked before the row's delete icon; afterwards one row remains.
        saved.getView().findViewById(R.id.mTxtEditDone).performClick();
        row(saved, R.id.mFollowingGrid, 2).findViewById(R.id.imgSavedArticlesDelete).performClick();
        row(saved, R.id.mFollowingGrid, 1);
        UserId self = new UserId();
        self.setUid(user.uuid);
        // The service now lists one saved article for this user as well.
        assertEquals(1, ApiClient.userMeta().getUserSavedArticles(token, self).execute().body().getMsg().size());
    }

    /** A story bookmark kept on the device only (the service does not know it), in its list (type 2) over the main screen. */
    private static BookmarksFragment storyBookmarks(EdzterMainActivity main) throws Exception {
        // The connectivity broadcast makes the main screen sync; the wait holds until a user id is
        // stored, since the bookmark below is saved under that user's uuid.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MagazineDatabase db = new MagazineDatabase(RuntimeEnvironment.getApplication()).open();
        assertNotNull(await(() -> db.getUserDetails().getUserID() != null && !db.getUserDetails().getUserID().isEmpty()));
        // Written straight to the device database and never sent to the service, so a delete there
        // is refused.
        Bookmarks mark = new Bookmarks();
        mark.setUid(db.getUserDetails().getUuID());
        mark.setIt("2");
        mark.setFt("0");
        mark.setId("bk-2");
        mark.setTit("Rivers of the north");
        mark.setMid("101");
        mark.setPi("3");
        mark.setIss_id("5001");
        db.saveBookmarks(java.util.Collections.singletonList(mark));
        // any position other than 1 selects the bookmarks of type 2
        BookmarksFragment bookmarks = BookmarksFragment.newInstance();
        // Position 2 sets the bookmark type this fragment lists.
        Bundle args = new Bundle();
        args.putInt("position", 2);
        bookmarks.setArguments(args);
        // commitNow adds the fragment over the main activity's content at once, so its view exists
        // when it is returned.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, bookmarks).commitNow();
        return bookmarks;
    }

    private static EdzterMainActivity main() {
        // Same start intent as in the long test, asking for a connectivity sync.
        return Robolectric.buildActivity(EdzterMainActivity.class, new Intent().putExtra("isConnectivitySyncNeeded", true)).setup().get();
    }

    @Test
    public void storyBookmarkRowLoadsItsCover() throws Exception {
        // The single story bookmark's row must get a drawable in its cover image.
        assertNotNull(((ImageView) row(storyBookmarks(main()), R.id.mGridFavourite, 1).findViewById(R.id.bookmark_image1)).getDrawable());
    }

    @Test
    public void bookmarkDeleteTheServiceRefusesKeepsTheRowAndEndsTheSpinner() throws Exception {
        EdzterMainActivity main = main();
        BookmarksFragment bookmarks = storyBookmarks(main);
        // The service does not know this bookmark, so confirming the delete must fail.
        row(bookmarks, R.id.mGridFavourite, 1).findViewById(R.id.bookmark_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
        // The latest dialog after the yes click is the spinner. The failure must show the
        // some_thing_went_wrong toast and dismiss the spinner, and the row must stay.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.some_thing_went_wrong), await(ShadowToast::getTextOfLatestToast));
        assertFalse(spinner.isShowing());
        row(bookmarks, R.id.mGridFavourite, 1);
    }

    @Test
    public void offlineDeleteEndingAfterTheListClosedLeavesTheMainScreenRunning() throws Exception {
        EdzterMainActivity main = main();
        BookmarksFragment bookmarks = storyBookmarks(main);
        row(bookmarks, R.id.mGridFavourite, 1).findViewById(R.id.bookmark_delete).performClick();
        // Reports the mobile network as disconnected before the delete is confirmed.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // the delete's worker waits until the list has closed
        PausedExecutorService worker = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(worker);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
        ShadowPausedAsyncTask.reset();
        main.getSupportFragmentManager().beginTransaction().remove(bookmarks).commitNow();
        worker.runAll();
        worker.shutdown();
        shadowOf(Looper.getMainLooper()).idle();
        MagazineDatabase db = new MagazineDatabase(main).open();
        assertTrue(db.getBookmarks(db.getUserDetails().getUuID(), "2", "").isEmpty());
    }

    @Test
    public void signedOutTabsOfferTheLogin() throws Exception {
        // Set before the main activity is built, so every tab starts signed out.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setGuestLogin(false);
        MyCollectionFragmentNew collection = collection(Robolectric.buildActivity(EdzterMainActivity.class).setup().get());
        FavouriteFragment favourites = tab(collection, 1, FavouriteFragment.class);
        // The login button may appear only after the tab's own work, so the first check waits for
        // it.
        assertNotNull(await(() -> shown(favourites, R.id.mBtnLogFavFrag)));
        assertTrue(shown(tab(collection, 2, BookmarksFragment.class), R.id.mBtnLogFavFrag));
        SavedArticlesFragment saved = tab(collection, 3, SavedArticlesFragment.class);
        // The saved tab shows its prompt layout and button.
        assertTrue(shown(saved, R.id.interactive_layout) && shown(saved, R.id.interactive_button));
        // nothing saved: only the prompt, no list, Edit or title
        assertFalse(shown(saved, R.id.mFollowingGrid) || shown(saved, R.id.mTxtEditDone) || shown(saved, R.id.mTxtLiveTitle));
    }

    @Test
    public void sortDialogComesBackWithItsOptionsWhenTheMainScreenIsRecreated() throws Exception {
        ActivityController<EdzterMainActivity> main = Robolectric.buildActivity(EdzterMainActivity.class).setup();
        // Shows the dialog under tag "sort" with two options, a title and "A-Z" selected.
        new SelectedSortListDialogFragment(main.get(), new String[]{"Recently read", "A-Z"}, "Sort by", "A-Z").show(main.get().getSupportFragmentManager(), "sort");
        assertNotNull(await(() -> main.get().getSupportFragmentManager().findFragmentByTag("sort")));
        // recreate() destroys the activity and builds a new one; main.get() then returns the new
        // instance, whose fragment manager restores the dialog. The asserts need the same title
        // and both options back.
        main.recreate();
        View sort = await(() -> main.get().getSupportFragmentManager().findFragmentByTag("sort").getView());
        assertEquals("Sort by", ((TextView) sort.findViewById(R.id.dialogtitle)).getText().toString());
        assertEquals(2, ((ListView) sort.findViewById(R.id.listView1)).getAdapter().getCount());
    }

    @Test
    public void purchasesSortDialogComesBackWithItsOptionsWhenTheMainScreenIsRecreated() throws Exception {
        ActivityController<EdzterMainActivity> main = Robolectric.buildActivity(EdzterMainActivity.class).setup();
        // Same check for the purchases sort dialog with three options and no selected one.
        new SortListDialogFragment(main.get(), new String[]{"A-Z", "Z-A", "Latest"}, "Sort by").show(main.get().getSupportFragmentManager(), "sort");
        assertNotNull(await(() -> main.get().getSupportFragmentManager().findFragmentByTag("sort")));
        main.recreate();
        // After recreation the restored dialog must again show its title and all three options.
        View sort = await(() -> main.get().getSupportFragmentManager().findFragmentByTag("sort").getView());
        assertEquals("Sort by", ((TextView) sort.findViewById(R.id.dialogtitle)).getText().toString());
        assertEquals(3, ((ListView) sort.findViewById(R.id.listView1)).getAdapter().getCount());
    }
}
