package com.evrorex.edzter.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.robolectric.RuntimeEnvironment;

import api.ApiBase;
import backend.BackendServer;
import com.evrorex.edzter.MainBuyTest;
import com.evrorex.edzter.R;
import com.evrorex.edzter.goldpayment.GoldPaymentActivity;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.GoldProductIds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.googleinappbilling.util.IabHelper;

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

/** The Gold page's buy opens Play's buy screen: unpaid, the page asks why; with a test purchase, the page's own result branch records it on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GoldPurchaseTest.PlayServicesPresent.class)
public class GoldPurchaseTest {
    /** A device with Google Play services: the Gold page sells through Play billing, not the web checkout. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        /**
         * Both overloads answer SUCCESS, so the page finds Play services whichever one it calls.
         */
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

    @Before
    public void start() throws Exception {
        server = new BackendServer().start();
        System.setProperty(ApiBase.PROPERTY, server.url());
    }

    @After
    public void stop() throws Exception {
        // Without this, the purchase set during the test would still be pending when the next test
        // buys.
        IabHelper.clearTestPurchases();
        System.clearProperty(ApiBase.PROPERTY);
        server.stop();
        for (String[] f : new String[][]{{"com.evrorex.edzter.utils.AppPreferences", "instance"}, {"app.database.MagazineDatabase", "dbHelper"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null); // the user this test saved stays out of the next test class
        }
    }

    @Test
    public void goldIsBoughtOnlyWhenTheTestSetsThePurchaseAndThenRecordedForTheUser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues user = new ContentValues();
        user.put("user_id", "501");
        user.put("uuid", "b7e1c6a2-5f0d-4a51-9a0e-3d2c1f7a9e01");
        user.put("country_code", "US");
        new app.database.MagazineDatabase(context).open().saveUserDetails(user);
        // the Gold page as the home menu opens it: the store's yearly price; its buy goes to Play, which answers unpaid
        GoldPaymentActivity page = Robolectric.buildActivity(GoldPaymentActivity.class, new Intent(context, GoldPaymentActivity.class)
                .putExtra("magazineId", "").putExtra("magazineName", "")).setup().get();
        // At most 200 passes of 25 ms real time plus 100 ms of main-looper time, which is about 5
        // s real and 20 s simulated.
        for (int i = 0; i < 200 && !page.findViewById(R.id.parent_gold_layout).isShown(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the prices show a second after they load
        }
        assertEquals("$9.99", ((TextView) page.findViewById(R.id.txt_family_access_price)).getText().toString());
        page.findViewById(R.id.btn_subscribe_now).performClick();
        // "GoogleInApp" shows the PlayServicesPresent shadow took effect. Without it, the buy
        // would go to the web checkout.
        assertEquals("GoogleInApp", AppPreferences.get(page).getString(page.paymentModeKey));
        MainBuyTest.storeBuyScreen(page); // Play's buy screen, not the web checkout: unpaid, the page's cancel question
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("purchase_cancel")).getDialog().isShowing());
        // The user starts with one gold entry on the server, so a size of 1 means the unpaid buy
        // added nothing. The purchase recorded later is therefore at index 1.
        assertEquals(1, server.state().user("501").gold.size()); // nothing bought

        // a purchase the test sets: the buy screen ends paid, the page records it for the user, syncs and closes
        String sku = GoldProductIds.goldYearSku; // what the page sells for its family card
        // Set only now, so the first click above ended unpaid and this second one ends paid.
        IabHelper.setTestPurchase(IabHelper.ITEM_TYPE_SUBS, sku);
        page.findViewById(R.id.btn_subscribe_now).performClick();
        MainBuyTest.storeBuyScreen(page);
        // The page records the purchase before it finishes, so the server state can be read once
        // isFinishing is true.
        assertTrue(MainBuyTest.await(page::isFinishing));
        Map<String, String> gold = server.state().user("501").gold.get(1);
        assertEquals(sku, gold.get("sku"));
        assertEquals("1", gold.get("type"));
        // Must match the currency of the "$9.99" price shown above.
        assertEquals("USD", gold.get("and_local_cur")); // the store's currency of the plan
    }
}
