/*
 * Robolectric tests drive PDFActivity against a local BackendServer, whose url goes into the
 * ApiBase.PROPERTY system property before each test, with a signed-in user row saved in
 * MagazineDatabase. Tests that need a downloaded issue first call onDevice, which saves issue
 * 5001's details and copies its four page PDFs into the issue folder, and then open the reader.
 * Asynchronous loading is polled with waitFor, which idles the main looper until a supplier yields
 * a non-null value. darkPixels checks that the displayed page really received a rendered bitmap.
 * The five tests cover contents and search navigation, the preview paywall with its buy page,
 * clipping, rendering after close, and sharing.
 */
package com.evrorex.edzter.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiBase;
import app.database.MagazineDatabase;
import backend.BackendServer;
import com.evrorex.edzter.ActivityTableOfContents;
import com.evrorex.edzter.R;
import com.evrorex.edzter.share.ArticleShareTest;
import com.evrorex.edzter.common.models.Clippings;
import com.evrorex.edzter.SubscriptionPaymentActivity;
import com.evrorex.edzter.task.IssueDetailsTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.EvrorexApp;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The reader shows pages rendered from the issue's PDF, the table of contents and the search find pages; an unbought issue stops at the paywall. */
@RunWith(RobolectricTestRunner.class)
public class PDFActivityTest {
    /**
     * Started fresh for each test; its url serves both the API and the page files that onDevice
     * downloads.
     */
    private BackendServer server;
    /**
     * Opened in start against the Robolectric application; tests use it to seed the user and to
     * poll what the app has saved.
     */
    private MagazineDatabase db;

    @Before
    public void start() throws Exception {
        // The server must be running before its url is published, and the property must be set
        // before any activity is built so that the app's calls reach it.
        server = new BackendServer().start();
        System.setProperty(ApiBase.PROPERTY, server.url());
        // A new random value for each test, cleared again in stop.
        System.setProperty("evrorex.key", UUID.randomUUID().toString());
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted so that any code checking them sees them as held under
        // Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        db = new MagazineDatabase(app);
        db.open();
        // The uuid saved here is the one the clipping test later uses to read clippings back.
        ContentValues user = new ContentValues();
        user.put("user_id", "501");
        user.put("uuid", "b7e1c6a2-5f0d-4a51-9a0e-3d2c1f7a9e01");
        user.put("lib_usr_end_date", "0");
        user.put("country_code", "US");
        db.saveUserDetails(user);
    }

    @After
    public void stop() {
        // Clearing the properties keeps a later test from reaching this test's stopped server.
        System.clearProperty(ApiBase.PROPERTY);
        System.clearProperty("evrorex.key");
        server.stop();
    }

