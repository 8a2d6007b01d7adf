package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import api.ApiBase;
import app.network.NetworkUtils;
import app.database.MagazineDatabase;
import app.news.OnMyDeviceFragment;
import backend.BackendServer;
import com.evrorex.edzter.EdzterMainActivity;
import com.evrorex.edzter.IssueActivityNew;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.OnMyDevice;
import com.evrorex.edzter.download.PDFDownloadService;
import com.evrorex.edzter.download.PDFDownloadServiceNew;
import com.evrorex.edzter.login.LoginNewActivity;
import com.evrorex.edzter.loginauth.LoginAuthActivity;
import com.evrorex.edzter.pdf.PDFActivity;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.CryptoHelper;
import com.evrorex.edzter.utils.EvrorexApp;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.PhoneAuthProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** A free issue downloads through IssueDownloader and PDFDownloadServiceNew, then On my device lists it. */
@RunWith(RobolectricTestRunner.class)
public class IssueDownloadTest {
    private BackendServer server;
    private static final byte[] LATE_PAGE = "The Weekly Review - May 2025 Page 2".getBytes();

    @Before
    public void start() throws Exception {
        String key = UUID.randomUUID().toString();
        server = new BackendServer(new File("stubs/backend/data"), key, (t, k) -> CryptoHelper.getInstance().decrypt(t, k)).start();
        System.setProperty(ApiBase.PROPERTY, server.url());
        System.setProperty("evrorex.key", key);
    }

