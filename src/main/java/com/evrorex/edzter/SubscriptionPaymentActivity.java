/*
 * Sells Gold plans, magazine subscriptions and single issues from one screen. Each purchase goes
 * either through Google Play in-app billing (IabHelper) or through a web checkout in
 * WebViewActivity, and the server must confirm it before the screen returns to its caller.
 * onCreate creates the billing helper and then initViews, which loads the user and forex rate from
 * MagazineDatabase, fetches server prices, overlays Play SKU prices and wires the buttons. Plan
 * selection stores selectedSku, priceIdentifier, duration and productType in fields that
 * startPurchase and later callbacks read, so they must be set before a purchase starts.
 * onActivityResult hands the outcome to PurchaseTracker, SingleIssuePurchaseTask or
 * SubscriptionPurchaseTask; their callbacks start a SyncTask, and onSyncCompleted sets result 65
 * and finishes.
 */
package com.evrorex.edzter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dci.evrorex.utils.Values;
import com.flurry.android.FlurryAgent;
import com.googleinappbilling.util.IabHelper;
import com.googleinappbilling.util.IabResult;
import com.googleinappbilling.util.Purchase;
import com.googleinappbilling.util.SkuDetails;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.Flag;
import com.evrorex.edzter.common.models.Forex;
import com.evrorex.edzter.common.models.GetMagazineData;
import com.evrorex.edzter.common.models.Issues;
import com.evrorex.edzter.common.models.PurchaseNotifyModel;
import com.evrorex.edzter.common.models.SubscriptionPricesAndIdentifiers;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.goldpayment.PaymentMethodsDialog;
import com.evrorex.edzter.login.LoginNewActivity;
import com.evrorex.edzter.pdf.PDFActivity;
import com.evrorex.edzter.pdf.WebPageActivity;
import com.evrorex.edzter.task.GuestLoginTask2;
import com.evrorex.edzter.task.PurchaseNotifyTask;
import com.evrorex.edzter.task.PurchaseTracker;
import com.evrorex.edzter.task.SingleIssuePurchaseTask;
import com.evrorex.edzter.task.SubscriptionPurchaseTask;
import com.evrorex.edzter.task.SyncTask;
import com.evrorex.edzter.task.PriceResolver;
import com.evrorex.edzter.utils.AnalyticsLogger;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.BaseAsyncTask;
import com.evrorex.edzter.utils.GoldProductIds;
import com.evrorex.edzter.utils.ItemActionListener;
import com.evrorex.edzter.utils.StoreConfig;