    private PDFActivity open(String editionId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFActivity.class)
                .putExtra("magazineId", "101").putExtra("editionId", editionId);
        // setup runs create, start and resume, but pages load asynchronously afterwards, so
        // callers poll with waitFor.
        return Robolectric.buildActivity(PDFActivity.class, intent).setup().get();
    }

    @Test
    public void downloadedIssueShowsRenderedPagesTocAndSearch() throws Exception {
        onDevice();

        PDFActivity reader = open("5001");
        // The supplier returns true or null, and null keeps waitFor polling; four pages match the
        // four PDFs from onDevice, and dark pixels prove the shown page was actually drawn.
        waitFor(() -> reader.pageList.size() == 4 && darkPixels(reader) > 0 ? true : null);
        // the contents come from the title's article list: 5001's article is on page 3
        waitFor(() -> db.getTableOfContents("101", "5001").isEmpty() ? null : true);

        reader.openTableOfContents();
        // Robolectric records the for-result start rather than launching it, so the contents
        // screen is built from the recorded intent.
        Intent tocIntent = shadowOf(reader).getNextStartedActivityForResult().intent;
        ActivityTableOfContents contents = Robolectric.buildActivity(ActivityTableOfContents.class, tocIntent).setup().get();
        RecyclerView list = contents.findViewById(R.id.toc_list);
        waitFor(() -> list.getAdapter() != null ? list : null);
        // Without measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Cities and their water", ((TextView) row.findViewById(R.id.toc_title)).getText().toString());
        row.findViewById(R.id.toc_parent_layout).performClick();
        // Delivers the contents screen's result to the reader as if it had finished; the article
        // is on page 3, which is displayed index 2 because indexes are zero-based.
        shadowOf(reader).receiveResult(tocIntent, shadowOf(contents).getResultCode(), shadowOf(contents).getResultIntent());
        assertEquals(2, reader.getReaderView().getDisplayedViewIndex());
        waitFor(() -> darkPixels(reader) > 0 ? true : null);

        reader.openSearch();
        Intent searchIntent = shadowOf(reader).getNextStartedActivity();
        PDFSearchActivity search = Robolectric.buildActivity(PDFSearchActivity.class, searchIntent).setup().get();
        ((SearchView) search.findViewById(R.id.pdf_search_view)).setQuery("Page 4", true);
        RecyclerView hits = search.findViewById(R.id.discoverMoreRecyclerView);
        // Waits until the search adapter holds exactly one hit for the query.
        waitFor(() -> hits.getAdapter().getItemCount() == 1 ? true : null);
        hits.measure(0, 0);
        hits.layout(0, 0, 1000, 1000);
        View hit = hits.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) hit.findViewById(R.id.discover_more_highlight)).getText().toString().contains("Page 4"));
        // Drains the intents recorded before the click, so that the next intent read is the one
        // the tapped hit starts.
        while (shadowOf(search).getNextStartedActivity() != null) {
            // earlier screens
        }
        hit.findViewById(R.id.discover_more_cardview).performClick();
        // The hit may start the reader only after asynchronous work, so the intent is polled
        // rather than read once.
        Intent pageIntent = waitFor(() -> shadowOf(search).getNextStartedActivity());
        assertEquals(PDFActivity.class.getName(), pageIntent.getComponent().getClassName());
        PDFActivity atHit = Robolectric.buildActivity(PDFActivity.class, pageIntent).setup().get();
        // Index 3 is the fourth page, the page on which the hit was found.
        waitFor(() -> atHit.getReaderView().getDisplayedViewIndex() == 3 && darkPixels(atHit) > 0 ? true : null);
    }

    @Test
    public void unboughtIssueShowsPreviewPagesThenThePaywall() {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putString("defaultStore", "US"); // as the start's store lookup leaves it
        // opened from a bookmark, as BookmarksFragment opens it (not from the title's issue page)
        PDFActivity reader = Robolectric.buildActivity(PDFActivity.class, new Intent(RuntimeEnvironment.getApplication(), PDFActivity.class)
                .putExtra("magazineName", "The Weekly Review").putExtra("magazineId", "101").putExtra("editionId", "5002")
                .putExtra("page", "1").putExtra("user_selected", "bookmark")).setup().get();
        // A preview holds only two pages.
        waitFor(() -> reader.pageList.size() == 2 && darkPixels(reader) > 0 ? true : null);
        assertTrue(reader.isPreview);
        // Index 2 lies just past the two preview pages, where the reader places the paywall view.
        reader.getReaderView().setDisplayedViewIndex(2);
        View paywall = reader.getReaderView().getDisplayedView();
        assertTrue(paywall instanceof SubscribeViewLayout);
        ((SubscribeViewLayout) paywall).getChildAt(2).performClick();
        Intent buy = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(SubscriptionPaymentActivity.class.getName(), buy.getComponent().getClassName());
        // Asking for index 3 leaves the reader at 2, so nothing past the paywall can be reached.
        reader.getReaderView().setDisplayedViewIndex(3);
        assertEquals(2, reader.getReaderView().getDisplayedViewIndex());
        // the buy page offers this issue at its price
        waitFor(() -> db.queryIssues("101", "0", "").isEmpty() ? null : true);
        SubscriptionPaymentActivity pay = Robolectric.buildActivity(SubscriptionPaymentActivity.class, buy).setup().get();
        // Returns the price view only once the detail layout is shown, so a half-built page keeps
        // waitFor polling.
        TextView price = waitFor(() -> pay.findViewById(R.id.subscribe_item_price_button) != null && pay.findViewById(R.id.subscription_detail_layou).isShown()
                ? pay.<TextView>findViewById(R.id.subscribe_item_price_button) : null);
        assertEquals("The Weekly Review - June 2025", ((TextView) pay.findViewById(R.id.subscribe_item_issues)).getText().toString());
        assertEquals("$49.99", price.getText().toString()); // the store's price of the issue's tier
        // the title's plans at the store's prices (the products the server's plans name)
        RecyclerView plans = pay.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof app.news.SubscriptionPlanFragment2)
                .findFirst().get().requireView().findViewById(R.id.subscribe_price_list);
        plans.measure(0, 0);
        plans.layout(0, 0, 1000, 3000);
        assertEquals(List.of("$19.99", "$10.99", "$1.99"), java.util.stream.IntStream.range(0, plans.getAdapter().getItemCount()).mapToObj(i -> ((TextView) plans
                .findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.subscribe_item_price_button)).getText().toString()).toList());
    }

    /** 5001 on the device as a download leaves it: the issue's details saved, its pages in the issue folder. */
    private void onDevice() throws Exception {
        // The fetched details are saved under magazine 101; startFetch is asynchronous, which is
        // why the issue is polled for further down.
        new IssueDetailsTask().startFetch("5001", issue -> db.saveIssue("101", "0", issue));
        File issueDir = new File(EvrorexApp.storageDir + "/101/101/5001");
        issueDir.mkdirs();
        // Page n is fetched from the server and saved as n-1, so pages 1 to 4 become 0.pdf to
        // 3.pdf.
        for (int page = 1; page <= 4; page++) {
            try (InputStream in = new URL(server.url() + "/files.publisher.example/issues/5001/" + page + ".pdf").openStream()) {
                Files.copy(in, new File(issueDir, (page - 1) + ".pdf").toPath());
            }
        }
        // Returns only once the fetched issue 5001 appears in the database.
        waitFor(() -> db.queryIssues("101", "", "5001").isEmpty() ? null : true);
    }

    /** A clip of the shown page, with a note, is kept by the service and listed in the clippings the app reads. */
    @Test
    public void clipOfAPageAppearsInClippings() throws Exception {
        String uuid = "b7e1c6a2-5f0d-4a51-9a0e-3d2c1f7a9e01";
        // The session token for this uuid's user, opened on the server, is stored where the app
        // reads it, so the clip request runs as that user.
        RuntimeEnvironment.getApplication().getSharedPreferences("usersync", Context.MODE_PRIVATE).edit()
                .putString("MGZ_TKN", server.state().openSession(server.state().user(uuid))).commit();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        onDevice();
        PDFActivity reader = open("5001");
        waitFor(() -> darkPixels(reader) > 0 ? true : null);
        // Opens a dialog whose content's first child holds the note field and, second, the control
        // that submits the clip.
        reader.clipCurrentPage();
        ViewGroup form = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup fields = (ViewGroup) form.getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText("cover line");
        fields.getChildAt(1).performClick();
        // Polls until the clippings for this uuid and "1" are saved, then returns them.
        List<?> clips = waitFor(() -> db.getClippings(uuid, "1").isEmpty() ? null : db.getClippings(uuid, "1"));
        Clippings clip = (Clippings) clips.get(0);
        assertEquals("5001", clip.getIid());
        // "0" is the first page, zero-based like the page file names.
        assertEquals("0", clip.getPage());
        assertTrue(clip.getNotes().endsWith(": cover line"));
    }

    /** A page the loader asks for after the reader has closed opens no document again and renders nothing. */
    @Test
    public void closedReaderRendersNoPage() throws Exception {
        onDevice();
        ActivityController<PDFActivity> reader = Robolectric.buildActivity(PDFActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PDFActivity.class).putExtra("magazineId", "101").putExtra("editionId", "5001")).setup();
        waitFor(() -> darkPixels(reader.get()) > 0 ? true : null);
        // The lifecycle runs to destroy before the late render request is made, so the request
        // arrives after the reader has closed.
        reader.pause().stop().destroy();
        assertNull(reader.get().renderPageBitmap(0, 10, 10, 0, 0, 10, 10, ""));
    }

    /** Sharing the shown page hands the chooser the page image through the app's file provider. */
    @Test
    public void shareOfAPageHandsTheChooserAContentAddress() throws Exception {
        onDevice();
        // Clears FileProvider's cached roots so that the provider resolves this test's storage
        // folders.
        ArticleShareTest.forgetProviderRoots();
        PDFActivity reader = open("5001");
        waitFor(() -> darkPixels(reader) > 0 ? true : null);
        reader.shareCurrentPage();
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri page = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.evrorex.edzter.provider", page.getAuthority());
        // Reading at least one byte shows that the content address resolves to a non-empty file.
        try (InputStream in = reader.getContentResolver().openInputStream(page)) {
            assertTrue(in.read() != -1);
        }
    }

    /** Dark (text) pixels in the shown page's image. */
    private static int darkPixels(PDFActivity reader) {
        View shown = reader.getReaderView().getDisplayedView();
        // Anything other than a PageView holding a BitmapDrawable counts as 0, so waitFor keeps
        // polling until the page is drawn.
        if (!(shown instanceof PageView) || !(((PageView) shown).pageImage.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) ((PageView) shown).pageImage.getDrawable()).getBitmap();
        int dark = 0;
        // Samples every second column and row, a quarter of the pixels: a 100x100 bitmap is
        // checked at 50x50 = 2500 points. A null bitmap skips the loop and yields 0.
        for (int x = 0; bitmap != null && x < bitmap.getWidth(); x += 2) {
            for (int y = 0; y < bitmap.getHeight(); y += 2) {
                // Only the red channel is compared, so a pixel counts as dark when its red value
                // is below 100.
                if (Color.red(bitmap.getPixel(x, y)) < 100) {
                    dark++;
                }
            }
        }
        return dark;
    }

    private static <T> T waitFor(Supplier<T> condition) {
        // Checks once before any waiting, so a value that is already ready returns immediately.
        T value = condition.get();
        // Allows up to 400 rounds of 25 ms, about 10 seconds, before assertNotNull fails the test.
        for (int i = 0; i < 400 && value == null; i++) {
            // Idling runs the callbacks that background work has posted to the main thread, which
            // is what moves the app toward the awaited state.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
            value = condition.get();
        }
        assertNotNull(value);
        return value;
    }
}