    @After
    public void stop() throws Exception {
        System.clearProperty(ApiBase.PROPERTY);
        System.clearProperty("evrorex.key");
        System.clearProperty("evrorex.encryption_key");
        server.stop();
        for (String[] f : new String[][]{{"com.evrorex.edzter.utils.AppPreferences", "instance"}, {"app.database.MagazineDatabase", "dbHelper"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static MagazineDatabase signIn(Application app, String uid, String uuid, String libraryEnd) {
        MagazineDatabase db = new MagazineDatabase(app);
        db.open();
        db.addContinueReadingColumn(); // as the home screen (HomeFragmentNew) does before any download
        ContentValues user = new ContentValues();
        user.put("user_id", uid);
        user.put("uuid", uuid);
        user.put("country_code", "US");
        user.put("lib_usr_end_date", libraryEnd);
        db.saveUserDetails(user);
        AppPreferences.getInstance(app).putString("defaultStore", "US"); // as the start's store lookup leaves it

        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        assertTrue(NetworkUtils.isNetworkConnected(app));
        return db;
    }

    /** The title's issue page, loaded: its download tap. */
    private static IssueActivityNew tapDownload(Application app, String mid) {
        IssueActivityNew page = Robolectric.buildActivity(IssueActivityNew.class, new Intent(app, IssueActivityNew.class).putExtra("magazine_id", mid)).setup().get();
        waitFor(() -> page.findViewById(R.id.download_layout).hasOnClickListeners() ? true : null);
        page.findViewById(R.id.download_layout).performClick();
        return page;
    }

    /**
     * From the issue page: the download tap downloads what the server allows, a library title's priced issue and
     * a free one, and the page's icon shows it done; an issue neither free, bought nor the library's is refused.
     */
    @Test
    public void issuePageDownloadsWhatTheServerAllows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Ravi, a City Central Library member (The Weekly Review, Market Today, Open Roads) till 2030, nothing bought
        signIn(app, "502", "4f2a9c1e-8b7d-4e3a-a1c5-6d9e0b2f7a02", "1893456000");
        IssueActivityNew page = tapDownload(app, "101");
        Intent request = waitFor(() -> shadowOf(app).getNextStartedService());
        assertEquals("5002", request.getStringExtra("edition_id"));
        Robolectric.buildService(PDFDownloadServiceNew.class, request).create().startCommand(0, 1);
        waitFor(() -> page.findViewById(R.id.top_issue_mobile_readLayout_download_complete).isShown() ? true : null);
        assertEquals(View.GONE, page.findViewById(R.id.top_issue_mobile_readLayout_download).getVisibility());
        for (int p = 0; p < 4; p++) {
            assertTrue(new File(EvrorexApp.storageDir + "/101/101/5002", p + ".pdf").length() > 0);
        }

        // Vigyan Patrika is not the library's: the server refuses its issue, nothing downloads
        long checks = server.asked.stream().filter(route -> route.endsWith("/isPurchasedApp")).count();
        IssueActivityNew other = tapDownload(app, "103");
        waitFor(() -> server.asked.stream().filter(route -> route.endsWith("/isPurchasedApp")).count() > checks ? true : null);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(app).getNextStartedService());
        assertTrue(other.findViewById(R.id.top_issue_mobile_readLayout_download).isShown());
        // once its issue is free, the same tap downloads it
        server.state().issues.forEach(i -> { if (i.getAsJsonObject().get("iss_id").getAsString().equals("5201")) i.getAsJsonObject().addProperty("free", true); });
        other.findViewById(R.id.download_layout).performClick();
        request = waitFor(() -> shadowOf(app).getNextStartedService());
        Robolectric.buildService(PDFDownloadServiceNew.class, request).create().startCommand(0, 1);
        waitFor(() -> other.findViewById(R.id.top_issue_mobile_readLayout_download_complete).isShown() ? true : null);
        assertTrue(new File(EvrorexApp.storageDir + "/103/103/5201", "2.pdf").length() > 0);
    }

    /** Right after a login (e-mail and password, then phone OTP): an issue bought on the server downloads from its page, no Sync now. */
    @Test
    public void boughtIssueDownloadsRightAfterALogin() {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("evrorex.encryption_key", System.getProperty("evrorex.key")); // the phone login stores the ids encrypted
        // Asha, out of her library, bought Vigyan Patrika's issue; Meera (her library ended) Market Today's June issue
        server.state().user("501").libid = "0";
        server.state().user("501").issues.add(Map.of("uid", "501", "mid", "103", "iss_id", "5201", "ad", "1748736000", "lud", "1748736000"));
        server.state().user("503").issues.add(Map.of("uid", "503", "mid", "102", "iss_id", "5101", "ad", "1748736000", "lud", "1748736000"));
        MagazineDatabase db = signIn(app, "0", "0", "0");

        LoginNewActivity email = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) email.findViewById(R.id.edt_login_email)).setText("asha@mail.example");
        email.findViewById(R.id.btn_continue).performClick();
        waitFor(() -> (EditText) email.findViewById(R.id.edt_log_password)).setText("asha-pass1");
        email.findViewById(R.id.btn_email_login).performClick();
        waitFor(() -> db.getPurchasedIssueIds("103").isEmpty() ? null : true); // the login's own sync, in the background
        tapDownload(app, "103");
        assertEquals("5201", waitFor(() -> shadowOf(app).getNextStartedService()).getStringExtra("edition_id"));

        ContentValues india = new ContentValues();
        india.put("country_code", "IN");
        db.saveUserDetails(india);
        LoginAuthActivity phone = Robolectric.buildActivity(LoginAuthActivity.class).setup().get();
        waitFor(() -> (EditText) phone.findViewById(R.id.edt_mobile)).setText("9800000003");
        phone.findViewById(R.id.btn_mobile_submit).performClick();
        waitFor(() -> (EditText) phone.findViewById(R.id.mobile_otp_view)).setText(PhoneAuthProvider.getLastSentCode());
        phone.findViewById(R.id.btn_mobile).performClick();
        waitFor(() -> db.getPurchasedIssueIds("102").isEmpty() ? null : true);
        tapDownload(app, "102");
        assertEquals("5101", waitFor(() -> shadowOf(app).getNextStartedService()).getStringExtra("edition_id"));
    }

