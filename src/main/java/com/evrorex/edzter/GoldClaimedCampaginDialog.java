/*
 * Shows a gold-subscription prompt as an activity. On create it reads a stored claim timestamp,
 * loads the user and forex rows from the local database and starts Play billing setup. Only a
 * successful setup fills in the description and fetches server prices, which set the button
 * labels, the one-year offer row and offerState, and offerState later picks the analytics labels.
 * The two buttons lead to subscribeNow and oneYearAccessClicked, which either start a purchase at
 * once, run a guest login in the background first, or open the login screen. Play results come
 * back through onActivityResult, which stores the purchase details and creates a PurchaseTracker.
 * Its onPurchaseTracked callback hands the details to SubscriptionHelper, and onPurchaseVerified
 * closes the screen with result 65.
 */
package com.evrorex.edzter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dci.evrorex.utils.Values;
import com.flurry.android.FlurryAgent;
import com.googleinappbilling.util.IabHelper;
import com.googleinappbilling.util.IabResult;
import com.googleinappbilling.util.Purchase;
import com.googleinappbilling.util.SkuDetails;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.AppConfigModel;
import com.evrorex.edzter.common.models.Forex;
import com.evrorex.edzter.common.models.SubscriptionPricesAndIdentifiers;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.goldpayment.PaymentMethodsDialog;
import com.evrorex.edzter.login.LoginNewActivity;
import com.evrorex.edzter.task.PurchaseTracker;
import com.evrorex.edzter.utils.AnalyticsLogger;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.BaseAsyncTask;
import com.evrorex.edzter.utils.CrashReporter;
import com.evrorex.edzter.utils.GoldProductIds;
import com.evrorex.edzter.utils.StoreConfig;
import com.evrorex.edzter.utils.SubscriptionHelper;

import app.database.MagazineDatabase;
import app.news.PurchaseCancelDialog;
import analytics.UserDataApi;
import api.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

/**
 * Implements three callback interfaces so that one activity receives SubscriptionHelper's
 * verification result (onPurchaseVerified), PurchaseTracker's server check (onPurchaseTracked) and
 * the payment method picked in PaymentMethodsDialog. onUserIdentified and onDateFieldClicked are
 * required by those interfaces and do nothing here.
 */
public class GoldClaimedCampaginDialog extends AppCompatActivity implements SubscriptionHelper.SubscriptionListener, PurchaseTracker.OnPurchaseTrackedListener, PaymentMethodsDialog.PaymentMethodListener{

    private ProgressBar progressBar;
    private TextView subDescription, cancelText, offerPriceText, oneMonthText, limitedOfferText, referralClaimText;
    private Button subscribeButton;
    private LinearLayout orLayout, limitedOfferLayout;
    private RelativeLayout offerPriceButton;
    private UserDetails userDetails;
    private MagazineDatabase userDatabase;
    private SubscriptionHelper userPresenter;
    private ProgressDialog messageDialog;
    private IabHelper mBillingHelper;
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;

    /**
     * State shared across the purchase steps. priceIdentifier is the SKU last passed to
     * startPurchase and is read back by the Play result and the cancel dialog. skuId is the
     * one-year SKU chosen by updateOfferPrice for the offer button and retryPurchase. The *Price
     * fields hold display strings and the *Amount fields their numeric parts. currencyCode and
     * exchangeRate come from the first forex row.
     */
    private String priceIdentifier, deviceId, personalAmount, familyAmount, priceCurrency, oneYearPrice, familyPrice, personalPrice, oneMonthPrice, oneMonthAmount, skuId, exchangeRate, currencyCode;
    /**
     * purchaseRequestCode is the request code given to launchPurchaseFlow and matched in
     * onActivityResult; okResultCode equals Activity.RESULT_OK, which is -1.
     */
    private final int cancelledResultCode = 102, purchaseRequestCode = 10001, okResultCode = -1;

    /**
     * Raw list of Forex rows for the user's country, filled in initScreen; only its first element
     * is ever read.
     */
    private ArrayList forexRates = new ArrayList();

    /**
     * Preference key under which startPaymentWebView records the chosen payment mode.
     */
    public final String paymentModeKey = "PAYMENT_MODE";

    /**
     * Set by trackPurchaseTry when a purchase is launched and cleared by logPurchaseResult, so
     * each attempt logs at most one failure and nothing is logged when no attempt is in flight.
     */
    private boolean isPurchase = false;
    /**
     * Offer states decided in updateOfferPrice. No offer means neither the referral flag nor a
     * claim time exists; offer 1 means only the referral flag is set; offer 2 means the claim time
     * has passed; offer 3 means it is still ahead.
     */
    private final int stateNoOffer = 0, stateOffer1 = 1, stateOffer2 = 2, stateOffer3 = 3;
    /**
     * Stays stateNoOffer until updateOfferPrice runs after prices load, so a click made before
     * that is tracked with the labels that lack the FreeTrial No CC suffix.
     */
    private int offerState = 0;
    /**
     * Millisecond timestamp read from the referral preferences, 0 when absent. Any non-zero value
     * switches the month button to the special SKU, and comparing it with the current time
     * separates offer states 2 and 3.
     */
    private long goldClaimedTime;
    private SharedPreferences referral;

