/*
 * Checks who may read which title, one rule at a time: Gold and Gold Lite plans, the account's own
 * access end, a title subscription, single issue purchases, free issue prices and the Smart
 * Reading Zone. Each test writes rows with the database's own insert methods, or values with
 * AppPreferences. It then reads the result back through MagazineAccessResolver,
 * SubscribedIssuesFilter, SingleIssuePriceBuilder or the database's checks. The setup signs in
 * user 501 with access that ended yesterday and stores three titles. Two of them are Gold titles,
 * so only the rows each test adds grant access.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.evrorex.edzter.common.models.GetMagGold;
import com.evrorex.edzter.common.models.Issues;
import com.evrorex.edzter.common.models.MagazineMetaDataNew;
import com.evrorex.edzter.common.models.PurchasedMagazine;
import com.evrorex.edzter.common.models.SubscribedMagazines;
import com.evrorex.edzter.task.MagazineAccessResolver;
import com.evrorex.edzter.task.SingleIssuePriceBuilder;
import com.evrorex.edzter.task.SubscribedIssuesFilter;
import com.evrorex.edzter.utils.AppPreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Gold, per-title subscription, single issue, free issue and Smart Reading Zone rules, both ways, on rows the app's own insert methods wrote. */
@RunWith(RobolectricTestRunner.class)
public class AccessRulesTest {
    /**
     * Timestamps are in seconds since the epoch, as every date the tests store is, so DAY is one
     * day in seconds.
     */
    private static final long NOW = System.currentTimeMillis() / 1000, DAY = 86400;
    private static final String UUID = "uuid-501";
    private final MagazineAccessResolver resolver = new MagazineAccessResolver();
    /**
     * This is a process-wide singleton. clearSingletons resets it after each test so the next test
     * gets a fresh instance.
     */
    private final AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    private MagazineDatabase db;

    @Before
    public void open() {
        db = new MagazineDatabase(RuntimeEnvironment.getApplication()).open();
        // An access end of yesterday keeps account-wide access off, unless a test moves it
        // forward.
        user(NOW - DAY);
        // Each entry is "id:isGold". For example, "103:0" gives substring(0, 3) = "103" and
        // charAt(4) = '0'.
        for (String title : new String[]{"101:1", "102:1", "103:0"}) { // 103 is not a Gold title
            db.saveMagazineMetaData(title.substring(0, 3), json("{magazineName:'T" + title.substring(0, 3) + "',isGold:" + title.charAt(4)
                    + ",newsfeedID:'0',isCouponAvailable:'0',isSpecialEditionAvailable:'0',isSubscriptionAvailable:'1'}", MagazineMetaDataNew.class));
        }
    }