    @Test
    public void freeIssueDownloadsAndIsListedOnMyDevice() {
        Application app = RuntimeEnvironment.getApplication();
        MagazineDatabase db = signIn(app, "501", "b7e1c6a2-5f0d-4a51-9a0e-3d2c1f7a9e01", "0");

        new IssueDownloader(app, "101", "The Weekly Review").downloadIssue("5001");
        Intent request = waitFor(() -> shadowOf(app).getNextStartedService());
        assertEquals("com.dci.evrorex.IDownloadPDFService", request.getAction());

        // not yet downloaded, the issue waits on My Collection's On my device tab: a tap on its download image starts it
        waitFor(() -> onMyDevice(db, "0"));
        EdzterMainActivity main = Robolectric.buildActivity(EdzterMainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_mycollection);
        RecyclerView list = waitFor(() -> main.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream()).filter(f -> f instanceof OnMyDeviceFragment)
                .map(f -> (RecyclerView) f.getView().findViewById(R.id.mGridFavourite))
                .filter(r -> r.getAdapter() != null && r.getAdapter().getItemCount() == 1).findFirst().orElse(null));
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        shadowOf(app).clearStartedServices();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lay1).performClick();
        assertEquals("5001", waitFor(() -> shadowOf(app).getNextStartedService()).getStringExtra("edition_id"));
        Robolectric.buildService(PDFDownloadServiceNew.class, request).create().startCommand(0, 1);

        File issueDir = new File(EvrorexApp.storageDir + "/101/101/5001");
        waitFor(() -> onMyDevice(db, "100"));
        for (int page = 0; page < 4; page++) {
            assertTrue(new File(issueDir, page + ".pdf").length() > 0);
        }
        assertEquals("The Weekly Review - May 2025", onMyDevice(db).get(0).getEn());

        // reading pages 1 and 2 updates the issue's one row (its last read), it adds no row a page
        String downloaded = onMyDevice(db).get(0).getLastReadMilliSec();
        PDFActivity reader = Robolectric.buildActivity(PDFActivity.class, new Intent(app, PDFActivity.class)
                .putExtra("magazineId", "101").putExtra("editionId", "5001")).setup().get();
        waitFor(() -> reader.pageList.size() == 4 ? true : null);
        reader.getReaderView().setDisplayedViewIndex(1);
        waitFor(() -> onMyDevice(db).size() == 1 && reader.currentPageIndex == 1
                && !downloaded.equals(onMyDevice(db).get(0).getLastReadMilliSec()) ? true : null);
        reader.trackPageView();
        assertEquals(1, onMyDevice(db).size());
    }

    /** Two free issues asked for one right after the other, the second before the service's loader has taken the first: both download. */
    @Test
    public void twoIssuesAskedTogetherBothDownload() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] asked = twoIssuesAsked(app);
        ServiceController<PDFDownloadServiceNew> service = startedWithBoth(PDFDownloadServiceNew.class, asked);

        waitFor(() -> new File(EvrorexApp.storageDir + "/106/106/5501", "3.pdf").length() > 0 ? true : null);
        for (int page = 0; page < 4; page++) {
            assertTrue(new File(EvrorexApp.storageDir + "/101/101/5001", page + ".pdf").length() > 0);
            assertTrue(new File(EvrorexApp.storageDir + "/106/106/5501", page + ".pdf").length() > 0);
        }
    }

    /**
     * On my device's Remove of the issue downloading, while a page of it is on its way: the next queued issue
     * downloads, and its pages are its own, not the removed issue's late page.
     */
    @Test
    public void removingTheDownloadingIssueLeavesTheNextOneItsOwnPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] asked = twoIssuesAsked(app);
        Intent first = asked[0];
        CountDownLatch letThrough = holdLatePage();

        ServiceController<PDFDownloadServiceNew> service = Robolectric.buildService(PDFDownloadServiceNew.class, first).create().startCommand(0, 1);
        service.withIntent(asked[1]).startCommand(0, 2);
        waitFor(() -> server.asked.contains("files.publisher.example/issues/5001/2.pdf") ? true : null);
        // Remove of the first issue, as On my device sends it (type 4); the page arrives a second later
        service.withIntent(new Intent(first).putExtra("type", 4).putExtra("has_to_update", true)).startCommand(0, 3);
        Thread.sleep(1000);
        letThrough.countDown();
        waitFor(() -> server.asked.stream().filter("files.publisher.example/issues/5001/2.pdf"::equals).count() == 2 ? true : null);
        assertNextIssueHasItsOwnPages();
        service.destroy();
    }

    /**
     * The older PDFDownloadService, two large issues queued (3000 pages each), all pages on the device but the
     * second's last: it goes through them all and downloads that page.
     */
    @Test
    public void olderServiceGoesThroughLargeIssuesQueuedTogether() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.state().issues.forEach(i -> i.getAsJsonObject().addProperty("pages", 3000));
        server.route("files.publisher.example/issues/5501/3000.pdf", r -> "%PDF-1.4".getBytes());
        Intent[] asked = twoIssuesAsked(app);
        File last = new File(EvrorexApp.storageDir + "/106/106/5501", "2999.pdf");
        for (File dir : new File[]{new File(EvrorexApp.storageDir + "/101/101/5001"), last.getParentFile()}) {
            dir.mkdirs();
            for (int page = 0; page < 3000; page++) {
                new File(dir, page + ".pdf").createNewFile();
            }
        }
        last.delete();

        ServiceController<PDFDownloadService> service = startedWithBoth(PDFDownloadService.class, asked);
        waitFor(() -> last.length() > 0 ? true : null);
        service.destroy();
    }

    /** The older PDFDownloadService, a page the server fails: that issue is dropped with its status broadcast, and the next queued one downloads. */
    @Test
    public void olderServiceMovesOnPastAPageTheServerFails() {
        Application app = RuntimeEnvironment.getApplication();
        // the server fails the first issue's second page (status 500)
        server.route("files.publisher.example/issues/5001/2.pdf", r -> {
            throw new IllegalStateException("storage unavailable");
        });
        Intent[] asked = twoIssuesAsked(app);

        ServiceController<PDFDownloadService> service = startedWithBoth(PDFDownloadService.class, asked);

        waitFor(() -> new File(EvrorexApp.storageDir + "/106/106/5501", "3.pdf").length() > 0 ? true : null);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.getIntExtra("type", -1) == 4
                && asked[0].getStringExtra("zero_pdf_position").equals(i.getStringExtra("zero_pdf_position"))));
        service.destroy();
    }

    /**
     * The older PDFDownloadService, On my device's Remove of the issue downloading while a page of it is on its
     * way: the next queued issue downloads, and its pages are its own, not the removed issue's late page.
     */
    @Test
    public void olderServiceRemovingTheDownloadingIssueLeavesTheNextOneItsOwnPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] asked = twoIssuesAsked(app);
        Intent first = asked[0];
        CountDownLatch letThrough = holdLatePage();

        ServiceController<PDFDownloadService> service = startedWithBoth(PDFDownloadService.class, asked);
        waitFor(() -> server.asked.contains("files.publisher.example/issues/5001/2.pdf") ? true : null);
        // Remove of the first issue, as On my device sends it (type 4); the page arrives a second later
        service.withIntent(new Intent(first).putExtra("type", 4).putExtra("has_to_update", true)).startCommand(0, 3);
        Thread.sleep(1000);
        letThrough.countDown();
        assertNextIssueHasItsOwnPages();
        service.destroy();
    }

    /** The first issue's second page, held on its way until the returned latch is let through. */
    private CountDownLatch holdLatePage() {
        CountDownLatch letThrough = new CountDownLatch(1);
        server.route("files.publisher.example/issues/5001/2.pdf", r -> {
            letThrough.await(10, TimeUnit.SECONDS);
            return LATE_PAGE;
        });
        return letThrough;
    }

    /** The next issue, 5501, downloads all its pages, and none of them is the removed issue's late page. */
    private static void assertNextIssueHasItsOwnPages() throws Exception {
        File next = new File(EvrorexApp.storageDir + "/106/106/5501");
        waitFor(() -> new File(next, "3.pdf").length() > 0 ? true : null);
        Thread.sleep(500);
        for (int page = 0; page < 4; page++) {
            assertFalse("page " + page, Arrays.equals(LATE_PAGE, Files.readAllBytes(new File(next, page + ".pdf").toPath())));
        }
    }

    /** A signed-in reader asks for issues 5001 and 5501, one right after the other: the two intents for the service. */
    private static Intent[] twoIssuesAsked(Application app) {
        signIn(app, "501", "b7e1c6a2-5f0d-4a51-9a0e-3d2c1f7a9e01", "0");
        new IssueDownloader(app, "101", "The Weekly Review").downloadIssue("5001");
        Intent first = waitFor(() -> shadowOf(app).getNextStartedService());
        new IssueDownloader(app, "106", "The Weekly Review Delhi").downloadIssue("5501");
        return new Intent[] {first, waitFor(() -> shadowOf(app).getNextStartedService())};
    }

    /** The download service with both asked issues: its worker starts only once both have arrived. */
    private static <T extends android.app.Service> ServiceController<T> startedWithBoth(Class<T> type, Intent[] asked) {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ServiceController<T> service = Robolectric.buildService(type, asked[0]).create().startCommand(0, 1);
        service.withIntent(asked[1]).startCommand(0, 2);
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        return service;
    }

    private static List<OnMyDevice> onMyDevice(MagazineDatabase db) {
        return db.getOnMyDeviceList("1");
    }

    private static Boolean onMyDevice(MagazineDatabase db, String percent) {
        List<OnMyDevice> rows = onMyDevice(db);
        return rows.size() == 1 && "5001".equals(rows.get(0).getEid()) && percent.equals(rows.get(0).getDownloadPercentage()) ? true : null;
    }

    private static <T> T waitFor(Supplier<T> condition) {
        T value = condition.get();
        for (int i = 0; i < 400 && value == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            value = condition.get();
        }
        assertNotNull(value);
        return value;
    }
}
