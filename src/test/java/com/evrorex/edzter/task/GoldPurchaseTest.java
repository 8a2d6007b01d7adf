package com.evrorex.edzter.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import api.ApiBase;
import backend.BackendServer;
import com.evrorex.edzter.R;
import com.evrorex.edzter.goldpayment.GoldPaymentActivity;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.GoldProductIds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.googleinappbilling.util.IabHelper;
import com.googleinappbilling.util.Purchase;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** J18: the Gold page's buy reaches the billing stand-in (unpaid); a purchase through it, then GoldPurchaseTask's server insert. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GoldPurchaseTest.PlayServicesPresent.class)
public class GoldPurchaseTest {
    /** A device with Google Play services: the Gold page sells through Play billing, not the web checkout. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            return ConnectionResult.SUCCESS;
        }
    }

    private BackendServer server;
    private final Purchase[] bought = new Purchase[1];
    private final String[] status = new String[1];

    @Before
    public void start() throws Exception {
        server = new BackendServer().start();
        System.setProperty(ApiBase.PROPERTY, server.url());
    }

    @After
    public void stop() throws Exception {
        IabHelper.clearTestPurchases();
        System.clearProperty(ApiBase.PROPERTY);
        server.stop();
        for (String[] f : new String[][]{{"com.evrorex.edzter.utils.AppPreferences", "instance"}, {"app.database.MagazineDatabase", "dbHelper"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null); // the user this test saved stays out of the next test class
        }
    }

    private Purchase buy(IabHelper helper, String sku) {
        bought[0] = null;
        helper.launchPurchaseFlow(null, sku, 1001, IabHelper.ITEM_TYPE_SUBS, (result, info) -> bought[0] = info, "");
        shadowOf(Looper.getMainLooper()).idle();
        return bought[0];
    }

    @Test
    public void goldIsBoughtOnlyWhenTheTestSetsThePurchaseAndThenRecordedForTheUser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues user = new ContentValues();
        user.put("user_id", "501");
        user.put("uuid", "b7e1c6a2-5f0d-4a51-9a0e-3d2c1f7a9e01");
        user.put("country_code", "US");
        new app.database.MagazineDatabase(context).open().saveUserDetails(user);
        // the Gold page as the home menu opens it: the server's yearly price; its buy goes to Play, which answers unpaid
        GoldPaymentActivity page = Robolectric.buildActivity(GoldPaymentActivity.class, new Intent(context, GoldPaymentActivity.class)
                .putExtra("magazineId", "").putExtra("magazineName", "")).setup().get();
        for (int i = 0; i < 200 && !page.findViewById(R.id.parent_gold_layout).isShown(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the prices show a second after they load
        }
        assertEquals("$ 9.99", ((TextView) page.findViewById(R.id.txt_family_access_price)).getText().toString());
        page.findViewById(R.id.btn_subscribe_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GoogleInApp", AppPreferences.get(page).getString(page.paymentModeKey));
        assertNull(shadowOf(page).getNextStartedActivity()); // no web checkout
        assertEquals(1, server.state().user("501").gold.size()); // nothing bought

        IabHelper helper = new IabHelper(context, null);
        helper.startSetup(null);
        String sku = GoldProductIds.dciOneYearFamilyShareSku;
        assertNull(buy(helper, sku));

        IabHelper.setTestPurchase(IabHelper.ITEM_TYPE_SUBS, sku);
        Purchase purchase = buy(helper, sku);
        assertEquals(sku, purchase.getSku());
        new GoldPurchaseTask(context, "501", sku, purchase.toString(), "device-1", "1", "", "IN", "",
                "mobile", "maker@@model#@#device-1", helper) {
            @Override
            void onPurchaseComplete(String result, String price, String currency) {
                status[0] = result;
            }
        };
        for (int i = 0; i < 500 && status[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1", status[0]);
        Map<String, String> gold = server.state().user("501").gold.get(1);
        assertEquals(sku, gold.get("sku"));
        assertEquals("1", gold.get("type"));
    }
}
