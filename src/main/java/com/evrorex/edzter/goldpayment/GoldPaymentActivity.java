/*
 * Shows the Gold subscription paywall, prices its plans, starts the chosen purchase and reports
 * the outcome. It picks a currency from stored forex rates and fetches plan prices from the
 * server, falling back to fixed USD strings. It then overrides those prices with Google Play SKU
 * details and reveals the price layout about a second later. Plan cards set isFamilyPlan, and the
 * buttons turn the plan and offer state into priceIdentifier, which the start*Purchase methods
 * send to Google Play billing, a WebViewActivity checkout, a guest login or the login screen.
 * Results return through onActivityResult and PurchaseTracker into a gold sync, and
 * onSyncCompleted closes the screen.
 */
package com.evrorex.edzter.goldpayment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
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
import androidx.cardview.widget.CardView;

import com.dci.evrorex.utils.Values;
import com.flurry.android.FlurryAgent;
import com.googleinappbilling.util.IabHelper;
import com.googleinappbilling.util.IabResult;
import com.googleinappbilling.util.Purchase;
import com.googleinappbilling.util.SkuDetails;
import com.evrorex.edzter.R;
import com.evrorex.edzter.WebViewActivity;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.Forex;
import com.evrorex.edzter.common.models.SubscriptionPricesAndIdentifiers;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.login.LoginNewActivity;
import com.evrorex.edzter.pdf.WebPageActivity;
import com.evrorex.edzter.task.GuestLoginTask2;
import com.evrorex.edzter.task.PurchaseTracker;
import com.evrorex.edzter.task.SyncTask;
import com.evrorex.edzter.utils.AnalyticsLogger;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.BaseAsyncTask;
import com.evrorex.edzter.utils.StoreConfig;
import com.evrorex.edzter.utils.GoldProductIds;

import app.database.MagazineDatabase;
import app.news.PurchaseCancelDialog;
import app.payment.PaymentProgressDialog;
import analytics.UserDataApi;
import api.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Implements the callbacks of guest login, purchase tracking, sync and the payment-method dialog;
 * the login, tracking and sync callbacks do nothing once the activity is finishing.
 */