import app.news.PurchaseCancelDialog;
import app.news.SubscriptionPlanFragment2;
import app.database.MagazineDatabase;
import app.payment.PaymentProgressDialog;
import analytics.UserDataApi;
import api.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SubscriptionPaymentActivity extends AppCompatActivity implements GuestLoginTask2.OnGuestLoginListener, PurchaseTracker.OnPurchaseTrackedListener, SyncTask.SyncCompletionListener, PaymentMethodsDialog.PaymentMethodListener, SubscriptionPlanFragment2.SubscriptionPlanListener, ItemActionListener, SubscriptionPurchaseTask.PurchaseListener, SingleIssuePurchaseTask.OnPurchaseResultListener, PurchaseNotifyTask.PurchaseNotifyListener{
    /**
     * Root container that fades back to full opacity when the loading overlay is dismissed.
     */
    private RelativeLayout goldFrameLayout;
    private LinearLayout goldContentLayout;
    /**
     * Loading overlay, shown from onCreate until showPriceLabels or closeFragmentProgress hides
     * it; initViews and showPriceLabels need it bound first.
     */
    private FrameLayout goldAnimateLayout;
    private MagazineDatabase magazineDatabaseHelper;
    private IabHelper iabHelper;
    /**
     * SKU most recently sent to Play; replaced by the productId parsed from a successful purchase
     * result. onActivityResult branches on it, and PurchaseCancelDialog receives it.
     */
    private String lastTrackedTransaction;
    /**
     * Assigned from a pool thread by initSessionTask rather than on the UI thread;
     * startVerification passes whatever it holds to SyncTask.
     */
    private UserDataApi sessionTask;
    private UserDetails userDetails;
    /**
     * USD amount passed to SubscriptionPurchaseTask and to web checkout. It is either taken from
     * the caller or computed as the local price times currencyRate, rounded to cents.
     */
    private String editionPriceUsd;
    private String localPrice;
    /**
     * "0" marks a single-issue purchase; startPayment maps duration labels to "6", "5", "4" or
     * "2". The purchase-finished listener and onActivityResult both branch on whether it is "0",
     * so it must be set before Play returns.
     */
    private String subscriptionDuration = "0";
    /**
     * Preference key under which the chosen channel, "GoogleInApp" or "Brain Tree", is stored. The
     * subscription branch of onActivityResult reads it back for SubscriptionPurchaseTask.
     */
    public final String PAYMENT_MODE = "PAYMENT_MODE";
    private String magazineId;
    private String magazineName = "";
    private String editionId;
    /**
     * From the "from_activity" extra; "issue" or "pdf" chooses the class named in the result
     * intent set on completion.
     */
    private String fromActivity = "";
    private LinearLayout parentGoldLayout;
    private TextView familyOriginalPriceTextView;
    private TextView personalOriginalPriceTextView;
    private LinearLayout limitedOfferLayout;
    private TextView limitedOfferTextView;
    /**
     * The next four fields are display strings shaped "<currency> <amount>", for example "$ 9.99".
     * They are filled from the server or from setDefaultPrices, then overwritten by Play SKU
     * prices when Play has them.
     */
    private String monthlyPrice;
    private String familyYearPrice;
    private String yearlyPrice;
    private String strikePrice;
    private String currency;
    /**
     * localCurrency is sent to the price API as "cur"; currencyRate multiplies a local price to
     * give USD. Both come from the forex row for the user's country, with USD and "1" when no row
     * exists.
     */
    private String localCurrency;
    private String currencyRate;
    private TextView personalPriceTextView;
    private TextView familyPriceTextView;
    /**
     * Same value as Activity.RESULT_OK, compared with the Play purchase result code.
     */
    private static final int RESULT_OK = -1;
    private static final int IN_APP_HELPER_REQUEST_ID = 10001;
    private static final int LOGIN_REQUEST_CODE = 500;
    private static final int LOGIN_RESULT_CODE = 111;
    /**
     * RESULT_OK_PAYMENT and RESULT_OK_PAYMENT_CANCEL are the result codes onActivityResult treats
     * as paid or cancelled for REQUEST_CODE_PAYMENT; LOGIN_RESULT_CODE is the only login result it
     * acts on.
     */
    private static final int RESULT_OK_PAYMENT = 101;
    private static final int REQUEST_CODE_PAYMENT = 120;
    private static final int RESULT_OK_PAYMENT_CANCEL = 102;
    /**
     * Product id that startPurchase buys; set by the trial button and by selectPlan.
     */
    private String selectedSku;
    private String editionIdSelected;
    /**
     * Set by selectPlan to "FAMILY", "PERSONAL" or "YEARLY", the same words applyPlan matches.
     * startSubscriptionFlow opens PaymentMethodsDialog with it.
     */
    private String paymentCategory;
    private String editionName;
    private String productType;
    /**
     * One-shot task posted by fetchSkuPrices to draw the price labels a second after prices are
     * gathered.
     */
    private Runnable runnable;
    private TextView termsConditionsTextView;
    /**
     * Created at field initialisation on the UI thread, so posted runnables run there and may
     * touch views.
     */
    private Handler handler = new Handler();
    /**
     * Starts true to match the family row being pre-selected; the two access rows toggle it, and
     * selectPlan reads it to choose the SKU.
     */
    private boolean familyAccess = true;
    private PaymentProgressDialog progressDialog;
    private TextView tryFreeMonthlyTextView;
    private TextView subscribeSixMonthsTextView;
    private FrameLayout paymentOffersLayout;
    private ImageView personalAccessSelectedImageView;
    private ImageView familyAccessSelectedImageView;
    /**
     * Set when startPurchaseFlow begins a Gold purchase and cleared on cancel. While true, the
     * edition name returned to the caller is replaced by a fixed Gold title.
     */
    private boolean isGooglePurchaseInProgress;
    /**
     * Set by logPurchaseSuccess when a flow is launched; logPurchaseFailure logs only while it is
     * true, so failures before any launch are not reported.
     */
    private boolean isPopUpDisabled;
    /**
     * True after debit card, net banking or wallet is chosen, false after Google Pay or a fresh
     * startSubscriptionFlow. selectPlan then picks the alternate SKUs, which startPurchaseFlow
     * buys as "inapp" items.
     */
    private boolean isEmailDisabled;
    private static final String REFERRAL_TYPE = "REFERRAL";
    private static final String PERSONAL_TYPE = "PERSONAL";
    private static final String FAMILY_TYPE = "FAMILY";
    private static final String YEARLY_TYPE = "YEARLY";
    /**
     * Bare amounts without currency or commas, for example "1,299.00" becomes "1299.00".
     * onActivityResult uses them as the amount in the Play transaction record.
     */
    private String monthlyPriceAmount;
    private String yearlyPriceAmount;
    private String familyYearPriceAmount;
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
    /**
     * Months for a Gold plan: "1" for monthly and "6" from selectSixMonthPlan. It is sent as the
     * "duration" extra to web checkout.
     */
    private String duration = "1";
    /**
     * Play purchase kept unconsumed when subscriptionDuration is "0"; onPurchaseResult consumes it
     * once the server answers with a flag.
     */
    private Purchase requiredPurchase;
    /**
     * Set by applyPlan; startPurchase passes it as the third argument of startPurchaseFlow, or as
     * "purchaseType" in the guest-login Bundle.
     */
    private String priceIdentifier;

    /**
     * Builds UserDataApi on the thread pool and returns nothing; the only effect is the assignment
     * to sessionTask.
     */
    private void initSessionTask() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                sessionTask = new UserDataApi(SubscriptionPaymentActivity.this);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Used after web checkout returns for a Gold or single-issue purchase: reloads the user row
     * and runs the Gold sync, which ends in onSyncCompleted.
     */
    private void refreshUserAndVerify() {
        userDetails = magazineDatabaseHelper.getUserDetails();
        startVerification();
    }

    // Price strings look like "<currency> <amount>"; split them into currency and plain amount.
    private void parsePriceStrings() {
        // split("\\s") on "$ 59.99" gives ["$", "59.99"], so the amount is "59.99" and currency is
        // "$". currency is assigned three times and keeps the family-year prefix. A string with no
        // space throws at index 1, and the catch leaves that amount and the later ones unchanged.
        try {
            yearlyPriceAmount = yearlyPrice.split("\\s")[1].replace(",", "");
            currency = yearlyPrice.split("\\s")[0].replace(",", "");
            monthlyPriceAmount = monthlyPrice.split("\\s")[1].replace(",", "");
            currency = monthlyPrice.split("\\s")[0].replace(",", "");
            familyYearPriceAmount = familyYearPrice.split("\\s")[1].replace(",", "");
            currency = familyYearPrice.split("\\s")[0].replace(",", "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Overlays server or default prices with Play SKU details, replacing a price only when Play
     * returns a non-empty one. The referral flag chooses the special or normal monthly SKU; the
     * offer flag chooses the offer SKUs or the plain year SKU for the yearly labels. The label
     * drawing is posted last so it uses whatever values won.
     */
    private void fetchSkuPrices() {
        if (AppUtils.isReferralFlagSet(this)) {
            if (iabHelper != null) {
                SkuDetails skuDetails = iabHelper.getSKUDetails(GoldProductIds.goldMonthSpecialSku, true);
                if (skuDetails != null && skuDetails.getPrice() != null && !skuDetails.getPrice().equalsIgnoreCase("")) {
                    monthlyPrice = skuDetails.getPrice();
                    // getmPriceMicro is the price in millionths, so "9990000" divided by 1E06F
                    // gives 9.99, and String.valueOf turns it into "9.99".
                    monthlyPriceAmount = String.valueOf(Float.parseFloat(skuDetails.getmPriceMicro()) / 1E06F);
                    currency = skuDetails.getCurrency();
                }
            }
        } else {
            if (iabHelper != null) {
                SkuDetails skuDetails = iabHelper.getSKUDetails(GoldProductIds.goldMonthSku, true);
                if (skuDetails != null && skuDetails.getPrice() != null && !skuDetails.getPrice().equalsIgnoreCase("")) {
                    monthlyPrice = skuDetails.getPrice();
                    monthlyPriceAmount = String.valueOf(Float.parseFloat(skuDetails.getmPriceMicro()) / 1E06F);
                    currency = skuDetails.getCurrency();
                }
            }
        }
        if (AppUtils.isGoldOfferAvailable(this)) {
            if (iabHelper != null) {
                // With the offer on, the family-share SKU fills yearlyPrice and the year-offer SKU
                // fills familyYearPrice. showPriceLabels puts yearlyPrice on the family row and
                // familyYearPrice on the personal row.
                SkuDetails skuDetails = iabHelper.getSKUDetails(GoldProductIds.dciOneYearFamilyShareSku, true);
                if (skuDetails != null && skuDetails.getPrice() != null && !skuDetails.getPrice().equalsIgnoreCase("")) {
                    yearlyPrice = skuDetails.getPrice();
                    yearlyPriceAmount = String.valueOf(Float.parseFloat(skuDetails.getmPriceMicro()) / 1E06F);
                    currency = skuDetails.getCurrency();
                }
            }
            if (iabHelper != null) {
                SkuDetails skuDetails = iabHelper.getSKUDetails(GoldProductIds.goldYearOfferSku, true);
                if (skuDetails != null && skuDetails.getPrice() != null && !skuDetails.getPrice().equalsIgnoreCase("")) {
                    familyYearPrice = skuDetails.getPrice();
                    familyYearPriceAmount = String.valueOf(Float.parseFloat(skuDetails.getmPriceMicro()) / 1E06F);
                    currency = skuDetails.getCurrency();
                }
            }
        } else {
            if (iabHelper != null) {
                SkuDetails skuDetails = iabHelper.getSKUDetails(GoldProductIds.goldYearSku, true);
                if (skuDetails != null && skuDetails.getPrice() != null && !skuDetails.getPrice().equalsIgnoreCase("")) {
                    yearlyPrice = skuDetails.getPrice();
                    // Without the offer, the yearly price also becomes the struck-through price.
                    strikePrice = skuDetails.getPrice();
                    yearlyPriceAmount = String.valueOf(Float.parseFloat(skuDetails.getmPriceMicro()) / 1E06F);
                    currency = skuDetails.getCurrency();
                }
            }
        }
        // Runs whether or not the offer is on, so the struck-through label always shows the plain
        // year SKU price when Play has it.
        if (iabHelper != null) {
            SkuDetails skuDetails = iabHelper.getSKUDetails(GoldProductIds.goldYearSku, true);
            if (skuDetails != null && skuDetails.getPrice() != null && !skuDetails.getPrice().equalsIgnoreCase("")) {
                strikePrice = skuDetails.getPrice();
            }
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                showPriceLabels();
                handler.removeCallbacks(runnable);
            }
        };
        // A one-second delay on the UI handler, after which showPriceLabels reveals the layout and
        // hides the loading overlay.
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Requests Gold prices for localCurrency on the thread pool. A non-null response chooses the
     * yearly price by the offer flag; a null response, including one after an exception, falls
     * back to setDefaultPrices. Both paths then parse amounts and overlay Play SKU prices on the
     * UI thread.
     */
    private void fetchSubscriptionPrices() {
        new BaseAsyncTask<Void, Void, SubscriptionPricesAndIdentifiers>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected SubscriptionPricesAndIdentifiers doInBackground(Void... params) {
                try {
                    ApiServices services = ApiClient.getServices();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("cur", localCurrency);
                    return services.getGoldPriceForSubscription(map).execute().body();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Defaults are also applied here on the background thread; onPostExecute
                    // applies them again on the null result.
                    setDefaultPrices();
                }
                return null;
            }

            @Override
            protected void onPostExecute(SubscriptionPricesAndIdentifiers response) {
                super.onPostExecute(response);
                if (response != null) {
                    // With the offer, the family price is shown as the main yearly price and the
                    // personal price goes into familyYearPrice.
                    if (AppUtils.isGoldOfferAvailable(SubscriptionPaymentActivity.this)) {
                        yearlyPrice = response.getFamilyPrice();
                    } else {
                        yearlyPrice = response.getOneYearPrice();
                    }
                    monthlyPrice = response.getOneMonthPrice();
                    familyYearPrice = response.getPersonalPrice();
                    // The one-year price is kept as the struck-through reference even when the
                    // offer price replaces yearlyPrice.
                    strikePrice = response.getOneYearPrice();
                    parsePriceStrings();
                    fetchSkuPrices();
                } else {
                    setDefaultPrices();
                    parsePriceStrings();
                    fetchSkuPrices();
                }
            }
        }.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reloads the user so a just-created account is used, then runs the Gold sync with session,
     * database and device key. SyncTask calls back onSyncCompleted.
     */
    private void startVerification() {
        userDetails = magazineDatabaseHelper.getUserDetails();
        SyncTask sync = new SyncTask();
        sync.initWithSync(this, sessionTask, magazineDatabaseHelper, userDetails.getUserID(), userDetails.getUuID(), AppPreferences.getInstance(this).getDeviceKey(this), null);
        sync.startMagGoldSync();
    }

    /**
     * After the server confirms a single issue, syncs the user's issues without session or
     * database and then reaches onSyncCompleted.
     */
    private void verifyPurchaseAndRefresh() {
        SyncTask sync = new SyncTask();
        sync.initWithSync(this, null, null, userDetails.getUserID(), userDetails.getUuID(), AppPreferences.getInstance(this).getDeviceKey(this), null);
        sync.startUserIssueSync(true);
    }

    /**
     * After a subscription is confirmed, runs the subscription sync, which also ends in
     * onSyncCompleted.
     */
    private void verifySubscriptionPurchase() {
        SyncTask sync = new SyncTask();
        sync.initWithSync(this, null, null, userDetails.getUserID(), userDetails.getUuID(), AppPreferences.getInstance(this).getDeviceKey(this), null);
        sync.startSubscriptionSync(true);
    }

    /**
     * Opens web checkout for a Gold plan with fixed extras: subscription "2", itemId "3" and
     * issueId "0". It records "Brain Tree" as the payment mode first. A guest is sent to login
     * instead, and the checkout result returns to onActivityResult under REQUEST_CODE_PAYMENT.
     */
    private void startBraintreeCheckout(String priceIdentifier, String paymentMode, String magazineID) {
        if (isUserLoggedIn()) {
            String userId = userDetails.getUserID();
            String email = userDetails.getUsrEmail();
            AppPreferences.getInstance(this).putString(PAYMENT_MODE, "Brain Tree");
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("magId", magazineID);
            intent.putExtra("issueId", "0");
            intent.putExtra("subscDuration", "");
            intent.putExtra("editionPrice", "");
            intent.putExtra("subscription", "2");
            intent.putExtra("itemId", "3");
            intent.putExtra("isNewstand", "0");
            intent.putExtra("priceIdentifier", priceIdentifier);
            intent.putExtra("cc_code", userDetails.getCountry_Code());
            intent.putExtra("email", email);
            intent.putExtra("duration", duration);
            intent.putExtra("flurry", "MD_SubsPop_Gold");
            intent.putExtra("paymentType", paymentMode);
            startActivityForResult(intent, REQUEST_CODE_PAYMENT);
        } else {
            openLogin();
        }
    }

    /**
     * Creates the Play billing helper from the public key in Values and starts its setup. It also
     * builds the purchase-finished listener, which IabHelper.handleActivityResult calls.
     */
    private void initBilling() {
        Values values = new Values();
        String key = values.getBase64PublicKey();
        iabHelper = new IabHelper(this, key);
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                result.isSuccess();
            }
        });

        mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                // On failure it logs the message and consumes any purchase returned. On success it
                // consumes at once when subscriptionDuration is not "0"; otherwise it holds the
                // purchase in requiredPurchase so onPurchaseResult can consume it after the server
                // answers.
                if (result.isFailure()) {
                    logPurchaseFailure(result.getMessage(), "");
                    if (info != null) {
                        iabHelper.consumeAsync(info, null);
                    }
                } else {
                    if (!subscriptionDuration.equals("0")) {
                        iabHelper.consumeAsync(info, null);
                    } else {
                        requiredPurchase = info;
                    }
                }
            }
        };
    }

    /**
     * Returns true only when the Play flow was launched. Callers use that to decide whether to log
     * the purchase start. A null helper or an empty sku shows a generic error and returns false.
     */
    private boolean launchGooglePurchase(String sku, String type, String payload) {
        if (iabHelper != null) {
            if (sku != null && !sku.isEmpty()) {
                // Mode and SKU are recorded before launching, so onActivityResult and the cancel
                // dialog see them even if the result arrives without product data.
                AppPreferences.getInstance(this).putString(PAYMENT_MODE, "GoogleInApp");
                lastTrackedTransaction = sku;
                try {
                    iabHelper.launchPurchaseFlow(this, sku, IN_APP_HELPER_REQUEST_ID, type, mPurchaseFinishedListener, payload);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // flagEndAsync clears the helper's in-progress marker so the one retry with
                    // the same SKU is accepted. A second failure asks the user to retry in a few
                    // seconds and returns false.
                    iabHelper.flagEndAsync();
                    try {
                        iabHelper.launchPurchaseFlow(this, lastTrackedTransaction, IN_APP_HELPER_REQUEST_ID, type, mPurchaseFinishedListener, payload);
                    } catch (Exception e1) {
                        String string = getResources().getString(R.string.plz_try_few_seconds);
                        showErrorDialog(string);
                        iabHelper.flagEndAsync();
                        e1.printStackTrace();
                        return false;
                    }
                }
            } else {
                String string = getResources().getString(R.string.some_thing_went_wrong);
                showErrorDialog(string);
                return false;
            }
        } else {
            String string = getResources().getString(R.string.some_thing_went_wrong);
            showErrorDialog(string);
            return false;
        }
        return true;
    }

    /**
     * Maps a category from a payment-method callback to a price identifier and starts the matching
     * purchase. REFERRAL goes to the monthly plan; PERSONAL, FAMILY and YEARLY go through
     * selectPlan with showPlans true. Any other category does nothing.
     */
    private void applyPlan(int paymentMode, String category) {
        if (category.equalsIgnoreCase(REFERRAL_TYPE)) {
            priceIdentifier = "gold1month";
            selectMonthlyPlan(paymentMode);
        } else if (category.equalsIgnoreCase(PERSONAL_TYPE)) {
            priceIdentifier = "goldOneYearOffer";
            selectPlan(paymentMode, true);
        } else if (category.equalsIgnoreCase(FAMILY_TYPE)) {
            priceIdentifier = "gold1yearfamily";
            selectPlan(paymentMode, true);
        } else if (category.equalsIgnoreCase(YEARLY_TYPE)) {
            priceIdentifier = "gold1year";
            selectPlan(paymentMode, true);
        }
    }

    /**
     * Binds views, opens the database and reads the user, resolves local currency and rate, shows
     * the plan list, and then either shows the screen at once for a magazine whose mag_gold is "0"
     * or wires the Gold buttons and fetches prices. It ends by building the terms text.
     */
    private void initViews() {
        parentGoldLayout = (LinearLayout) findViewById(R.id.parent_gold_layout);
        parentGoldLayout.setVisibility(View.GONE);
        familyPriceTextView = (TextView) findViewById(R.id.txt_family_access_price);
        TextView familySavePriceTextView = (TextView) findViewById(R.id.txt_family_access_save_price);
        personalPriceTextView = (TextView) findViewById(R.id.txt_personal_access_price);
        termsConditionsTextView = (TextView) findViewById(R.id.txt_terms_and_conditions);
        tryFreeMonthlyTextView = (TextView) findViewById(R.id.btn_try_free_txt);
        subscribeSixMonthsTextView = (TextView) findViewById(R.id.btn_subscribe_txt);
        paymentOffersLayout = (FrameLayout) findViewById(R.id.payment_selection_layout);
        RelativeLayout personalAccessRelativeLayout = (RelativeLayout) findViewById(R.id.personal_access_relative_layout);
        RelativeLayout familyAccessRelativeLayout = (RelativeLayout) findViewById(R.id.family_access_relative_layout);
        familyAccessSelectedImageView = (ImageView) findViewById(R.id.img_family_access_selected_img);
        personalAccessSelectedImageView = (ImageView) findViewById(R.id.img_personal_access_selected_img);
        familyAccessSelectedImageView.setVisibility(View.VISIBLE);
        personalAccessSelectedImageView.setVisibility(View.VISIBLE);
        familyOriginalPriceTextView = (TextView) findViewById(R.id.txt_family_access_original_price);
        personalOriginalPriceTextView = (TextView) findViewById(R.id.txt_personal_access_original_price);
        magazineDatabaseHelper = new MagazineDatabase(this);
        // The database is opened only when closed, so an already open connection is reused.
        if (!magazineDatabaseHelper.getDatabase().isOpen()) {
            magazineDatabaseHelper.open();
        }
        initSessionTask();
        userDetails = magazineDatabaseHelper.getUserDetails();
        ArrayList<Forex> coversList = magazineDatabaseHelper.getForexRates(userDetails.getCountry_Code());
        // No forex row gives USD at rate "1". Otherwise the first row supplies the currency, VND
        // uses a fixed rate, and any other currency uses the row's dcr string. An exception
        // restores USD and "1".
        if (coversList.size() == 0) {
            localCurrency = "USD";
            currencyRate = "1";
        } else {
            localCurrency = coversList.get(0).getCurrencyCode();
            try {
                if (coversList.size() > 0) {
                    localCurrency = coversList.get(0).getCurrencyCode();
                    if (localCurrency.equalsIgnoreCase("VND")) {
                        currencyRate = "0.000044";
                    } else {
                        currencyRate = coversList.get(0).getDcr();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                localCurrency = "USD";
                currencyRate = "1";
            }
        }
        ImageView closeBtn = (ImageView) findViewById(R.id.close_dialog);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        paymentOffersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentOffersLayout.setVisibility(View.GONE);
            }
        });
        showSubscriptionPriceList();
        ArrayList<GetMagazineData> mList = magazineDatabaseHelper.getMagazineWithEditions(magazineId);
        // mag_gold "0" reveals the layout immediately with the Gold content and overlay hidden,
        // and skips the price fetch. Otherwise the layout stays hidden until showPriceLabels runs.
        if (mList != null && mList.size() > 0 && mList.get(0).getMag_gold().equalsIgnoreCase("0")) {
            parentGoldLayout.setVisibility(View.VISIBLE);
            goldContentLayout.setVisibility(View.GONE);
            goldAnimateLayout.setVisibility(View.GONE);
        } else {
            RelativeLayout tryFreeForMonthsButton = (RelativeLayout) findViewById(R.id.btn_try_free_for_30_days);
            tryFreeForMonthsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the network first; offline, only an error dialog shows. The referral
                    // flag picks the special or the normal monthly SKU, then the monthly plan
                    // starts with gateway 1.
                    if (AppUtils.isNetworkAvailable(SubscriptionPaymentActivity.this)) {
                        HashMap<String, Object> clickMap = new HashMap<String, Object>();
                        clickMap.put("OS", "Android");
                        clickMap.put("Type", "Payment Page");
                        clickMap.put("Action", "SPP - Try Free For 30 Days");
                        clickMap.put("Page", "Subscription Payment Page");
                        AppUtils.trackAppClickEvent(SubscriptionPaymentActivity.this, clickMap);
                        if (AppUtils.isReferralFlagSet(SubscriptionPaymentActivity.this)) {
                            selectedSku = GoldProductIds.goldMonthSpecialSku;
                            selectMonthlyPlan(1);
                        } else {
                            selectedSku = GoldProductIds.goldMonthSku;
                            selectMonthlyPlan(1);
                        }
                    } else {
                        String string = getResources().getString(R.string.no_internet);
                        showErrorDialog(string);
                    }
                }
            });
            // The family row starts selected to match familyAccess being true.
            familyAccessSelectedImageView.setImageResource(R.drawable.select_blue);
            personalAccessRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    familyAccess = false;
                    personalAccessSelectedImageView.setImageResource(R.drawable.select_blue);
                    familyAccessSelectedImageView.setImageResource(R.drawable.select_blue_grey);
                }
            });
            familyAccessRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    familyAccess = true;
                    personalAccessSelectedImageView.setImageResource(R.drawable.select_blue_grey);
                    familyAccessSelectedImageView.setImageResource(R.drawable.select_blue);
                }
            });
            RelativeLayout subscribeBtn = (RelativeLayout) findViewById(R.id.btn_subscribe_now);
            subscribeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the offer on, the offers overlay opens and its Continue button starts
                    // the flow. Without the offer, the flow starts directly.
                    if (AppUtils.isGoldOfferAvailable(SubscriptionPaymentActivity.this)) {
                        HashMap<String, Object> clickMap = new HashMap<String, Object>();
                        clickMap.put("OS", "Android");
                        clickMap.put("Type", "Payment Page");
                        clickMap.put("Action", "SPP - Subscribe");
                        clickMap.put("Page", "Subscription Payment Page");
                        AppUtils.trackAppClickEvent(SubscriptionPaymentActivity.this, clickMap);
                        paymentOffersLayout.setVisibility(View.VISIBLE);
                    } else {
                        startSubscriptionFlow();
                    }
                }
            });
            Button continueButton = (Button) findViewById(R.id.btn_continue);
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    paymentOffersLayout.setVisibility(View.GONE);
                    startSubscriptionFlow();
                }
            });
            // Without the offer only the family row stays visible; that matches selectPlan, which
            // picks a SKU in that case only when familyAccess is true.
            if (!AppUtils.isGoldOfferAvailable(SubscriptionPaymentActivity.this)) {
                personalAccessRelativeLayout.setVisibility(View.GONE);
                familySavePriceTextView.setVisibility(View.GONE);
                familyOriginalPriceTextView.setVisibility(View.GONE);
            } else {
                personalAccessRelativeLayout.setVisibility(View.VISIBLE);
                startOfferCountdown();
            }
            fetchSubscriptionPrices();
        }
        // LinkMovementMethod is needed for the two ClickableSpans to receive taps. Each link is
        // appended at the builder's current length so only its own text is clickable.
        SpannableStringBuilder spanTxt = new SpannableStringBuilder("");
        spanTxt.append("If you choose to purchase a subscription, payment will be charged to your google play store account, and your account will be charged within 24 hours prior to the end of the current period. Auto-renewal may be turned off at any time by going to your subscription in the google play store after purchase. For more information, please visit our ");
        appendTextSpan(spanTxt, spanTxt.length(), "Privacy Policy");
        spanTxt.append(" & ");
        appendTextSpan(spanTxt, spanTxt.length(), "Terms of Use");
        termsConditionsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        termsConditionsTextView.setText(spanTxt);
    }

    /**
     * Span for the terms text; the link text chooses between two fixed web pages opened in
     * WebPageActivity. Any text other than "Privacy Policy" opens the terms page.
     */
    private class CustomClickableSpan extends ClickableSpan {
        String linkName;

        CustomClickableSpan(String linkName) {
            this.linkName = linkName;
        }

        @Override
        public void onClick(View v) {
            if (linkName.equalsIgnoreCase("Privacy Policy")) {
                Intent intent = new Intent(SubscriptionPaymentActivity.this, WebPageActivity.class).putExtra("url", "http://www.folio.example/privacy-policy");
                startActivity(intent);
            } else {
                Intent intent = new Intent(SubscriptionPaymentActivity.this, WebPageActivity.class).putExtra("url", "http://www.folio.example/terms-and-conditions");
                startActivity(intent);
            }
        }

        /**
         * Draws the link underlined in the accent colour instead of the default link style.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
            ds.setColor(getResources().getColor(R.color.magazineAscentColor));
        }
    }


    /**
     * A user counts as logged in only with a non-null, non-empty user id other than "0".
     */
    private boolean isUserLoggedIn() {
        return userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equalsIgnoreCase("0");
    }

    /**
     * Puts a new SubscriptionPlanFragment2 for this magazine and edition in the price-list
     * container. commitAllowingStateLoss lets the commit go through even after state is saved, for
     * example when onPurchaseNotified runs on return from login.
     */
    private void showSubscriptionPriceList() {
        Fragment subscriptionFragment = SubscriptionPlanFragment2.newInstance(magazineId, editionId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.subscribe_price_list, subscriptionFragment, subscriptionFragment.getTag());
        transaction.commitAllowingStateLoss();
    }

    /**
     * Starts web checkout for a magazine subscription with subscription "1" and the duration code.
     * The USD price is rounded to cents: price "500" at rate "0.0135" gives 6.75, then
     * round(675.0) / 100.0 = 6.75, sent as "USD 6.75".
     */
    private void startBraintreeSubscription(String price, String paymentType) {
        AppPreferences.getInstance(this).putString(PAYMENT_MODE, "Brain Tree");
        editionPriceUsd = String.valueOf(Math.round((Float.parseFloat(price) * Float.parseFloat(currencyRate)) * 100.0) / 100.0);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("userId", userDetails.getUserID());
        intent.putExtra("magId", "" + magazineId);
        intent.putExtra("issueId", "");
        intent.putExtra("subscDuration", "" + subscriptionDuration);
        intent.putExtra("editionPrice", "USD " + editionPriceUsd);
        intent.putExtra("subscription", "1");
        intent.putExtra("itemId", "1");
        intent.putExtra("isNewstand", "0");
        intent.putExtra("priceIdentifier", "");
        intent.putExtra("cc_code", "" + userDetails.getCountry_Code());
        intent.putExtra("local_cur", "" + localCurrency);
        intent.putExtra("local_price", price);
        intent.putExtra("flurry", "MD_SubsPop_MGSub");
        intent.putExtra("paymentType", paymentType);
        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    /**
     * Resets isEmailDisabled so the default SKUs are chosen first. For country "IN", selectPlan
     * only sets the SKU and category, and PaymentMethodsDialog then calls back into applyPlan.
     * Other countries purchase at once. Offline, only an error shows.
     */
    private void startSubscriptionFlow() {
        isEmailDisabled = false;
        if (AppUtils.isNetworkAvailable(this)) {
            if (userDetails.getCountry_Code() != null && userDetails.getCountry_Code().equalsIgnoreCase("IN")) {
                selectPlan(1, false);
                if (paymentCategory != null) {
                    PaymentMethodsDialog ft = PaymentMethodsDialog.newInstance(paymentCategory);
                    ft.show(getSupportFragmentManager(), "payments");
                }
            } else {
                selectPlan(1, true);
            }
        } else {
            String string = getResources().getString(R.string.please_check_your_internet);
            showErrorDialog(string);
        }
    }

    /**
     * Sets Gold monthly values and starts the purchase with the SKU already in selectedSku.
     */
    private void selectMonthlyPlan(int paymentType) {
        productType = "Gold";
        duration = "1";
        startPurchase(paymentType);
    }

    /**
     * Used for the yearly Gold plans; the "6" goes only into the web checkout "duration" extra.
     */
    private void selectSixMonthPlan(int paymentType) {
        duration = "6";
        productType = "Gold";
        startPurchase(paymentType);
    }

    /**
     * Kept in progressDialog so closeFragmentProgress can dismiss it later; a newer call replaces
     * the reference.
     */
    private void showProgress(String message) {
        progressDialog = PaymentProgressDialog.newInstance(message, true);
        progressDialog.show(getSupportFragmentManager(), "progress");
    }

    /**
     * Joins all fields with ",," into one string, with iabHelper added through its toString, and
     * saves it as the transaction log. clearPurchaseCache overwrites it after a tracked success or
     * a server failure.
     */
    private void logGooglePurchaseRecord(String userId, String subscItems, String orderId, String deviceId, String deviceModel, String base, String country, String googleId, IabHelper iabHelper) {
        String summary = userId + ",," + subscItems + ",," + orderId + ",," + deviceId + ",," + deviceModel + ",," + base + ",," + country + ",," + googleId + ",," + iabHelper;
        AppPreferences.getInstance(this).saveTransactionLog(summary);
    }

    /**
     * Trial wording appears only when neither the referral flag nor a Gold record for this user
     * exists. The struck-through price covers all of strikePrice. Finally the layout is revealed
     * and the overlay hidden, so this is what ends the initial loading state.
     */
    private void showPriceLabels() {
        if (AppUtils.isReferralFlagSet(this)) {
            tryFreeMonthlyTextView.setText("Share with 4 family members\n" + monthlyPrice + " per month");
        } else {
            if (magazineDatabaseHelper.hasGoldRecord(userDetails.getUuID(), "1")) {
                tryFreeMonthlyTextView.setText("Share with 4 family members\n" + monthlyPrice + " per month");
            } else {
                tryFreeMonthlyTextView.setText("30 days FREE trial\nThen " + monthlyPrice + " per month");
            }
        }
        SpannableString spanSave = new SpannableString(strikePrice);
        // The span runs from index 0 to the string's length; a null strikePrice would throw here,
        // but fetchSubscriptionPrices always sets it before this runs.
        spanSave.setSpan(new StrikethroughSpan(), 0, strikePrice.length(), Spanned.SPAN_POINT_MARK);
        // The discount percentages are fixed text; only the prices come from the fields.
        if (AppUtils.isGoldOfferAvailable(this)) {
            familyOriginalPriceTextView.setText(spanSave);
            personalOriginalPriceTextView.setText(spanSave);
            subscribeSixMonthsTextView.setText("Save 78% on annual subscription\n" + familyYearPrice + " per year");
        } else {
            subscribeSixMonthsTextView.setText("Save 16% on annual subscription\n" + strikePrice + " per year");
        }
        familyPriceTextView.setText(yearlyPrice + "");
        personalPriceTextView.setText(familyYearPrice + "");
        parentGoldLayout.setVisibility(View.VISIBLE);
        goldAnimateLayout.setVisibility(View.GONE);
    }

    /**
     * Compares the offer expiry from AppUtils with now. Under 2 whole days left starts a
     * per-second countdown, 2 to 3 days shows a day count, and 4 or more days, or a passed expiry,
     * keeps the generic text.
     */
    private void startOfferCountdown() {
        limitedOfferLayout.setVisibility(View.VISIBLE);
        limitedOfferTextView.setText("Hurry, Limited period offer.");
        long milis = AppUtils.getGoldOfferExpiry(this);
        long millisecondsSinceEpoch = System.currentTimeMillis();
        if (milis > millisecondsSinceEpoch) {
            long diffInMilis = milis - millisecondsSinceEpoch;
            long days = TimeUnit.MILLISECONDS.toDays(diffInMilis);
            if (days < 2) {
                new CountDownTimer(diffInMilis, 1000) {
                    @Override
                    public void onTick(long timeLeft) {
                        // Hours are not wrapped at 24, so 30 hours left shows "30h 00m 00s". For
                        // 3,723,000 ms, hours = 1, minutes = 62 − 60 = 2 and seconds = 3723 − 3720
                        // = 3, giving "01h 02m 03s".
                        String hms = String.format("%02dh %02dm %02ds", TimeUnit.MILLISECONDS.toHours(timeLeft), TimeUnit.MILLISECONDS.toMinutes(timeLeft) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeLeft)), TimeUnit.MILLISECONDS.toSeconds(timeLeft) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeLeft)));
                        String fullText = "Hurry, Offer ends in " + hms;
                        SpannableString sb = new SpannableString(fullText);
                        // Only the time suffix is coloured: it starts at fullText.length() −
                        // hms.length() and runs to the end.
                        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.articleColor)), fullText.length() - hms.length(), fullText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        limitedOfferTextView.setText(sb);
                    }

                    @Override
                    public void onFinish() {
                        limitedOfferTextView.setText("Hurry, Limited period offer.");
                    }
                }.start();
            } else if (days < 4) {
                limitedOfferTextView.setText("Hurry, Limited period offer ends in " + days + " days");
            }
        }
    }

    /**
     * Clears the in-progress flag so a later result keeps its real edition name, then offers
     * PurchaseCancelDialog for the last SKU.
     */
    private void onPurchaseCancelled() {
        isGooglePurchaseInProgress = false;
        PurchaseCancelDialog purchaseCancelDialog = new PurchaseCancelDialog(lastTrackedTransaction, "Gold", currency);
        purchaseCancelDialog.show(getSupportFragmentManager(), "purchase_cancel");
    }

    /**
     * With a billing helper and Play available, it launches Play; a helper without Play goes to
     * web checkout; no helper builds the web checkout here without paymentType and with an empty
     * magId. Start analytics are logged when isErrorRecorded stays true, which holds for both web
     * paths.
     */
    private void startPurchaseFlow(String identifier, int paymentMode, String paymentType) {
        isGooglePurchaseInProgress = true;
        boolean isErrorRecorded = true;
        if (iabHelper != null) {
            if (AppUtils.isGooglePlayAvailable(this)) {
                // One-time (non-renewing) Gold products are bought as in-app items, the rest as subscriptions.
                if (identifier.equals(GoldProductIds.dciGoldYearSku) || identifier.equals(GoldProductIds.dciGoldYearOfferSku) || identifier.equals(GoldProductIds.dciOneYearFamilyShareAltSku)) {
                    isErrorRecorded = launchGooglePurchase(identifier, "inapp", userDetails.getUserID());
                } else {
                    isErrorRecorded = launchGooglePurchase(identifier, "subs", userDetails.getUserID());
                }
            } else {
                startBraintreeCheckout(identifier, String.valueOf(paymentMode), paymentType);
            }
        } else {
            String userId = userDetails.getUserID();
            String email = userDetails.getUsrEmail();
            AppPreferences.getInstance(this).putString(PAYMENT_MODE, "Brain Tree");
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("magId", "");
            intent.putExtra("issueId", "0");
            intent.putExtra("subscDuration", "");
            intent.putExtra("editionPrice", "");
            String subscriptionType = "2";
            intent.putExtra("subscription", subscriptionType);
            intent.putExtra("itemId", "3");
            intent.putExtra("isNewstand", "0");
            intent.putExtra("priceIdentifier", identifier);
            intent.putExtra("cc_code", userDetails.getCountry_Code());
            intent.putExtra("email", email);
            intent.putExtra("duration", duration);
            intent.putExtra("flurry", "MD_SubsPop_Gold");
            startActivityForResult(intent, REQUEST_CODE_PAYMENT);
        }
        if (isErrorRecorded) {
            logPurchaseSuccess();
            logPurchaseEvent(productType);
        }
    }

    /**
     * Shows loading, then hands GuestLoginTask2 a Bundle with isSub false and the pending Gold
     * purchase. onLoginSuccess reads these same keys to resume it.
     */
    private void startPaymentTask(String identifier, String paymentType, int paymentMode) {
        String loginText = "Loading...";
        showLoading(loginText);
        Bundle b = new Bundle();
        b.putBoolean("isSub", false);
        b.putString("identifier", identifier);
        b.putString("purchaseType", paymentType);
        b.putInt("paymentType", paymentMode);
        new GuestLoginTask2(this, b);
    }

    /**
     * Fades the frame in, fades the overlay out and hides it at the end, then dismisses the
     * tracked progress dialog. The isFinishing checks skip view and fragment work on a closing
     * activity.
     */
    private void closeFragmentProgress() {
        if (!isFinishing()) {
            goldFrameLayout.animate()
                    .alpha(1f)
                    .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                    .setListener(null);
            goldAnimateLayout.animate()
                    .alpha(0f)
                    .setDuration(getResources().getInteger(android.R.integer.config_longAnimTime))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            goldAnimateLayout.setVisibility(View.GONE);
                        }
                    });

            if (!isFinishing()) {
                if (progressDialog != null && progressDialog.isAdded()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * The span starts at the builder length recorded before appending. SPAN_EXCLUSIVE_EXCLUSIVE
     * keeps text appended later, such as " & ", outside the link.
     */
    private void appendTextSpan(SpannableStringBuilder spanTxt, int length, String linkName) {
        spanTxt.append(linkName);
        spanTxt.setSpan(new SubscriptionPaymentActivity.CustomClickableSpan(linkName), length, spanTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Logged-in users buy directly. Guests are logged in first when billing is set up, and are
     * sent to the login screen when it is not.
     */
    private void startPurchase(int paymentMode) {
        if (isUserLoggedIn()) {
            startPurchaseFlow(selectedSku, paymentMode, priceIdentifier);
        } else if (iabHelper != null) {
            startPaymentTask(selectedSku, priceIdentifier, paymentMode);
        } else {
            openLogin();
        }
    }

    /**
     * Overwrites the saved transaction log with an empty string.
     */
    private void clearPurchaseCache() {
        String cache = "";
        AppPreferences.getInstance(this).saveTransactionLog(cache);
    }

    /**
     * Fallback prices in the "<symbol> <amount>" shape that parsePriceStrings splits, so the
     * amounts become "59.99" or "99.99", "9.99" and "49.99". The yearly fallback depends on the
     * offer flag, and localCurrency is forced to USD.
     */
    private void setDefaultPrices() {
        localCurrency = "USD";
        if (AppUtils.isGoldOfferAvailable(this)) {
            yearlyPrice = "$ 59.99";
        } else {
            yearlyPrice = "$ 99.99";
        }
        monthlyPrice = "$ 9.99";
        familyYearPrice = "$ 49.99";
        strikePrice = "$99.99";
    }

    /**
     * Fades frame and overlay to full opacity; the overlay's listener sets it GONE when that fade
     * ends. It then shows the progress dialog with the message, skipping all of this once
     * finishing.
     */
    private void showLoading(String message) {
        if (!isFinishing()) {
            goldFrameLayout.animate()
                    .alpha(1f)
                    .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                    .setListener(null);

            goldAnimateLayout.animate()
                    .alpha(1f)
                    .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                    .setListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            goldAnimateLayout.setVisibility(View.GONE);
                        }
                    });
            showProgress(message);
        }
    }

    /**
     * Same dialog class with its second flag false; it is not stored, so closeFragmentProgress
     * does not dismiss it.
     */
    private void showErrorDialog(String mes) {
        PaymentProgressDialog progress = PaymentProgressDialog.newInstance(mes, false);
        progress.show(getSupportFragmentManager(), "progress");
    }

    /**
     * Logs family or single access, then picks the SKU and category. With the offer on, family
     * takes the family-share SKU and personal the year-offer SKU, each swapped for its alternate
     * when isEmailDisabled. Without the offer, only family access picks a SKU. showPlans false
     * only records the choice; true also starts the purchase.
     */
    private void selectPlan(int paymentMode, boolean showPlans) {
        if (familyAccess) {
            HashMap<String, Object> clickMap = new HashMap<String, Object>();
            clickMap.put("OS", "Android");
            clickMap.put("Type", "Payment Page");
            clickMap.put("Action", "SPP - Gold Family Access");
            clickMap.put("Page", "Subscription Payment Page");
            AppUtils.trackAppClickEvent(this, clickMap);
        } else {
            HashMap<String, Object> clickMap = new HashMap<String, Object>();
            clickMap.put("OS", "Android");
            clickMap.put("Type", "Payment Page");
            clickMap.put("Action", "SPP - Gold Single Access");
            clickMap.put("Page", "Subscription Payment Page");
            AppUtils.trackAppClickEvent(this, clickMap);
        }
        if (AppUtils.isGoldOfferAvailable(this)) {
            if (familyAccess) {
                if (!isEmailDisabled) {
                    selectedSku = GoldProductIds.dciOneYearFamilyShareSku;
                } else {
                    selectedSku = GoldProductIds.dciOneYearFamilyShareAltSku;
                }
                paymentCategory = "FAMILY";
                if (showPlans) {
                    selectSixMonthPlan(paymentMode);
                }
            } else {
                if (!isEmailDisabled) {
                    selectedSku = GoldProductIds.goldYearOfferSku;
                } else {
                    selectedSku = GoldProductIds.dciGoldYearOfferSku;
                }
                paymentCategory = "PERSONAL";
                if (showPlans) {
                    selectSixMonthPlan(paymentMode);
                }
            }
        } else {
            if (familyAccess) {
                if (!isEmailDisabled) {
                    selectedSku = GoldProductIds.goldYearSku;
                } else {
                    selectedSku = GoldProductIds.dciGoldYearSku;
                }
                paymentCategory = "YEARLY";
                if (showPlans) {
                    selectSixMonthPlan(paymentMode);
                }
            }
        }
    }

    /**
     * Each analytics helper initialises analytics, opens a Flurry session, logs one event and ends
     * the session, so events can be sent outside the app's own session handling.
     */
    private void logPaymentEvent(String productName, String productId, String paymentMode) {
        StoreConfig.initAnalytics();
        FlurryAgent.onStartSession(this);
        AnalyticsLogger analyticsLogger = new AnalyticsLogger(this);
        analyticsLogger.logInAppPurchase("IssueActivity", productName, productId, paymentMode);
        FlurryAgent.onEndSession(this);
    }

    /**
     * Logs the price button event with the magazine name and the product label.
     */
    private void logPurchaseEvent(String productName) {
        StoreConfig.initAnalytics();
        FlurryAgent.onStartSession(this);
        AnalyticsLogger analyticsLogger = new AnalyticsLogger(this);
        analyticsLogger.logPriceButtonClicked(magazineName, productName);
        FlurryAgent.onEndSession(this);
    }

    /**
     * Logs only after a flow was launched and when a "purchase_type" preference exists; exceptions
     * are caught so analytics cannot interrupt the purchase handling.
     */
    private void logPurchaseFailure(String errorType, String purchaseId) {
        if (isPopUpDisabled) {
            String userId = userDetails.getUserID();
            String type = AppPreferences.getInstance(this).getString("purchase_type", "");
            if (type != null && !type.isEmpty()) {
                try {
                    StoreConfig.initAnalytics();
                    FlurryAgent.onStartSession(this);
                    AnalyticsLogger analyticsLogger = new AnalyticsLogger(this);
                    analyticsLogger.logPurchaseFailed(type, errorType, userId, purchaseId);
                    FlurryAgent.onEndSession(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
    }

    /**
     * Called when a flow is launched, not when it completes. It arms isPopUpDisabled so later
     * failures get logged, and logs the item being purchased.
     */
    private void logPurchaseSuccess() {
        isPopUpDisabled = true;
        String purchaseType = AppPreferences.getInstance(this).getString("purchase_type", "");
        if (purchaseType != null && !purchaseType.isEmpty()) {
            try {
                StoreConfig.initAnalytics();
                FlurryAgent.onStartSession(this);
                AnalyticsLogger analyticsLogger = new AnalyticsLogger(this);
                analyticsLogger.logPurchasingItem(purchaseType);
                FlurryAgent.onEndSession(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Logs a confirmed purchase with its id, under the stored purchase type.
     */
    private void logPurchaseAnalytics(String purchaseId) {
        String sub = AppPreferences.getInstance(this).getString("purchase_type", "");
        if (sub != null && !sub.isEmpty()) {
            try {
                StoreConfig.initAnalytics();
                FlurryAgent.onStartSession(this);
                AnalyticsLogger analyticsLogger = new AnalyticsLogger(this);
                analyticsLogger.logPurchaseSuccess(sub, purchaseId);
                FlurryAgent.onEndSession(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onSelectionMade(int type, String identifier, String appendDate, String paymentType) {
    }

    /**
     * Exposes the billing helper to callers that hold this activity.
     */
    public IabHelper getIabHelper() {
        return this.iabHelper;
    }

    /**
     * Card, net banking and wallet choices set isEmailDisabled so the alternate SKUs are bought;
     * Google Pay clears it.
     */
    @Override
    public void onDebitCardSelected(int type, String plan) {
        isEmailDisabled = true;
        applyPlan(type, plan);
    }

    @Override
    public void onItemOpened(int position, String itemId, String isIssue, String paymentType) {
    }

    /**
     * Forwards a plan row to startPayment, with position acting as the gateway, where 1 means Play
     * billing.
     */
    @Override
    public void onItemChanged(int position, String usdPrice, String localPrice, String duration, String priceIdentifier, boolean isGooglePay) {
        startPayment(usdPrice, localPrice, duration, priceIdentifier, isGooglePay, position);
    }

    @Override
    public void onPurchaseNotified(PurchaseNotifyModel message) {
        // A Gold status of "1", "2" or "4" finishes at once. Otherwise the screen finishes if this
        // edition is in the subscribed list, or refreshes the plan list if it is only in the
        // single-issue list.
        String goldStatus = message.getGoldStatus();
        if (goldStatus.equalsIgnoreCase("1") || goldStatus.equalsIgnoreCase("2") || goldStatus.equalsIgnoreCase("4")) {
            finish();
        } else {
            if (message.getSubscribedIssueList().contains(editionId)) {
                finish();
            } else if (message.getSingleIssuePurchase().contains(editionId)) {
                showSubscriptionPriceList();
            }
        }
    }

    /**
     * Server answer for a single issue. Flag "1" syncs issues, which finishes later in
     * onSyncCompleted; any other flag shows an error. Any non-null flag consumes the held Play
     * purchase, while a null flag, treated as a network failure, leaves it unconsumed.
     */
    @Override
    public void onPurchaseResult(Flag flag, String storeType, String purchaseId) {
        if (!isFinishing()) {
            if (flag != null) {
                if (flag.getFlag().equalsIgnoreCase("1")) {
                    verifyPurchaseAndRefresh();
                    logPurchaseAnalytics(purchaseId);
                } else {
                    closeFragmentProgress();
                    String msg = "Server Failure";
                    logPurchaseFailure(msg, purchaseId);
                    String message = getResources().getString(R.string.is_purchased_failed);
                    showErrorDialog(message);
                }
                if (requiredPurchase != null) {
                    iabHelper.consumeAsync(requiredPurchase, null);
                }
            } else {
                closeFragmentProgress();
                String msg = "Internet Failure";
                logPurchaseFailure(msg, purchaseId);
                String message = getResources().getString(R.string.is_purchased_failed);
                showErrorDialog(message);
            }
        }
    }

    /**
     * Resumes the purchase that triggered guest login. isSub false replays the Gold flow from the
     * Bundle; true replays startPayment with the saved subscription arguments. The new user is
     * stored first so isUserLoggedIn passes.
     */
    @Override
    public void onLoginSuccess(UserDetails user, Bundle b) {
        if (!isFinishing()) {
            closeFragmentProgress();
            userDetails = user;
            if (!isFinishing()) {
                if (!b.getBoolean("isSub", false)) {
                    String identifier = b.getString("identifier");
                    String purchaseType = b.getString("purchaseType");
                    int paymentType = b.getInt("paymentType");
                    startPurchaseFlow(identifier, paymentType, purchaseType);
                } else {
                    startPayment(b.getString("usdPrice"),
                            b.getString("localPrice"),
                            b.getString("subDuration"),
                            b.getString("subPriceRident"),
                            b.getBoolean("isPaymentThroughGoogle"),
                            b.getInt("paymentType"));
                }
            }
        }
    }

    @Override
    public void startSingleIssuePayment(Issues issueItem, boolean isGooglePayment, String priceWithCurrency) {
        // Sets subscriptionDuration to "0" so the Play listener holds the purchase and
        // onActivityResult routes it to SingleIssuePurchaseTask.
        if (isUserLoggedIn()) {
            subscriptionDuration = "0";
            boolean errorRecord = false;
            if (issueItem != null) {
                if (iabHelper != null) {
                    editionIdSelected = issueItem.getEditionId();
                    editionName = issueItem.getEditionName();
                    String versionName = "";
                    try {
                        versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The payload joins user id, edition id and app version with "___"; user "42",
                    // edition "1001" and version "3.2" give "42___1001___3.2".
                    String developerPayload = userDetails.getUserID() + "___" + issueItem.getEditionId() + "___" + versionName;
                    String skuId;
                    // Both branches buy through Play: Google payment uses the edition's own price
                    // identifier, and the other branch has PriceResolver map the edition price to
                    // an identifier.
                    if (isGooglePayment) {
                        skuId = issueItem.getEditionPriceIdentifier();
                    } else {
                        String price = issueItem.getEditionPrice();
                        PriceResolver done = new PriceResolver();
                        String priceIdentifier = done.resolvePriceIdentifier(this, price);
                        skuId = priceIdentifier;
                    }
                    errorRecord = launchGooglePurchase(skuId, "inapp", developerPayload);
                } else {
                    AppPreferences.getInstance(this).putString(PAYMENT_MODE, "Brain Tree");
                    editionIdSelected = issueItem.getEditionId();
                    // Takes the amount after the first whitespace in priceWithCurrency. "INR 100"
                    // at rate "0.012" gives round(120.0) / 100.0 = 1.2, sent as "USD 1.2".
                    String price = priceWithCurrency
                            .split("\\s")[1];
                    String priceUsd = String.valueOf(Math.round(Float.parseFloat(price) * Float.parseFloat(currencyRate) * 100.0) / 100.0);
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("userId", userDetails.getUserID());
                    intent.putExtra("magId", "" + magazineId);
                    intent.putExtra("issueId", "" + issueItem.getEditionId());
                    intent.putExtra("subscDuration", "");
                    intent.putExtra("editionPrice", "USD " + priceUsd);
                    intent.putExtra("subscription", "0");
                    intent.putExtra("itemId", "1");
                    intent.putExtra("isNewstand", "0");
                    intent.putExtra("priceIdentifier", "");
                    intent.putExtra("cc_code", "" + userDetails.getCountry_Code());
                    intent.putExtra("local_cur", "" + localCurrency);
                    intent.putExtra("local_price", "" + priceWithCurrency.split("\\s")[1]);
                    intent.putExtra("flurry", "MD_SI");
                    startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                    errorRecord = true;
                }
            } else {
                String string = getResources().getString(R.string.some_thing_went_wrong);
                showErrorDialog(string);
            }
            if (errorRecord) {
                logPurchaseSuccess();
                logPurchaseEvent(getResources().getString(R.string.single_issues));
            }
        } else {
            openLogin();
        }
    }

    @Override
    public void onItemDeleted(int position, String itemId, String isIssue, String paymentType) {
    }

    /**
     * Here duration2 is the Play SKU, isDuration selects the Play path and gateWay 1 means Play
     * billing. Duration labels are compared with string resources: one year → "6", six months →
     * "5", three months → "4", one month → "2". "0" means single issue, and an unknown label keeps
     * the previous code.
     */
    @Override
    public void startPayment(String usdPrice, String localCur, String duration, String duration2, boolean isDuration, int gateWay) {
        if (!isFinishing()) {
            editionName = "";
            if (duration.equals("0")) {
                subscriptionDuration = "0";
            } else if (duration.equals("" + getResources().getString(R.string.one_year))) {
                subscriptionDuration = "6";
            } else if (duration.equals("" + getResources().getString(R.string.six_months))) {
                subscriptionDuration = "5";
            } else if (duration.equals("" + getResources().getString(R.string.three_months))) {
                subscriptionDuration = "4";
            } else if (duration.equals("" + getResources().getString(R.string.one_month))) {
                subscriptionDuration = "2";
            }
            localPrice = localCur;
            boolean errorFound = false;
            // The Play path needs both a helper and isDuration. Guests go through GuestLoginTask2
            // with isSub true. Logged-in users get a "subs" purchase with payload
            // "<user>___<version>" when gateWay is 1, and web checkout with the duration code
            // otherwise.
            if (iabHelper != null && isDuration) {
                if (!isUserLoggedIn()) {
                    String loginText = "Loading";
                    showLoading(loginText);
                    Bundle b = new Bundle();
                    b.putBoolean("isSub", true);
                    b.putString("usdPrice", usdPrice);
                    b.putString("localPrice", localCur);
                    b.putString("subDuration", duration);
                    b.putString("subPriceRident", duration2);
                    b.putBoolean("isPaymentThroughGoogle", isDuration);
                    b.putInt("paymentType", gateWay);
                    new GuestLoginTask2(this, b);
                } else {
                    if (gateWay == 1) {
                        String versionName = "";
                        try {
                            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        String developerPayload = userDetails.getUserID() + "___" + versionName;
                        String skuId = duration2;
                        editionPriceUsd = usdPrice;
                        errorFound = launchGooglePurchase(skuId, "subs", developerPayload);
                    } else {
                        startBraintreeSubscription(localCur, String.valueOf(gateWay));
                        errorFound = true;
                    }
                }
            } else {
                if (!isUserLoggedIn()) {
                    openLogin();
                } else {
                    AppPreferences.getInstance(this).putString(PAYMENT_MODE, "Brain Tree");
                    // The fallback web checkout sends the raw duration label as subscDuration and
                    // converts the local price to USD rounded to cents.
                    editionPriceUsd = String.valueOf(Math.round(Float.parseFloat(localCur) * Float.parseFloat(currencyRate) * 100.0) / 100.0);
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("userId", userDetails.getUserID());
                    intent.putExtra("magId", "" + magazineId);
                    intent.putExtra("issueId", "");
                    intent.putExtra("subscDuration", "" + duration);
                    intent.putExtra("editionPrice", "USD " + editionPriceUsd);
                    intent.putExtra("subscription", "1");
                    intent.putExtra("itemId", "1");
                    intent.putExtra("isNewstand", "0");
                    intent.putExtra("priceIdentifier", "");
                    intent.putExtra("cc_code", "" + userDetails.getCountry_Code());
                    intent.putExtra("local_cur", "" + localCurrency);
                    intent.putExtra("local_price", localCur);
                    intent.putExtra("flurry", "MD_SubsPop_MGSub");
                    startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                    errorFound = true;
                }
            }
            // Start analytics are logged only when a flow was launched; guest login and the login
            // screen log nothing yet.
            if (errorFound) {
                logPurchaseSuccess();
                logPurchaseEvent(getResources().getString(R.string.subscription));
            }
        }
    }

    @Override
    public void onItemShared(int position, String itemId, String isIssue, String paymentType) {
    }

    /**
     * Guest login failure clears the loading state and shows the generic purchase-failed message.
     */
    @Override
    public void onLoginFailed() {
        if (!isFinishing()) {
            closeFragmentProgress();
            String message = getResources().getString(R.string.is_purchased_failed);
            showErrorDialog(message);
        }
    }

    @Override
    public void onPurchaseTracked(String result, String orderId) {
        if (!isFinishing()) {
            // "1" reloads the user, runs the Gold sync, logs success and clears the saved record.
            // "-2" reports a network problem, clears user data and keeps the record. Any other
            // value reports a server failure and clears both.
            if (result.equalsIgnoreCase("1")) {
                userDetails = magazineDatabaseHelper.getUserDetails();
                startVerification();
                logPurchaseAnalytics(orderId);
                clearPurchaseCache();
            } else if (result.equalsIgnoreCase("-2")) {
                closeFragmentProgress();
                String message = getResources().getString(R.string.please_check_your_internet);
                showErrorDialog(message);
                userDetails = AppUtils.clearUserData(this);
                String paymentError = "Internet Failure";
                logPurchaseFailure(paymentError, orderId);
            } else {
                closeFragmentProgress();
                String message = getResources().getString(R.string.is_purchased_failed);
                showErrorDialog(message);
                userDetails = AppUtils.clearUserData(this);
                clearPurchaseCache();
                String paymentError = "Server Failure";
                logPurchaseFailure(paymentError, orderId);
            }
        }
    }

    @Override
    public void onNetBankingSelected(int type, String identifier) {
        isEmailDisabled = true;
        applyPlan(type, identifier);
    }

    @Override
    public void onItemSaved(int position, String itemId, String isIssue, String paymentType) {
    }

    /**
     * Opens login for a result under LOGIN_REQUEST_CODE; onActivityResult acts only when it
     * returns LOGIN_RESULT_CODE.
     */
    public void openLogin() {
        if (!isFinishing()) {
            Intent intent = new Intent(this, LoginNewActivity.class);
            intent.putExtra("fromActivity", "Register");
            startActivityForResult(intent, LOGIN_REQUEST_CODE);
        }
    }


    @Override
    public void onWalletSelected(int type, String identifier) {
        isEmailDisabled = true;
        applyPlan(type, identifier);
    }

    @Override
    public void onGooglePaySelected(int type, String identifier) {
        isEmailDisabled = false;
        applyPlan(type, identifier);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // IabHelper.handleActivityResult gets the result so the purchase-finished listener runs
        // before the branching below.
        super.onActivityResult(requestCode, resultCode, intent);
        if (iabHelper == null) {
            super.onActivityResult(requestCode, resultCode, intent);
        } else {
            if (!iabHelper
                    .handleActivityResult(requestCode, resultCode, intent)) {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        }
        // Non-zero results cover login success, web checkout paid or cancelled, and Play success.
        // A result of 0 is handled only for the Play request, as a user cancel.
        if (resultCode != 0) {
            // After login, the edition name is set as result 65, the user is reloaded from a
            // reopened database, and PurchaseNotifyTask checks this magazine; onPurchaseNotified
            // then decides whether to finish.
            if (requestCode == LOGIN_REQUEST_CODE && resultCode == LOGIN_RESULT_CODE) {
                if (isGooglePurchaseInProgress) {
                    editionName = "Folio GOLD";
                }
                if (fromActivity.equalsIgnoreCase("issue")) {
                    setResult(65, new Intent(this, IssueActivityNew.class).putExtra("edition_name", editionName));
                } else if (fromActivity.equalsIgnoreCase("pdf")) {
                    setResult(65, new Intent(this, PDFActivity.class).putExtra("edition_name", editionName));
                } else {
                    setResult(65, new Intent(this, PDFActivity.class).putExtra("edition_name", editionName));
                }
                if (!magazineDatabaseHelper.getDatabase().isOpen()) {
                    magazineDatabaseHelper.open();
                }
                userDetails = magazineDatabaseHelper.getUserDetails();
                PurchaseNotifyTask task = new PurchaseNotifyTask(this);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, magazineId);
            } else if (requestCode == REQUEST_CODE_PAYMENT && resultCode == RESULT_OK_PAYMENT) {
                // "1" is the subscription value that the subscription checkouts send. It takes the
                // subscription sync; any other value takes the Gold or single-issue event and the
                // Gold sync.
                if (intent.getExtras().getString("subscription").equals("1")) {
                    logPurchaseAnalytics("Braintree: " + userDetails.getUserID());
                    logPaymentEvent(getResources().getString(R.string.flurry_payment_type_subscription), "", getResources().getString(R.string.flurry_payment_mode_braintree));
                    String verifyText = "Verifying Your Purchase... Please Wait";
                    showLoading(verifyText);
                    verifySubscriptionPurchase();
                } else {
                    logPurchaseAnalytics("Braintree: " + userDetails.getUserID());
                    if (productType.equalsIgnoreCase("Gold")) {
                        logPaymentEvent(getResources().getString(R.string.flurry_payment_type_gold), "", getResources().getString(R.string.flurry_payment_mode_braintree));
                    } else {
                        logPaymentEvent(getResources().getString(R.string.flurry_payment_type_gold_lite), "", getResources().getString(R.string.flurry_payment_mode_braintree));
                    }
                    String verifyText = "Verifying Your Purchase... Please Wait";
                    showLoading(verifyText);
                    refreshUserAndVerify();
                }
            } else if (requestCode == REQUEST_CODE_PAYMENT && resultCode == RESULT_OK_PAYMENT_CANCEL) {
                userDetails = AppUtils.clearUserData(this);
                onPurchaseCancelled();
            } else if (IN_APP_HELPER_REQUEST_ID == requestCode && RESULT_OK == resultCode) {
                // INAPP_PURCHASE_DATA is the purchase JSON from Play; its productId replaces
                // lastTrackedTransaction. If parsing fails, the SKU recorded at launch is used.
                String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
                String id = intent.getStringExtra("com.googl.android.finsky.analytics.LoggingContext.KEY_ACCOUNT");
                try {
                    JSONObject jsonObject = new JSONObject(purchaseData);
                    lastTrackedTransaction = jsonObject.getString("productId");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String verifyText = "Verifying Your Purchase... Please Wait";
                showLoading(verifyText);
                // For Gold SKUs the amount sent depends on the product: year and family-share SKUs
                // use yearlyPriceAmount, year-offer SKUs use familyYearPriceAmount, and monthly
                // SKUs use monthlyPriceAmount. Gold Lite sends base "2" with an empty amount.
                // PurchaseTracker then reports to onPurchaseTracked.
                if (GoldProductIds.isGoldProduct(lastTrackedTransaction)) {
                    String userId = userDetails.getUserID();
                    // A guest or empty id is replaced by the user row saved in the database.
                    if (userId == null || userId.equals("0") || userId.equals("")) {
                        userDetails = magazineDatabaseHelper.getUserDetails();
                        userId = userDetails.getUserID();
                    }
                    String subscribedItems = lastTrackedTransaction;
                    // ANDROID_ID goes into both the saved record and the tracker as the device id.
                    String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    String currency = "", baseCurrency = "1";
                    String country = userDetails.getCountry_Code();
                    String isPaymentEventName = getResources().getString(R.string.flurry_payment_type_gold);
                    if (lastTrackedTransaction.equalsIgnoreCase(GoldProductIds.goldYearSku) || lastTrackedTransaction.equalsIgnoreCase(GoldProductIds.dciGoldYearSku)) {
                        baseCurrency = "1";
                        currency = yearlyPriceAmount;
                    } else if (lastTrackedTransaction.equalsIgnoreCase(GoldProductIds.dciOneYearFamilyShareSku) || lastTrackedTransaction.equalsIgnoreCase(GoldProductIds.dciOneYearFamilyShareAltSku)) {
                        baseCurrency = "1";
                        currency = yearlyPriceAmount;
                    } else if (lastTrackedTransaction.equalsIgnoreCase(GoldProductIds.goldYearOfferSku) || lastTrackedTransaction.equalsIgnoreCase(GoldProductIds.dciGoldYearOfferSku)) {
                        baseCurrency = "1";
                        currency = familyYearPriceAmount;
                    } else if (lastTrackedTransaction.equalsIgnoreCase(GoldProductIds.goldMonthSku)) {
                        baseCurrency = "1";
                        currency = monthlyPriceAmount;
                    } else if (lastTrackedTransaction.equalsIgnoreCase(GoldProductIds.goldMonthSpecialSku)) {
                        baseCurrency = "1";
                        currency = monthlyPriceAmount;
                        isPaymentEventName = "Gold TapJoy";
                    } else if (lastTrackedTransaction.equalsIgnoreCase(GoldProductIds.goldLiteMonthSku) || lastTrackedTransaction.equalsIgnoreCase(GoldProductIds.goldLiteYearSku)) {
                        isPaymentEventName = getResources().getString(R.string.flurry_payment_type_gold_lite);
                        baseCurrency = "2";
                        currency = "";
                    }
                    logPaymentEvent(isPaymentEventName, purchaseData, getResources().getString(R.string.flurry_payment_mode_google));
                    logGooglePurchaseRecord(userId, subscribedItems, purchaseData, deviceId, baseCurrency, currency, country, id, iabHelper);
                    // The tracker gets an empty string where the record above gets the amount.
                    new PurchaseTracker(this, userId, subscribedItems, purchaseData, deviceId, baseCurrency, "", country, id, iabHelper);
                } else {
                    // Non-Gold purchases split on subscriptionDuration: "0" goes to
                    // SingleIssuePurchaseTask, which answers onPurchaseResult. Other codes go to
                    // SubscriptionPurchaseTask with the stored mode, the currency field,
                    // localPrice and editionPriceUsd, which answers onPurchaseComplete.
                    if (subscriptionDuration.equalsIgnoreCase("0")) {
                        String paymentEventName = getResources().getString(R.string.flurry_payment_type_single);
                        logPaymentEvent(paymentEventName, purchaseData, getResources().getString(R.string.flurry_payment_mode_google));
                        new SingleIssuePurchaseTask(this, editionIdSelected, userDetails.getUserID(), StoreConfig.getApiKey(), purchaseData, id, lastTrackedTransaction, magazineName, editionName, iabHelper);
                    } else {
                        String paymentEventName = getResources().getString(R.string.flurry_payment_type_subscription);
                        logPaymentEvent(paymentEventName, purchaseData, getResources().getString(R.string.flurry_payment_mode_google));
                        String userID = userDetails.getUserID();
                        String apiKey = StoreConfig.getApiKey();
                        String paymentMode = AppPreferences.getInstance(this).getString(PAYMENT_MODE);
                        String countryCode = userDetails.getCountry_Code();
                        String localAmount = localPrice;
                        new SubscriptionPurchaseTask(this, userID, magazineId, subscriptionDuration, editionPriceUsd, apiKey, paymentMode, purchaseData, countryCode, currency, localAmount, id, lastTrackedTransaction, magazineName, iabHelper);
                    }
                }
            }
        } else {
            // Play cancel: logs it, clears user data, removes the loading state and offers the
            // cancel dialog.
            if (requestCode == IN_APP_HELPER_REQUEST_ID
                    && resultCode == 0) {
                String paymentEventName = getResources().getString(R.string.flurry_record_user_cancelled);
                logPurchaseFailure(paymentEventName, "");
                userDetails = AppUtils.clearUserData(this);
                closeFragmentProgress();
                onPurchaseCancelled();
            }
        }
    }

    /**
     * Fullscreen must be requested before setContentView. The Gold layouts are bound before
     * initViews because initViews and showPriceLabels use them. The billing helper is created
     * first so later steps can use it, and a profile push records the page visit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_subscription_payment);
        if (getIntent() != null) {
            if (getIntent().hasExtra("magazineId")) {
                magazineId = getIntent().getStringExtra("magazineId");
            }
            if (getIntent().hasExtra("")) {
                magazineName = getIntent().getStringExtra("magazineName");
            }
            if (getIntent().hasExtra("editionId")) {
                editionId = getIntent().getStringExtra("editionId");
            }
            if (getIntent().hasExtra("from_activity")) {
                fromActivity = getIntent().getStringExtra("from_activity");
            }
        }
        goldFrameLayout = (RelativeLayout) findViewById(R.id.gold_frame_layout);
        goldContentLayout = (LinearLayout) findViewById(R.id.gold_content_layout);
        goldAnimateLayout = (FrameLayout) findViewById(R.id.gold_animate_layout);
        limitedOfferLayout = (LinearLayout) findViewById(R.id.limited_offer_layout);
        limitedOfferTextView = (TextView) findViewById(R.id.limited_offer);
        // The overlay stays visible until prices are drawn or a loading state is closed.
        goldAnimateLayout.setVisibility(View.VISIBLE);
        initBilling();
        initViews();
        HashMap<String, Object> pushMap = new HashMap<String, Object>();
        pushMap.put("OS", "Android");
        pushMap.put("Page", "Subscription Payment Page");
        AppUtils.pushProfile(this, pushMap);
    }

    @Override
    public void onSyncCompleted() {
        if (!isFinishing()) {
            if (isGooglePurchaseInProgress) {
                editionName = "Folio GOLD";
            }
            if (fromActivity.equalsIgnoreCase("issue")) {

                setResult(65, new Intent(this, IssueActivityNew.class).putExtra("edition_name", editionName));
            } else if (fromActivity.equalsIgnoreCase("pdf")) {
                setResult(65, new Intent(this, PDFActivity.class).putExtra("edition_name", editionName));
            } else {
                setResult(65, new Intent().putExtra("edition_name", editionName));
            }
            finish();
        }
    }

    @Override
    public void onPurchaseComplete(Flag flag, String purchaseId) {
        if (!isFinishing()) {
            if (flag != null) {
                if (flag.getFlag().equalsIgnoreCase("1")) {
                    verifySubscriptionPurchase();
                    logPurchaseAnalytics(purchaseId);
                } else {
                    userDetails = AppUtils.clearUserData(this);
                    String paymentError = "Server Failure";
                    logPurchaseFailure(paymentError, purchaseId);
                    String message = getResources().getString(R.string.is_purchased_failed);
                    showErrorDialog(message);
                    closeFragmentProgress();
                }
            } else {
                userDetails = AppUtils.clearUserData(this);
                String paymentError = "Internet Failure";
                logPurchaseFailure(paymentError, purchaseId);
                String message = getResources().getString(R.string.is_purchased_failed);
                showErrorDialog(message);
                closeFragmentProgress();
            }
        }
    }
}
