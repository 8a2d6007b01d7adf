package com.evrorex.edzter.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import api.ApiBase;
import backend.BackendServer;
import com.evrorex.edzter.utils.GoldProductIds;
import com.googleinappbilling.util.IabHelper;
import com.googleinappbilling.util.Purchase;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J18: a Gold purchase through the billing stand-in, then GoldPurchaseTask's server insert. */
@RunWith(RobolectricTestRunner.class)
public class GoldPurchaseTest {
    private BackendServer server;
    private final Purchase[] bought = new Purchase[1];
    private final String[] status = new String[1];

    @Before
    public void start() throws Exception {
        server = new BackendServer().start();
        System.setProperty(ApiBase.PROPERTY, server.url());
    }

    @After
    public void stop() {
        IabHelper.clearTestPurchases();
        System.clearProperty(ApiBase.PROPERTY);
        server.stop();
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
