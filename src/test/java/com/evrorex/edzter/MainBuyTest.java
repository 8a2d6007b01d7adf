/*
 * Drives the app's screens end to end under Robolectric against a local BackendServer: most tests
 * log in by phone OTP through SplashActivity and LoginAuthActivity, then open home, issue, payment
 * and settings screens and check both what they show and what the server recorded. setUp gives
 * each test a fresh random key, shared by the app's system properties and the server's decryptor,
 * and points ApiBase at the server. tearDown stops the server, drops the purchases IabHelper was
 * told to return, and nulls two static fields so the next test does not reuse them. The helpers
 * share one polling loop, await, which runs the main looper between checks, plus view-tree walks
 * that gather shown texts or find a view by its text. Purchases go through storeBuyScreen, which
 * runs the StoreBuyActivity the page started and hands its result back to that page.
 */
package com.evrorex.edzter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;

import api.ApiBase;
import backend.BackendServer;
import com.evrorex.edzter.common.models.OtherEditions;
import com.evrorex.edzter.common.models.SingleIssuePrice;
import com.evrorex.edzter.loginauth.LoginAuthActivity;
import com.evrorex.edzter.utils.CryptoHelper;
import com.evrorex.edzter.views.EditionListFragment;
import com.google.firebase.auth.PhoneAuthProvider;
import com.googleinappbilling.util.IabHelper;
import com.googleinappbilling.util.StoreBuyActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Home feed, issue page, single issue / title subscription buy, family sharing: from login through the app's screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class MainBuyTest {
    /**
     * Tests read its asked routes, its per-user state keyed by user id, and the family members its
     * purchases record.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // A UUID string is 8-4-4-4-12 hex groups joined by dashes, so the first 24 characters are
        // the first four groups and the fourth dash.
        String key = UUID.randomUUID().toString().substring(0, 24);
        // The same key goes into both properties and to the server, whose decryptor calls
        // CryptoHelper with it; a new key per test keeps one test's key out of the next.
        System.setProperty("evrorex.key", key);
        System.setProperty("evrorex.encryption_key", key);
        backend = new BackendServer(new File("stubs/backend/data"), key, (t, k) -> CryptoHelper.getInstance().decrypt(t, k)).start();
        // Each test starts with guest_login set to "0" in the config the server answers with.
        backend.state().config.addProperty("guest_login", "0");
        // tearDown does not clear this property; the next setUp overwrites it with the new
        // server's url.
        System.setProperty(ApiBase.PROPERTY, backend.url());
        // Sets up androidx startup's InitializationProvider under the app's authority, so its
        // initializers have run before any screen is built.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.evrorex.edzter.androidx-startup");
        // A fixed device id, the same in every test.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        // Purchases set with setTestPurchase would otherwise still be returned in the next test.
        IabHelper.clearTestPurchases();
        // Each pair is a class name and a static field name; Field.set with a null target only
        // works on static fields, so a non-static field here would make set throw.
        for (String[] f : new String[][]{{"com.evrorex.edzter.utils.AppPreferences", "instance"}, {"app.database.MagazineDatabase", "dbHelper"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Tries up to 400 times, running the main looper's due work before each check and sleeping 25
     * ms after a miss, so it gives up after about ten seconds plus the looper's own time. Any
     * value other than null and Boolean.FALSE ends the wait, so a Boolean condition yields TRUE
     * or, on timeout, null. That is why callers compare the result with null; assertTrue on a
     * timed-out result fails by unboxing null rather than with an assertion message.
     */
    public static <T> T await(Supplier<T> condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(25);
        }
        return null;
    }

    /**
     * Forces an exact 480 by 4000 pixel measure and layout, so a RecyclerView creates and binds
     * rows for that height before a helper reads its children or asks for a view holder.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 4000);
    }

    static void texts(View v, List<String> out) {
        // isShown is true only when the view and every ancestor are visible and attached, so texts
        // in hidden sections are skipped; EditTexts and Buttons are TextViews and count too.
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        // Starts from the decor view, so toolbar and dialog-free window texts come in depth-first
        // tree order.
        texts(a.getWindow().getDecorView(), out);
        return out;
    }

    /** Phone OTP login (India, the code Firebase "sent"); returns the main screen it hands over to. */
    static EdzterMainActivity login(String mobile) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash decides on its own when to hand over; the intent it starts is reused
        // unchanged to build the login screen.
        Intent next = await(() -> shadowOf(splash).getNextStartedActivity());
        LoginAuthActivity login = Robolectric.buildActivity(LoginAuthActivity.class, next).setup().get();
        // Read again on each call, because the login screen swaps fragments in this container as
        // the steps advance.
        Supplier<Fragment> current = () -> login.getSupportFragmentManager().findFragmentById(R.id.login_container);
        await(() -> current.get() != null);
        // The intro step is only present on some starts; when it is, its start button moves on to
        // the phone step.
        if (current.get() instanceof app.auth.ui.IntroFragment) current.get().getView().findViewById(R.id.btn_start).performClick();
        await(() -> login.findViewById(R.id.layout_open_countries));
        login.findViewById(R.id.layout_open_countries).performClick();
        DialogFragment picker = await(() -> (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("countries"));
        RecyclerView list = picker.getDialog().findViewById(R.id.listView1);
        // Each row is scrolled to and laid out before its view holder is read, because the
        // dialog's list only binds rows that fit. If no row reads India, the loop ends without a
        // click.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            layout(list);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if ("India".equals(((TextView) row.findViewById(R.id.tv_country_name)).getText().toString())) {
                row.findViewById(R.id.ll_parent).performClick();
                break;
            }
        }
        ((EditText) login.findViewById(R.id.edt_mobile)).setText(mobile);
        login.findViewById(R.id.btn_mobile_submit).performClick();
        // Waits on the fragment now current in the container, which after submit is the OTP step.
        EditText otp = await(() -> current.get().getView().findViewById(R.id.mobile_otp_view));
        // Types the code PhoneAuthProvider reports as last sent, as a user would copy it from the
        // message.
        otp.setText(PhoneAuthProvider.getLastSentCode());
        current.get().getView().findViewById(R.id.btn_mobile).performClick();
        Intent main = await(() -> shadowOf(login).getNextStartedActivity());
        // The login must hand over to the main screen; the returned activity is built from that
        // exact intent.
        assertEquals(EdzterMainActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(EdzterMainActivity.class, main).setup().get();
    }

    /** The home section titled so (once the feed has loaded it). */
    static RecyclerView section(EdzterMainActivity main, String title) throws InterruptedException {
        RecyclerView home = main.findViewById(R.id.homepage_recyclerview);
        // Lays the feed out on each poll, since sections bind as rows scroll into the 4000 pixel
        // height; only attached rows are searched. contentEquals compares any CharSequence, so
        // styled title text still matches.
        return await(() -> {
            layout(home);
            for (int i = 0; i < home.getChildCount(); i++) {
                TextView t = home.getChildAt(i).findViewById(R.id.title);
                if (t != null && title.contentEquals(t.getText())) return (RecyclerView) home.getChildAt(i).findViewById(R.id.adapter_row);
            }
            return null;
        });
    }

    @Test
    public void homeFeedShowsSectionsAndOpensATitle() throws Exception {
        EdzterMainActivity main = login("9812345678");
        RecyclerView magazines = section(main, "Magazines");
        assertNotNull(texts(main).toString(), magazines);
        // The Magazines section's row holds three titles from the server's data.
        assertEquals(3, magazines.getAdapter().getItemCount());
        View heading = ((View) magazines.getParent()).findViewById(R.id.title);
        int[] headingAt = new int[2], rowAt = new int[2];
        heading.getLocationOnScreen(headingAt);
        magazines.getLocationOnScreen(rowAt);
        // The heading's bottom edge must not pass the row's top: a heading at y 100 and 40 high
        // passes only if the row starts at y 140 or lower.
        assertTrue(heading.isShown() && headingAt[1] + heading.getHeight() <= rowAt[1]); // the section's heading stands above its row
        assertTrue(!main.findViewById(R.id.retry).isShown() && !main.findViewById(R.id.view_downloaded_magazines).isShown()); // online
        // The first magazine's cover tap must start the issue page for magazine 101.
        magazines.getChildAt(0).findViewById(R.id.topIssue_mobile_imageView).performClick();
        Intent issue = shadowOf(main).getNextStartedActivity();
        assertEquals(IssueActivityNew.class.getName(), issue.getComponent().getClassName());
        assertEquals("101", issue.getStringExtra("magazine_id"));
        // Marks the mobile network as disconnected on the shadow ConnectivityManager; only the
        // main screen built after this sees the app as offline.
        shadowOf(main.getSystemService(android.net.ConnectivityManager.class)).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.DISCONNECTED, android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.DISCONNECTED)); // offline
        EdzterMainActivity offline = Robolectric.buildActivity(EdzterMainActivity.class, main.getIntent()).setup().get();
        assertTrue(offline.findViewById(R.id.retry).isShown() && offline.findViewById(R.id.view_downloaded_magazines).isShown());
    }

    static boolean shows(Activity a, String... wanted) throws InterruptedException {
        // await returns TRUE once every wanted text is shown, or null on timeout, which the
        // comparison turns into false.
        return await(() -> { layout(a.getWindow().getDecorView()); return texts(a).containsAll(List.of(wanted)); }) != null;
    }

    /**
     * Builds the issue page straight from an intent with the magazine id, as a cover tap would
     * start it.
     */
    static IssueActivityNew issuePage(Activity from, String mid) {
        return Robolectric.buildActivity(IssueActivityNew.class, new Intent(from, IssueActivityNew.class).putExtra("magazine_id", mid)).setup().get();
    }

    static String firstPrice(Object adapter) {
        try {
            // Reads the adapter's private prices list by reflection; a class without that field
            // fails the test, and an empty list throws IndexOutOfBoundsException.
            java.lang.reflect.Field prices = adapter.getClass().getDeclaredField("prices");
            prices.setAccessible(true);
            return ((List<SingleIssuePrice>) prices.get(adapter)).get(0).getPrice();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void issuePageShowsIssuesAndPrices() throws Exception {
        IssueActivityNew page = issuePage(login("9812345678"), "102");
        assertTrue(texts(page).toString(), shows(page, "Market Today", "Market Today - June 2025", "Market Today - Budget Special"));
        // the top block shows what IssueFragment binds; IssueFragment2's Buy, Preview, + Gold Lite and Read stay hidden
        for (int id : new int[] {R.id.top_issue_price, R.id.top_issue_preview_textView, R.id.top_issue_gold_lite_add_gold_lite, R.id.top_issue_read_Layout_read})
            assertTrue(page.findViewById(R.id.top_issue_read_btn).isShown() && !page.findViewById(id).isShown());
        // the special issue's price: Play's price of the issue's tier
        Object adapter = ((RecyclerView) page.findViewById(R.id.issue_fragment_special_issue_recycler_view_list)).getAdapter();
        // Polls until the first price starts with a dollar sign, then requires the store price of
        // the issue's tier.
        assertEquals("$99.99", await(() -> firstPrice(adapter).startsWith("$") ? firstPrice(adapter) : null));
        // Taps the regular issues' load more, which must list issues without the special ones.
        page.findViewById(R.id.mobile_fragment_issues_load_more).performClick(); // "view all": the issues, not the special ones
        assertTrue(texts(page).toString(), shows(page, "Market Today - June 2025") && !texts(page).contains("Market Today - Budget Special"));
        assertTrue(texts(page).toString(), texts(page).contains("Read") && !texts(page).contains("Buy")); // a read row: no price row's Buy
    }

    @Test
    public void specialIssuesAskForAnotherPageAfterAnEmptyOne() throws Exception {
        IssueActivityNew page = issuePage(login("9812345678"), "102");
        assertTrue(shows(page, "Market Today - Budget Special"));
        // Opens the special issues' full list, which then asks the server page by page.
        page.findViewById(R.id.issue_fragment_special_issue_load_more).performClick();
        RecyclerView list = await(() -> { RecyclerView l = page.findViewById(R.id.issues_fragment_recycler_view_list); return l != null && l.getAdapter() != null ? l : null; });
        // Counts the server's getIssuesByMag requests so far, so later requests can be told apart.
        long before = backend.asked.stream().filter(route -> route.endsWith("/getIssuesByMag")).count();
        // each scroll to the list's end asks for older special issues; there are none, and the next scroll asks again
        java.lang.reflect.Method scrolled = RecyclerView.class.getDeclaredMethod("dispatchOnScrolled", int.class, int.class);
        scrolled.setAccessible(true);
        // Each poll scrolls once more; the wait ends when two further requests have reached the
        // server, e.g. before = 3 ends at 5, proving an empty answer did not stop the next scroll
        // from asking.
        assertNotNull(await(() -> {
            try {
                scrolled.invoke(list, 0, 1);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            return backend.asked.stream().filter(route -> route.endsWith("/getIssuesByMag")).count() >= before + 2;
        }));
        // The progress view going back to GONE shows the last request was answered as well.
        assertNotNull(await(() -> page.findViewById(R.id.issue_progress).getVisibility() == View.GONE)); // that one answered too
    }

    @Test
    public void goldFamilyPlanAddsTwoMembersAndRemovesOne() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        backend.state().user("502").email = "ravi@mail.example"; // family plans are shared by e-mail
        // A Gold family plan that started now and ends 300 days on (86400 times 300 is 25,920,000
        // seconds), wrapped in a HashMap because Map.of is immutable.
        backend.state().user("502").gold.add(new java.util.HashMap<>(java.util.Map.of("sd", "" + now, "lud", "" + now, "type", "1",
                "ed", "" + (now + 86400 * 300), "mid", "", "sku", com.evrorex.edzter.utils.GoldProductIds.dciOneYearFamilyShareSku)));
        EdzterMainActivity main = login("9812345678");
        // the login's sync brings the Gold plan bought elsewhere
        app.database.MagazineDatabase db = new app.database.MagazineDatabase(main).open();
        // The plan is only on the server, so it shows in the local database only after the login's
        // sync has stored it.
        assertTrue(await(() -> db.isGoldActive(db.getUserDetails().getUuID(), "1")));
        // the help page's family-sharing link opens this tab
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(main, SettingsActivity.class).putExtra("displayTab", "familyShare")).setup().get();
        EditText email = await(() -> settings.findViewById(R.id.user_email1));
        // An empty first address must be refused with a toast before anything is sent.
        settings.findViewById(R.id.addmember1).performClick(); // no e-mail yet: the page says so
        assertEquals(settings.getString(R.string.emailid_cannotbe_empty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        EditText email2 = settings.findViewById(R.id.user_email2);
        // Adds the first member in row one and the second in row two, answering no to the dialog
        // each time.
        for (String[] member : new String[][]{{"kin@mail.example", "1"}, {"kid@mail.example", "2"}}) {
            EditText row = member[1].equals("1") ? email : email2;
            row.setText(member[0]);
            settings.findViewById(member[1].equals("1") ? R.id.addmember1 : R.id.addmember2).performClick();
            await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().<View>findViewById(R.id.no)).performClick(); // not a kid
            // A row turns disabled once its member is saved; the latest toast text is the failure
            // message, to show why it did not.
            assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "", await(() -> !row.isEnabled()) != null);
        }
        assertEquals(List.of("kin@mail.example", "kid@mail.example"), List.of(email.getText().toString(), email2.getText().toString()));
        // Both members must be recorded on the server for user 502.
        assertEquals(2, backend.purchases.families.get("502").size());
        // the first one's remove icon, then OK on the question: the other member moves up, the second row is free
        settings.findViewById(R.id.removeMember1).performClick();
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().<View>findViewById(R.id.family_ok_text)).performClick();
        // After the removal, the second row's remove icon is hidden and its field editable again,
        // which means the remaining member moved to row one.
        assertTrue(await(() -> !settings.findViewById(R.id.removeMember2).isShown() && email2.isEnabled()) != null);
        assertEquals("kid@mail.example", email.getText().toString());
        assertEquals(1, backend.purchases.families.get("502").size());
    }

    @Test
    public void buyingAnIssueNeedsLoginThenAPurchase() throws Exception {
        // Splash without logging in, so the issue page below is opened as a signed-out user.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(await(() -> shadowOf(splash).getNextStartedActivity()));
        // A download tap while signed out starts the login screen.
        assertEquals(LoginAuthActivity.class.getName(), tapTopIssue(issuePage(splash, "102")).getComponent().getClassName());

        EdzterMainActivity main = login("9800000003"); // her library access has ended: issues are for sale
        SubscriptionPaymentActivity pay = Robolectric.buildActivity(SubscriptionPaymentActivity.class, new Intent(main, SubscriptionPaymentActivity.class)
                .putExtra("magazineId", "102").putExtra("magazineName", "Market Today").putExtra("editionId", "5101").putExtra("from_activity", "reader")).setup().get();
        assertTrue(texts(pay).toString(), shows(pay, "Market Today - June 2025", "One Issue", "$49.99"));
        // buy: Play's buy screen (the billing stand-in) ends unpaid; the page asks why, nothing reaches the server
        find(pay.getWindow().getDecorView(), "$49.99").performClick();
        // No test purchase is set yet, so the buy screen ends unpaid.
        storeBuyScreen(pay);
        // The cancel question appears as a fragment tagged purchase_cancel.
        assertNotNull(await(() -> pay.getSupportFragmentManager().findFragmentByTag("purchase_cancel")));
        assertTrue(backend.state().user("503").issues.isEmpty());
        // A null here is the locked case: the download tap starts no screen.
        assertNull(tapTopIssue(issuePage(main, "102")));

        // a purchase the test sets: the buy screen ends paid and the page's own result records it on the server
        IabHelper.setTestPurchase(IabHelper.ITEM_TYPE_INAPP, "com.evrorex.issue.tier50");
        find(pay.getWindow().getDecorView(), "$49.99").performClick();
        storeBuyScreen(pay);
        assertTrue(await(() -> backend.state().user("503").issues.size() == 1));
        // The local currency posted with the purchase is the store's, USD.
        assertEquals("USD", backend.state().user("503").issues.get(0).get("and_local_cur")); // the store's currency, as posted
        // the screen's own sync brings the purchase home: the issue's download tap now downloads it, the server knowing it bought
        assertTrue(await(() -> new app.database.MagazineDatabase(pay).open().getPurchasedIssueIds("102").contains("5101")));
        // Null again, but now the tap downloads: the started download service below with edition
        // 5101 is what tells the two cases apart.
        assertNull(tapTopIssue(issuePage(main, "102")));
        assertEquals("5101", await(() -> { Intent s = shadowOf(main.getApplication()).getNextStartedService(); return s == null ? null : s.getStringExtra("edition_id"); }));
    }

    @Test
    public void aTitlesYearPlanIsBoughtInTheStore() throws Exception {
        EdzterMainActivity main = login("9800000003"); // her library access has ended: the title is for sale
        // the title's page: Read opens the newest issue's preview, whose paywall opens the plan page
        IssueActivityNew page = issuePage(main, "102");
        assertTrue(shows(page, "Market Today - June 2025"));
        page.findViewById(R.id.top_issue_read_btn).performClick();
        com.evrorex.edzter.pdf.PDFActivity reader = Robolectric.buildActivity(com.evrorex.edzter.pdf.PDFActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // Sets the displayed index to pageList.size(), one past the last page index, where the
        // reader shows its SubscribeViewLayout; polled until that view is displayed.
        View paywall = await(() -> { reader.getReaderView().setDisplayedViewIndex(reader.pageList.size()); return reader.getReaderView().getDisplayedView() instanceof com.evrorex.edzter.pdf.SubscribeViewLayout ? reader.getReaderView().getDisplayedView() : null; });
        ((ViewGroup) paywall).getChildAt(2).performClick();
        SubscriptionPaymentActivity pay = Robolectric.buildActivity(SubscriptionPaymentActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
        // the year plan at the store's price: its buy screen; unpaid, the page asks why and nothing reaches the server
        View year = await(() -> { layout(pay.getWindow().getDecorView()); return find(pay.getWindow().getDecorView(), "$24.99"); });
        assertNotNull(texts(pay).toString(), year);
        year.performClick();
        storeBuyScreen(pay);
        assertNotNull(await(() -> pay.getSupportFragmentManager().findFragmentByTag("purchase_cancel")));
        assertTrue(backend.state().user("503").subscriptions.isEmpty());
        // a purchase the test sets: the subscription branch records it, the store keeps it, the title's issue then downloads
        IabHelper.setTestPurchase(IabHelper.ITEM_TYPE_SUBS, "com.evrorex.mag102.1year");
        year.performClick();
        storeBuyScreen(pay);
        // Recorded on the server and the plan page finishing together show the subscription branch
        // completed.
        assertTrue(await(() -> backend.state().user("503").subscriptions.size() == 1 && pay.isFinishing()));
        assertEquals("102", backend.state().user("503").subscriptions.get(0).get("mid"));
        java.util.Map<String, String> sub = backend.state().user("503").subscriptions.get(0); // held for the year bought: ed a year after ad
        // ed must be exactly one calendar year after ad in UTC, so 365 or 366 days of seconds
        // depending on whether a 29 February falls between, not a fixed 31,536,000.
        assertEquals(java.time.Instant.ofEpochSecond(Long.parseLong(sub.get("ad"))).atZone(java.time.ZoneOffset.UTC).plusYears(1).toEpochSecond(), Long.parseLong(sub.get("ed")));
        assertEquals("USD", sub.get("and_local_cur"));
        // The store keeps the bought subscription, so querying it returns this product only.
        assertEquals(List.of("com.evrorex.mag102.1year"), pay.getIabHelper().querySubscriptions());
        assertNull(tapTopIssue(issuePage(main, "102")));
        assertEquals("5101", await(() -> { Intent s = shadowOf(main.getApplication()).getNextStartedService(); return s == null ? null : s.getStringExtra("edition_id"); }));
    }

    /** Play's buy screen, the next activity the page started: run, and its result handed back to the page as Android does. */
    public static void storeBuyScreen(Activity page) {
        // Takes the next started intent off the page's shadow, so a second call sees the next buy
        // screen, not this one.
        Intent buy = shadowOf(page).getNextStartedActivity();
        assertEquals(StoreBuyActivity.class.getName(), buy.getComponent().getClassName());
        // Only create runs; the result code and data the buy screen set by then are read from its
        // shadow.
        Activity store = Robolectric.buildActivity(StoreBuyActivity.class, buy).create().get();
        // Delivers them to the page's onActivityResult under the request code the page used when
        // it started the buy intent.
        shadowOf(page).receiveResult(buy, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
    }

    /** Taps the newest issue's download: the screen it starts (null: none; locked, or it downloads). */
    static Intent tapTopIssue(IssueActivityNew page) throws InterruptedException {
        assertTrue(shows(page, "Market Today - June 2025"));
        // The download tap's started screen is read and consumed at once, so a later call sees
        // only its own tap's result.
        page.findViewById(R.id.download_layout).performClick();
        return shadowOf(page).getNextStartedActivity();
    }

    static View find(View v, String text) {
        // Unlike texts, matches hidden views too, and returns the first match in depth-first
        // order, or null if none.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }

    @Test
    public void editionListComesBackWithItsEditionsWhenItsScreenIsRecreated() throws Exception {
        ActivityController<SplashActivity> host = Robolectric.buildActivity(SplashActivity.class).setup();
        OtherEditions delhi = new OtherEditions();
        delhi.setEdtName("Delhi");
        // Shows the edition list with a one-edition list built in code, under the tag the checks
        // below look for.
        new EditionListFragment(host.get(), new ArrayList<>(List.of(delhi))).show(host.get().getSupportFragmentManager(), "editions");
        assertNotNull(await(() -> host.get().getSupportFragmentManager().findFragmentByTag("editions")));
        // recreate tears the splash down and builds a new one; the dialog must come back from the
        // fragment manager's saved state.
        host.recreate();
        View editions = await(() -> host.get().getSupportFragmentManager().findFragmentByTag("editions").getView());
        // The restored list must still hold the one edition it was first shown with.
        assertEquals(1, ((RecyclerView) editions.findViewById(R.id.listView1)).getAdapter().getItemCount());
        // both splashes hand over to the login before the next test
        for (int i = 0; i < 2; i++) assertNotNull(await(() -> shadowOf(host.get()).getNextStartedActivity()));
    }
}