    @After
    public void clearSingletons() throws Exception {
        // Resets each listed private static field by reflection, so the next test builds
        // AppPreferences and the database helper anew rather than reusing this test's instances.
        for (String[] field : new String[][]{{"com.evrorex.edzter.utils.AppPreferences", "instance"}, {"app.database.MagazineDatabase", "dbHelper"}}) {
            java.lang.reflect.Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private static <T> T json(String text, java.lang.reflect.Type type) {
        // The JSON in these tests uses single quotes and unquoted names; Gson's fromJson(String)
        // reads those leniently.
        return new Gson().fromJson(text, type);
    }

    /** The signed-in user 501; endDate is the account's own access end (libraries, codes). */
    private void user(long endDate) {
        ContentValues user = new ContentValues();
        user.put("user_id", "501");
        user.put("uuid", UUID);
        user.put("country_code", "US");
        // The end date is stored as a string of epoch seconds.
        user.put("lib_usr_end_date", String.valueOf(endDate));
        db.saveUserDetails(user);
    }

    private void gold(String type, long end, String mids) {
        // Clears the existing plan first, so each call leaves exactly one Gold row. sd and lud are
        // set 30 days back, and mids is the comma-separated list of title ids.
        db.clearMagGold();
        db.insertMagGold(UUID, new ArrayList<>(Collections.singletonList(json(String.format(
                "{sd:'%d',lud:'%d',type:'%s',ed:'%d',mid:'%s'}", NOW - 30 * DAY, NOW - 30 * DAY, type, end, mids), GetMagGold.class))));
    }

    @Test
    public void goldPlanGivesAccessUntilItsEndDate() {
        // Type "1" with an end 30 days ahead counts as active. The resolver then returns "1" for a
        // Gold title.
        gold("1", NOW + 30 * DAY, "");
        assertTrue(db.isGoldActive(UUID, "1"));
        assertEquals("1", resolver.resolveMagazineAccess(db, "101", UUID));
        assertEquals("0", resolver.resolveMagazineAccess(db, "103", UUID)); // not a Gold title

        // The same plan ending yesterday is no longer active, and title 101 falls back to "0".
        gold("1", NOW - DAY, "");
        assertFalse(db.isGoldActive(UUID, "1"));
        assertEquals("0", resolver.resolveMagazineAccess(db, "101", UUID));

        gold("2", NOW + 30 * DAY, "101,103"); // Gold Lite: the titles the user picked
        assertFalse(db.isGoldActive(UUID, "1"));
        assertEquals("2", resolver.resolveMagazineAccess(db, "101", UUID));
        assertEquals("3", resolver.resolveMagazineAccess(db, "102", UUID)); // may still pick it

        // Moving the account's own end date to tomorrow gives "1" even for title 103, which is not
        // a Gold title.
        user(NOW + DAY); // the account's own access covers every title
        assertTrue(db.isSubscriptionActive());
        assertEquals("1", resolver.resolveMagazineAccess(db, "103", UUID));
    }

    @Test
    public void titleSubscriptionCoversIssuesPublishedInItsPeriod() {
        // The subscription runs from 60 days ago to 300 days ahead. Issue 5101, published
        // yesterday, falls inside it. Issue 5100, published 90 days ago, falls before its start,
        // so only 5101 is returned.
        SubscribedMagazines sub = json(String.format("{sd:'%d',uid:'%s',ad:'%d',id:'9001',mid:'102',ed:'%d'}",
                NOW - 60 * DAY, UUID, NOW - 60 * DAY, NOW + 300 * DAY), SubscribedMagazines.class);
        db.insertSubscriptions(Collections.singletonList(sub));
        ArrayList<Issues> issues = json(String.format("[{editionId:'5101',editionPublished:'%d'},{editionId:'5100',editionPublished:'%d'}]",
                NOW - DAY, NOW - 90 * DAY), new TypeToken<ArrayList<Issues>>() {}.getType());

        SubscribedIssuesFilter filter = new SubscribedIssuesFilter();
        assertEquals(Collections.singletonList("5101"), filter.filterIssuesBySubscription(db, issues, "102"));
        assertEquals(NOW + 300 * DAY, filter.getLatestEndDate());
        // A fresh filter is used so the previous filter's latest end date is not carried over into
        // the check for title 101.
        assertTrue(new SubscribedIssuesFilter().filterIssuesBySubscription(db, issues, "101").isEmpty());
        assertFalse(db.isSubscriptionActive()); // a title subscription is not account-wide access
    }

    @Test
    public void singleIssuePurchaseAndFreeIssue() {
        PurchasedMagazine bought = json(String.format("{uid:'%s',ad:'%d',mid:'101',iss_id:'5002'}", UUID, NOW), PurchasedMagazine.class);
        db.savePurchases(Collections.singletonList(bought));
        // The purchase is found only under its own title id.
        assertEquals(Collections.singletonList("5002"), db.getPurchasedIssueIds("101"));
        assertTrue(db.getPurchasedIssueIds("102").isEmpty());

        ArrayList<Issues> issues = json("[{editionId:'5001',editionPriceIdentifier:'iss5001',editionPrice:'FREE'},"
                + "{editionId:'5003',editionPriceIdentifier:'iss5003',editionPrice:'49'}]", new TypeToken<ArrayList<Issues>>() {}.getType());
        ArrayList<String> prices = new ArrayList<>();
        new SingleIssuePriceBuilder().buildSingleIssuePrices(issues).forEach(p -> prices.add(p.getPrice()));
        // The output keeps the input order. The FREE issue gets an empty label, and the priced
        // issue gets "Buy".
        assertEquals(Arrays.asList("", "Buy"), prices);
    }

    @Test
    public void smartReadingZoneWhileValidAndVerified() {
        // "smartzone_valdity" is the key name as the code stores it. The value is an epoch-seconds
        // time, here tomorrow.
        prefs.putLong("smartzone_valdity", NOW + DAY);
        prefs.putString("smartzone_accesstype", "gold");
        assertTrue(db.canAccess("Article"));
        assertTrue(db.canAccess("101"));
        assertFalse(db.canAccess("103"));
        // With no user uuid, access comes from the zone alone, and the resolver reports "4".
        assertEquals("4", resolver.resolveMagazineAccess(db, "101", ""));

        prefs.putString("smartzone_passcode", "4711"); // a zone with a passcode needs it entered
        assertFalse(db.canAccess("101"));
        prefs.putBoolean("smartzone_verified", true);
        assertTrue(db.canAccess("101"));

        // One second in the past closes the zone, for articles and titles alike.
        prefs.putLong("smartzone_valdity", NOW - 1);
        assertFalse(db.canAccess("Article"));
        assertEquals("0", resolver.resolveMagazineAccess(db, "101", ""));
    }
}