    /**
     * Order matters: the claim time and the progress dialog must exist before initScreen, because
     * initScreen builds SubscriptionHelper with messageDialog and the later price steps read
     * goldClaimedTime.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_claimed_reminder);

        // The claim time is read once here, so a change to the referral preferences while this
        // screen is open is not picked up.
        referral = getSharedPreferences("referral", MODE_PRIVATE);
        goldClaimedTime = referral.getLong("referral_goldClaimed_new", 0);

        // The dialog can't be dismissed by back or an outside touch; this class only hands it to
        // SubscriptionHelper and never shows it itself.
        messageDialog = new ProgressDialog(this, R.style.Theme_PurchaseMessage);
        messageDialog.setCancelable(false);
        messageDialog.setCanceledOnTouchOutside(false);
        deviceId = StoreConfig.getApiKey();
        initScreen();
    }

    /**
     * Loads user and forex data, binds the views, creates the SubscriptionHelper and starts
     * billing setup. When Google Play is unavailable the activity closes at once, so no price is
     * ever loaded.
     */
    private void initScreen() {
        userDatabase = new MagazineDatabase(GoldClaimedCampaginDialog.this);
        // The database may already be open; open() is only called when it is not.
        if (!userDatabase.getDatabase().isOpen()) {
            userDatabase.open();
        }
        userDetails = userDatabase.getUserDetails();
        forexRates = userDatabase.getForexRates(userDetails.getCountry_Code());
        // With no forex row for the country, the price request falls back to USD at rate 1.
        // Otherwise the first row's code and rate are used; for example, a row with code INR makes
        // loadPrices ask for INR prices.
        if(forexRates.size() == 0)
        {
            currencyCode = "USD";
            exchangeRate = "1";
        }
        else
        {
            currencyCode = ((Forex)forexRates.get(0)).getCurrencyCode();
            exchangeRate = ((Forex)forexRates.get(0)).getDcr();
        }

        // bindViews reads the user's country code to pick the banner, so it must run after
        // userDetails is loaded.
        bindViews();
        userPresenter = new SubscriptionHelper(GoldClaimedCampaginDialog.this, messageDialog, userDatabase, new UserDataApi(this));
        userPresenter.setUserDetailsValue(userDetails);

        // An exception during billing setup is only printed. The screen then stays open without a
        // description or prices, because only the successful setup callback calls
        // updateDescription.
        if (AppUtils.isGooglePlayAvailable(this)) {
            try {
                initBilling();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            finish();
        }
    }

    /**
     * Builds the subtitle from the first AppConfigModel's magazine count, adding newspapers for
     * country code IN, then starts loadPrices. This method is reached only from the billing setup
     * success callback.
     */
    private void updateDescription()
    {
        ArrayList appConfig = new ArrayList();
        String text;
        appConfig = userDatabase.getAppConfig();

        // A null or empty config falls back to the fixed 5000+ text, again with newspapers only
        // for IN.
        if(appConfig!= null && appConfig.size()>0)
        {
            if(userDetails.getCountry_Code().equals("IN")) {
                text = "Unlimited access to " + ((AppConfigModel) appConfig.get(0)).getMags() + "+ magazines, newspapers and curated Premium Stories";
            }
            else{
                text = "Unlimited access to " + ((AppConfigModel) appConfig.get(0)).getMags() + "+ magazines and curated Premium Stories";
            }
        }
        else{
            if(userDetails.getCountry_Code().equals("IN")) {
                text = "Unlimited access to 5000+ magazines, newspapers and curated Premium Stories";
            }
            else{
                text = getResources().getString(R.string.unlimited_5000);
            }
        }
        subDescription.setText(text);
        loadPrices();
    }

    /**
     * Handles the monthly button. It logs a click whose label depends on the referral flag, the
     * claim time and offerState. It then launches the month purchase for a known user, runs a
     * guest login first on the Google store, or opens the login screen with request code 111.
     */
    private void subscribeNow()
    {
        // A referral flag or any claim time means the user gets the special month SKU, so the
        // click is logged as Subscribe instead of Try Free.
        if((AppUtils.isReferralFlagSet(this) || goldClaimedTime != 0)) {

            HashMap<String, String> appClickPost = new HashMap<>();
            appClickPost.put("OS", "Android");
            appClickPost.put("Type", "Gold Subscription Page");
            if(offerState == stateOffer2 || offerState == stateOffer3)
                appClickPost.put("Action", "MG Pop Up - Subscribe - FreeTrial No CC");
            else
                appClickPost.put("Action", "MG Pop Up - Subscribe");
            appClickPost.put("Page", "MG Pop Up");

            AppUtils.trackAppClickEvent(GoldClaimedCampaginDialog.this, appClickPost);
        }else {

            HashMap<String, String> appClickPost = new HashMap<>();
            appClickPost.put("OS", "Android");
            appClickPost.put("Type", "Gold Subscription Page");
            appClickPost.put("Action", "MG Pop Up - Try Free");
            appClickPost.put("Page", "MG Pop Up");

            AppUtils.trackAppClickEvent(GoldClaimedCampaginDialog.this, appClickPost);
        }

        // Only null and empty IDs go through guest login here; an ID of 0 reaches startPurchase,
        // which rejects it with a toast.
        if (userDetails.getUserID() != null && !userDetails.getUserID().equals("")) {
            try {
                // Each analytics session is started and ended around a single event, and any
                // logging exception is printed so the purchase below still starts.
                FlurryAgent.onStartSession(this);
                AnalyticsLogger analyticsLogger = new AnalyticsLogger(this);
                analyticsLogger.logGoldPopup("Subscribe");
                FlurryAgent.onEndSession(this);

                HashMap<String, String> subsPost = new HashMap<>();
                subsPost.put("OS", "Android");
                subsPost.put("Page", "Auto");
                subsPost.put("Event", "Subscribe now");
                subsPost.put("Button", "1 month");


                AppUtils.trackGoldPopup(GoldClaimedCampaginDialog.this, subsPost);
            }catch(Exception e)
            {
                e.printStackTrace();
            }
            // Same rule as the click label: a referral flag or a claim time selects
            // goldMonthSpecialSku, which onActivityResult later logs under its own payment label.
            if((AppUtils.isReferralFlagSet(this) || goldClaimedTime != 0))
                startPurchase(GoldProductIds.goldMonthSpecialSku, 1);
            else
            startPurchase(GoldProductIds.goldMonthSku, 1);
        } else if(StoreConfig.getStoreName().equals("Google") && AppUtils.isGooglePlayAvailable(this))
        {
            // Log in as a guest first, then continue with the purchase
            new AsyncTask<Void, Void, UserDetails>()
            {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressBar.setVisibility(View.VISIBLE);
                }
                @Override
                protected UserDetails doInBackground(Void... params) {
                    // Runs off the main thread and replaces the field with the guest login result,
                    // using the previous userDetails' country code. If the login yields null, the
                    // field becomes null too.
                    userDetails = AppUtils.guestLogin(GoldClaimedCampaginDialog.this, AppPreferences.getInstance(GoldClaimedCampaginDialog.this).getString("androidid"), userDetails.getCountry_Code());
                    return userDetails;
                }

                @Override
                protected void onPostExecute(UserDetails userDetails) {
                    super.onPostExecute(userDetails);
                    // Nothing is touched once the activity is finishing. Otherwise the spinner is
                    // hidden on every branch, and the purchase starts only when the guest login
                    // produced a non-empty user ID.
                    if (!isFinishing()) {
                        if (userDetails != null) {
                            if (userDetails.getUserID() != null && !userDetails.getUserID().equalsIgnoreCase("")) {

                                try {
                                    FlurryAgent.onStartSession(GoldClaimedCampaginDialog.this);
                                    AnalyticsLogger analyticsLogger = new AnalyticsLogger(GoldClaimedCampaginDialog.this);
                                    analyticsLogger.logGoldPopup("Subscribe");
                                    FlurryAgent.onEndSession(GoldClaimedCampaginDialog.this);

                                    HashMap<String, String> subsPost = new HashMap<>();
                                    subsPost.put("OS", "Android");
                                    subsPost.put("Page", "Auto");
                                    subsPost.put("Event", "Subscribe now");
                                    subsPost.put("Button", "1 month");


                                    AppUtils.trackGoldPopup(GoldClaimedCampaginDialog.this, subsPost);
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                    CrashReporter.recordException2(e);
                                }
                                // The spinner is hidden before the purchase flow starts;
                                // startPurchase also hides it on the Play path.
                                progressBar.setVisibility(View.GONE);
                                if((AppUtils.isReferralFlagSet(GoldClaimedCampaginDialog.this) || goldClaimedTime != 0))
                                    startPurchase(GoldProductIds.goldMonthSpecialSku, 1);
                                else
                                startPurchase(GoldProductIds.goldMonthSku, 1);
                            } else {
                                progressBar.setVisibility(View.GONE);
                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else
        {
            // Without a Google store or Play services the user must log in. onActivityResult
            // handles request 111 with result 111 by reloading the user and closing if gold is
            // active.
            Intent intent = new Intent(GoldClaimedCampaginDialog.this, LoginNewActivity.class);
            intent.putExtra("fromActivity", "Register");
            startActivityForResult(intent, 111);
        }
    }

    /**
     * Handles the one-year offer button and logs the click. A logged-in user in country IN gets
     * PaymentMethodsDialog, whose callbacks return to retryPurchase or onGooglePaySelected; other
     * countries buy skuId directly. Users without an ID go through guest login or the login
     * screen, as in subscribeNow.
     */
    private void oneYearAccessClicked()
    {
        HashMap<String, String> appClickPost = new HashMap<>();
        appClickPost.put("OS", "Android");
        appClickPost.put("Type", "Gold Subscription Page");
        if(offerState == stateOffer2 || offerState == stateOffer3)
            appClickPost.put("Action", "MG Pop Up - 1 Year Access - FreeTrial No CC");
        else
            appClickPost.put("Action", "MG Pop Up - 1 Year Access");
        appClickPost.put("Page", "MG Pop Up");

        AppUtils.trackAppClickEvent(GoldClaimedCampaginDialog.this, appClickPost);
        // Unlike subscribeNow, an ID of 0 counts as not logged in and leads to the guest login
        // branch.
        if (userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equals("0")) {
            if (userDetails.getCountry_Code().equals("IN")) {
                PaymentMethodsDialog paymentMethods = PaymentMethodsDialog.newInstance("");
                paymentMethods.show(getSupportFragmentManager(), "payments");
            } else {
                startPurchase(skuId, 1);
            }
        } else if(StoreConfig.getStoreName().equals("Google") && AppUtils.isGooglePlayAvailable(this))
        {

            // The guest login result is checked only for a non-empty ID before the same country
            // split. The spinner is hidden before that check, so a failed login just returns the
            // screen to idle.
            new AsyncTask<Void, Void, Void>()
            {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressBar.setVisibility(View.VISIBLE);
                }
                @Override
                protected Void doInBackground(Void... params) {
                    userDetails = AppUtils.guestLogin(GoldClaimedCampaginDialog.this, AppPreferences.getInstance(GoldClaimedCampaginDialog.this).getString("androidid"), userDetails.getCountry_Code());

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    progressBar.setVisibility(View.GONE);
                    if (userDetails != null) {
                        if (userDetails.getUserID() != null && !userDetails.getUserID().equalsIgnoreCase("")) {
                            if (userDetails.getCountry_Code().equals("IN")) {
                                PaymentMethodsDialog paymentMethods = PaymentMethodsDialog.newInstance("");
                                paymentMethods.show(getSupportFragmentManager(), "payments");
                            } else {
                                startPurchase(skuId, 1);
                            }

                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Intent intent = new Intent(GoldClaimedCampaginDialog.this, LoginNewActivity.class);
            intent.putExtra("fromActivity", "Register");
            startActivityForResult(intent, 111);
        }
    }

    /**
     * Starts a purchase of the given SKU. A missing user ID (null, empty or 0) shows an error
     * toast. A billing helper with Play available launches the Play flow, a helper without Play
     * opens the web payment page, and no helper at all opens WebViewActivity with request code
     * 120.
     */
    private void startPurchase(String priceIdentifier, int purchaseOption) {
        if (userDatabase == null) {
            MagazineDatabase database = new MagazineDatabase(GoldClaimedCampaginDialog.this);
            if (!database.getDatabase().isOpen()) {
                database.open();
            }
        }
        // userDetails can be null after a failed guest login, so it is reloaded from the database
        // before the ID check.
        if (userDetails == null) {
            userDetails = userDatabase.getUserDetails();
        }
        String userID = userDetails.getUserID();
        // An ID of 0 is treated like a missing one, so a user without a real ID cannot start a
        // purchase.
        if (userID == null || userID.isEmpty() || userID.equals("0")) {
            Toast.makeText(GoldClaimedCampaginDialog.this, getResources().getString(R.string.some_thing_went_wrong), Toast.LENGTH_LONG).show();
        } else {

            if (mBillingHelper != null) {
                if (AppUtils.isGooglePlayAvailable(this)) {
                    // An empty or null SKU stops here before the priceIdentifier field is
                    // overwritten; skuId is null until updateOfferPrice sets it.
                    if (priceIdentifier == null || priceIdentifier.isEmpty()) {
                        Toast.makeText(GoldClaimedCampaginDialog.this, getResources().getString(R.string.some_thing_went_wrong), Toast.LENGTH_LONG).show();
                        return;
                    }
                    String payId;
                    // Kept in the field because the Play result and the cancel dialog later need
                    // to know which SKU was bought.
                    this.priceIdentifier = priceIdentifier;

                    // The three listed yearly SKUs are bought as one-time in-app products. Every
                    // other SKU, including both month SKUs, uses the subscription type.
                    if (priceIdentifier.equals(GoldProductIds.dciGoldYearSku) || priceIdentifier.equals(GoldProductIds.dciGoldYearOfferSku) || priceIdentifier.equals(GoldProductIds.dciOneYearFamilyShareAltSku))
                        payId = "inapp";
                    else
                        payId = "subs";

                    try {
                        // The spinner is hidden because the Play purchase sheet takes over; its
                        // result arrives in onActivityResult with request code 10001.
                        progressBar.setVisibility(View.GONE);
                        mBillingHelper.launchPurchaseFlow(this, GoldClaimedCampaginDialog.this.priceIdentifier, purchaseRequestCode, payId, mPurchaseFinishedListener, userID);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // A launch can fail while the helper still marks an earlier async
                        // operation as running. flagEndAsync clears that mark and the launch is
                        // tried once more. A second failure shows a try-again toast and returns
                        // without recording the attempt.
                        mBillingHelper.flagEndAsync();
                        try {
                            mBillingHelper.launchPurchaseFlow(this, GoldClaimedCampaginDialog.this.priceIdentifier, purchaseRequestCode, payId, mPurchaseFinishedListener, userID);
                        } catch (Exception e) {
                            Toast.makeText(this, R.string.plz_try_few_seconds, Toast.LENGTH_SHORT).show();
                            mBillingHelper.flagEndAsync();
                            e.printStackTrace();
                            return;
                        }
                    }
                } else {
                    // purchaseOption travels on as the paymentType extra of the web payment page.
                    startPaymentWebView(priceIdentifier, String.valueOf(purchaseOption));
                }
            } else {
                // Without a billing helper, the web page gets empty mag and issue IDs and duration
                // 1; its result returns with request code 120.
                Intent pushIntent = new Intent(GoldClaimedCampaginDialog.this, WebViewActivity.class);
                pushIntent.putExtra("userId", userID);
                pushIntent.putExtra("magId", "");
                pushIntent.putExtra("issueId", "");
                pushIntent.putExtra("subscDuration", "");
                pushIntent.putExtra("editionPrice", "");
                pushIntent.putExtra("subscription", "2");
                pushIntent.putExtra("itemId", "3");
                pushIntent.putExtra("isNewstand", "0");
                pushIntent.putExtra("priceIdentifier", priceIdentifier);
                pushIntent.putExtra("cc_code", userDetails.getCountry_Code());
                pushIntent.putExtra("email", userDetails.getUsrEmail());
                pushIntent.putExtra("duration", "1");
                pushIntent.putExtra("flurry", "Gold_Ad_Popup");
                startActivityForResult(pushIntent, 120);
            }
            // Reached after every launch that did not return early. The purchase type must be
            // saved before trackPurchaseTry, which reads it back to log the attempt.
            savePurchaseType("Gold_Ad_Popup");
            trackPurchaseTry();
        }
    }

    /**
     * Looks up the views, swaps the banner for country code IN and wires the three buttons. The
     * cancel text goes through onBackPressed, so closing by tap and by back log the same Not Now
     * events.
     */
    private void bindViews()
    {
        progressBar = findViewById(R.id.progress);
        subDescription = findViewById(R.id.sub_description);
        referralClaimText = findViewById(R.id.referral_gold_claim_des);
        limitedOfferText = findViewById(R.id.limited_offer);
        cancelText = findViewById(R.id.mBtnCancel);

        subscribeButton = findViewById(R.id.sub_price_btn);
        offerPriceButton = findViewById(R.id.offer_price_btn);
        offerPriceText = findViewById(R.id.offer_price);
        orLayout = findViewById(R.id.or_layout);
        limitedOfferLayout = findViewById(R.id.limited_offer_layout);
        oneMonthText = findViewById(R.id.one_month_desc);
        ImageView imageView = findViewById(R.id.mImgBanner_back);

        if(userDetails.getCountry_Code().equals("IN"))
        {
            imageView.setImageResource(R.drawable.new_gold_popup_img_in);
        }

        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribeNow();
            }
        });
        offerPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneYearAccessClicked();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Creates the Play billing helper with the license key and starts setup asynchronously.
     * Failure closes the screen; success continues to updateDescription and from there to price
     * loading.
     */
    private void initBilling() {
        String licenseKey = Values.getInstance().getLicenseKey();
        mBillingHelper = new IabHelper(this, licenseKey);
        mBillingHelper.startSetup(new
                                          IabHelper.OnIabSetupFinishedListener() {
                                              @Override
                                              public void onIabSetupFinished(IabResult result) {

                                                  if (!result.isSuccess()) {
                                                      finish();
                                                  } else {
                                                      updateDescription();
                                                  }
                                              }
                                          });

        // Assigned during onCreate, before any click can be handled on the main thread, so every
        // launchPurchaseFlow call receives a non-null listener.
        mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                // A failed result is logged as a purchase failure with the helper's message. A
                // success is consumed at once with no completion callback; storing and checking
                // the purchase happen in onActivityResult.
                if (result.isFailure()) {
                    logPurchaseResult(result.getMessage(), "");
                } else {
                    mBillingHelper.consumeAsync(purchase, null);
                }
            }
        };
    }

    /**
     * Opens the web payment page for a SKU. It records the payment mode and maps the SKU to a
     * product name: offer year, regular year or family year, and empty for anything else, such as
     * a month SKU. It passes the user, country, email and payment type; the page's result returns
     * with request code 120.
     */
    private void startPaymentWebView(String priceIdentifier, String isDebitCard)
    {
        AppPreferences.getInstance(this).putString(paymentModeKey, "Brain Tree");

        String magId;
        if(priceIdentifier.equals(GoldProductIds.goldYearOfferSku) || priceIdentifier.equals(GoldProductIds.dciGoldYearOfferSku))
        {
            magId = "goldOneYearOffer";
        }
        else if (priceIdentifier.equals(GoldProductIds.goldYearSku) ||priceIdentifier.equals(GoldProductIds.dciGoldYearSku))
        {
            magId = "gold1year";
        }
        else if (priceIdentifier.equals(GoldProductIds.dciOneYearFamilyShareSku) ||priceIdentifier.equals(GoldProductIds.dciOneYearFamilyShareAltSku))
        {
            magId = "gold1yearfamily";
        }
        else{
            magId = "";
        }

        Intent pushIntent = new Intent(GoldClaimedCampaginDialog.this, WebViewActivity.class);
        pushIntent.putExtra("userId", userDetails.getUserID());
        pushIntent.putExtra("magId", magId);
        pushIntent.putExtra("issueId", "0");
        pushIntent.putExtra("subscDuration", "");
        pushIntent.putExtra("editionPrice", "");
        pushIntent.putExtra("subscription", "2");
        pushIntent.putExtra("itemId", "3");
        pushIntent.putExtra("isNewstand", "0");
        pushIntent.putExtra("priceIdentifier", priceIdentifier);
        pushIntent.putExtra("cc_code", userDetails.getCountry_Code());
        pushIntent.putExtra("email", userDetails.getUsrEmail());
        pushIntent.putExtra("flurry", "MD_SubsPop_Gold");
        pushIntent.putExtra("paymentType", isDebitCard);
        startActivityForResult(pushIntent, 120);
    }

    /**
     * Routes every activity result. Play results go to the billing helper first. Results that
     * carry data are then split by request code into the Play purchase (10001), the login screen
     * (111) and the web payment page (120).
     */
    @Override
    protected  void  onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode != 0) {
            if (StoreConfig.getStoreName().equals("Google") && AppUtils.isGooglePlayAvailable(this)) {
                // The helper may have been disposed in onDestroy before the result arrives, so it
                // is rebuilt. handleActivityResult returns false for results it does not own, and
                // those go to the default handling.
                if(mBillingHelper == null)
                {
                    initBilling();
                }
                // Pass on the activity result to the helper for handling
                if (!mBillingHelper.handleActivityResult(requestCode, resultCode, data)) {
                    // not handled by the billing helper
                    super.onActivityResult(requestCode, resultCode, data);
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
            // Every branch below needs a data Intent; a result without one is passed on above but
            // otherwise ignored.
            if (data != null) {
                if(purchaseRequestCode == requestCode) {
                    if (okResultCode == resultCode) {
                        // The spinner is shown while the purchase is stored and sent for checking.
                        progressBar.setVisibility(View.VISIBLE);
                        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                        String accountName = data.getStringExtra("com.google.android.finsky.analytics.LoggingContext.KEY_ACCOUNT");
                        String userID = userDetails.getUserID();
                        // A missing or 0 user ID is reread from the database before the purchase
                        // is stored.
                        if (userID == null || userID.equals("0") || userID.equals("")) {
                            userDetails = userDatabase.getUserDetails();
                            userID = userDetails.getUserID();
                        }
                        String priceIdentifiers = priceIdentifier;
                        // This local device ID is the platform ANDROID_ID, not the deviceId field.
                        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        String paymentType;
                        // By default the payment type is 1 with the gold analytics label. The
                        // special month SKU keeps type 1 but gets its own label, and both lite
                        // SKUs switch to type 2 with the lite label.
                        paymentType = "1";
                        String paymentMode = "0";
                        String flurryPayementType = getResources().getString(R.string.flurry_payment_type_gold);

                        if (priceIdentifier.equalsIgnoreCase(GoldProductIds.goldMonthSpecialSku)) {
                            flurryPayementType = "Gold TapJoy";
                            paymentType = "1";
                        }else if (priceIdentifier.equalsIgnoreCase(GoldProductIds.goldLiteMonthSku) || priceIdentifier.equalsIgnoreCase(GoldProductIds.goldLiteYearSku)) {
                            flurryPayementType = getResources().getString(R.string.flurry_payment_type_gold_lite);
                            paymentType = "2";
                        }

                        String ccCode = userDetails.getCountry_Code();
                        // The details are saved before PurchaseTracker is created, so
                        // onPurchaseTracked can read them back with getPurchaseDetails and pass
                        // them to verifyPurchase.
                        recordPurchase(userID, priceIdentifiers, purchaseData, deviceId, paymentType, paymentMode, ccCode, accountName, mBillingHelper);

                        // PurchaseTracker receives this activity, which implements
                        // OnPurchaseTrackedListener, and its outcome comes back through
                        // onPurchaseTracked. It is given an empty payment mode, while
                        // recordPurchase stores 0.
                        new PurchaseTracker(GoldClaimedCampaginDialog.this, userID, priceIdentifiers, purchaseData, deviceId, paymentType, "", ccCode, accountName, mBillingHelper);
                        // The raw purchase data string serves as the order ID in the payment log.
                        String orderID = purchaseData;
                        String paymentMode1 = getResources().getString(R.string.flurry_payment_mode_google);
                        logPaymentStart(flurryPayementType, orderID, paymentMode1);
                    } else if (resultCode == RESULT_CANCELED) {
                        logPurchaseResult(getResources().getString(R.string.flurry_record_user_cancelled), "");
                        userDetails = AppUtils.clearUserData(this);
                        showPurchaseCancelled();
                    }
                }
                else if (requestCode == 111 && resultCode == 111)
                {
                    // Result 111 from the login screen: the user is reloaded, and the screen
                    // closes only if the database reports gold active for the user's UUID;
                    // otherwise it stays open for a purchase.
                    userDetails = userDatabase.getUserDetails();
                    if(userDatabase.isGoldActive(userDetails.getUuID(), "1"))
                        finish();
                }
                else  if(requestCode == 120 && resultCode == 101)
                {
                    Intent intentResult = new Intent();
                    // Result 101 from the web page is passed to the caller. The priceIdentifier
                    // extra is copied only when it equals gold, ignoring case; otherwise the
                    // result carries no extra.
                    if(data.hasExtra("priceIdentifier") && data.getStringExtra("priceIdentifier").equalsIgnoreCase("gold"))
                        intentResult.putExtra("priceIdentifier", ""+data.getStringExtra("priceIdentifier"));
                    setResult(101, intentResult);
                    finish();
                }
            }
        }else {
            if(purchaseRequestCode == requestCode) {
                if (resultCode == RESULT_CANCELED) {
                    logPurchaseResult(getResources().getString(R.string.flurry_record_user_cancelled), "");
                    userDetails = AppUtils.clearUserData(this);
                    showPurchaseCancelled();
                }
            }else if(requestCode == 120 && resultCode == 102)
            {
                logPurchaseResult(getResources().getString(R.string.flurry_record_user_cancelled), "");
                userDetails = AppUtils.clearUserData(this);

                showPurchaseCancelled();
            }
        }
    }
    /**
     * Joins the purchase fields with ,, in a fixed order and saves the result: user ID, SKU,
     * purchase data, device ID, payment type, payment mode, country code, account name, then the
     * helper's string form. For example, user 42 gives a string that starts 42,, followed by the
     * SKU. Changing this order changes what onPurchaseTracked passes to verifyPurchase.
     */
    private void recordPurchase(String userID, String priceIdentifiers, String purchaseData, String deviceId, String subscription, String paymentMode, String ccCode, String accountName, IabHelper mBillingHelper)
    {
        String purchase_details =  userID+",,"+priceIdentifiers+",,"+purchaseData+",,"+deviceId+",,"+subscription+",,"+paymentMode+",,"+ccCode+",,"+accountName+",,"+mBillingHelper;
        AppPreferences.getInstance(GoldClaimedCampaginDialog.this).setPurchaseDetails(purchase_details);

    }
    /**
     * Logs the start of a Play payment under the CampaignDialog source, inside its own analytics
     * session.
     */
    private void logPaymentStart(String type, String id, String mode)
    {
        String key = StoreConfig.getApiKey();
        FlurryAgent.onStartSession(GoldClaimedCampaginDialog.this);
        AnalyticsLogger analyticsLogger = new AnalyticsLogger(GoldClaimedCampaginDialog.this);
        analyticsLogger.logInAppPurchase("CampaignDialog", type, id, mode);
        FlurryAgent.onEndSession(GoldClaimedCampaginDialog.this);
    }

    /**
     * Logs a failed purchase with a reason and state, at most once per attempt. isPurchase must be
     * true and is cleared first, a null user ID is sent as 0, and nothing is logged when no
     * purchase_type was saved.
     */
    private void logPurchaseResult(String type, String state)
    {
        if(isPurchase)
        {
            isPurchase = false;
            AppPreferences prefs = AppPreferences.getInstance(this);
            String userId = userDetails.getUserID();
            if (userId == null)
                userId = "0";
            String purchaseType = prefs.getString("purchase_type", "");
            if (purchaseType != null && !purchaseType.isEmpty()) {
                try {
                    String key = StoreConfig.getApiKey();
                    FlurryAgent.onStartSession(this);
                    AnalyticsLogger analyticsLogger = new AnalyticsLogger(this);
                    analyticsLogger.logPurchaseFailed(purchaseType, type, userId, state);
                    FlurryAgent.onEndSession(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets the monthly button label and, when Play has details for the chosen month SKU, replaces
     * oneMonthPrice, oneMonthAmount and priceCurrency with the store values. A referral flag or
     * claim time selects the special SKU and the buy-now label; otherwise the regular SKU and the
     * 30-day free-trial label apply.
     */
    private void updateButtonPrice()
    {
        if (AppUtils.isReferralFlagSet(this) || goldClaimedTime != 0) {
            if (mBillingHelper != null){
                SkuDetails skuOneMonthDetails = mBillingHelper.getSKUDetails(GoldProductIds.goldMonthSpecialSku, true);
                if(skuOneMonthDetails != null){
                    if(skuOneMonthDetails.getPrice() != null && !skuOneMonthDetails.getPrice().equalsIgnoreCase("")) {
                        oneMonthPrice = skuOneMonthDetails.getPrice();
                        // Play reports the price in micros, so the amount is divided by one
                        // million; 9990000 micros becomes 9.99. The regular SKU branch below uses
                        // the same conversion.
                        oneMonthAmount = String.valueOf(Float.parseFloat(skuOneMonthDetails.getmPriceMicro()) / 1000000);
                        priceCurrency = skuOneMonthDetails.getCurrency();
                    }
                }
            }
            subscribeButton.setText(getResources().getString(R.string.buy_now));
        } else {
            if (mBillingHelper != null){
                SkuDetails skuOneMonthDetails = mBillingHelper.getSKUDetails(GoldProductIds.goldMonthSku, true);
                if(skuOneMonthDetails != null){
                    if(skuOneMonthDetails.getPrice() != null && !skuOneMonthDetails.getPrice().equalsIgnoreCase("")) {
                        oneMonthPrice = skuOneMonthDetails.getPrice();
                        oneMonthAmount = String.valueOf(Float.parseFloat(skuOneMonthDetails.getmPriceMicro()) / 1000000);
                        priceCurrency = skuOneMonthDetails.getCurrency();
                    }
                }
            }
            subscribeButton.setText(getResources().getString(R.string.try_free_30));
        }
    }

    /**
     * Saves the source label that trackPurchaseTry, logPurchaseResult and logPurchaseError read
     * back; startPurchase always passes Gold_Ad_Popup.
     */
    private void savePurchaseType(String type) {
        AppPreferences prefs = AppPreferences.getInstance(this);
        prefs.putString("purchase_type", type);
    }

    /**
     * Empties the purchase details saved by recordPurchase; the purchase_type preference is not
     * touched.
     */
    private void clearPurchaseType() {
        AppPreferences prefs = AppPreferences.getInstance(this);
        prefs.setPurchaseDetails("");
    }
    /**
     * Marks an attempt as in flight before anything else, so a later failure can be logged, then
     * logs the purchasing event when a purchase type is stored.
     */
    private void trackPurchaseTry()
    {
        isPurchase = true;
        AppPreferences prefs = AppPreferences.getInstance(this);
        String purchaseType = prefs.getString("purchase_type", "");
        if (purchaseType != null && !purchaseType.isEmpty()) {
            try {
                String apiKey = StoreConfig.getApiKey();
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
     * Fallback prices used when the price request returns nothing. All are in USD, most with a
     * space after the dollar sign so parsePriceStrings can split them. The family price depends on
     * whether the gold offer is available.
     */
    private void setDefaultPrices()
    {
        currencyCode = "USD";
        if(AppUtils.isGoldOfferAvailable(GoldClaimedCampaginDialog.this))
            familyPrice = "$ 59.99";
        else
            familyPrice = "$ 99.99";
        oneMonthPrice = "$ 9.99";
        personalPrice = "$ 49.99";
        oneYearPrice = "$99.99";

    }

    /**
     * Shows the limited-offer row and refines its text by the time left until endTime. Under 2
     * whole days it runs a per-second countdown, and 2 or 3 days show a day count. 4 or more days,
     * or an end already past, keep the plain Hurry text.
     */
    private void startOfferCountdown(long endTime)
    {
        limitedOfferLayout.setVisibility(View.VISIBLE);
        limitedOfferText.setText("Hurry, Limited period offer.");
        long currentTime = System.currentTimeMillis();
        if(endTime > currentTime) {
            long millis = endTime - currentTime;
            // toDays truncates, so 47 hours left counts as 1 day and gets the live countdown.
            long millisInDays = TimeUnit.MILLISECONDS.toDays(millis);

            if(millisInDays < 2) {
                new CountDownTimer(millis, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Hours are not capped at 24. For example, 3,723,000 ms left gives 1 h, 62
                        // - 60 = 2 min and 3723 - 3720 = 3 s, shown as 01h 02m 03s.
                        String hms = String.format("%02dh %02dm %02ds", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                        String endText = "Hurry, Offer ends in " + hms;
                        SpannableString subscribeSpan = new SpannableString(endText);
                        // Only the time part at the end of the sentence is coloured; its start is
                        // found by subtracting its length from the full length.
                        subscribeSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.articleColor)), endText.length() - hms.length(), endText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        limitedOfferText.setText(subscribeSpan);
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown reaches zero, the text goes back to the plain offer
                        // line.
                        limitedOfferText.setText("Hurry, Limited period offer.");
                    }
                }.start();
            }
            else if(millisInDays < 4)
            {
                // For example, 3.5 days left truncates to 3 and reads ends in 3 days.
                limitedOfferText.setText("Hurry, Limited period offer ends in " + millisInDays + " days");
            }
        }
    }


    /**
     * Fetches server prices for currencyCode in the background. The price fields are filled from
     * the response, or from setDefaultPrices on any error or null body. Either way
     * parsePriceStrings and updatePriceViews follow, and that is what sets offerState.
     */
    private void loadPrices() {
        progressBar.setVisibility(View.VISIBLE);
        new BaseAsyncTask<Void, Void, SubscriptionPricesAndIdentifiers>() {

            @Override
            protected SubscriptionPricesAndIdentifiers doInBackground(Void... params) {
                // Any exception from the call leaves identifiers null, which selects the default
                // prices.
                SubscriptionPricesAndIdentifiers identifiers = null;
                try {
                    ApiServices devService = ApiClient.devServices();
                    HashMap<String, String> params2 = new HashMap<>();
                    params2.put("cur",currencyCode);
                    Call<SubscriptionPricesAndIdentifiers> call = devService.getGoldPriceForSubscription(params2);
                    identifiers = call.execute().body();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return identifiers;
            }

            @Override
            protected void onPostExecute(SubscriptionPricesAndIdentifiers subscriptionPricesAndIdentifiers) {
                super.onPostExecute(subscriptionPricesAndIdentifiers);
                // A finishing activity gets no view updates.
                if (!isFinishing()) {
                    progressBar.setVisibility(View.GONE);
                    if (subscriptionPricesAndIdentifiers != null) {
                        // With the gold offer available, the family field holds the family price;
                        // otherwise it holds the one-year price, matching setDefaultPrices.
                        if(AppUtils.isGoldOfferAvailable(GoldClaimedCampaginDialog.this))
                            familyPrice = subscriptionPricesAndIdentifiers.getFamilyPrice();
                        else
                            familyPrice = subscriptionPricesAndIdentifiers.getOneYearPrice();
                        oneMonthPrice = subscriptionPricesAndIdentifiers.getOneMonthPrice();
                        personalPrice = subscriptionPricesAndIdentifiers.getPersonalPrice();
                        oneYearPrice = subscriptionPricesAndIdentifiers.getOneYearPrice();
                        parsePriceStrings();
                        updatePriceViews();
                    } else {
                        setDefaultPrices();
                        parsePriceStrings();
                        updatePriceViews();
                    }
                }
            }
        }.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Splits prices such as "$ 9.99" into currency and amount
    private void parsePriceStrings()
    {
        // Each price is split on whitespace: the second piece, with commas removed, is the amount
        // and the first is the currency, so $ 1,299.99 gives 1299.99 and $. priceCurrency is
        // written three times, so the personal price's currency wins. A price with no whitespace,
        // or a null price, throws, and the fields after that point keep their old values.
        try {
            familyAmount = familyPrice.split("\\s")[1].replace(",","");
            priceCurrency = familyPrice.split("\\s")[0].replace(",","");

            oneMonthAmount = oneMonthPrice.split("\\s")[1].replace(",","");
            priceCurrency = oneMonthPrice.split("\\s")[0].replace(",","");

            personalAmount = personalPrice.split("\\s")[1].replace(",","");
            priceCurrency= personalPrice.split("\\s")[0].replace(",","");

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: updateButtonPrice may replace oneMonthPrice with the Play price, and
     * updateOfferPrice sets offerState, both before updatePriceText reads them.
     */
    private void updatePriceViews()
    {
        updateButtonPrice();
        updateOfferPrice();
        updatePriceText();
    }

    /**
     * Page visit sent for offer state 2, once the claim time has passed.
     */
    private void trackExpiredOfferView()
    {
        HashMap<String, String> subsPopup = new HashMap<>();
        subsPopup.put("OS", "Android");
        subsPopup.put("Page", "GoldExpiredCampaginDialog");

        AppUtils.trackPageVisitData(GoldClaimedCampaginDialog.this, subsPopup);
    }

    /**
     * Used for offer state 3, while the claim time is still ahead. It shows whole days left, or
     * Today when under one day, and logs a page visit. For example, 36 hours left truncates to 1
     * and reads 1 day, while 20 hours reads Today.
     */
    private void updateExpiryText()
    {
        referralClaimText.setVisibility(View.VISIBLE);

        HashMap<String, String> subsPopup = new HashMap<>();
        subsPopup.put("OS", "Android");
        subsPopup.put("Page", "GoldClaimedCampaginDialog");

        AppUtils.trackPageVisitData(GoldClaimedCampaginDialog.this, subsPopup);

        long millisToExpire = goldClaimedTime - System.currentTimeMillis();
        long days = TimeUnit.MILLISECONDS.toDays(millisToExpire);
        if (days < 1) {
            String subscribeString = "Your Unlimited Reading access ends by " + "Today";
            SpannableString subscribeSpan = new SpannableString(subscribeString);
            // The last five characters are exactly the word Today, so only that word is coloured.
            subscribeSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.articleColor)), subscribeString.length() - 5, subscribeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            referralClaimText.setText(subscribeSpan);
        } else {
            String dayText = days + (days == 1 ? " day" : " days");
            String subscribeString = "Your Unlimited Reading access ends in \n" + dayText;
            SpannableString subscribeSpan = new SpannableString(subscribeString);
            subscribeSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.articleColor)), subscribeString.length() - dayText.length(), subscribeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            referralClaimText.setText(subscribeSpan);
        }

    }

    /**
     * Decides offerState and the one-year offer line. With only the referral flag set, no SKU is
     * chosen and the offer row is hidden. Otherwise the isOffer extra (3 when absent) picks skuId;
     * case 0 also loads the regular year price to strike through and starts the countdown. The row
     * is hidden whenever Play returns no price for skuId.
     */
    private void updateOfferPrice()
    {
        String currentPrice = "";
        String actualPrice = "";

        if (AppUtils.isReferralFlagSet(this) && goldClaimedTime == 0) {
            offerState = stateOffer1;
        } else {

            // Values outside 0 to 3 leave skuId as it was.
            int isOffer = getIntent().getIntExtra("isOffer", 3);

            if (goldClaimedTime != 0) {
                if (System.currentTimeMillis() > goldClaimedTime)
                    offerState = stateOffer2;
                else
                    offerState = stateOffer3;
            } else {
                offerState = stateNoOffer;
            }
            switch (isOffer) {
                case 0:
                    skuId = GoldProductIds.goldYearOfferSku;
                    if (mBillingHelper != null) {

                        // The regular year price is fetched only in case 0, so the strikethrough
                        // appears only for the goldYearOfferSku offer.
                        SkuDetails skuOneYearDetails = mBillingHelper.getSKUDetails(GoldProductIds.goldYearSku, true);
                        if (skuOneYearDetails != null) {
                            actualPrice = skuOneYearDetails.getPrice();
                        }
                    }

                    startOfferCountdown( AppUtils.getGoldOfferExpiry(GoldClaimedCampaginDialog.this));
                    break;
                case 1:
                    skuId = GoldProductIds.dciGoldYearSku;
                    break;
                case 2:
                    skuId = GoldProductIds.dciGoldYearOfferSku;
                    break;
                case 3:
                    skuId = GoldProductIds.goldYearSku;
                    break;
            }
            if (mBillingHelper != null) {
                SkuDetails skuOneMonthDetails = mBillingHelper.getSKUDetails(skuId, true);
                if (skuOneMonthDetails != null) {
                    currentPrice = skuOneMonthDetails.getPrice();
                }
            }
        }
        if (!currentPrice.equals("")) {
            if (!actualPrice.equals("")) {
                // For example, an actual price of $99.99 and a current price of $59.99 give $99.99
                // $59.99, with the first six characters struck through.
                String subscribeString = actualPrice + " " + currentPrice;
                SpannableString subscribeSpan = new SpannableString(subscribeString);
                subscribeSpan.setSpan(new StrikethroughSpan(), 0, actualPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                offerPriceText.setText(subscribeSpan);
            } else {
                offerPriceText.setText(currentPrice);
            }
        } else {
            // Without a Play price, orLayout, the offer button and the limited-offer row all
            // disappear, leaving only the monthly button.
            orLayout.setVisibility(View.GONE);
            offerPriceButton.setVisibility(View.GONE);
            limitedOfferLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the monthly price line for offerState and sends one page-visit event; only the
     * no-offer state mentions the one-month free trial.
     */
    private void updatePriceText()
    {

        int subState = offerState;

        switch (subState)
        {
            case stateNoOffer:
                oneMonthText.setText("1-month free trial. "+oneMonthPrice+"/month after");
                trackSubscriptionPopup();
                break;
            case stateOffer1:
                oneMonthText.setText(oneMonthPrice+"/month");
                trackSubscriptionPopup();
                break;
            case stateOffer2:
                oneMonthText.setText(oneMonthPrice+"/month");
                trackExpiredOfferView();
                break;
            case stateOffer3:
                oneMonthText.setText(oneMonthPrice+"/month");
                updateExpiryText();
                break;
        }

    }

    /**
     * Called from the non-Google-Pay payment methods. An offer year SKU maps to
     * dciGoldYearOfferSku and any other skuId to dciGoldYearSku; startPurchase buys both as in-app
     * products.
     */
    private void retryPurchase(int purchaseOption)
    {
        if(skuId.equals(GoldProductIds.goldYearOfferSku) || skuId.equals(GoldProductIds.dciGoldYearOfferSku))
            startPurchase(GoldProductIds.dciGoldYearOfferSku, purchaseOption);
        else
            startPurchase(GoldProductIds.dciGoldYearSku, purchaseOption);
    }

    /**
     * Page visit for the no-offer and offer 1 states.
     */
    private void trackSubscriptionPopup()
    {
        HashMap<String, String> subsPopup = new HashMap<>();
        subsPopup.put("Page", "Mag Subscription popup - Gold");
        subsPopup.put("OS", "Android");

        AppUtils.trackPageVisitData(GoldClaimedCampaginDialog.this, subsPopup);
    }

    /**
     * Shows the cancel dialog for the last SKU and currency, with the FreeTrial No CC context in
     * offer states 2 and 3. It is skipped while the activity is finishing, so no fragment is added
     * to a closing screen.
     */
    private void showPurchaseCancelled()
    {
        if(!isFinishing()) {
            String context = "Gold";
            if (offerState == stateOffer2 || offerState == stateOffer3)
                context = "Gold FreeTrial No CC";

            PurchaseCancelDialog cancelDialog = new PurchaseCancelDialog(priceIdentifier, context, priceCurrency);
            cancelDialog.show(getSupportFragmentManager(), "purchase_cancel");
        }
    }

    /**
     * Debit card, net banking and wallet all lead to retryPurchase; the paymentType argument is
     * ignored.
     */
    @Override
    public void onDebitCardSelected(int purchaseOption, String paymentType)
    {
        retryPurchase(purchaseOption);
    }

    @Override
    public void onNetBankingSelected(int purchaseOption, String paymentType)
    {
        retryPurchase(purchaseOption);
    }

    @Override
    public void onWalletSelected(int purchaseOption, String paymentType)
    {
        retryPurchase(purchaseOption);
    }

    @Override
    public void onUserIdentified(String s, String s1) {

    }

    @Override
    public void onDateFieldClicked() {

    }

    /**
     * Handles the server check started by PurchaseTracker. Type 1 logs success, passes the saved
     * details to verifyPurchase and clears them. -2 logs and shows no internet and resets the
     * user, keeping the saved details. Any other type logs a validation failure, resets the user,
     * shows an error and clears the details.
     */
    @Override
    public void onPurchaseTracked(String type, String priceIdentifier) {
        if(type.equalsIgnoreCase("1")) {

            logPurchaseError(priceIdentifier);
            // The details must be read before clearPurchaseType empties them.
            String purchaseDetails = AppPreferences.getInstance(GoldClaimedCampaginDialog.this).getPurchaseDetails(GoldClaimedCampaginDialog.this);
            userPresenter.verifyPurchase(purchaseDetails);
            clearPurchaseType();
        }
        else if(type.equalsIgnoreCase("-2"))
        {
            logPurchaseResult(getResources().getString(R.string.flurry_record_no_internet), priceIdentifier);
            Toast.makeText(GoldClaimedCampaginDialog.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            userDetails = AppUtils.clearUserData(this);
        }
        else
        {
            logPurchaseResult(getResources().getString(R.string.flurry_record_server_validation_failed), priceIdentifier);
            userDetails = AppUtils.clearUserData(this);
            Toast.makeText(GoldClaimedCampaginDialog.this, getResources().getString(R.string.some_thing_went_wrong), Toast.LENGTH_LONG).show();
            clearPurchaseType();
        }

    }

    /**
     * Sends a purchase-success event with the stored purchase type and the SKU, only when a
     * purchase type was saved; exceptions are printed.
     */
    private void logPurchaseError(String priceIdentifier)
    {
        AppPreferences prefs = AppPreferences.getInstance(this);
        String purchaseType = prefs.getString("purchase_type", "");
        if (purchaseType != null && !purchaseType.isEmpty()) {
            try {
                String key = StoreConfig.getApiKey();

                FlurryAgent.onStartSession(this);
                AnalyticsLogger analyticsLogger = new AnalyticsLogger(this);
                analyticsLogger.logPurchaseSuccess(purchaseType, priceIdentifier);
                FlurryAgent.onEndSession(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Google Pay buys skuId as chosen by updateOfferPrice, without the mapping that retryPurchase
     * applies.
     */
    @Override
    public void onGooglePaySelected(int purchaseOption, String paymentType)
    {
        startPurchase(skuId,purchaseOption);
    }
    /**
     * Result 65 tells the caller the purchase was verified before the screen closes.
     */
    @Override
    public void onPurchaseVerified(String device_id) {
        setResult(65);
        finish();
    }
    /**
     * Logs the Not Now analytics events, labelled FreeTrial No CC in states 2 and 3, before the
     * default back handling. Logging errors are printed, so closing always goes ahead.
     */
    @Override
    public void onBackPressed()
    {
        try {
            FlurryAgent.onStartSession(this);
            AnalyticsLogger analyticsLogger = new AnalyticsLogger(this);
            analyticsLogger.logGoldPopup("Not Now");
            FlurryAgent.onEndSession(this);

            HashMap<String, String> subsPost = new HashMap<>();
            subsPost.put("OS", "Android");
            subsPost.put("Page", "Auto");
            subsPost.put("Event", "Not Now");
            subsPost.put("Button", "1 month");


            AppUtils.trackGoldPopup(GoldClaimedCampaginDialog.this, subsPost);

            HashMap<String, String> cancelClickPost = new HashMap<>();
            cancelClickPost.put("OS", "Android");
            cancelClickPost.put("Type", "Gold Subscription Page");
            if(offerState == stateOffer2 || offerState == stateOffer3)
                cancelClickPost.put("Action", "MG Pop Up - Not Now - FreeTrial No CC");
            else
                cancelClickPost.put("Action", "MG Pop Up - Not Now");
            cancelClickPost.put("Page", "MG Pop Up");

            AppUtils.trackAppClickEvent(GoldClaimedCampaginDialog.this, cancelClickPost);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        // The helper is disposed only under the same store and Play check that onActivityResult
        // uses.
        if(StoreConfig.getStoreName().equals("Google") && AppUtils.isGooglePlayAvailable(this)) {
            disposeBilling();
        }
        super.onDestroy();

    }
    /**
     * Setting the field to null lets onActivityResult see that the helper is gone and build a new
     * one.
     */
    private void disposeBilling() {
        if (mBillingHelper != null) {
            mBillingHelper.dispose();
        }
        mBillingHelper = null;
    }

}
