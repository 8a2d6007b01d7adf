/*
 * Hosts a payment web page in a WebView and turns the page's redirect URLs into an activity result
 * for the caller. onCreate reads the target URL from the intent and the stored user from
 * preferences and the local database, then loads that URL with a userId query parameter added. The
 * WebViewClient checks each page start: a URL containing "success" saves the user and finishes
 * with result 101, "failure" sets -101, and "cancel" sets 102 and finishes. On failure, cancel,
 * back press and header tap, unlinkUser may undo a newly created account in the background. The
 * fields filled in onCreate are shared by these callbacks, so they must be set before the page
 * starts loading.
 */
package com.evrorex.edzter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.database.MagazineDatabase;
import api.ApiClient;
import app.analytics.AnalyticsClient;

import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.Status;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.pdf.WebPageActivity;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.PurchaseLogger;
import com.evrorex.edzter.utils.GoldProductIds;
import com.evrorex.edzter.utils.CrashReporter;

import java.io.IOException;
import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public class GoldCliamWebViewActivity extends Activity {
    WebView webView;
    /**
     * Starts as "gold", which suppresses the success toast and enables the gold-only branches of
     * unlinkUser and saveUserToDb.
     */
    String priceIdentifier = "gold";
    private UserDetails userDetails;
    private FrameLayout menuButton;
    private ImageView backArrow;
    private LinearLayout searchLinear, titleHeader;
    private ProgressBar progressBar;
    private String email = "", userName = "", userId = "", uuid = "";
    private String isNewUser = "", defaultFlag = "1";
    /**
     * subscription and issueId are returned as "" + value, so an unset field reaches the caller as
     * the text "null".
     */
    String primaryUrl, issueId, subscription, flurryParam = "", shareUrl = "", userIdParam = "",
            sourceTag = "", extraParam = "";

    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity first; unlinking still runs afterwards, and
        // any exception goes to the crash reporter instead of interrupting the back navigation.
        super.onBackPressed();

        try{
            unlinkUser();
        } catch (Exception e) {
            CrashReporter.recordException2(e);
        }
    }

    // Called when the activity is first created.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.facebook.FacebookSdk.sdkInitialize(this.getApplicationContext());


        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.webview_activity);

        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("OS", "Android");
        properties.put("Page", "OffersWebPaymentPage");
        AppUtils.trackPageVisitData(this, properties);

        // The database must be open before getUserDetails is read below.
        MagazineDatabase magazineDbAdapter = new MagazineDatabase(this);
        if (!magazineDbAdapter.getDatabase().isOpen())
            magazineDbAdapter.open();

        // A screen_type resource of "1" locks portrait; any other value lets the sensor choose.
        if (getResources().getString(R.string.screen_type).equalsIgnoreCase("1")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        menuButton = (FrameLayout) findViewById(R.id.menuButton);
        searchLinear = (LinearLayout) findViewById(R.id.searchLinear);
        titleHeader = (LinearLayout) findViewById(R.id.titleHeader);
        progressBar = (ProgressBar) findViewById(R.id.webview_progressbar_Horizontal);
        backArrow = (ImageView) findViewById(R.id.backArrow);
        backArrow.setVisibility(View.VISIBLE);

        searchLinear.setVisibility(View.GONE);
        menuButton.setVisibility(View.GONE);

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setUserAgentString("1");
        webView.getSettings().setBuiltInZoomControls(true);

        try {
            if (getIntent().hasExtra("primary_url"))
                primaryUrl = getIntent().getStringExtra("primary_url");

            // Preference defaults of "0" for isNewUser, uuid and uid mean no stored account, and
            // later checks compare against that "0".
            userDetails = magazineDbAdapter.getUserDetails();
            isNewUser = AppPreferences.getInstance(this).getString("isNewUser", "0");
            uuid = AppPreferences.getInstance(this).getString("uuid", "0");
            userId = AppPreferences.getInstance(this).getString("uid", "0");
            email = AppPreferences.getInstance(this).getString("email", "");

            //flurry log
            if (userDetails.getIsFBUser().equals("1")) {
                PurchaseLogger purchaseLogger = new PurchaseLogger(GoldCliamWebViewActivity.this);
                purchaseLogger.logPurchasingItem(getIntent().getStringExtra("flurry"), flurryParam);
            }
        } catch (Exception e) {
            CrashReporter.recordException2(e);
        }

        titleHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing from the header sets no result, so the caller receives Android's default
                // RESULT_CANCELED.
                unlinkUser();

                finish();
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                String purchaseSuccess = getString(R.string.purchase_completed_successfully);
                String purchaseFailed = getString(R.string.purchase_failed);
                String purchaseCancelled = getString(R.string.purchase_cancelled);

                super.onPageStarted(view, url, favicon);

                // The checks run in this order, so a URL containing both words, such as
                // ".../success?from=cancel", is handled as a success.
                if (url.contains("success")) {
                    if (!priceIdentifier.equals("gold"))
                        Toast.makeText(GoldCliamWebViewActivity.this, purchaseSuccess, Toast.LENGTH_LONG).show();

                    // Only the special monthly product clears the "referral" flag; commit writes
                    // it synchronously before the activity finishes.
                    if (priceIdentifier.equalsIgnoreCase(GoldProductIds.goldMonthSpecialSku)) {
                        url.split("receipt=");
                        SharedPreferences sharedPreferences = getSharedPreferences("referral", Context.MODE_PRIVATE);
                        SharedPreferences.Editor e = sharedPreferences.edit();
                        e.putBoolean("referral", false);
                        e.commit();
                    }
                    // Saving happens before finish so the caller sees the stored user when it
                    // handles result 101.
                    saveUserToDb();

                    Intent intent = new Intent();
                    intent.putExtra("subscription", "" + subscription);
                    intent.putExtra("issueId", "" + issueId);
                    intent.putExtra("priceIdentifier", "" + priceIdentifier);
                    setResult(101, intent);
                    finish();

                } else if (url.contains("failure")) {
                    Toast.makeText(GoldCliamWebViewActivity.this, purchaseFailed, Toast.LENGTH_LONG).show();
                    setResult(-101);

                    unlinkUser();
                } else if (url.contains("cancel")) {
                    Toast.makeText(GoldCliamWebViewActivity.this, purchaseCancelled, Toast.LENGTH_LONG).show();
                    setResult(102);

                    unlinkUser();
                    finish();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder b = new AlertDialog.Builder(GoldCliamWebViewActivity.this);
                b.setMessage(R.string.notification_error_ssl_cert_invalid);
                b.setPositiveButton(getResources().getString(R.string.continue_txt),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        handler.cancel();
                    }
                });
                b.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        handler.cancel();
                    }
                });
                AlertDialog alert = b.create();
                alert.show();
            }

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Only this exact terms URL, compared case-insensitively, opens in a separate page
				// activity; returning true stops this WebView from loading it, while every other
				// URL follows the default behaviour.
				if (url.equalsIgnoreCase(("http://www.newsstand.example/terms-and-conditions"))) {
					Intent i = new Intent(GoldCliamWebViewActivity.this, WebPageActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.putExtra("url", url);
					startActivity(i);
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
        });

        // Most overrides simply delegate to the superclass; only onProgressChanged adds behaviour
        // by driving the progress bar.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                return super.onCreateWindow(view, isDialog, isUserGesture,
                resultMsg);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message,
                                            JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onJsTimeout() {
                return super.onJsTimeout();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // At 100 the bar is reset to 0 so it appears empty once loading completes.
                if (newProgress == 100) {
                    progressBar.setProgress(0);
                }
            }
        });

        // Falls back to "0" when the stored user has no ID.
        String uid = "0";

        if (userDetails.getUserID() != null)
            uid = userDetails.getUserID();

        Uri uri = Uri.parse(primaryUrl);

        try {
            if (uri.getQueryParameterNames().size() > 0)
                webView.loadUrl(primaryUrl + "&userId=" + uid);
            else
                webView.loadUrl(primaryUrl + "?userId=" + uid);
        } catch (Exception e) {
            // getQueryParameterNames throws for opaque URIs, so the fallback appends with "?".
            e.printStackTrace();
            webView.loadUrl(primaryUrl + "?userId=" + uid);
        }
    }

    // Unlinks a newly created user on the server and clears the stored login
    private void unlinkUser() {
        // Runs only for the gold flow and a user marked new ("1"); other users keep their stored
        // login.
        if (priceIdentifier.equals("gold") && isNewUser != null && isNewUser.equals("1")) {
            // The network call runs off the main thread on the shared thread pool, so it does not
            // wait behind other AsyncTasks.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {

                    ApiServices apiServices = ApiClient.servicesRoot();

                    try {
                        com.evrorex.edzter.common.models.Status status = apiServices.unlinkusr(uuid).execute().body();
                        // The four login keys are reset to their "no user" defaults only when the
                        // server answers with status "1"; a null body or an IOException leaves the
                        // preferences unchanged.
                        if (status != null && status.getStatus().equals("1")) {
                            AppPreferences.getInstance(GoldCliamWebViewActivity.this).putString("uid", "0");
                            AppPreferences.getInstance(GoldCliamWebViewActivity.this).putString("uuid", "0");
                            AppPreferences.getInstance(GoldCliamWebViewActivity.this).putString("email", "");
                            AppPreferences.getInstance(GoldCliamWebViewActivity.this).putString("isNewUser", "0");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Writes the account to the local database after a successful purchase; which branch runs
     * depends on whether the database already holds a real user ID or only the preferences do.
     */
    private void saveUserToDb() {
        //save user info

        if (priceIdentifier.equals("gold") && userDetails!= null && userDetails.getUserID() != null &&
        !userDetails.getUserID().equals("") && !userDetails.getUserID().equals("0")) {

            // The database already holds a real user (ID not null, "" or "0"), so only the
            // new-user flag is updated.
            ContentValues values = new ContentValues();
            values.put("is_new_user", "" + isNewUser);

            MagazineDatabase db = new MagazineDatabase(GoldCliamWebViewActivity.this);
            if (!db.getDatabase().isOpen()) {
                db.open();
            }
            db.saveUserDetails(values);

        } else if (priceIdentifier.equals("gold") && userId!= null && !userId.equals("0") && (isNewUser != null &&
                (isNewUser.equals("0") || isNewUser.equals("1")))) {

            ContentValues values = new ContentValues();
            values.put("uuid", "" + uuid);
            values.put("user_id", "" + userId);
            values.put("is_publisher", "0");
            values.put("lib_usr_id", "0");
            values.put("is_fb_usr", "0");
            values.put("usr_f_name", "");
            values.put("usr_email", "" + email);
            values.put("usr_img", "");
            values.put("fb_graph_id", "");
            values.put("is_new_user", "" + isNewUser);

            MagazineDatabase db = new MagazineDatabase(GoldCliamWebViewActivity.this);
            if (!db.getDatabase().isOpen()) {
                db.open();
            }
            // The analytics user ID and logged-in flag are set alongside the row, so later screens
            // treat the account as signed in.
            AnalyticsClient.setUserId(userId);
            AppPreferences.getInstance(this).setUserLoggedIn(true);
            db.saveUserDetails(values);
        }
    }
}
