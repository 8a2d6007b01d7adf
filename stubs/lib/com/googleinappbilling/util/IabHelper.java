// Stand-in for the old in-app billing v3 helper (com.googleinappbilling.util, a copy of Google's
// TrivialDrive IabHelper), which no registry serves and whose billing service is gone. It answers
// unpaid: setup succeeds, the store lists only the app's in-app price tiers, the inventory is empty and a purchase flow
// ends unbought. Only a test may add an owned purchase (IabHelper.setTestPurchase).
package com.googleinappbilling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evrorex.edzter.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IabHelper {

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    /** Owned purchases; only tests add to it. */
    private static final List<Purchase> OWNED = new ArrayList<>();

    private boolean setupDone;
    private boolean disposed;
    private boolean asyncInProgress;

    /** The app's in-app products as the store lists them: its price tiers (arrays price and identifier), in US dollars. */
    private final Map<String, SkuDetails> products = new HashMap<>();

    public IabHelper(Context context, String base64PublicKey) {
        String[] prices = String.join(",", context.getResources().getStringArray(R.array.price)).split(",");
        String[] skus = String.join(",", context.getResources().getStringArray(R.array.identifier)).split(",");
        try {
            for (int i = 0; i < skus.length; i++) {
                BigDecimal price = new BigDecimal(prices[i]);
                products.put(skus[i], new SkuDetails(ITEM_TYPE_INAPP, new JSONObject().put("productId", skus[i]).put("type", ITEM_TYPE_INAPP)
                        .put("price", NumberFormat.getCurrencyInstance(Locale.US).format(price))
                        .put("price_amount_micros", price.movePointRight(6).longValue())
                        .put("price_currency_code", "USD").toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** For tests only: the user owns this item from now on (until it is consumed). */
    public static void setTestPurchase(String itemType, String sku) {
        synchronized (OWNED) {
            OWNED.add(new Purchase(itemType, sku, ""));
        }
    }

    /** For tests only: forget every purchase set by setTestPurchase. */
    public static void clearTestPurchases() {
        synchronized (OWNED) {
            OWNED.clear();
        }
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        setupDone = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                }
            }
        });
    }

    /** The store's listing of this product: the app's in-app price tiers are listed, no subscription; otherwise null. */
    public SkuDetails getSKUDetails(String sku, boolean isSubscription) {
        checkNotDisposed();
        return isSubscription ? null : products.get(sku);
    }

    /** SKUs of the subscriptions the user owns (the billing service call and its JSON can fail). */
    public ArrayList<String> querySubscriptions() throws android.os.RemoteException, org.json.JSONException {
        checkNotDisposed();
        ArrayList<String> skus = new ArrayList<>();
        for (Purchase purchase : owned()) {
            if (ITEM_TYPE_SUBS.equals(purchase.getItemType())) {
                skus.add(purchase.getSku());
            }
        }
        return skus;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        checkNotDisposed();
        final Inventory inventory = new Inventory(owned());
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
                }
            }
        });
    }

    /**
     * Ends with the item bought only when a test has set it as owned; otherwise the item is not
     * available and nothing is bought.
     */
    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode, final String itemType,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        checkNotDisposed();
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: launchPurchaseFlow");
        }
        Purchase owned = null;
        for (Purchase purchase : owned()) {
            if (purchase.getSku().equals(sku)) {
                owned = purchase;
            }
        }
        final Purchase bought = owned;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (bought != null) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), bought);
                } else {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE,
                            "Item unavailable: " + sku), null);
                }
            }
        });
    }

    /** No purchase activity is ever started, so no activity result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkNotDisposed();
        boolean removed;
        synchronized (OWNED) {
            removed = OWNED.remove(purchase);
        }
        final IabResult result = removed
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(IABHELPER_UNKNOWN_ERROR, "Not owned");
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConsumeFinished(purchase, result);
                }
            }
        });
    }

    public void flagEndAsync() {
        asyncInProgress = false;
    }

    public void dispose() {
        setupDone = false;
        disposed = true;
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private static List<Purchase> owned() {
        synchronized (OWNED) {
            return new ArrayList<>(OWNED);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
