/*
 * Runs a carrier payment page in a full-screen WebView and returns its outcome to the activity
 * that started it. onCreate sets up the WebView. A background task then works out a user id,
 * either from the stored user details or from a guest login whose ids and timestamp it saves to
 * preferences. Back on the main thread it posts the payment form with that id, the purchase type,
 * the device id and the referrer. The WebViewClient watches for one success URL and one failure
 * URL; success returns 311 with the purchase type, while failure, the close button and the back
 * key all go through cancelPayment, which returns 312. Steps along the way are logged through
 * logFlurryEvent.
 */
package com.evrorex.edzter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.database.MagazineDatabase;

import com.flurry.android.FlurryAgent;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AnalyticsLogger;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;

import org.json.JSONObject;

import com.evrorex.edzter.utils.Base64Encoder;

public class FortumoPaymentActivity extends AppCompatActivity {

    private WebView webView;
    private MagazineDatabase dbHelper;
    private String userId, goldType;
    private ProgressBar progressBar;

    /**
     * Result codes passed to setResult: successCode only from the success URL, cancelCode from
     * every path through cancelPayment.
     */
    private final int successCode = 311, cancelCode = 312;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or Android throws, so this order
        // must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fortumo_payment_activity);

        // Portrait is locked only when the screen_type resource is "1"; any other value keeps the
        // default orientation.
        if (getResources().getString(R.string.screen_type).equalsIgnoreCase("1"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The isGold extra picks the plan: "1" maps to Gold, "2" to Lite and anything else to Red
        // in the URL handler. The raw value is also posted as the form's type field and stored as
        // the purchase type for a guest.
        goldType = getIntent().getStringExtra("isGold");

        LinearLayout closebtn = findViewById(R.id.fortumo_closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // userId is set only after the background task finishes, so a tap before then logs
                // it as null.
                logFlurryEvent("UserId: " + userId, "Close Tapped");
                cancelPayment();
            }

        });

        progressBar = findViewById(R.id.fortumo_webview_progress);
        webView = findViewById(R.id.fortumo_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 5.1.1; Nexus 5 Build/LMY48B; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/537.36");

        webView.getSettings().setBuiltInZoomControls(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }


            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onJsTimeout() {
                return super.onJsTimeout();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar follows the page load and drops back to 0 at 100, so it shows empty once
                // a page is fully loaded.
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setProgress(0);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The match is exact apart from case, so the same URL with a query string or
                // trailing slash loads normally. Returning true keeps the WebView from loading the
                // page. For example, goldType "2" gives type "Lite".
                if (url.equalsIgnoreCase("https://www.store.example/payment/success")) {
                    logFlurryEvent("UserId: " + userId, "SUCCESS");
                    String type = "Red";
                    if (goldType.equals("1")) {
                        type = "Gold";
                    } else if (goldType.equals("2")) {
                        type = "Lite";
                    }
                    reportResult("Success", type);
                    // Empties the guest uid, uuid and timestamp that the background task stored
                    // when it had to log in as a guest.
                    AppPreferences.getInstance(FortumoPaymentActivity.this).putString("vodafone_uid", "");
                    AppPreferences.getInstance(FortumoPaymentActivity.this).putString("vodafone_uuid", "");
                    AppPreferences.getInstance(FortumoPaymentActivity.this).putString("vodafone_time", "");

                    Intent data = new Intent();
                    // Returns the raw isGold extra, not the mapped plan name.
                    data.putExtra("purchaseType",getIntent().getStringExtra("isGold"));
                    setResult(successCode, data);
                    finish();
                    return true;
                } else if (url.equalsIgnoreCase("https://www.store.example/payment/vodafone_failure")) {
                    String type = "Red";
                    if (goldType.equals("1")) {
                        type = "Gold";
                    } else if (goldType.equals("2")) {
                        type = "Lite";
                    }
                    reportResult("Failure", type);
                    logFlurryEvent("UserId: " + userId, "FAILURE");
                    AppPreferences.getInstance(FortumoPaymentActivity.this).putString("vodafone_uid", "");
                    AppPreferences.getInstance(FortumoPaymentActivity.this).putString("vodafone_uuid", "");
                    AppPreferences.getInstance(FortumoPaymentActivity.this).putString("vodafone_time", "");
                    cancelPayment();
                    return true;
                }
                // Returning false lets the WebView load any other URL itself.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Logs every page start with its URL as the label.
                logFlurryEvent("UserId: " + userId, url);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });


