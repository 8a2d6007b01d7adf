// Stand-in for the old in-app billing v3 helper (com.googleinappbilling.util, a copy of Google's
// TrivialDrive IabHelper), which no registry serves and whose billing service is gone. It answers
// unpaid: setup succeeds, the store lists the app's in-app price tiers and the title and Gold plans the publisher lists (listPlan),
// the inventory is empty and the store's buy screen (StoreBuyActivity) ends unbought. Only a test may set an item as paid (IabHelper.setTestPurchase).
package com.googleinappbilling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.evrorex.edzter.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class IabHelper {

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    /** Owned purchases: each paid buy, until it is consumed (a subscription cannot be). */
    private static final List<Purchase> OWNED = new ArrayList<>();
    /** Item type by SKU of what the store's buy screen sells paid; only tests add to it. */
    private static final Map<String, String> PAID = new HashMap<>();
    /** The title and Gold plans the publisher lists in the store (listPlan), by item type and SKU. */
    private static final Map<String, SkuDetails> PLANS = new java.util.concurrent.ConcurrentHashMap<>();

    private final String signatureBase64;
    private int purchaseRequestCode = -1;
    private String purchasingItemType;
    private OnIabPurchaseFinishedListener purchaseListener;

    private boolean setupDone;
    private boolean disposed;
    private boolean asyncInProgress;

    /** The app's in-app products as the store lists them: its price tiers (arrays price and identifier), in US dollars. */
    private final Map<String, SkuDetails> products = new HashMap<>();

    public IabHelper(Context context, String base64PublicKey) {
        signatureBase64 = base64PublicKey;
        // Unlike IabHelper, which keeps only the context and key, this reads the app's price
        // tiers. There must be a price for every identifier, or the loop below throws.
        String[] prices = String.join(",", context.getResources().getStringArray(R.array.price)).split(",");
        String[] skus = String.join(",", context.getResources().getStringArray(R.array.identifier)).split(",");
        for (int i = 0; i < skus.length; i++) {
            products.put(skus[i], listing(ITEM_TYPE_INAPP, skus[i], prices[i]));
        }
    }

    /** A product as the store lists it, at a price in US dollars. */
    private static SkuDetails listing(String itemType, String sku, String usdPrice) {
        BigDecimal price = new BigDecimal(usdPrice);
        try {
            return new SkuDetails(itemType, new JSONObject().put("productId", sku).put("type", itemType)
                    .put("price", NumberFormat.getCurrencyInstance(Locale.US).format(price))
                    .put("price_amount_micros", price.movePointRight(6).longValue())
                    .put("price_currency_code", "USD").toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The publisher's store listing of a title or Gold plan the server names (the backend stand-in lists its plans): type, SKU, US dollar price. */
    public static void listPlan(String itemType, String sku, String usdPrice) {
        PLANS.put(itemType + " " + sku, listing(itemType, sku, usdPrice));
    }

    /** For tests only: from now on the store's buy screen for this item ends paid (the item is then owned until consumed). */
    public static void setTestPurchase(String itemType, String sku) {
        synchronized (OWNED) {
            PAID.put(sku, itemType);
        }
    }

    /** For tests only: forget every purchase set by setTestPurchase and every item owned. */
    public static void clearTestPurchases() {
        synchronized (OWNED) {
            PAID.clear();
            OWNED.clear();
        }
    }

    /**
     * The store's side of a buy (StoreBuyActivity): paid only when a test has set the item so, and then
     * owned. The stand-in store holds no signing key, so its purchase data carries no signature.
     */
    static Purchase pay(String packageName, String itemType, String sku, String developerPayload) throws JSONException {
        synchronized (OWNED) {
            if (itemType == null || !itemType.equals(PAID.get(sku))) {
                return null;
            }
            Purchase purchase = new Purchase(itemType, new JSONObject().put("packageName", packageName).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", developerPayload).put("purchaseToken", UUID.randomUUID().toString()).toString(), "");
            OWNED.add(purchase);
            return purchase;
        }
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        // Always succeeds with no billing service bound, whereas IabHelper reports an error when
        // the service is missing or lacks billing support.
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

    /** The store's listing of this product: the app's in-app price tiers and the listed plans of that type; otherwise null. */
    public SkuDetails getSKUDetails(String sku, boolean isSubscription) {
        checkNotDisposed();
        SkuDetails tier = isSubscription ? null : products.get(sku);
        return tier != null ? tier : PLANS.get((isSubscription ? ITEM_TYPE_SUBS : ITEM_TYPE_INAPP) + " " + sku);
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
     * Opens the store's buy screen for the item; its result comes back to the activity under
     * requestCode, which hands it to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, String itemType,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkNotDisposed();
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: launchPurchaseFlow");
        }
        purchaseRequestCode = requestCode;
        purchasingItemType = itemType;
        purchaseListener = listener;
        activity.startActivityForResult(new Intent(activity, StoreBuyActivity.class).putExtra(StoreBuyActivity.SKU, sku)
                .putExtra(StoreBuyActivity.ITEM_TYPE, itemType).putExtra(StoreBuyActivity.PAYLOAD, extraData), requestCode);
    }

    /**
     * The buy screen's result, for the request code of the last launch: tells the purchase listener
     * whether the item was bought (with the purchase, its signature checked with the app's public key)
     * or not, and returns true. Any other request is not this helper's: false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode) {
            return false;
        }
        IabResult result;
        Purchase purchase = null;
        // Every result other than OK counts as a user cancel here, and so does OK without data.
        // IabHelper reports OK without data as a bad response and unknown result codes as an
        // unknown purchase response.
        if (resultCode != Activity.RESULT_OK || data == null) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            try {
                purchase = new Purchase(purchasingItemType, data.getStringExtra(StoreBuyActivity.PURCHASE_DATA),
                        data.getStringExtra(StoreBuyActivity.SIGNATURE));
                result = verifyPurchase(purchase) ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
                        : new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku());
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        }
        if (purchaseListener != null) {
            purchaseListener.onIabPurchaseFinished(result, purchase);
        }
        return true;
    }

    /** The store's RSA (SHA1) signature over the purchase data, checked with the app's public key; no key or no signature fails. */
    private boolean verifyPurchase(Purchase purchase) {
        if (TextUtils.isEmpty(signatureBase64) || TextUtils.isEmpty(purchase.getSignature())) {
            return false;
        }
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT))));
            signature.update(purchase.getOriginalJson().getBytes());
            return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkNotDisposed();
        boolean removed;
        synchronized (OWNED) {
            removed = ITEM_TYPE_INAPP.equals(purchase.getItemType()) && OWNED.removeIf(p -> p.getToken().equals(purchase.getToken()));
        }
        // as the store: a subscription stays owned, only in-app items are consumed
        final IabResult result = removed
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : !ITEM_TYPE_INAPP.equals(purchase.getItemType())
                ? new IabResult(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + purchase.getItemType() + "' can't be consumed.")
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

    /**
     * asyncInProgress is never set here, so overlapping operations are not refused, unlike
     * IabHelper, whose flagStartAsync throws while another one runs.
     */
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