public class GoldPaymentActivity extends AppCompatActivity implements GuestLoginTask2.OnGuestLoginListener,
        PurchaseTracker.OnPurchaseTrackedListener,
        SyncTask.SyncCompletionListener,
        PaymentMethodsDialog.PaymentMethodListener {

    /**
     * Request code given to launchPurchaseFlow and matched in onActivityResult to recognise a
     * Google Play billing result.
     */
    private final int iabRequestCode = 10001;
    /**
     * -1 is the value of Activity.RESULT_OK, so onActivityResult treats a billing result with
     * RESULT_OK as a completed purchase; startPurchase also stores it as the string "-1".
     */
    private final int noPurchaseCode = -1;
    /**
     * Request code for LoginNewActivity; a return with loginResultCode is matched in
     * onActivityResult and needs no further handling.
     */
    private final int loginRequestCode = 500;
    private final int loginResultCode = 111;

    private TextView unlimitedAccessText;
    private TextView afterFreeTrialText;
    private TextView firstMonthFreeText;
    private TextView familyAccessPriceText;
    private TextView familyAccessSavePriceText;
    private TextView personalAccessPriceText;
    private TextView personalAccessSavePriceText;
    private TextView termsText;
    private TextView limitedOfferText;

    private LinearLayout limitedOfferLayout;
    private FrameLayout animateLayout;
    private LinearLayout parentLayout;
    private RelativeLayout goldFrameLayout;

    private Button tryFreeButton;
    private Button subscribeButton;

    private CardView familyAccessCard;
    private CardView personalAccessCard;

    private RelativeLayout personalAccessLayout;
    private RelativeLayout familyAccessLayout;

    private ImageView closeButton;
    private ImageView familyCheckImage;
    private ImageView personalCheckImage;

    private MagazineDatabase userRepository;

    /**
     * Product identifier of the plan about to be bought; set by the trial button or
     * startPurchaseWithAnalytics and read by each start*Purchase method.
     */
    private String priceIdentifier;
    /**
     * Plan label set only in selectPlanForPayment, so it stays null on paths that skip the
     * payment-method dialog; passed on as the product type of startPurchase.
     */
    private String paymentType;
    /**
     * "1" for the monthly plan and "6" for yearly plans; sent as the "duration" extra to the web
     * checkout.
     */
    private String subscriptionDuration = "1";

    private IabHelper billingHelper;
    private IabHelper.OnIabPurchaseFinishedListener purchaseListener;
    private String productId;
    /**
     * Set by logPurchaseStart; logFlurryPurchaseFailure does nothing until a purchase start has
     * been logged.
     */
    private boolean isPurchaseTracked;

    /**
     * Display prices in "symbol amount" form such as "$ 59.99"; the *Value fields below hold the
     * numeric part used as the amount of a recorded purchase.
     */
    private String familyPrice;
    private String monthlyPrice;
    private String personalPrice;
    private String familyPriceValue;
    private String monthlyPriceValue;
    private String personalPriceValue;
    /**
     * Regular yearly price, drawn red and struck through next to offer prices.
     */
    private String strikePriceText;

    public final String paymentModeKey = "PAYMENT_MODE";
    private String paymentStatusCode = "0";
    /**
     * Result codes WebViewActivity returns for paymentRequestCode; the success and cancel branches
     * of onActivityResult match on them.
     */
    private final int braintreeSuccessCode = 101;
    private final int paymentRequestCode = 120;
    private final int braintreeCancelCode = 102;
    private UserDataApi paymentSession;
    private UserDetails userDetails;
    private Values valuesHelper;
    private String screenType = "1";

    private PaymentProgressDialog progressDialog;
    private String productType;

    private String currencyCode;
    private String currencyRate;
    /**
     * Raw list of Forex rows for the user's country; only the first entry supplies currencyCode
     * and currencyRate.
     */
    private ArrayList forexList = new ArrayList<>();

    private String currencySymbol;
    /**
     * Keeps the bundle built by startAccountPurchase so onLoginSuccess can resume the purchase it
     * describes.
     */
    private Bundle pendingBundle;
    /**
     * Starts true because the family card is drawn as selected when the views are set up.
     */
    private boolean isFamilyPlan = true;
    private String magazineId;
    private boolean isPlanSelected = false;
    /**
     * One of the type names below, set by startPurchaseWithAnalytics; PaymentMethodsDialog
     * receives it and hands it back to selectPlanForPayment with the chosen method.
     */
    private String selectedPurchaseType;
    private String magazineName = "";
    /**
     * Matched case-insensitively in selectPlanForPayment to choose the plan label and the purchase
     * path.
     */
    private final String referralType = "REFERRAL";
    private final String personalTypeName = "PERSONAL";
    private final String familyTypeName = "FAMILY";
    private final String yearlyType = "YEARLY";
    /**
     * Delayed task that fills in the price views once SKU prices have been read.
     */
    private Runnable priceRefreshRunnable;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there
     * and may touch views.
     */
    private Handler handler = new Handler();
    private String goldSku = "com.andr.magz.sub.10.gold";
    /**
     * Set when the launching intent has the sendMagclevertap extra; switches analytics actions and
     * pages to their MGP and Mgz variants.
     */
    private boolean fromMagClevertap = false;
    /**
     * True for wallet, net banking and debit card choices, false for Google Pay and a direct
     * subscribe; when true startPurchaseWithAnalytics picks the alternate dci product identifiers.
     */
    private boolean isOfferActive = false;

    private TextView familyOriginalPriceText;
    private TextView personalOriginalPriceText;
    private String selectedPlanType;
    private String familyPlanType;
    private String personalPlanType;

    /**
     * Logs a success only when the "purchase_type" preference is non-empty, wrapping the logger in
     * its own Flurry session; any exception is printed and dropped, so logging never blocks the
     * purchase flow.
     */
    private void logPurchaseSuccess(String referenceId) {
        String type = AppPreferences.get(this)
                .getString("purchase_type", "");

        if (type != null && !type.isEmpty()) {
            try {
                StoreConfig.initAnalytics();
                FlurryAgent.onStartSession(this);
                AnalyticsLogger logger = new AnalyticsLogger(this);
                logger.logPurchaseSuccess(type, referenceId);
                FlurryAgent.onEndSession(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the UserDataApi on a pool thread; the assigned paymentSession is handed to SyncTask
     * later in startPurchaseVerification.
     */
    private void loadPaymentHelperAsync() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                paymentSession = new UserDataApi(GoldPaymentActivity.this);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reloads the user row after a web checkout and starts the gold sync that ends in
     * onSyncCompleted.
     */
    private void refreshUserDetails() {
        userDetails = userRepository.getUserDetails();
        startPurchaseVerification();
    }

    /**
     * Splits each display price on whitespace into symbol and amount and strips thousands
     * separators, so "$ 1,299.00" gives "$" and "1299.00". A price without a space throws at the
     * first such string, and the catch leaves that field and every later one unchanged.
     * currencySymbol ends up from personalPrice when all three parse.
     */
    private void parsePriceStrings() {
        try {
            familyPriceValue = familyPrice.split("\\s")[1].replace(",", "");
            currencySymbol = familyPrice.split("\\s")[0].replace(",", "");

            monthlyPriceValue = monthlyPrice.split("\\s")[1].replace(",", "");
            currencySymbol = monthlyPrice.split("\\s")[0].replace(",", "");

            personalPriceValue = personalPrice.split("\\s")[1].replace(",", "");
            currencySymbol = personalPrice.split("\\s")[0].replace(",", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overrides server prices with Google Play SKU details: the monthly price from the special SKU
     * when the referral flag is set, else the regular one. The family and personal prices come
     * from the offer SKUs when an offer runs, else only the family price from the yearly SKU. Each
     * price is replaced only when its SKU has a non-empty price, then the views are refreshed
     * after one second.
     */
    private void loadSkuPrices() {
        SkuDetails details;

        if (AppUtils.isReferralFlagSet(this) && billingHelper != null) {
            details = billingHelper
                    .getSKUDetails(GoldProductIds.goldMonthSpecialSku, true);

            if (details != null && details.getPrice() != null && !details.getPrice().equalsIgnoreCase("")) {
                monthlyPrice = details.getPrice();
                // Price micros are millionths of the currency unit, so "9990000" becomes 9.99.
                monthlyPriceValue = String.valueOf(Float.parseFloat(details.getmPriceMicro()) / 1e6f);
                currencySymbol = details.getCurrency();
            }

        } else if (billingHelper != null) {
            details = billingHelper
                    .getSKUDetails(GoldProductIds.goldMonthSku, true);

            if (details != null && details.getPrice() != null && !details.getPrice().equalsIgnoreCase("")) {
                monthlyPrice = details.getPrice();
                monthlyPriceValue = String.valueOf(Float.parseFloat(details.getmPriceMicro()) / 1e6f);
                currencySymbol = details.getCurrency();
            }
        }

        if (AppUtils.isGoldOfferAvailable(this) && billingHelper != null) {
            details = billingHelper.getSKUDetails(GoldProductIds.dciOneYearFamilyShareSku, true);

            if (details != null && details.getPrice() != null && !details.getPrice().equalsIgnoreCase("")) {
                familyPrice = details.getPrice();
                familyPriceValue = String.valueOf(Float.parseFloat(details.getmPriceMicro()) / 1e6f);
                currencySymbol = details.getCurrency();
            }

            details = billingHelper.getSKUDetails(GoldProductIds.goldYearOfferSku, true);

            if (details != null && details.getPrice() != null && !details.getPrice().equalsIgnoreCase("")) {
                personalPrice = details.getPrice();
                personalPriceValue = String.valueOf(Float.parseFloat(details.getmPriceMicro()) / 1e6f);
                currencySymbol = details.getCurrency();
            }
        } else if (billingHelper != null) {
            details = billingHelper.getSKUDetails(GoldProductIds.goldYearSku, true);

            if (details != null && details.getPrice() != null && !details.getPrice().equalsIgnoreCase("")) {
                familyPrice = details.getPrice();
                strikePriceText = details.getPrice();
                familyPriceValue = String.valueOf(Float.parseFloat(details.getmPriceMicro()) / 1e6f);
                currencySymbol = details.getCurrency();

            }
        }

        // The struck-through price always comes from the regular yearly SKU, so offer cards show
        // it against the discounted price.
        if (billingHelper != null) {
            details = billingHelper.getSKUDetails(GoldProductIds.goldYearSku, true);

            if (details != null && details.getPrice() != null && !details.getPrice().equalsIgnoreCase("")) {
                strikePriceText = details.getPrice();
            }
        }

        priceRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                updatePriceViews();
                // Removes any other queued copy of this runnable, so the views are updated at most
                // once from this post.
                handler.removeCallbacks(priceRefreshRunnable);
            }
        };

        // The price layout stays hidden until this runnable runs, giving SKU details a second to
        // settle before anything is shown.
        handler.postDelayed(priceRefreshRunnable, 1000);
    }

    private void fetchSubscriptionPrices() {
        // Runs loadPricesInBackground off the UI thread and hands its result, null on failure, to
        // onPricesLoaded.
        new BaseAsyncTask<Void, Void, SubscriptionPricesAndIdentifiers>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected SubscriptionPricesAndIdentifiers doInBackground(Void... voids) {
                return loadPricesInBackground();
            }

            @Override
            protected void onPostExecute(SubscriptionPricesAndIdentifiers result) {
                super.onPostExecute(result);
                onPricesLoaded(result);
            }
        }.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Synchronous Retrofit call; body() is null for a non-successful HTTP response, and an
     * exception sets default prices and returns null, which onPricesLoaded treats the same way.
     */
    protected SubscriptionPricesAndIdentifiers loadPricesInBackground(Void... voids) {
        try {
            ApiServices service = ApiClient.devServices();

            HashMap<String, String> queryParams = new HashMap<>();
            // currencyCode comes from the forex lookup in initViews, or "USD" when the user's
            // country has no rate.
            queryParams.put("cur", currencyCode);

            Call<SubscriptionPricesAndIdentifiers> call = service.getGoldPriceForSubscription(queryParams);
            return call.execute().body();

        } catch (Exception e) {
            e.printStackTrace();
            setDefaultPrices();
            return null;
        }
    }

    /**
     * With an offer the family card shows the family-share price, otherwise the plain yearly
     * price; the yearly price is always kept as the struck-through text. Both branches parse the
     * strings and then let SKU details override them.
     */
    protected void onPricesLoaded(SubscriptionPricesAndIdentifiers result) {
        if (result != null) {
            if (AppUtils.isGoldOfferAvailable(GoldPaymentActivity.this)) {
                familyPrice = result.getFamilyPrice();
            } else {
                familyPrice = result.getOneYearPrice();
            }

            monthlyPrice = result.getOneMonthPrice();
            personalPrice = result.getPersonalPrice();
            strikePriceText = result.getOneYearPrice();

            parsePriceStrings();
            loadSkuPrices();

        } else {
            setDefaultPrices();
            parsePriceStrings();
            loadSkuPrices();
        }
    }

    /**
     * userDetails must be non-null here because its user id and uuid are read directly; the sync
     * completes through onSyncCompleted, which closes this screen.
     */
    private void startPurchaseVerification() {
        userDetails = userRepository.getUserDetails();

        SyncTask sync = new SyncTask();

        sync.initWithSync(this, paymentSession, userRepository,
                userDetails.getUserID(), userDetails.getUuID(),
                AppPreferences.get(this).getDeviceId(this), null);

        sync.startMagGoldSync();
    }

    /**
     * Opens the web checkout with the plan identifier, country code and email, or sends a guest to
     * the login screen. startPurchase passes its numeric pay type as paymentId and its
     * product-type string as magId.
     */
    private void startBraintreePayment(String productIdentifier, String paymentId, String magId) {
        if (isUserLoggedIn()) {
            String userId = userDetails.getUserID();
            String email = userDetails.getUsrEmail();

            // The stored mode tells later code which channel handled this purchase.
            AppPreferences.get(this).putString(paymentModeKey, "Brain Tree");

            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("magId", magId);
            intent.putExtra("issueId", "0");
            intent.putExtra("subscDuration", "");
            intent.putExtra("editionPrice", "");
            intent.putExtra("subscription", "2");
            intent.putExtra("itemId", "3");
            intent.putExtra("isNewstand", "0");
            intent.putExtra("priceIdentifier", productIdentifier);
            intent.putExtra("cc_code", userDetails.getCountry_Code());
            intent.putExtra("email", email);
            intent.putExtra("duration", subscriptionDuration);
            intent.putExtra("flurry", "MD_SubsPop_Gold");
            intent.putExtra("paymentType", paymentId);

            // The outcome comes back to onActivityResult as braintreeSuccessCode or
            // braintreeCancelCode under paymentRequestCode.
            startActivityForResult(intent, paymentRequestCode);

        } else openLoginScreen();
    }

    /**
     * Creates the billing helper with the public key from Values and starts its setup without
     * waiting, so the helper may still be setting up when its SKU details are first read.
     */
    private void initBillingHelper() {
        valuesHelper = new Values();
        String publicKey = valuesHelper.getBase64PublicKey();

        billingHelper = new IabHelper(this, publicKey);
        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                result.isSuccess();
            }
        });

        // Both branches consume any returned purchase, so the same product can be bought again;
        // recording and verification happen in onActivityResult instead.
        purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                if (result.isFailure()) {
                    if (info != null)
                        billingHelper.consumeAsync(info, null);

                } else {
                    if (info != null)
                        billingHelper.consumeAsync(info, null);
                }
            }
        };
    }

    /**
     * Finds the views, opens the database, chooses the currency, wires the buttons and starts the
     * price fetch. It relies on onCreate having found the limited-offer views and created the
     * billing helper first.
     */
    private void initViews() {
        parentLayout = findViewById(R.id.parent_gold_layout);
        // Hidden until updatePriceViews has filled in prices, so the user never sees empty price
        // fields.
        parentLayout.setVisibility(View.GONE);

        unlimitedAccessText = findViewById(R.id.txt_unlimited_access);
        afterFreeTrialText = findViewById(R.id.txt_after_free_trail);
        firstMonthFreeText = findViewById(R.id.txt_first_month_free);
        familyAccessPriceText = findViewById(R.id.txt_family_access_price);
        familyAccessSavePriceText = findViewById(R.id.txt_family_access_save_price);
        personalAccessPriceText = findViewById(R.id.txt_personal_access_price);
        personalAccessSavePriceText = findViewById(R.id.txt_personal_access_save_price);
        termsText = findViewById(R.id.txt_terms_and_conditions);

        tryFreeButton = findViewById(R.id.btn_try_free_for_30_days);
        subscribeButton = findViewById(R.id.btn_subscribe_now);

        familyAccessCard = findViewById(R.id.card_view_family_access);
        personalAccessCard = findViewById(R.id.card_view_personal_access);

        personalAccessLayout = findViewById(R.id.personal_access_relative_layout);
        familyAccessLayout = findViewById(R.id.family_access_relative_layout);

        closeButton = findViewById(R.id.close_dialog);

        familyCheckImage = findViewById(R.id.img_family_access_selected_img);
        personalCheckImage = findViewById(R.id.img_personal_access_selected_img);

        familyCheckImage.setVisibility(View.VISIBLE);
        personalCheckImage.setVisibility(View.VISIBLE);

        familyOriginalPriceText = findViewById(R.id.txt_family_access_original_price);
        personalOriginalPriceText = findViewById(R.id.txt_personal_access_original_price);

        userRepository = new MagazineDatabase(this);
        // The database is opened only when it isn't already, so repeated creation doesn't reopen
        // it.
        if (!userRepository.getDatabase().isOpen()) {
            userRepository.open();
        }

        loadPaymentHelperAsync();

        // getUserDetails must return a row here, because its country code is read at once for the
        // forex lookup.
        userDetails = userRepository.getUserDetails();
        forexList = userRepository.getForexRates(userDetails.getCountry_Code());
        // No rate for the country falls back to USD at rate "1"; otherwise the first row decides.
        if (forexList.size() == 0) {
            currencyCode = "USD";
            currencyRate = "1";
        } else {
            currencyCode = ((Forex) forexList.get(0)).getCurrencyCode();
            currencyRate = ((Forex) forexList.get(0)).getDcr();
        }

        // The trial button buys the monthly plan: it logs the click, picks the special monthly SKU
        // when the referral flag is set and the regular one otherwise, and uses pay type 1.
        tryFreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (AppUtils.isNetworkAvailable(GoldPaymentActivity.this)) {

                    if (fromMagClevertap) {
                        HashMap<String, String> eventParams = new HashMap<>();
                        eventParams.put("OS", "Android");
                        eventParams.put("Type", "Payment Page");
                        eventParams.put("Action", "MGP - Try Free For 30 Days");
                        eventParams.put("Page", "Mgz Gold Subscription Page");
                        AppUtils.trackAppClickEvent(GoldPaymentActivity.this, eventParams);
                    } else {
                        HashMap<String, String> eventParams = new HashMap<>();
                        eventParams.put("OS", "Android");
                        eventParams.put("Type", "Payment Page");
                        eventParams.put("Action", "GP - Try Free For 30 Days");
                        eventParams.put("Page", "Gold Subscription Page");
                        AppUtils.trackAppClickEvent(GoldPaymentActivity.this, eventParams);
                    }

                    if (AppUtils.isReferralFlagSet(GoldPaymentActivity.this)) {
                        priceIdentifier = GoldProductIds.goldMonthSpecialSku;
                        startReferralMonthly(1);

                    } else {
                        priceIdentifier = GoldProductIds.goldMonthSku;
                        startReferralMonthly(1);

                    }
                } else {
                    showErrorDialog(getResources().getString(R.string.no_internet));

                }

            }
        });

        // Matches the default isFamilyPlan value so the family card appears selected before any
        // tap.
        familyCheckImage.setImageResource(R.drawable.select_green);

        personalAccessCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFamilyPlan = false;
                isPlanSelected = true;
                personalCheckImage.setImageResource(R.drawable.select_green);
                familyCheckImage.setImageResource(R.drawable.select_grey);
            }
        });

        familyAccessCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFamilyPlan = true;
                isPlanSelected = true;
                personalCheckImage.setImageResource(R.drawable.select_grey);
                familyCheckImage.setImageResource(R.drawable.select_green);
            }
        });

        // Indian users first get the payment-method dialog: startPurchaseWithAnalytics with false
        // only sets priceIdentifier and selectedPurchaseType, and the dialog callback does the
        // buying. Everyone else goes straight to a purchase with pay type 1.
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isOfferActive = false;
                if (AppUtils.isNetworkAvailable(GoldPaymentActivity.this)) {
                    if (userDetails.getCountry_Code() != null && userDetails.getCountry_Code().equalsIgnoreCase("IN")) {
                        startPurchaseWithAnalytics(1, false);
                        // selectedPurchaseType stays null only when no offer runs and the personal
                        // plan is chosen, which the hidden personal card prevents on this screen.
                        if (selectedPurchaseType != null) {
                            PaymentMethodsDialog dialog = PaymentMethodsDialog.newInstance(selectedPurchaseType);
                            dialog.show(getSupportFragmentManager(), "payments");
                        }
                    } else {
                        startPurchaseWithAnalytics(1, true);
                    }

                } else {
                    showErrorDialog(getResources().getString(R.string.please_check_your_internet));
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Without an offer the personal plan and the savings text are hidden, leaving only the
        // family card; with one, the countdown banner is started.
        if (!AppUtils.isGoldOfferAvailable(this)) {
            personalAccessCard.setVisibility(View.GONE);
            familyAccessSavePriceText.setVisibility(View.GONE);
            familyOriginalPriceText.setVisibility(View.GONE);
        } else {
            personalAccessCard.setVisibility(View.VISIBLE);
            startOfferCountdown();
        }

        fetchSubscriptionPrices();
    }

    /**
     * A null user, an empty id or the id "0" all count as not logged in.
     */
    private boolean isUserLoggedIn() {
        return userDetails != null
                && userDetails.getUserID() != null
                && !userDetails.getUserID().isEmpty()
                && !userDetails.getUserID().equalsIgnoreCase("0");
    }

    /**
     * Each start*Purchase method sets productType and duration, then buys directly for a logged-in
     * user, goes through a guest login when billing is available, and otherwise opens the login
     * screen.
     */
    private void startFamilyPurchase(int payType) {
        productType = "Gold";
        selectedPlanType = familyPlanType;
        subscriptionDuration = "6";

        if (isUserLoggedIn()) {
            startPurchase(priceIdentifier, payType, paymentType);

        } else if (billingHelper != null) {
            startAccountPurchase(priceIdentifier, paymentType, payType);

        } else {
            openLoginScreen();
        }
    }

    /**
     * Same routing as the family purchase, with an extra banner event for the yearly family button
     * and no change to selectedPlanType.
     */
    private void startYearlyFamilyPurchase(int payType) {
        subscriptionDuration = "6";
        productType = "Gold";
        HashMap<String, String> data = new HashMap<>();
        data.put("OS", "Android");
        data.put("Page", "Banner");
        data.put("Event", "Subscribe now");
        data.put("Button", "1 year with family");
        AppUtils.trackGoldPopup(this, data);

        if (isUserLoggedIn()) {
            startPurchase(priceIdentifier, payType, paymentType);

        } else if (billingHelper != null) {
            startAccountPurchase(priceIdentifier, paymentType, payType);

        } else {
            openLoginScreen();
        }
    }

    /**
     * Monthly plan with duration "1"; used by the trial button and the REFERRAL choice of the
     * payment dialog.
     */
    private void startMonthlyPurchase(int payType) {
        productType = "Gold";
        subscriptionDuration = "1";

        if (isUserLoggedIn()) {
            startPurchase(priceIdentifier, payType, paymentType);

        } else if (billingHelper != null) {
            startAccountPurchase(priceIdentifier, paymentType, payType);

        } else {
            openLoginScreen();
        }
    }

    private void startPersonalPurchase(int payType) {
        productType = "Gold";
        selectedPlanType = personalPlanType;
        subscriptionDuration = "6";

        if (isUserLoggedIn()) {
            startPurchase(priceIdentifier, payType, paymentType);

        } else if (billingHelper != null) {
            startAccountPurchase(priceIdentifier, paymentType, payType);

        } else {
            openLoginScreen();
        }
    }

    /**
     * Keeps a reference so closeFragmentProgress can dismiss this dialog later.
     */
    private void showProgressFragment(String message) {
        progressDialog = PaymentProgressDialog.newInstance(message, true);
        progressDialog.show(getSupportFragmentManager(), "progress");
    }

    /**
     * Joins the nine values with ",," into one string and stores it as the pending purchase
     * record, for example "42,,productId,,{json},,..."; clearPurchaseType later overwrites it with
     * an empty string.
     */
    private void saveTransactionRecord(String userId,
                                       String productId,
                                       String inAppPurchaseData,
                                       String androidId,
                                       String payType,
                                       String amount,
                                       String countryCode,
                                       String googleAccount,
                                       IabHelper billingHelper) {

        StringBuilder purchaseDataBuilder = new StringBuilder();
        purchaseDataBuilder.append(userId);
        purchaseDataBuilder.append(",,")
                .append(productId);
        purchaseDataBuilder.append(",,")
                .append(inAppPurchaseData);
        purchaseDataBuilder.append(",,")
                .append(androidId);
        purchaseDataBuilder.append(",,")
                .append(payType);
        purchaseDataBuilder.append(",,")
                .append(amount);
        purchaseDataBuilder.append(",,")
                .append(countryCode);
        purchaseDataBuilder.append(",,")
                .append(googleAccount);
        purchaseDataBuilder.append(",,")
                .append(billingHelper);
        AppPreferences.get(this).setPurchaseRecord(purchaseDataBuilder.toString());
    }

    /**
     * Shows the offer banner and sets its text from the time left before
     * AppUtils.getGoldOfferExpiry. Under two whole days it runs a per-second countdown, at two or
     * three days it names the days, and from four days or after expiry it keeps the generic text.
     */
    private void startOfferCountdown() {
        limitedOfferLayout.setVisibility(View.VISIBLE);
        limitedOfferText.setText("Hurry, Limited period offer.");
        long offerTimeInMilli = AppUtils.getGoldOfferExpiry(this);
        long currentTime = System.currentTimeMillis();
        if (offerTimeInMilli > currentTime) {
            long remainingTime = offerTimeInMilli - currentTime;
            long remainingDays = TimeUnit.MILLISECONDS.toDays(remainingTime);
            // Whole days round down, so 47 hours gives 1 day and gets the live countdown.
            if (remainingDays < 2) {
                new CountDownTimer(remainingTime, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Hours are not capped at 24, so 3,723,000 ms gives 1 h, 62 - 60 = 2 m and
                        // 3,723 - 3,720 = 3 s, shown as "01h 02m 03s".
                        String timeFormat = String.format("%02dh %02dm %02ds",
                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                        String countDownText = "Hurry, Offer ends in " + timeFormat;
                        SpannableString spannable = new SpannableString(countDownText);
                        // Colours only the time part, which starts where the full text length
                        // minus the time text length begins.
                        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.articleColor)), countDownText.length() - timeFormat.length(), countDownText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        limitedOfferText.setText(spannable);
                    }

                    @Override
                    public void onFinish() {
                        limitedOfferText.setText("Hurry, Limited period offer.");

                    }
                }.start();
            } else if (remainingDays < 4) {
                limitedOfferText.setText("Hurry, Limited period offer ends in " + remainingDays + " days");
            }

        }

    }

    /**
     * Fills the price views and reveals the layout. When the referral flag is set or a gold record
     * with status "1" exists, the trial button reads as a plain buy and shows the monthly price;
     * otherwise the after-trial template is filled with the monthly price.
     */
    private void updatePriceViews() {
        if (AppUtils.isReferralFlagSet(this)
                || userRepository.hasGoldRecord(userDetails.getUuID(), "1")) {

            tryFreeButton.setText(getResources().getString(R.string.buy_now));
            firstMonthFreeText.setText(getResources().getString(R.string.monthly_sub));

            String secondText = "  Family Access, Share with 4 family members at" + " " + "<font color='#f7d406'>" + monthlyPrice + "</font>" + " / month";

            afterFreeTrialText.setText(Html.fromHtml(secondText), TextView.BufferType.SPANNABLE);
        } else {
            String secondText = getResources().getString(R.string.after_free_trial);
            String formattedText = String.format(getResources().getString(R.string.after_free_trial), monthlyPrice);
            afterFreeTrialText.setText(Html.fromHtml(formattedText));
        }

        // strikePriceText is set by onPricesLoaded or setDefaultPrices before this runs from the
        // delayed runnable.
        SpannableString spanString = new SpannableString(strikePriceText);

        spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, strikePriceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanString.setSpan(new StrikethroughSpan(), 0, strikePriceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The struck-through regular price appears only while an offer runs, because the
        // original-price views are hidden otherwise.
        if (AppUtils.isGoldOfferAvailable(this)) {
            familyOriginalPriceText.setText(spanString);
            personalOriginalPriceText.setText(spanString);
        }

        familyAccessPriceText.setText(familyPrice + "");
        personalAccessPriceText.setText(personalPrice + "");

        SpannableStringBuilder ssb = new SpannableStringBuilder("");
        ssb.append("If you choose to purchase a subscription, payment will be charged to your google play store account, and your account will be charged within 24 hours prior to the end of the current period. Auto-renewal may be turned off at any time by going to your subscription in the google play store after purchase. For more information, please visit our ");

        // Append and link Privacy Policy
        appendLegalLink(ssb, ssb.length(), "Privacy Policy");

        ssb.append(" & ");

        // Append and link Terms of Use
        appendLegalLink(ssb, ssb.length(), "Terms of Use");
        // A LinkMovementMethod is needed for the ClickableSpans to receive taps.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.setText(ssb);


        // Swaps the loading animation for the finished price layout.
        parentLayout.setVisibility(View.VISIBLE);
        animateLayout.setVisibility(View.GONE);

    }

    private void showPurchaseCancelled() {
        // productId is the identifier of the last purchase attempt, set in startPurchase.
        PurchaseCancelDialog dialog = new PurchaseCancelDialog(productId, "Gold", currencySymbol);
        dialog.show(getSupportFragmentManager(), "purchase_cancel");
    }

    /**
     * With billing available and Google Play present, runs the Play purchase flow. With billing
     * but no Play, it hands off to startBraintreePayment, and without a billing helper it opens
     * the web checkout here for logged-in users only. Every path that doesn't return early logs
     * the purchase start and the button click.
     */
    private void startPurchase(String pid, int payType, String prodType) {
        paymentStatusCode = noPurchaseCode + "";

        if (billingHelper != null) {
            if (AppUtils.isGooglePlayAvailable(this)) {
                AppPreferences.get(this).putString(paymentModeKey, "GoogleInApp");

                if (billingHelper == null) {
                    showErrorDialog(getResources().getString(R.string.some_thing_went_wrong));
                    return;
                }

                if (pid == null || pid.isEmpty()) {
                    showErrorDialog(getResources().getString(R.string.some_thing_went_wrong));
                    return;
                }

                String payload;
                // Stored so a cancel dialog and onActivityResult know which product was attempted.
                productId = pid;

                // One-time purchase products; everything else is a subscription
                if (productId.equals(GoldProductIds.dciGoldYearSku)
                        || productId.equals(GoldProductIds.dciGoldYearOfferSku)
                        || productId.equals(GoldProductIds.dciOneYearFamilyShareAltSku)) {

                    payload = "inapp";
                } else {
                    payload = "subs";
                }

                String uId = userDetails.getUserID();

                try {
                    // The user id travels with the request, and purchaseListener consumes whatever
                    // Play returns.
                    billingHelper.launchPurchaseFlow(this, productId,
                            iabRequestCode, payload, purchaseListener, uId);

                } catch (Exception e) {
                    e.printStackTrace();
                    // flagEndAsync clears the helper's in-progress operation so one retry can
                    // start; if that also fails the user is asked to retry in a few seconds and
                    // nothing is logged.
                    billingHelper.flagEndAsync();
                    try {
                        billingHelper.launchPurchaseFlow(this, productId,
                                iabRequestCode, payload, purchaseListener, uId);

                    } catch (Exception e1) {
                        showErrorDialog(getResources().getString(R.string.plz_try_few_seconds));
                        billingHelper.flagEndAsync();
                        e1.printStackTrace();
                        return;
                    }
                }
            } else startBraintreePayment(pid, String.valueOf(payType), prodType);

        } else {
            if (!isUserLoggedIn()) {
                openLoginScreen();
                return;
            }
            String userId = userDetails.getUserID();
            String email = userDetails.getUsrEmail();

            AppPreferences.get(this).putString(paymentModeKey, "Brain Tree");

            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("magId", "");
            intent.putExtra("issueId", "0");
            intent.putExtra("subscDuration", "");
            intent.putExtra("editionPrice", "");
            intent.putExtra("subscription", "2");
            intent.putExtra("itemId", "3");
            intent.putExtra("isNewstand", "0");
            intent.putExtra("priceIdentifier", pid);
            intent.putExtra("cc_code", userDetails.getCountry_Code());
            intent.putExtra("email", email);
            intent.putExtra("duration", subscriptionDuration);
            intent.putExtra("flurry", "MD_SubsPop_Gold");

            startActivityForResult(intent, paymentRequestCode);
        }

        logPurchaseStart();
        logFlurryPurchaseType(productType);
    }

    /**
     * Shows the overlay and starts a guest login with the purchase details in the bundle;
     * GuestLoginTask2 answers through onLoginSuccess or onLoginFailed, which read back the same
     * keys.
     */
    private void startAccountPurchase(String pid, String payType, int payment) {
        showLoadingOverlay("Loading...");
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSub", false);
        bundle.putString("identifier", pid);
        bundle.putString("purchaseType", payType);
        bundle.putInt("paymentType", payment);
        new GuestLoginTask2(this, bundle);
    }

    /**
     * Maps the plan type from the payment dialog to a paymentType label. REFERRAL buys monthly,
     * and the other three rerun startPurchaseWithAnalytics with purchasing on, so priceIdentifier
     * is recomputed with the isOfferActive value the callback just set. An unknown type does
     * nothing.
     */
    private void selectPlanForPayment(int payType, String type) {
        if (type.equalsIgnoreCase(referralType)) {
            paymentType = "gold1month";
            startReferralMonthly(payType);
        } else if (type.equalsIgnoreCase(personalTypeName)) {
            paymentType = "goldOneYearOffer";
            startPurchaseWithAnalytics(payType, true);
        } else if (type.equalsIgnoreCase(familyTypeName)) {
            paymentType = "gold1yearfamily";
            startPurchaseWithAnalytics(payType, true);
        } else if (type.equalsIgnoreCase(yearlyType)) {
            paymentType = "gold1year";
            startPurchaseWithAnalytics(payType, true);
        }
    }

    /**
     * Adopts the guest account and resumes the purchase from the bundle built in
     * startAccountPurchase.
     */
    @Override
    public void onLoginSuccess(UserDetails userDetails2, Bundle bundle) {
        if (!isFinishing()) {
            closeFragmentProgress();

            userDetails = userDetails2;

            pendingBundle = bundle;

            String identifier = bundle.getString("identifier");
            String purchaseType = pendingBundle.getString("purchaseType");
            startPurchase(identifier, pendingBundle.getInt("paymentType"), purchaseType);
        }
    }

    /**
     * Clears the overlay and reports failure; the purchase is not retried.
     */
    @Override
    public void onLoginFailed() {
        if (!isFinishing()) {
            closeFragmentProgress();
            showErrorDialog(getResources().getString(R.string.is_purchased_failed));
        }
    }

    /**
     * Web checkout results pass an empty purchase record; Play results pass the raw purchase JSON.
     */
    private void logFlurryPaymentEvent(String type, String purchaseRecord, String paymentMethod) {
        StoreConfig.initAnalytics();
        FlurryAgent.onStartSession(this);

        AnalyticsLogger logger = new AnalyticsLogger(this);
        logger.logInAppPurchase("IssueActivity", type, purchaseRecord, paymentMethod);

        FlurryAgent.onEndSession(this);
    }

    private void logFlurryPurchaseType(String type) {
        StoreConfig.initAnalytics();
        FlurryAgent.onStartSession(this);

        AnalyticsLogger logger = new AnalyticsLogger(this);
        logger.logPriceButtonClicked(magazineName, type);

        FlurryAgent.onEndSession(this);
    }

    /**
     * Logs a failure only after logPurchaseStart has run and only when a purchase type is stored;
     * errors are printed and dropped.
     */
    private void logFlurryPurchaseFailure(String failureMode, String referenceId) {
        if (!isPurchaseTracked)
            return;

        String uId = userDetails.getUserID();

        String type = AppPreferences.get(this)
                .getString("purchase_type", "");

        if (type != null && !type.isEmpty()) {
            try {
                StoreConfig.initAnalytics();

                FlurryAgent.onStartSession(this);

                AnalyticsLogger logger = new AnalyticsLogger(this);
                logger.logPurchaseFailed(type, failureMode, uId, referenceId);

                FlurryAgent.onEndSession(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks that a start was logged, which enables failure logging for the rest of the activity's
     * life.
     */
    private void logPurchaseStart() {
        isPurchaseTracked = true;

        String type = AppPreferences.get(this)
                .getString("purchase_type", "");

        if (type != null && !type.isEmpty()) {
            try {
                StoreConfig.initAnalytics();

                FlurryAgent.onStartSession(this);

                AnalyticsLogger logger = new AnalyticsLogger(this);
                logger.logPurchasingItem(type);

                FlurryAgent.onEndSession(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Status "1" starts the gold sync, logs success and clears the stored purchase record. "-2" is
     * a network failure that keeps the stored record, while any other status is a server failure
     * that clears it. Both failure branches replace userDetails with whatever clearUserData
     * returns.
     */
    @Override
    public void onPurchaseTracked(String status, String info) {
        if (!isFinishing()) {
            if (status.equalsIgnoreCase("1")) {
                userDetails = userRepository.getUserDetails();
                startPurchaseVerification();
                logPurchaseSuccess(info);
                clearPurchaseType();
            } else if (status.equalsIgnoreCase("-2")) {
                closeFragmentProgress();
                showErrorDialog(getResources().getString(R.string.please_check_your_internet));
                userDetails = AppUtils.clearUserData(GoldPaymentActivity.this);
                logFlurryPurchaseFailure("Internet Failure", info);

            } else {
                closeFragmentProgress();
                showErrorDialog(getResources().getString(R.string.is_purchased_failed));
                userDetails = AppUtils.clearUserData(GoldPaymentActivity.this);
                clearPurchaseType();
                logFlurryPurchaseFailure("Server Failure", info);

            }
        }
    }

    @Override
    public void onSyncCompleted() {
        if (!isFinishing()) {
            // The caller receives result code 65 once the sync has finished after a successful
            // purchase.
            setResult(65);
            finish();
        }
    }

    /**
     * The result returns to onActivityResult under loginRequestCode.
     */
    public void openLoginScreen() {
        if (!isFinishing()) {
            Intent intent = new Intent(this, LoginNewActivity.class);
            intent.putExtra("fromActivity", "Register");
            startActivityForResult(intent, loginRequestCode);
        }
    }

    private void appendLegalLink(SpannableStringBuilder builder, int start, String label) {
        builder.append(label);
        builder.setSpan(new LegalLinkSpan(label), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Writes an empty purchase record, dropping the string saved by saveTransactionRecord.
     */
    private void clearPurchaseType() {
        AppPreferences.get(this)
                .setPurchaseRecord("");
    }

    /**
     * The billing helper gets the result first, then the codes decide the path: a cancelled
     * billing result logs and shows the cancel dialog, and a web checkout success logs and starts
     * verification. A web cancel shows the cancel dialog, and a billing result with RESULT_OK is
     * recorded and posted to PurchaseTracker.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        if (billingHelper == null)
            super.onActivityResult(requestCode, responseCode, intent);
        else if (!billingHelper.handleActivityResult(requestCode, responseCode, intent))
            super.onActivityResult(requestCode, responseCode, intent);

        // Only a cancelled billing request is handled; a cancelled login or web checkout falls
        // through with no action.
        if (responseCode == RESULT_CANCELED) {
            if (requestCode == iabRequestCode) {
                logFlurryPurchaseFailure(getResources().getString(R.string.flurry_record_user_cancelled), "");
                userDetails = AppUtils.clearUserData(GoldPaymentActivity.this);
                closeFragmentProgress();
                showPurchaseCancelled();
            }

        } else {
            if (requestCode == loginRequestCode && responseCode == loginResultCode) {
                // Returning from login: nothing to do here
            } else if (requestCode == paymentRequestCode && responseCode == braintreeSuccessCode) {
                logPurchaseSuccess("Braintree: " + userDetails.getUserID());

                // productType is set by every start*Purchase method before a checkout is launched,
                // so it is non-null here after a web checkout started from this screen.
                if (productType.equalsIgnoreCase("Gold"))
                    logFlurryPaymentEvent(getResources().getString(R.string.flurry_payment_type_gold), "",
                            getResources().getString(R.string.flurry_payment_mode_braintree));
                else
                    logFlurryPaymentEvent(getResources().getString(R.string.flurry_payment_type_gold_lite), "",
                            getResources().getString(R.string.flurry_payment_mode_braintree));

                showLoadingOverlay("Verifying Your Purchase... Please Wait");
                refreshUserDetails();
                return;

            } else if (requestCode == paymentRequestCode && responseCode == braintreeCancelCode) {
                userDetails = AppUtils.clearUserData(GoldPaymentActivity.this);
                showPurchaseCancelled();
                return;

            } else if (iabRequestCode == requestCode && noPurchaseCode == responseCode) {
                // Google Play returns the purchase as JSON under INAPP_PURCHASE_DATA; if parsing
                // fails, productId keeps the value set when the purchase started.
                String productData = intent
                        .getStringExtra("INAPP_PURCHASE_DATA");

                String googleAccountName = intent
                        .getStringExtra("com.googl.android.finsky.analytics.LoggingContext.KEY_ACCOUNT");

                try {
                    JSONObject jsonProduct = new JSONObject(productData);
                    productId = jsonProduct.getString("productId");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                String payType = "";

                showLoadingOverlay("Verifying Your Purchase... Please Wait");

                String userId;

                userId = userDetails.getUserID();

                // A guest placeholder id is replaced by the id reloaded from the database.
                if (userId == null || userId.equals("0") || userId.equals("")) {
                    userDetails = userRepository.getUserDetails();
                    userId = userDetails.getUserID();
                }

                // Despite its name this holds the product identifier and is passed as the product
                // to the record and the tracker.
                String uuId = productId;

                String androidId = Settings.Secure
                        .getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                String amount = "";
                String countryCode = userDetails.getCountry_Code();
                String flurryRecord = getResources().getString(R.string.flurry_payment_type_gold);

                // Chooses pay type and amount from the product. Yearly and family-share products
                // use familyPriceValue, personal offers use personalPriceValue, and both monthly
                // SKUs use monthlyPriceValue, the special one with its own analytics label. Gold
                // Lite products use pay type "2" with no amount, and any other product uses "1"
                // with no amount.
                if (productId.equalsIgnoreCase(GoldProductIds.goldYearSku)
                        || productId.equalsIgnoreCase(GoldProductIds.dciGoldYearSku)) {

                    payType = "1";
                    amount = familyPriceValue;

                } else if (productId.equalsIgnoreCase(GoldProductIds.dciOneYearFamilyShareSku)
                        || productId.equalsIgnoreCase(GoldProductIds.dciOneYearFamilyShareAltSku)) {

                    payType = "1";
                    amount = familyPriceValue;
                } else if (productId.equalsIgnoreCase(GoldProductIds.goldYearOfferSku) || productId.equalsIgnoreCase(GoldProductIds.dciGoldYearOfferSku)) {

                    payType = "1";
                    amount = personalPriceValue;

                } else if (productId.equalsIgnoreCase(GoldProductIds.goldMonthSku)) {
                    payType = "1";
                    amount = monthlyPriceValue;

                } else if (productId.equalsIgnoreCase(GoldProductIds.goldMonthSpecialSku)) {
                    payType = "1";
                    amount = monthlyPriceValue;
                    flurryRecord = "Gold TapJoy";

                } else if (productId.equalsIgnoreCase(GoldProductIds.goldLiteMonthSku)
                        || productId.equalsIgnoreCase(GoldProductIds.goldLiteYearSku)) {

                    payType = "2";
                    amount = "";
                    flurryRecord = getResources().getString(R.string.flurry_payment_type_gold_lite);
                } else {
                    payType = "1";
                    amount = "";
                }

                logFlurryPaymentEvent(flurryRecord, productData,
                        getResources().getString(R.string.flurry_payment_mode_google));
                String mGoogleAccountName = googleAccountName;

                // The record is saved before tracking begins, so it stays stored until
                // onPurchaseTracked clears it on success or on a server failure.
                saveTransactionRecord(userId, uuId, productData, androidId,
                        payType, amount, countryCode, mGoogleAccountName, billingHelper);

                // The tracker receives an empty amount; the amount computed above goes only into
                // the saved record.
                new PurchaseTracker(this, userId, uuId, productData, androidId,
                        payType, "", countryCode, mGoogleAccountName, billingHelper);
            }
        }
    }

    /**
     * Window features are requested before setContentView, as Android requires. The limited-offer
     * views are found before initViews because the offer countdown uses them, and the billing
     * helper is created first so loadSkuPrices can read SKU details.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        screenType = getResources().getString(R.string.screen_type);
        setContentView(R.layout.activity_gold_payment);

        if (getIntent().hasExtra("sendMagclevertap"))
            fromMagClevertap = true;

        goldFrameLayout = findViewById(R.id.gold_frame_layout);
        animateLayout = findViewById(R.id.gold_animate_layout);

        limitedOfferLayout = findViewById(R.id.limited_offer_layout);
        limitedOfferText = findViewById(R.id.limited_offer);

        animateLayout.setVisibility(View.VISIBLE);

        initBillingHelper();
        initViews();

        // The magazine extras are read after initViews; magazineName is only used when a purchase
        // starts.
        if (getIntent() != null && getIntent().hasExtra("magazineId")) {
            magazineId = getIntent().getStringExtra("magazineId");
        }

        if (getIntent() != null && getIntent().hasExtra("magazineName")) {
            magazineName = getIntent().getStringExtra("magazineName");
        }

        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("OS", "Android");
        eventParams.put("Page", "Gold Payment Page");
        AppUtils.trackPageVisitData(this, eventParams);
    }

    /**
     * Fades the loading overlay out over the long animation time, hides it at the end and
     * dismisses the progress dialog if it is attached.
     */
    private void closeFragmentProgress() {
        if (!isFinishing()) {
            goldFrameLayout.animate()
                    .alpha(1f)
                    .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                    .setListener(null);
            animateLayout.animate()
                    .alpha(0f)
                    .setDuration(getResources().getInteger(android.R.integer.config_longAnimTime))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animateLayout.setVisibility(View.GONE);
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
     * Shows the progress dialog with the message while the overlay animates.
     */
    private void showLoadingOverlay(String message) {
        if (!isFinishing()) {
            goldFrameLayout.animate()
                    .alpha(1f)
                    .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                    .setListener(null);
            animateLayout.animate()
                    .alpha(1f)
                    .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animateLayout.setVisibility(View.GONE);
                        }
                    });

            showProgressFragment(message);
        }
    }

    /**
     * Uses the same tag as the progress dialog but isn't stored, so closeFragmentProgress never
     * dismisses it.
     */
    private void showErrorDialog(String errorMsg) {
        PaymentProgressDialog errorDialog = PaymentProgressDialog.newInstance(errorMsg, false);
        errorDialog.show(getSupportFragmentManager(), "progress");
    }

    /**
     * Wallet, net banking and debit card set isOfferActive so the alternate dci product
     * identifiers are chosen.
     */
    @Override
    public void onWalletSelected(int selectedType, String type) {
        isOfferActive = true;
        selectPlanForPayment(selectedType, type);
    }

    @Override
    public void onGooglePaySelected(int selectedType, String type) {
        // Google Pay keeps the regular product identifiers.
        isOfferActive = false;
        selectPlanForPayment(selectedType, type);
    }

    private void startReferralMonthly(int selectedType) {
        startMonthlyPurchase(selectedType);
    }

    @Override
    public void onNetBankingSelected(int selectedType, String type) {
        isOfferActive = true;
        selectPlanForPayment(selectedType, type);
    }

    @Override
    public void onDebitCardSelected(int selectedType, String type) {
        isOfferActive = true;
        selectPlanForPayment(selectedType, type);
    }

    /**
     * Fallback prices keep the "symbol amount" form that parsePriceStrings splits; the family
     * price depends on whether an offer runs.
     */
    private void setDefaultPrices() {
        currencyCode = "USD";

        if (AppUtils.isGoldOfferAvailable(this)) {
            familyPrice = "$ 59.99";
        } else {
            familyPrice = "$ 99.99";
        }

        monthlyPrice = "$ 9.99";
        personalPrice = "$ 49.99";
        strikePriceText = "$99.99";
    }

    /**
     * Logs which card was chosen, then maps plan, offer state and payment method to a product
     * identifier. For example, an offer with the family card and a wallet payment gives
     * dciOneYearFamilyShareAltSku and FAMILY. Without an offer only the family card leads to a
     * purchase; with shouldPurchase false nothing is bought and only priceIdentifier and
     * selectedPurchaseType are set.
     */
    private void startPurchaseWithAnalytics(int payType, boolean shouldPurchase) {

        if (isFamilyPlan) {
            if (fromMagClevertap) {
                HashMap<String, String> eventParams = new HashMap<>();
                eventParams.put("OS", "Android");
                eventParams.put("Type", "Payment Page");
                eventParams.put("Action", "MGP - Family Access");
                eventParams.put("Page", "Mgz Gold Subscription Page");
                AppUtils.trackAppClickEvent(GoldPaymentActivity.this, eventParams);
            } else {
                HashMap<String, String> eventParams = new HashMap<>();
                eventParams.put("OS", "Android");
                eventParams.put("Type", "Payment Page");
                eventParams.put("Action", "GP - Family Access");
                eventParams.put("Page", "Gold Subscription Page");
                AppUtils.trackAppClickEvent(GoldPaymentActivity.this, eventParams);
            }
        } else {
            if (fromMagClevertap) {
                HashMap<String, String> eventParams = new HashMap<>();
                eventParams.put("OS", "Android");
                eventParams.put("Type", "Payment Page");
                eventParams.put("Action", "MGP - Single Access");
                eventParams.put("Page", "Mgz Gold Subscription Page");
                AppUtils.trackAppClickEvent(GoldPaymentActivity.this, eventParams);
            } else {
                HashMap<String, String> eventParams = new HashMap<>();
                eventParams.put("OS", "Android");
                eventParams.put("Type", "Payment Page");
                eventParams.put("Action", "GP - Single Access");
                eventParams.put("Page", "Gold Subscription Page");
                AppUtils.trackAppClickEvent(GoldPaymentActivity.this, eventParams);
            }
        }

        if (AppUtils.isGoldOfferAvailable(this)) {
            if (isFamilyPlan) {
                if (!isOfferActive)
                    priceIdentifier = GoldProductIds.dciOneYearFamilyShareSku;
                else priceIdentifier = GoldProductIds.dciOneYearFamilyShareAltSku;
                selectedPurchaseType = familyTypeName;

                if (shouldPurchase)
                    startFamilyPurchase(payType);
            } else {
                if (!isOfferActive)
                    priceIdentifier = GoldProductIds.goldYearOfferSku;
                else priceIdentifier = GoldProductIds.dciGoldYearOfferSku;
                selectedPurchaseType = personalTypeName;

                if (shouldPurchase)
                    startPersonalPurchase(payType);
            }
        } else {
            if (isFamilyPlan) {
                if (!isOfferActive)
                    priceIdentifier = GoldProductIds.goldYearSku;
                else priceIdentifier = GoldProductIds.dciGoldYearSku;
                selectedPurchaseType = yearlyType;

                if (shouldPurchase)
                    startYearlyFamilyPurchase(payType);
            }
        }
    }

    /**
     * Clickable span for the two legal links in the terms text; the label decides which page
     * opens.
     */
    private class LegalLinkSpan extends ClickableSpan {
        String label;

        LegalLinkSpan(String label) {
            this.label = label;
        }

        @Override
        public void onClick(View widget) {
            // Any label other than "Privacy Policy" opens the terms page.
            if (label.equalsIgnoreCase("Privacy Policy")) {
                Intent intent = new Intent(GoldPaymentActivity.this, WebPageActivity.class).putExtra("url", "http://www.reader-app.example/privacy-policy");
                startActivity(intent);
            } else {
                Intent intent = new Intent(GoldPaymentActivity.this, WebPageActivity.class).putExtra("url", "http://www.reader-app.example/terms-and-conditions");
                startActivity(intent);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Underlines the link and colours it with the app's accent colour so it reads as
            // tappable.
            ds.setUnderlineText(true);
            ds.setColor(getResources().getColor(R.color.magazineAscentColor));
        }
    }
}