        // The database must be open before the background task calls getUserDetails.
        dbHelper = new MagazineDatabase(FortumoPaymentActivity.this);
        if (!dbHelper.getDatabase().isOpen())
            dbHelper.open();

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                UserDetails userDetail = dbHelper.getUserDetails();
                // A stored user counts only if its id is non-null, non-empty and not "0"; in that
                // case the stored purchase type is reset to "0".
                if (userDetail != null && userDetail.getUserID() != null && !userDetail.getUserID().isEmpty() && !userDetail.getUserID().equals("0")) {
                    AppPreferences.getInstance(FortumoPaymentActivity.this).putString("vodafone_purchase_type", "0");
                    logFlurryEvent("UserId: " + userDetail.getUserID() + ", Uuid: " + userDetail.getUuID(), "");
                    return userDetail.getUserID();
                } else {
                    // Otherwise a guest login is made with the ANDROID_ID and the stored country
                    // code. The returned ids, the current epoch seconds (milliseconds divided by
                    // 1000) and the plan are saved to preferences.
                    String deviceId = Settings.Secure.getString(
                            getContentResolver(), Settings.Secure.ANDROID_ID);

                    UserDetails user = AppUtils.guestLogin(FortumoPaymentActivity.this, deviceId, userDetail.getCountry_Code());
                    AppPreferences.getInstance(FortumoPaymentActivity.this).putString("vodafone_uid", user.getUserID());
                    AppPreferences.getInstance(FortumoPaymentActivity.this).putString("vodafone_uuid", user.getUuID());
                    AppPreferences.getInstance(FortumoPaymentActivity.this).putString("vodafone_time", String.valueOf(System.currentTimeMillis() / 1000));
                    AppPreferences.getInstance(FortumoPaymentActivity.this).putString("vodafone_purchase_type", goldType);
                    logFlurryEvent("UserId: " + user.getUserID() + ", Uuid: " + user.getUuID(), "");
                    return user.getUserID();
                }
            }

            @Override
            protected void onPostExecute(String uid) {
                super.onPostExecute(uid);
                // A null uid or "0" shows an error page instead of the payment form.
                if (uid != null && !uid.equals("0")) {
                    userId = uid;

                    if (userId != null && !userId.equalsIgnoreCase("")) {
                        // The referrer comes from the "referral" preferences and is "" if it was
                        // never stored.
                        SharedPreferences res = getSharedPreferences("referral", 0);
                        String referrer = res.getString("referrer", "");
                        String deviceId = Settings.Secure.getString(
                                getContentResolver(), Settings.Secure.ANDROID_ID);
                        postPaymentRequest(userId, goldType, referrer, deviceId);
                    }
                } else {
                    // Inline HTML that centres the error message across the whole WebView.
                    webView.loadData("<html><head><style>html { " +
                                    "display:table;" +
                                    "text-align:center; " +
                                    "width:100%; " +
                                    "height:100%; " +
                                    "border:0px solid red;" +
                                    "}" +
                                    "body {" +
                                    " display:table-row;" +
                                    " vertical-align:middle;" +
                                    "font-size:2em; " +
                                    "text-align:center" +
                                    " }" +
                                    "html, body { }" +
                                    "</style></head><body><div style='display:table-cell; vertical-align:middle; text-align:center;'>Oops! Something went wrong</div></body></html>",
                            "text/html", "utf-8");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shared exit for the close button, the back key and the failure URL. It logs the exit, clears
     * user data through AppUtils, sets cancelCode and finishes.
     */
    private void cancelPayment() {

        logFlurryEvent("UserId: " + userId, "On Back pressed");
        AppUtils.clearUserData(FortumoPaymentActivity.this);
        setResult(cancelCode, new Intent());
        finish();
    }

    private void logFlurryEvent(String startLog, String outputLabel) {

        // The label is built as "<startLog> ,Url: <label>", for example "UserId: 42 ,Url:
        // SUCCESS". Each event gets its own session start and end around it.
        String eventName = startLog + " ,Url: " + outputLabel;
        FlurryAgent.onStartSession(FortumoPaymentActivity.this);
        new AnalyticsLogger(FortumoPaymentActivity.this).logVodafoneLog(eventName);
        FlurryAgent.onEndSession(FortumoPaymentActivity.this);
    }

    private void postPaymentRequest(String uid, String type, String referrer, String deviceId) {

        // The fields are joined exactly as given, for example
        // "uid=42&type=1&device_id=<id>&source=" when there is no referrer. The result goes
        // through Base64Encoder.encode and is sent as the POST body.
        String postData = "uid=" + uid +
                "&type=" + type +
                "&device_id=" + deviceId +
                "&source=" + referrer;

        webView.postUrl("https://payment.store.example/fortumo/fortumo_payment_tb.php", Base64Encoder.encode(postData, "BASE64"));
    }

    private void reportResult(String result, String type) {

        // Collects the result, the plan name and the stored referrer into a JSONObject. A
        // JSONException from put is caught and printed.
        SharedPreferences res = getSharedPreferences("referral", 0);
        String referrer = res.getString("referrer", "");
        try {
            JSONObject params = new JSONObject();
            params.put("Result", result);
            params.put("Type", type);
            params.put("Referrer", referrer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through cancelPayment instead of the default finish, so a result is
        // still set and user data is cleared.
        cancelPayment();
    }
}
