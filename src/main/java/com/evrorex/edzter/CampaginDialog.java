/*
 * Shows a full-screen subscription offer built from intent extras and sends the user to one of
 * several payment paths. onCreate reads the extras and then calls setupViews, which loads the user
 * and the exchange rate from the local database, sizes the banner and panel from the screen width
 * and, on the Google store, computes prices and starts in-app billing; setupClickListeners then
 * wires the buttons. Purchases go through IabHelper, a WebViewActivity payment page or a separate
 * payment activity, and their outcomes come back through onActivityResult, onPurchaseTracked and
 * onPurchaseVerified. Purchase analytics depend on the purchase_type preference and the
 * purchaseInProgress flag, which startPurchaseFlow sets before any result arrives.
 */
package com.evrorex.edzter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import app.database.MagazineDatabase;
import analytics.UserDataApi;

import com.dci.evrorex.utils.Values;
import com.flurry.android.FlurryAgent;
import com.googleinappbilling.util.IabHelper;
import com.googleinappbilling.util.IabResult;
import com.googleinappbilling.util.Purchase;
import com.evrorex.edzter.common.models.Forex;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.login.LoginNewActivity;
import com.evrorex.edzter.task.PurchaseTracker;
import com.evrorex.edzter.utils.AnalyticsLogger;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.CrashReporter;
import com.evrorex.edzter.utils.GoldProductIds;
import com.evrorex.edzter.utils.ItemActionListener;
import com.evrorex.edzter.utils.StoreConfig;
import com.evrorex.edzter.utils.SubscriptionHelper;
import com.evrorex.edzter.utils.SubscriptionPaymentDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the listener interfaces so that subscription verification, purchase tracking and item
 * selections report back into this activity; of the ItemActionListener methods, only
 * onSelectionMade has a body that does anything.
 */
public class CampaginDialog extends AppCompatActivity implements SubscriptionHelper.SubscriptionListener, PurchaseTracker.OnPurchaseTrackedListener, ItemActionListener{

    /**
     * Created by initBilling only when the store is Google and Play is available. disposeBilling
     * sets it back to null, and onActivityResult rebuilds it when it is null.
     */
    private IabHelper billingHelper;
    /**
     * Singleton from Values.getInstance, read by initBilling for the billing public key; it is
     * assigned just before initBilling runs.
     */
    private Values billingConfig;
    /**
     * SKU of the subscription most recently launched; onActivityResult stores it as the order id
     * and compares it with the special monthly SKU to choose the recorded price.
     */
    private String pendingSku;
    private UserDetails userDetails;
    /**
     * Labels, description and image URL come from intent extras in onCreate. categoryName and
     * categoryId stay empty unless those extras are present, and campaign decides both the layout
     * and what the accept button does.
     */
    private String acceptLabel,cancelLabel,description,imageUrl,campaign,categoryName = "",categoryId = "";
    /**
     * Both are replaced in onCreate by intent extras; freeTrialText controls whether the trial
     * footnotes show, and priceForOneYear fills the yearly-offer label.
     */
    private String priceForOneYear = "", freeTrialText = "";
    private ImageView bannerImage,titleImage;
    private TextView descriptionText;
    private TextView vodafoneLiteDescText;
    private TextView acceptButton;
    private TextView cancelButton;
    private TextView yearButton;
    private TextView limitedOfferText;
    private TextView cancelAnytimeText,afterFreeTrialText;
    private LinearLayout goldParentLayout;
    private LinearLayout cancelLayout,offerLayout;
    /**
     * Value of the screen_type string resource; "1" and "2" select sizing branches in setupViews,
     * and "1" also locks portrait on older releases.
     */
    private String screenType;
    private String platformName;
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;
    private ImageView vodafoneBannerImage;
    private DisplayMetrics displayMetrics;
    private SubscriptionHelper paymentVerifier;
    /**
     * Rates for the user's country code. setupViews uses only the first entry, and an empty list
     * means USD at rate 1.
     */
    private ArrayList forexList = new ArrayList();
    /**
     * The exchange rate is kept as text and parsed with Float.parseFloat in computePrices, so it
     * must be a decimal string such as "0.92".
     */
    private String exchangeRate, currencyCode;
    /**
     * Results of computePrices; onActivityResult records one of them as the price paid for a Play
     * purchase.
     */
    private String monthlyPrice, discountedPrice;
    /**
     * Request code for the carrier payment screen and the result codes it can return;
     * RESULT_CANCELLED_BY_USER is compared against request code 120 in onActivityResult.
     */
    private final int REQUEST_FORTUMO_PAYMENT = 310, RESULT_FORTUMO_SUCCESS = 311, RESULT_FORTUMO_FAILED = 312, RESULT_CANCELLED_BY_USER = 102;
    private MagazineDatabase databaseManager;
    private TextView remindButton;
    private List ageRatingList = new ArrayList();
    /**
     * Built in initBilling and passed to every launchPurchaseFlow call.
     */
    private IabHelper.OnIabPurchaseFinishedListener purchaseListener;
    /**
     * REQUEST_IAB_PURCHASE identifies the billing flow's result in onActivityResult.
     */
    private final int REQUEST_IAB_PURCHASE = 10001, UNSET_INDEX = -1;

    /**
     * Preference key under which the web payment path stores its payment mode label.
     */
    public final String PAYMENT_MODE_KEY = "PAYMENT_MODE";
    /**
     * Set by markPurchaseStarted and cleared by logPurchaseRecord, so a failure is logged at most
     * once for each started purchase.
     */
    private boolean purchaseInProgress = false;

    /**
     * Must run after setContentView and after onCreate has read the extras, because it looks up
     * views in the layout and renders the description, labels and trial text. It also builds
     * paymentVerifier with the progress dialog created in onCreate, and setupClickListeners relies
     * on the databaseManager and userDetails assigned here.
     */
    private void setupViews(){
        databaseManager = new MagazineDatabase(this);
        // The database is opened here only if it is not already open, before any of the queries
        // below read from it.
        if (!databaseManager.getDatabase().isOpen()) {
            databaseManager.open();
        }

        userDetails = databaseManager.getUserDetails();
        forexList = databaseManager.getForexRates(userDetails.getCountry_Code());
        // With no stored rate, prices fall back to USD at rate 1, and computePrices uses fixed USD
        // figures for that code.
        if (forexList.size() == 0) {
            currencyCode = "USD";
            exchangeRate = "1";
        } else {
            currencyCode = ((Forex) forexList.get(0)).getCurrencyCode();
            exchangeRate = ((Forex) forexList.get(0)).getDcr();
        }

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        vodafoneBannerImage = (ImageView) findViewById(R.id.mImgBannerVoda);
        bannerImage = (ImageView) findViewById(R.id.mImgBanner);
        titleImage = (ImageView) findViewById(R.id.mTxtTitle);

        descriptionText = (TextView) findViewById(R.id.mTxtDescription);

        acceptButton = (TextView) findViewById(R.id.mBtnAccpet);
        cancelButton = (TextView) findViewById(R.id.mBtnCancel);

        cancelAnytimeText = (TextView) findViewById(R.id.cancel_anytime);
        afterFreeTrialText = (TextView) findViewById(R.id.after_free_trial);

        remindButton = (TextView) findViewById(R.id.txtRemind);
        remindButton.setVisibility(View.GONE);

        goldParentLayout = (LinearLayout) findViewById(R.id.mLinearGoldParent);
        cancelLayout = (LinearLayout) findViewById(R.id.mLinearCancel);
        offerLayout = findViewById(R.id.offer_layout);
        yearButton = findViewById(R.id.mbtn_oneyear);
        limitedOfferText = findViewById(R.id.limitedoffer);
        vodafoneLiteDescText = (TextView) findViewById(R.id.vodafone_offer_lite_desc);
        progressBar = findViewById(R.id.progress);

        // An empty trial text hides both trial footnotes; otherwise the text is rendered as HTML.
        if(freeTrialText.equals("")){
            afterFreeTrialText.setVisibility(View.GONE);
            cancelAnytimeText.setVisibility(View.GONE);
        }else{
            afterFreeTrialText.setText(Html.fromHtml(freeTrialText));
        }

        // The carrier offer flag swaps the regular banner for the carrier banner and title image,
        // and hides the trial footnotes even when a trial text was given.
        if(getIntent().hasExtra("vodafone") && getIntent().getBooleanExtra("vodafone", false)){
            bannerImage.setVisibility(View.GONE);
            vodafoneBannerImage.setVisibility(View.VISIBLE);
            titleImage.setVisibility(View.VISIBLE);
            findViewById(R.id.mImgVodaDummyView).setVisibility(View.VISIBLE);
            afterFreeTrialText.setVisibility(View.GONE);
            cancelAnytimeText.setVisibility(View.GONE);
        }


        // Banner heights and panel widths are fractions of the screen width. For a 1080 pixel
        // width, type "1" gives a 720 pixel banner, or with the carrier flag an 830 pixel banner
        // and a 900 pixel panel; type "2" in portrait gives a 432 pixel banner and a 635 pixel
        // panel.
        if(screenType.equals("1")){

            if(getIntent().hasExtra("vodafone") && getIntent().getBooleanExtra("vodafone", false)){
                LinearLayout.LayoutParams bannerparams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(displayMetrics.widthPixels/1.3));
                vodafoneBannerImage.setLayoutParams(bannerparams);

                FrameLayout.LayoutParams layoutparams=new FrameLayout.LayoutParams((int)(displayMetrics.widthPixels/1.2), FrameLayout.LayoutParams.WRAP_CONTENT);
                goldParentLayout.setLayoutParams(layoutparams);
            }else{

                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(displayMetrics.widthPixels/1.5));
                bannerImage.setLayoutParams(params);

            }

        }else if(screenType.equals("2")){

            LinearLayout.LayoutParams params;
            FrameLayout.LayoutParams layoutparams;

            if(Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation){

                params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(displayMetrics.widthPixels/2.5));
                bannerImage.setLayoutParams(params);

                layoutparams=new FrameLayout.LayoutParams((int)(displayMetrics.widthPixels/1.7), FrameLayout.LayoutParams.WRAP_CONTENT);
                goldParentLayout.setLayoutParams(layoutparams);
            }
            else{

                // Landscape uses integer division: for a 1920 pixel width the banner is 480 pixels
                // high and the panel 640 pixels wide.
                params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,displayMetrics.widthPixels/4);
                bannerImage.setLayoutParams(params);

                layoutparams=new FrameLayout.LayoutParams(displayMetrics.widthPixels/3, FrameLayout.LayoutParams.WRAP_CONTENT);
                goldParentLayout.setLayoutParams(layoutparams);
            }


        }
        else{

            // Any other screen type sizes the carrier banner or the regular banner the same way,
            // with the panel at width divided by 1.8 in portrait, for example 600 pixels for a
            // 1080 pixel width.
            if(getIntent().hasExtra("vodafone") && getIntent().getBooleanExtra("vodafone", false)){

                LinearLayout.LayoutParams params;
                FrameLayout.LayoutParams layoutparams;

                if(Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation){

                    params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(displayMetrics.widthPixels/2.5));
                    vodafoneBannerImage.setLayoutParams(params);

                    layoutparams=new FrameLayout.LayoutParams((int)(displayMetrics.widthPixels/1.8), FrameLayout.LayoutParams.WRAP_CONTENT);
                    goldParentLayout.setLayoutParams(layoutparams);
                }
                else{

                    params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,displayMetrics.widthPixels/4);
                    vodafoneBannerImage.setLayoutParams(params);

                    layoutparams=new FrameLayout.LayoutParams(displayMetrics.widthPixels/3, FrameLayout.LayoutParams.WRAP_CONTENT);
                    goldParentLayout.setLayoutParams(layoutparams);
                }

            }else{

                LinearLayout.LayoutParams params;
                FrameLayout.LayoutParams layoutparams;

                if(Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation){

                    params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(displayMetrics.widthPixels/2.5));
                    bannerImage.setLayoutParams(params);

                    layoutparams=new FrameLayout.LayoutParams((int)(displayMetrics.widthPixels/1.8), FrameLayout.LayoutParams.WRAP_CONTENT);
                    goldParentLayout.setLayoutParams(layoutparams);
                }
                else{

                    params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,displayMetrics.widthPixels/4);
                    bannerImage.setLayoutParams(params);

                    layoutparams=new FrameLayout.LayoutParams(displayMetrics.widthPixels/3, FrameLayout.LayoutParams.WRAP_CONTENT);
                    goldParentLayout.setLayoutParams(layoutparams);
                }
            }
        }


        // In the carrier case the description is followed by a red, struck-through regular price
        // and then a red offer price per month.
        if(getIntent().hasExtra("vodafone") && getIntent().getBooleanExtra("vodafone", false)){

            try {
                // Struck-through original price followed by the offer price
                SpannableString orginialText = new SpannableString("\u20B9 249.00");
                // Both spans cover indexes 0 to 8, which is the whole eight-character price
                // string.
                orginialText.setSpan(new ForegroundColorSpan(Color.RED), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                orginialText.setSpan(new StrikethroughSpan(), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                descriptionText.setText(TextUtils.concat(Html.fromHtml(description), orginialText, " ", Html.fromHtml("<font color='red'> \u20B9 49.00</font>"), "/month!"));
            }catch (Exception e){
                e.printStackTrace();
                // If building the spanned text throws, the offer line is built as one HTML string
                // instead, without the struck-through price.
                String my_html = description + "<font color='red'> \u20B9 49.00</font>" + "/month!";
                descriptionText.setText(Html.fromHtml(my_html));
            }
        }else{

            descriptionText.setText(Html.fromHtml(description));
        }


        // The trial label and yearly offer appear only when the carrier flag is unset, no referral
        // flag is stored, the gold offer is available, and the database has no gold record for
        // this user's UUID with "1"; otherwise the accept button shows the label from the extras.
        if((!getIntent().hasExtra("vodafone") && !getIntent().getBooleanExtra("vodafone", false)
                && !AppUtils.isReferralFlagSet(CampaginDialog.this))
                && AppUtils.isGoldOfferAvailable(CampaginDialog.this)
                && !databaseManager.hasGoldRecord(userDetails.getUuID(), "1")){
            acceptButton.setText(getResources().getString(R.string.try_free_30_days_now));
            offerLayout.setVisibility(View.VISIBLE);
            // The get_1_year_access string is a format pattern whose placeholder receives
            // priceForOneYear, and the result is rendered as HTML.
            yearButton.setText(Html.fromHtml(String.format(getResources().getString(R.string.get_1_year_access), priceForOneYear)));
            limitedOfferText.setVisibility(View.VISIBLE);
        }else{
            offerLayout.setVisibility(View.GONE);
            acceptButton.setText(acceptLabel);
        }

        yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap events = new HashMap();
                events.put("OS", "Android");
                events.put("Type", "Gold Subscription Page");
                events.put("Action","MG Pop Up - 1 Year Access");
                events.put("Page","MG Pop Up");
                AppUtils.trackAppClickEvent(CampaginDialog.this, events);

                // A user id that is null, empty or "0" counts as not signed in.
                if (userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equals("0")) {
                    startPurchaseFlow(" ", userDetails.getUserID(), userDetails.getUsrEmail(), GoldProductIds.goldYearOfferSku, 1, "");
                }else{
                    // On the Google store without a user id, a guest login runs on the thread pool
                    // before the yearly purchase starts; other stores open the login screen with
                    // request code 111, which onActivityResult handles.
                    if(StoreConfig.getStoreName().equals("Google") && AppUtils.isGooglePlayAvailable(CampaginDialog.this)){
                        // Sign in as a guest before starting the purchase
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... voids) {
                                // Runs off the main thread and replaces the userDetails field with
                                // the guest account.
                                userDetails = AppUtils.guestLogin(CampaginDialog.this, AppPreferences.getInstance(CampaginDialog.this).getStoredString("androidid"), userDetails.getCountry_Code());
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                // A guest login that yields no user id only hides the spinner that
                                // onPreExecute showed.
                                if(userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().equalsIgnoreCase("")){

                                    startPurchaseFlow("gold", userDetails.getUserID(), userDetails.getUsrEmail(), GoldProductIds.goldYearOfferSku, 1, "");
                                }else{

                                    progressBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                progressBar.setVisibility(View.VISIBLE);

                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else{
                        startActivityForResult(new Intent(CampaginDialog.this, LoginNewActivity.class).putExtra("fromActivity", "Register"), 111);
                    }
                }
            }
        });

        cancelButton.setText(cancelLabel);

        // Built here because it needs the database, the user and the progress dialog created in
        // onCreate; onPurchaseTracked later calls it to verify the stored purchase token.
        paymentVerifier = new SubscriptionHelper(this, progressDialog, databaseManager, new UserDataApi(CampaginDialog.this));

        paymentVerifier.setUserDetailsValue(userDetails);

        goldParentLayout.setVisibility(View.VISIBLE);



        // Prices and billing are prepared only for the Google store with Play available; on other
        // stores billingHelper stays null and purchases go to the web page. An exception from
        // initBilling is caught so the screen still shows.
        if(StoreConfig.getStoreName().equals("Google") && AppUtils.isGooglePlayAvailable(CampaginDialog.this)){
            computePrices();
            billingConfig = Values.getInstance();
            try {
                initBilling();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shown when the carrier payment is requested while on Wi-Fi. OK opens the system settings
     * screen so the user can switch networks, and if the dialog cannot be shown, a toast with the
     * enable_mobile string is used instead.
     */
    private void showMobileDataDialog() {
        try{

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(CampaginDialog.this, android.R.style.Theme_DeviceDefault_Light));
            builder.setTitle("Enable Vodafone mobile data");
            builder.setMessage("We see that your device is connected to a Wi-Fi connection. Please enable Vodafone mobile data on your device to claim this offer and proceed with the payment process.");

            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            builder.show();

        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.enable_mobile), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Empties the purchase record written by savePurchaseData; the purchase_type preference is not
     * touched here.
     */
    private void clearPurchaseType(){
        AppPreferences.getInstance(this).setPurchaseRecord("");
    }

    /**
     * The field is set to null after disposal, so onActivityResult can tell that the helper must
     * be rebuilt if a billing result arrives later.
     */
    private void disposeBilling() {
        if (billingHelper != null)
            billingHelper.dispose();

        billingHelper = null;
    }

    /**
     * Each analytics call in this class is wrapped in a FlurryAgent session start and end on this
     * activity.
     */
    private void logPaymentEvent(String paymentType, String orderID, String paymentMode){

        StoreConfig.getApiKey();
        FlurryAgent.onStartSession(this);
        new AnalyticsLogger(this).logInAppPurchase("CampaignDialog", paymentType, orderID, paymentMode);
        FlurryAgent.onEndSession(this);
    }

    /**
     * Logs a failed purchase only when a purchase was marked as started, and clears that mark
     * first so repeated failure callbacks for one purchase log once. A missing user id is logged
     * as "0", and nothing is logged when no purchase_type was saved.
     */
    private void logPurchaseRecord(String message, String orderId){

        if(purchaseInProgress) {
            purchaseInProgress = false;
            AppPreferences prefs = AppPreferences.getInstance(this);
            String userId = userDetails.getUserID() == null ? "0" : userDetails.getUserID();
            String purchaseType = prefs.getString("purchase_type", "");
            if (purchaseType != null && !purchaseType.isEmpty()) {
                try {
                    StoreConfig.getApiKey();
                    FlurryAgent.onStartSession(this);
                    new AnalyticsLogger(this).logPurchaseFailed(purchaseType, message, userId, orderId);
                    FlurryAgent.onEndSession(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called at the end of startPurchaseFlow, after savePurchaseType has stored the page name, so
     * on that path the purchase_type check here finds a value.
     */
    private void markPurchaseStarted(){

        purchaseInProgress = true;
        AppPreferences prefs = AppPreferences.getInstance(this);
        String purchaseType = prefs.getString("purchase_type", "");
        if (purchaseType != null && !purchaseType.isEmpty()) {
            try{
                StoreConfig.getApiKey();
                FlurryAgent.onStartSession(this);
                new AnalyticsLogger(this).logPurchasingItem(purchaseType);
                FlurryAgent.onEndSession(this);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs success under the stored purchase_type; onPurchaseTracked calls it before the stored
     * purchase record is cleared.
     */
    private void logPurchaseCompleted(String orderId){
        AppPreferences prefs = AppPreferences.getInstance(this);
        String purchaseType = prefs.getString("purchase_type", "");
        if (purchaseType != null && !purchaseType.isEmpty()) {
            try{
                StoreConfig.getApiKey();
                FlurryAgent.onStartSession(this);
                new AnalyticsLogger(this).logPurchaseSuccess(purchaseType, orderId);
                FlurryAgent.onEndSession(this);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Sets monthlyPrice and discountedPrice by currency code: each base price is multiplied by
     * exchangeRate and rounded to two decimals with Math.round(x * 100.0) / 100.0. For EUR at rate
     * "0.92", 9.99 gives about 9.1908, which rounds to 9.19, and the offer year price 49.99 gives
     * 45.99. The yearly base drops to the offer value whenever isGoldOfferAvailable is true.
     */
    private void computePrices() {

        // For INR at rate "1", 399.00 becomes "399.0" as the monthly price, and the offer year
        // price 999 becomes "999.0".
        if(currencyCode.equals("INR")){
            String formattedPrice = String.format("%.2f", Float.parseFloat(exchangeRate) * Float.parseFloat("399.00"));
            String yearFormatedPrice = AppUtils.isGoldOfferAvailable(this) ? "999" : "3999.00";
            monthlyPrice = String.valueOf(Math.round(Float.parseFloat(exchangeRate) * Float.parseFloat("399.00") * 100.0)/100.0);
            discountedPrice = String.valueOf(Math.round(Float.parseFloat(exchangeRate) * Float.parseFloat(yearFormatedPrice) * 100.0)/100.0);
        }else if(currencyCode.equals("ZAR")){
            String formattedPrice = String.format("%.2f", Float.parseFloat(exchangeRate) * Float.parseFloat("79.99"));
            String yearFormatedPrice = AppUtils.isGoldOfferAvailable(this) ? "449" : "699";
            monthlyPrice = String.valueOf(Math.round(Float.parseFloat(exchangeRate) * Float.parseFloat("79.99") * 100.0)/100.0);
            discountedPrice = String.valueOf(Math.round(Float.parseFloat(exchangeRate) * Float.parseFloat(yearFormatedPrice) * 100.0)/100.0);
        }else if(currencyCode.equals("AUD")){
            String formattedPrice = String.format("%.2f", Float.parseFloat(exchangeRate) * Float.parseFloat("9.99"));
            String yearFormatedPrice = AppUtils.isGoldOfferAvailable(this) ? "49.99" : "99.99";
            monthlyPrice = String.valueOf(Math.round(Float.parseFloat(exchangeRate) * Float.parseFloat("9.99") * 100.0)/100.0);
            discountedPrice = String.valueOf(Math.round(Float.parseFloat(exchangeRate) * Float.parseFloat(yearFormatedPrice) * 100.0)/100.0);
        }else if(currencyCode.equals("SGD")){
            String formattedPrice = String.format("%.2f", Float.parseFloat(exchangeRate) * Float.parseFloat("9.99"));
            String yearFormatedPrice = AppUtils.isGoldOfferAvailable(this) ? "49.99" : "99.99";
            monthlyPrice = String.valueOf(Math.round(Float.parseFloat(exchangeRate) * Float.parseFloat("9.99") * 100.0)/100.0);
            discountedPrice = String.valueOf(Math.round(Float.parseFloat(exchangeRate) * Float.parseFloat(yearFormatedPrice) * 100.0)/100.0);
        }else if(currencyCode.equals("GBP")){
            String formattedPrice = String.format("%.2f", Float.parseFloat(exchangeRate) * Float.parseFloat("9.99"));
            String yearFormatedPrice = AppUtils.isGoldOfferAvailable(this) ? "49.99" : "99.99";
            monthlyPrice = String.valueOf(Math.round(Float.parseFloat(exchangeRate) * Float.parseFloat("9.99") * 100.0)/100.0);
            discountedPrice = String.valueOf(Math.round(Float.parseFloat(exchangeRate) * Float.parseFloat(yearFormatedPrice) * 100.0)/100.0);
        }else if(currencyCode.equals("USD")){
            String yearFormatedPrice = AppUtils.isGoldOfferAvailable(this) ? "49.99" : "99.99";
            monthlyPrice = "9.99";
            discountedPrice = yearFormatedPrice;
        }else if(currencyCode.equals("EUR")){
            String formattedPrice = String.format("%.2f", Float.parseFloat(exchangeRate) * Float.parseFloat("9.99"));
            String yearFormatedPrice = AppUtils.isGoldOfferAvailable(this) ? "49.99" : "99.99";
            monthlyPrice = String.valueOf(Math.round(Float.parseFloat(exchangeRate) * Float.parseFloat("9.99") * 100.0)/100.0);
            discountedPrice = String.valueOf(Math.round(Float.parseFloat(exchangeRate) * Float.parseFloat(yearFormatedPrice) * 100.0)/100.0);
        }else {
            String yearFormatedPrice = AppUtils.isGoldOfferAvailable(this) ? "49.99" : "99.99";
            monthlyPrice = "9.99";
            discountedPrice = yearFormatedPrice;
        }
    }

    /**
     * Opens WebViewActivity with request code 120 for the web payment path after storing the
     * payment mode under PAYMENT_MODE_KEY. The duration argument is the numeric payment type from
     * startPurchaseFlow, passed in the paymentType extra.
     */
    private void startBrainTreePayment(String userId, String priceIdentifier, String email, String duration, String magId) {

        AppPreferences.getInstance(this).putString(PAYMENT_MODE_KEY, "Brain Tree");
        Intent webView=new Intent(this, WebViewActivity.class);
        webView.putExtra("userId", userId);
        webView.putExtra("magId", magId);
        webView.putExtra("issueId","0");
        webView.putExtra("subscDuration", "");
        webView.putExtra("editionPrice", "");
        webView.putExtra("subscription", "2");
        webView.putExtra("itemId", "3");
        webView.putExtra("isNewstand", "0");
        webView.putExtra("priceIdentifier", priceIdentifier);
        webView.putExtra("cc_code", userDetails.getCountry_Code());
        webView.putExtra("email", email);
        webView.putExtra("flurry", "MD_SubsPop_Gold");
        webView.putExtra("paymentType", duration);
        startActivityForResult(webView, 120);
    }

    /**
     * Creates the helper with the key from billingConfig and starts setup with a listener that
     * ignores the result. The purchase listener logs a failure through logPurchaseRecord and, on
     * success, consumes the purchase with no completion listener; storing the purchase and
     * checking it with the server happen in onActivityResult.
     */
    private void initBilling() {
        String base64EncodedPublicKey = billingConfig.getBase64PublicKey();
        billingHelper = new IabHelper(this, base64EncodedPublicKey);

        IabHelper.OnIabSetupFinishedListener listener = new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
            }
        };

        billingHelper.startSetup(listener);

        purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                if (result.isFailure()) {
                    logPurchaseRecord(result.getMessage(), "");
                } else {
                    billingHelper.consumeAsync(purchase, null);
                }
            }
        };
    }

    /**
     * Needs setupViews to have run first, since it uses the views, databaseManager and userDetails
     * loaded there.
     */
    private void setupClickListeners(){

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The try-free click is tracked only when the button text equals the try_free_30
                // string, so this check depends on the label that setupViews applied.
                if(acceptButton.getText().toString().equals(getResources().getString(R.string.try_free_30))){
                    HashMap events = new HashMap();
                    events.put("OS", "Android");
                    events.put("Type", "Gold Subscription Page");
                    events.put("Action","MG Pop Up - Try Free");
                    events.put("Page","MG Pop Up");
                    AppUtils.trackAppClickEvent(CampaginDialog.this, events);
                }
                // With the carrier flag, the payment screen gets mode "3" or "2", depending on the
                // referral check below.
                if (getIntent().hasExtra("vodafone") && getIntent().getBooleanExtra("vodafone", false)) {

                    if (AppUtils.isVodafoneRedReferral(CampaginDialog.this)) {
                        startPaymentScreen("3");
                    } else {
                        startPaymentScreen("2");
                    }


                } else if (campaign.equals("Gold")) {

                    // A signed-in user buys the monthly subscription directly. With the referral
                    // flag, users whose country code is IN get the payment choice dialog and all
                    // others the special monthly SKU; without the flag, the regular monthly SKU is
                    // used.
                    if (userDetails.getUserID() != null && !userDetails.getUserID().equals("")) {

                        try {
                            FlurryAgent.onStartSession(CampaginDialog.this);
                            new AnalyticsLogger(CampaginDialog.this).logGoldPopup("Subscribe");
                            FlurryAgent.onEndSession(CampaginDialog.this);
                            HashMap events = new HashMap();
                            events.put("OS", "Android");
                            events.put("Page", "Auto");
                            events.put("Event", "Subscribe now");
                            events.put("Button", "1 month");
                            AppUtils.trackGoldPopup(CampaginDialog.this, events);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (AppUtils.isReferralFlagSet(CampaginDialog.this)) {
                            if (userDetails.getCountry_Code().equals("IN")) {
                                new SubscriptionPaymentDialog(CampaginDialog.this, "", "", "gold1month").show();
                            } else {
                                startPurchaseFlow("gold", userDetails.getUserID(), userDetails.getUsrEmail(), GoldProductIds.goldMonthSpecialSku, 1, "");
                            }
                        } else {
                            startPurchaseFlow("gold", userDetails.getUserID(), userDetails.getUsrEmail(), GoldProductIds.goldMonthSku, 1, "");
                        }

                    } else {
                        // Without a user id, the Google store path signs in a guest on the thread
                        // pool and then follows the same branch as a signed-in user; other stores
                        // open the login screen with request code 111.
                        if (StoreConfig.getStoreName().equals("Google") && AppUtils.isGooglePlayAvailable(CampaginDialog.this)) {
                            new AsyncTask<Void, Void, UserDetails>() {
                                @Override
                                protected UserDetails doInBackground(Void... voids) {
                                    userDetails = AppUtils.guestLogin(CampaginDialog.this, AppPreferences.getInstance(CampaginDialog.this).getStoredString("androidid"), userDetails.getCountry_Code());
                                    return userDetails;
                                }

                                @Override
                                protected void onPostExecute(UserDetails userDetails) {
                                    // The parameter shadows the field, but doInBackground stored
                                    // the same object in both.
                                    super.onPostExecute(userDetails);

                                    // The login may finish after the activity has started closing;
                                    // in that case no purchase is started.
                                    if (isFinishing())
                                        return;

                                    if (userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().equalsIgnoreCase("")) {

                                        try {
                                            FlurryAgent.onStartSession(CampaginDialog.this);
                                            new AnalyticsLogger(CampaginDialog.this).logGoldPopup("Subscribe");
                                            FlurryAgent.onEndSession(CampaginDialog.this);
                                            HashMap events = new HashMap();
                                            events.put("OS", "Android");
                                            events.put("Page", "Auto");
                                            events.put("Event", "Subscribe now");
                                            events.put("Button", "1 month");
                                            AppUtils.trackGoldPopup(CampaginDialog.this, events);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            CrashReporter.recordException2(e);
                                        }
                                        if (AppUtils.isReferralFlagSet(CampaginDialog.this)) {
                                            if (userDetails.getCountry_Code().equals("IN")) {
                                                new SubscriptionPaymentDialog(CampaginDialog.this, "", "", "gold1month").show();
                                            } else {
                                                startPurchaseFlow("gold", userDetails.getUserID(), userDetails.getUsrEmail(), GoldProductIds.goldMonthSpecialSku, 1, "");
                                            }
                                        } else {
                                            startPurchaseFlow("gold", userDetails.getUserID(), userDetails.getUsrEmail(), GoldProductIds.goldMonthSku, 1, "");
                                        }

                                    } else {

                                        // A failed guest login only hides the spinner and leaves
                                        // the user on this screen.
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        } else {
                            startActivityForResult(new Intent(CampaginDialog.this, LoginNewActivity.class).putExtra("fromActivity", "Register"), 111);
                        }
                    }
                } else {
                    // Any campaign other than Gold, such as category, closes this screen and opens
                    // the category detail page with the stored category name and id, position 0
                    // and flag 4.
                    CampaginDialog.this.finish();
                    Intent intent = new Intent(CampaginDialog.this, MagazineCategoryDetailActivity.class);
                    intent.putExtra("categoryname", categoryName);
                    intent.putExtra("categoryid", categoryId);
                    intent.putExtra("position", 0);
                    intent.putExtra("flag", 4);
                    startActivity(intent);
                }
            }
        });

        // The cancel row logs the same Not Now events as the back button and then closes the
        // screen, even if tracking throws.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    FlurryAgent.onStartSession(CampaginDialog.this);
                    new AnalyticsLogger(CampaginDialog.this).logGoldPopup("Not Now");
                    FlurryAgent.onEndSession(CampaginDialog.this);
                    HashMap events = new HashMap();
                    events.put("OS", "Android");
                    events.put("Type","Home Page");
                    events.put("Action","MG Pop Up - Not Now");
                    events.put("Page","MG Pop Up");
                    AppUtils.trackAppClickEvent(CampaginDialog.this, events);
                    HashMap events2 = new HashMap();
                    events2.put("OS", "Android");
                    events2.put("Page", "Auto");
                    events2.put("Event", "Not Now");
                    events2.put("Button", "1 month");
                    AppUtils.trackGoldPopup(CampaginDialog.this, events2);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.recordException2(e);
                }
                CampaginDialog.this.finish();
            }
        });

        // The remind option is shown only when the database has subscription items for the user's
        // age rating; a null or empty list hides it.
        ageRatingList = databaseManager.getSubscriptions(userDetails.getAgeRating()).items;

        if (ageRatingList != null && ageRatingList.size() > 0) {
            remindButton.setVisibility(View.VISIBLE);
        } else {
            remindButton.setVisibility(View.GONE);
        }


        // Disables reminders and stores the current time in milliseconds before closing, so the
        // interval can be measured from this moment.
        remindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap events = new HashMap();
                events.put("OS", "Android");
                events.put("Type","Home Page");
                events.put("Action","MG Pop Up - Remind me after 1 month");
                events.put("Page","MG Pop Up");
                AppUtils.trackAppClickEvent(CampaginDialog.this, events);
                AppPreferences.getInstance(CampaginDialog.this).setRemindEnabled(false);
                AppPreferences.getInstance(CampaginDialog.this).setRemindTime(System.currentTimeMillis());
                finish();
            }
        });
    }

    /**
     * Each guard failure shows a toast and returns without recording anything: the user id must
     * not be null, empty or "0", and on the Google store a billing helper must exist. paymentType
     * 1 launches a Play subscription for sku with the user id as developer payload, other payment
     * types use the web payment path, and non-Google stores open WebViewActivity with request code
     * 120. Only paths that do not return early save the purchase type and mark the purchase as
     * started.
     */
    private void startPurchaseFlow(String priceIdentifier, String userId, String email, String sku, int paymentType, String magId){
        if (userId == null || userId.isEmpty() || userId.equals("0")) {
            Toast.makeText(CampaginDialog.this, getResources().getString(R.string.some_thing_went_wrong), Toast.LENGTH_LONG).show();
            return;
        }

        if(StoreConfig.getStoreName().equals("Google") && AppUtils.isGooglePlayAvailable(CampaginDialog.this)){
            if (billingHelper == null) {
                Toast.makeText(CampaginDialog.this, getResources().getString(R.string.some_thing_went_wrong), Toast.LENGTH_SHORT).show();
                return;
            }
            if(paymentType == 1){
                if (sku == null || sku.isEmpty()) {
                    Toast.makeText(CampaginDialog.this, getResources().getString(R.string.some_thing_went_wrong), Toast.LENGTH_LONG).show();
                    return;
                }
                pendingSku = sku;
                String developerPayload = userDetails.getUserID();
                try {
                    // The spinner from a guest login is hidden before the Play purchase sheet
                    // opens.
                    progressBar.setVisibility(View.GONE);
                    billingHelper.launchPurchaseFlow(CampaginDialog.this, pendingSku, REQUEST_IAB_PURCHASE, IabHelper.ITEM_TYPE_SUBS, purchaseListener, developerPayload);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // flagEndAsync clears the helper's in-progress state before a single retry. If
                    // the retry also fails, the user is asked to try again shortly and the
                    // purchase is not marked as started.
                    billingHelper.flagEndAsync();
                    try {
                        billingHelper.launchPurchaseFlow(CampaginDialog.this, pendingSku, REQUEST_IAB_PURCHASE, IabHelper.ITEM_TYPE_SUBS, purchaseListener, developerPayload);
                    } catch (Exception inner) {
                        Toast.makeText(CampaginDialog.this, R.string.plz_try_few_seconds, Toast.LENGTH_SHORT).show();
                        billingHelper.flagEndAsync();
                        inner.printStackTrace();
                        return;
                    }
                }
            }else{
                // Any payment type other than 1 goes to the web payment path as text; for example,
                // 2 is passed as "2".
                startBrainTreePayment(userId,"", email, String.valueOf(paymentType), magId);
            }

        }else{
            Intent webView=new Intent(CampaginDialog.this,WebViewActivity.class);
            webView.putExtra("userId", userId);
            webView.putExtra("magId","");
            webView.putExtra("issueId","");
            webView.putExtra("subscDuration", "");
            webView.putExtra("editionPrice", "");
            webView.putExtra("subscription", "2");
            webView.putExtra("itemId", "3");
            webView.putExtra("isNewstand", "0");
            webView.putExtra("priceIdentifier", priceIdentifier);
            webView.putExtra("cc_code", userDetails.getCountry_Code());
            webView.putExtra("email", email);
            webView.putExtra("dration", "1");
            webView.putExtra("flurry", "Gold_Ad_Popup");
            startActivityForResult(webView, 120);
        }
        // Order matters: markPurchaseStarted logs only when purchase_type is set, so the page name
        // is saved first.
        savePurchaseType("Gold_Ad_Popup");
        markPurchaseStarted();
    }

    /**
     * Joins the fields in the order shown, with ",," between them, and stores the result as the
     * purchase record; clearPurchaseType empties it after a tracked success or a server validation
     * failure.
     */
    private void savePurchaseData(String userId, String sku, String purchaseData, String androidId, String paymentStatus, String pirce, String ccCode, String email, IabHelper iabHelper) {
        String finalPurchaseData = userId + ",," +
                sku + ",," +
                purchaseData + ",," +
                androidId + ",," +
                paymentStatus + ",," +
                pirce + ",," +
                ccCode + ",," +
                email + ",," +
                iabHelper;

        AppPreferences.getInstance(this).setPurchaseRecord(finalPurchaseData);
    }

    private void savePurchaseType(String pageName){
        AppPreferences prefs = AppPreferences.getInstance(this);
        prefs.putString("purchase_type", pageName);
    }

    /**
     * The carrier payment screen opens only when the device is not on Wi-Fi; otherwise the user is
     * asked to enable mobile data. Its result is handled in onActivityResult under the request
     * code used here.
     */
    private void startPaymentScreen(String paymentMode) {
        if (!AppUtils.isWifiConnected(this)) {
            Intent intent = new Intent(CampaginDialog.this, FortumoPaymentActivity.class);
            intent.putExtra("isGold", paymentMode);
            startActivityForResult(intent, REQUEST_FORTUMO_PAYMENT);
        } else {
            showMobileDataDialog();
        }
    }

    /**
     * Shown when the carrier payment screen returns its failure code; if the dialog cannot be
     * built, a toast is shown instead.
     */
    private void showPaymentFailedDialog() {
        try{

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(CampaginDialog.this, android.R.style.Theme_DeviceDefault_Light));
            builder.setTitle(getResources().getString(R.string.sorry));

            builder.setMessage(getResources().getString(R.string.payment_failed));

            builder.setPositiveButton(getResources().getString(R.string.ok_small), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                }
            });

            builder.show();

        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(CampaginDialog.this, R.string.payment_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the special monthly purchase, using the first argument as the payment type and the
     * last as the magazine id, so 1 goes to Play billing and any other value to the web payment
     * path.
     */
    @Override
    public void onSelectionMade(int i, String s, String s1, String s2) {
        startPurchaseFlow("gold", userDetails.getUserID(), userDetails.getUsrEmail(), GoldProductIds.goldMonthSpecialSku,i,s2);
    }

    @Override
    public void onItemOpened(int i, String s, String s1, String s2) {

    }

    @Override
    public void onItemChanged(int i, String s, String s1, String s2, String s3, boolean b) {

    }

    @Override
    public void onUserIdentified(String s, String s1) {

    }

    @Override
    public void onItemDeleted(int i, String s, String s1, String s2) {

    }

    @Override
    public void onItemShared(int i, String s, String s1, String s2) {

    }

    /**
     * Handles the tracker's outcome code. "1" logs success, verifies the stored purchase token and
     * clears the stored record; "-2" logs a no-internet failure and clears user data but keeps the
     * record; any other code logs a server validation failure, clears user data and clears the
     * record.
     */
    @Override
    public void onPurchaseTracked(String s,String flurryRecord) {
        if (s.equalsIgnoreCase("1")) {
            logPurchaseCompleted(flurryRecord);
            paymentVerifier.verifyPurchase(AppPreferences.getInstance(this).getPurchaseToken(this));
            clearPurchaseType();
        } else if(s.equalsIgnoreCase("-2")){
            logPurchaseRecord(getResources().getString(R.string.flurry_record_no_internet),flurryRecord);
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            userDetails = AppUtils.clearUserData(this);
        }else {
            logPurchaseRecord(getResources().getString(R.string.flurry_record_server_validation_failed),flurryRecord);
            userDetails = AppUtils.clearUserData(this);
            Toast.makeText(this, getResources().getString(R.string.some_thing_went_wrong), Toast.LENGTH_LONG).show();
            clearPurchaseType();
        }
    }

    @Override
    public void onItemSaved(int i, String s, String s1, String s2) {

    }

    /**
     * Result code 101 tells the caller that a subscription went through; the success paths in
     * onActivityResult return the same code.
     */
    @Override
    public void onPurchaseVerified(String s) {
        setResult(101,new Intent());
        finish();
    }

    /**
     * On the Google store, every result except request code 0 goes first to the billing helper,
     * which is rebuilt if it was disposed, and anything it does not consume goes to the
     * superclass. Then, when data is present, the request and result codes choose the branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode != 0) {
            if(StoreConfig.getStoreName().equals("Google") && AppUtils.isGooglePlayAvailable(CampaginDialog.this)){
                if (billingHelper == null) {
                    initBilling();
                }
                if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }else{
                super.onActivityResult(requestCode, resultCode, data);
            }
            if(data!=null) {
                if (REQUEST_IAB_PURCHASE == requestCode && Activity.RESULT_OK == resultCode) {
                    // Google Play purchase completed: store it and hand it over for server validation
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    String email = data.getStringExtra("com.google.android.finsky.analytics.LoggingContext.KEY_ACCOUNT");
                    String userId = userDetails.getUserID();
                    String orderId = pendingSku;
                    String androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                    String price = "";
                    // The recorded price defaults to monthlyPrice. The special monthly SKU records
                    // GoldProductIds.goldPrice with its own payment type label; otherwise
                    // discountedPrice is recorded whenever the gold offer is available.
                    price = monthlyPrice;
                    String paymentType = getResources().getString(R.string.flurry_payment_type_gold);

                    if (pendingSku.equalsIgnoreCase(GoldProductIds.goldMonthSpecialSku)) {
                        price = GoldProductIds.goldPrice;
                        paymentType = "Gold TapJoy";
                    } else {
                        if (AppUtils.isGoldOfferAvailable(CampaginDialog.this)) {
                            price = discountedPrice;
                        }
                    }
                    String ccCode = userDetails.getCountry_Code();

                    // The record is stored before the tracker is created, so it is in place before
                    // any outcome reaches onPurchaseTracked.
                    savePurchaseData(userId, orderId, purchaseData, androidId, "1", price, ccCode, email, billingHelper);

                    new PurchaseTracker(CampaginDialog.this, userId, orderId, purchaseData, androidId, "1", "", ccCode, email, billingHelper);
                    logPaymentEvent(paymentType, purchaseData, this.getResources().getString(R.string.flurry_payment_mode_google));

                } else if (requestCode == REQUEST_FORTUMO_PAYMENT && resultCode == RESULT_FORTUMO_SUCCESS) {
                    // A successful carrier payment returns 101 and closes the screen, while a
                    // failure keeps the screen open and shows the failure dialog.
                    setResult(101, new Intent());
                    finish();
                } else if (requestCode == REQUEST_FORTUMO_PAYMENT && resultCode == RESULT_FORTUMO_FAILED) {
                    showPaymentFailedDialog();
                } else if (requestCode == 111 && resultCode == 111) {
                    // After login, the user is reloaded from the database, and the screen closes
                    // only if a gold subscription is already active; otherwise it stays open so
                    // the user can buy.
                    userDetails = databaseManager.getUserDetails();
                    if (databaseManager.isGoldActive(userDetails.getUuID(), "1")) {
                        finish();
                    }
                } else if (requestCode == 120 && resultCode == 101) {

                    // A web payment success passes priceIdentifier back only when it is "gold";
                    // result 101 is set in either case.
                    Intent goldPurchase = new Intent();

                    if (data.hasExtra("priceIdentifier") && data.getStringExtra("priceIdentifier").equalsIgnoreCase("gold")) {

                        goldPurchase.putExtra("priceIdentifier", "" + data.getStringExtra("priceIdentifier"));
                    }
                    setResult(101, goldPurchase);
                    finish();

                } else if(requestCode == REQUEST_IAB_PURCHASE && resultCode == Activity.RESULT_CANCELED){
                    logPurchaseRecord(getResources().getString(R.string.flurry_record_user_cancelled), "");
                    userDetails = AppUtils.clearUserData(this);
                }
            }
        } else if(requestCode == REQUEST_IAB_PURCHASE && resultCode == Activity.RESULT_CANCELED){
            logPurchaseRecord(getResources().getString(R.string.flurry_record_user_cancelled),"");
            userDetails = AppUtils.clearUserData(this);
        } else if(requestCode == 120 && resultCode == RESULT_CANCELLED_BY_USER){
            logPurchaseRecord(getResources().getString(R.string.flurry_record_user_cancelled), "");
            userDetails = AppUtils.clearUserData(this);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, and then the same Not Now events as the
        // cancel row are logged.
        super.onBackPressed();
        try {
            FlurryAgent.onStartSession(CampaginDialog.this);
            new AnalyticsLogger(CampaginDialog.this).logGoldPopup("Not Now");
            FlurryAgent.onEndSession(CampaginDialog.this);
            HashMap events = new HashMap();
            events.put("OS", "Android");
            events.put("Page", "Auto");
            events.put("Event", "Not Now");
            events.put("Button", "1 month");
            AppUtils.trackGoldPopup(CampaginDialog.this, events);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The progress dialog must exist before setupViews hands it to SubscriptionHelper, and the
        // user cannot dismiss it by touch or back.
        progressDialog = new ProgressDialog(this, R.style.Theme_PurchaseMessage);

        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        screenType = getResources().getString(R.string.screen_type);


        // Only the Gold and category campaigns set the layout, and setupViews and
        // setupClickListeners look up their views in it.
        campaign = getIntent().getStringExtra("campagin");
        if (campaign != null && !campaign.equalsIgnoreCase("")) {
            if (campaign.equals("Gold") || campaign.equals("category")) {
                setContentView(R.layout.campagin_gold);
            }
        }

        platformName = StoreConfig.getApiKey();
        // Screen type "1" is locked to portrait only below API 26.
        if(getResources().getString(R.string.screen_type).equals("1")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // The extras are read before setupViews, which renders description and freeTrialText and
        // applies the accept and cancel labels.
        description = getIntent().getStringExtra("description");
        priceForOneYear = getIntent().getStringExtra("priceForOneYear");
        freeTrialText = getIntent().getStringExtra("freetrail");
        acceptLabel = getIntent().getStringExtra("accept");
        cancelLabel = getIntent().getStringExtra("cancel");
        imageUrl = getIntent().getStringExtra("imageURL");

        // The category extras keep their empty defaults when absent; they are used only when the
        // accept button opens the category page.
        if (getIntent().hasExtra("categoryname"))
            categoryName = getIntent().getStringExtra("categoryname");

        if (getIntent().hasExtra("categoryid"))
            categoryId = getIntent().getStringExtra("categoryid");

        setupViews();
        setupClickListeners();

        HashMap events = new HashMap();
        events.put("Page", "Mag Subscription popup - Gold");
        events.put("OS", "Android");
        AppUtils.trackPageVisitData(this, events);
    }

    @Override
    protected void onDestroy() {

        // Billing is disposed under the same store condition under which setupViews created it.
        if(StoreConfig.getStoreName().equals("Google") && AppUtils.isGooglePlayAvailable(CampaginDialog.this))
            disposeBilling();

        super.onDestroy();

    }

    @Override
    public void onDateFieldClicked() {

    }
}
