/*
 * Hosts a checkout page in a WebView and turns the URLs that page reaches into activity results.
 * onCreate reads the purchase details from intent extras, picks one of three checkout flows by
 * itemId ("1" subscription, "2" edition buy, "3" gold or trial), and then loads or posts the URL
 * it builds. The WebViewClient checks each page start for "success", "failure" or "cancel" in the
 * URL and sets result code 101, -101 or 102; success also saves user data locally. For a gold
 * purchase by a new user, leaving through the header or back, and each failure or cancel URL,
 * starts a background unlink call that resets the stored ids when the server returns status "1".
 */
package com.evrorex.edzter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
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
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.Status;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.pdf.WebPageActivity;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.CrashReporter;
import com.evrorex.edzter.utils.GoldProductIds;
import com.evrorex.edzter.utils.PurchaseLogger;

import app.analytics.AnalyticsClient;
import api.ApiClient;
import app.database.MagazineDatabase;
import com.evrorex.edzter.utils.Base64Encoder;

import java.io.IOException;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends Activity {
	private FrameLayout     progressLayout, menuLayout;
	private LinearLayout    searchLayout, titleHeader;
	private ImageView       backArrow;
	private TextView        progressText;
	private ProgressBar progressBar;
	private UserDetails userDetails;
	private boolean     purchaseFailed = false;
	/**
	 * email and duration default to "" and "1" and are normalised back to those values when the
	 * extras are missing or empty.
	 */
	private String      email    = "";
	private String      postData = "";
	private String      userId   = "";
	private String      uuid     = "";
	private String      isNewUser = "";
	private String      duration  = "1";
	String           paymentUrl;
	WebView           webView;
	/**
	 * Filled from extras in onCreate and read later by the web and click callbacks;
	 * priceIdentifier is compared with equals in those callbacks, so it must not be null.
	 */
	String magId, issueId , itemId, priceIdentifier , subscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview_activity);

		// The database must be open before getUserDetails is called below.
		MagazineDatabase magazineDatabase = new MagazineDatabase(this);
		if (!magazineDatabase.getDatabase().isOpen()) {
			magazineDatabase.open();
		}
		// A screen_type resource of "1" locks the screen to portrait; any other value lets the
		// screen follow the sensor.
		if (getResources().getString(R.string.screen_type) .equalsIgnoreCase ("1")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else {
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		FrameLayout menuButton = findViewById(R.id.menuButton);
		menuLayout = findViewById(R.id.menu_layout);
		searchLayout = findViewById(R.id.searchLinear);
		titleHeader  = findViewById(R.id.titleHeader);
		progressLayout = findViewById(R.id.progressLay);
		progressBar = findViewById(R.id.webview_progressbar_Horizontal);
		backArrow = findViewById(R.id.backArrow);
		backArrow.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		menuButton.setVisibility(View.GONE);
		progressText = findViewById(R.id.progress_txt);
		webView = findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setUserAgentString ("1");
		webView.getSettings().setBuiltInZoomControls(true);
		if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("email")) {
			email = getIntent().getExtras().getString("email","");
		}
		if(email == null || email.equals(""))
			email = "";
		if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("duration"))
			duration = getIntent().getExtras().getString("duration","1");
		if(duration == null || duration.equals("")) duration = "1";
		userId = getIntent().getStringExtra("userId");
		magId = getIntent().getStringExtra("magId");
		issueId = getIntent().getStringExtra("issueId");
		String subscDuration = getIntent().getStringExtra("subscDuration");
		// The price extra is required, since replace is called on it directly. Commas are removed
		// and the string is split on spaces, giving currency at index 0 and amount at index 1; for
		// example "INR 1,299" becomes ["INR", "1299"]. Flows 1, 2 and gold 3 read the parts, so
		// they need a space-separated price.
		String editionPrice = getIntent().getStringExtra("editionPrice").replace(",","");
		String[] divide =  editionPrice.split(" ");
		subscription = getIntent().getStringExtra("subscription");
		itemId = getIntent().getStringExtra("itemId");
		String isNewstand = getIntent().getStringExtra("isNewstand");
		priceIdentifier =  getIntent().getStringExtra("priceIdentifier");
		String cc_code = getIntent().getStringExtra("cc_code");
		String referrer = getIntent().getStringExtra("reference");
		String deviceName = getIntent().getStringExtra("deviceName");
		String deviceLanguage = getIntent().getStringExtra("deviceLanguage");
		String local_cur = getIntent().getStringExtra("local_cur");
		String local_price = getIntent().getStringExtra("local_price");

		// A failure here, such as missing user details, is reported and does not stop the checkout
		// from loading.
		try {
			userDetails = magazineDatabase.getUserDetails();
			isNewUser = AppPreferences.getInstance(this).getString("isNewUser", "0");
			uuid = AppPreferences.getInstance(this).getString("uuid", "0");
			// For users with the Facebook flag set, the purchase is logged with the "flurry" extra
			// and the cleaned price.
			if(userDetails.getIsFBUser().equals("1") ) {
				PurchaseLogger nlogger = new PurchaseLogger(this);
				String review_loggerString = getIntent().getStringExtra("flurry");
				nlogger.logPurchasingItem(review_loggerString,editionPrice);
			}
		}catch (Exception e){CrashReporter.recordException2(e);}

		// Tapping the header leaves without setting a result, after the unlink check.
		titleHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callUnlinkUser();
				finish ();

			}
		});


		webView.setWebViewClient(new WebViewClient() {
			// Checked in order success, failure, cancel, so a URL containing both "success" and
			// "cancel" counts as success.
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				String purchase_success = getString(R.string.purchase_completed_successfully);
				String purchase_failure = getString(R.string.purchase_failed);
				String purchase_cancelled = getString(R.string.purchase_cancelled);
				super.onPageStarted(view, url, favicon);
				if (url.contains("success")) {
					// The success toast is shown for every product except plain gold.
					if (!priceIdentifier.equals("gold")) {
						Toast.makeText(WebViewActivity.this, purchase_success, Toast.LENGTH_LONG).show();
					}
					// For the special monthly gold SKU, the referral flag is cleared; commit
					// writes the change synchronously before the activity finishes.
					if (priceIdentifier.equalsIgnoreCase (GoldProductIds.goldMonthSpecialSku)) {
						String[] temp = url.split ("receipt=");
						SharedPreferences preferences = getSharedPreferences ("referral", MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit ();
						editor.putBoolean ("referral", false);
						editor.commit ();
					}

					// User data is saved before the result is set and the activity closes.
					callSaveUserLocally ();
					// The extras are built by string concatenation, so a null value arrives as the
					// text "null" rather than as a missing extra.
					Intent intent = new Intent ();
					intent.putExtra ("subscription", "" + subscription);
					intent.putExtra ("issueId", "" + issueId);
					intent.putExtra ("priceIdentifier", "" + priceIdentifier);
					WebViewActivity.this.setResult (101, intent);
					finish ();
				} else if (url.contains("failure")) {
					// On failure the result is -101 but the activity stays open on the payment
					// page.
					Toast.makeText(WebViewActivity.this, purchase_failure, Toast.LENGTH_LONG).show();
					WebViewActivity.this.setResult(-101);
					purchaseFailed = true;
					callUnlinkUser();
				} else if (url.contains("cancel")) {
					// Cancel sets result 102, runs the unlink check and closes the screen.
					Toast.makeText(WebViewActivity.this, purchase_cancelled, Toast.LENGTH_LONG).show();
					WebViewActivity.this.setResult(102);
					callUnlinkUser ();
					finish();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			// Shows the invalid-certificate message and settles the handler from the dialog's
			// buttons.
			@Override
			public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
				String message = getString(R.string.notification_error_ssl_cert_invalid);
				builder.setMessage(message);

				builder.setPositiveButton(getResources().getString(R.string.continue_txt), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						handler.cancel();
					}
				});

				builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});

				final AlertDialog dialog = builder.create();
				dialog.show();
			}

			@Override
			public boolean shouldOverrideUrlLoading (WebView view, String url) {
				// Only the terms-and-conditions address opens in WebPageActivity; single-top keeps
				// repeated taps from stacking copies, and returning true stops this WebView
				// loading it.
				if (url.equalsIgnoreCase("http://www.shop.example/terms-and-conditions")) {
					// start new activity
					Intent popup = new Intent (WebViewActivity.this, WebPageActivity.class);
					popup.setFlags (Intent.FLAG_ACTIVITY_SINGLE_TOP);
					popup.putExtra ("url", url);
					WebViewActivity.this.startActivity (popup);
					return true;
				} else {
					// let other URLs be loaded in the web view
					return super.shouldOverrideUrlLoading (view, url);
				}
			}
		});


		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
				return super.onCreateWindow(view, dialog, userGesture, resultMsg);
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
			public void onProgressChanged(WebView view, int progress)
			{
				super.onProgressChanged(view, progress);
				progressBar.setProgress(progress);
				// Setting the bar back to 0 at 100% empties it once the page has finished loading.
				if(progress == 100)
					progressBar.setProgress( 0);
			}

		});

		// Subscription checkout is a GET whose query string carries user, magazine, issue,
		// duration, the split price and local currency data.
		if (itemId.equals("1")) { //subscription
			paymentUrl = "https://payment.shop.example/android/index.php?user_id=" + userId+"&mag_id=" + magId + "&issue_id=" + issueId + "&duration=" + subscDuration + "&price=" + divide[1] + "&is_newstand="+ isNewstand+"&currency="+ divide[0]+"&cc_code="+cc_code+ "&local_cur=" + local_cur + "&local_price=" + local_price;
			webView.loadUrl(paymentUrl);

		} else if (itemId.equals("2")){  //Edition Buy (Book Buy)
			// Edition purchases force subscription to "0", which the success result then passes
			// back to the caller.
			subscription = "0";
			paymentUrl = "https://www.shop.example/book_checkout_v4.php?user_id=" + userId+"&book_id="+magId +"&is_newstand="+ isNewstand+"&currency="+ divide[0]+"&price="+divide[1];
			webView.loadUrl(paymentUrl);
		} else if (itemId.equals("3")) //gold subscription or trial
		{
			// Gold checkout posts a form body of user data and fixed amounts, encoded with
			// Base64Encoder, instead of using a query string.
			if (priceIdentifier.equalsIgnoreCase("gold")){ //Goldsubscription
				postData = "&email="+  email +  "&user_id=" + userId + "&currency=" + "USD"+"&price=5.99&cc_code="+cc_code+ "&local_cur=INR&local_price=399";
				// A duration of "6" goes to the paygold endpoint with "&duration=6" appended to
				// the body; any other duration goes to guestgold.
				if(duration != null && duration.equals("6")){
					paymentUrl = "https://payment.shop.example/android/paygold";
					webView.postUrl(("https://payment.shop.example/android/paygold"), Base64Encoder.encode((postData+"&duration=6"),"base64"));
				}else{
					paymentUrl = "https://payment.shop.example/android/guestgold";
					webView.postUrl(("https://payment.shop.example/android/guestgold"), Base64Encoder.encode(postData,"base64"));
				}
			}else {
				// Other itemId "3" products load a payment form for the country code and product
				// type with trail=1. An itemId other than "1", "2" or "3" loads nothing.
				paymentUrl = "https://services.shop.example/services/mobile/v4/nl/braintree/payment_form.php?user_id=" + userId + "&country=" + cc_code + "&type=" + priceIdentifier + "&trail=1";
				webView.loadUrl(paymentUrl);
			}
		}
	}

	/**
	 * Unlinks only for gold purchases made by a user whose stored isNewUser is "1".
	 */
	private void callUnlinkUser() {
		if(priceIdentifier.equals("gold")) {
			if (isNewUser != null && isNewUser.equals("1")) {
				unlinkUser();
			}
		}
	}
	/**
	 * Acts only for gold. If the database already has a user id that is not empty and not "0",
	 * only is_new_user is updated. Otherwise the full record is saved, provided the userId extra
	 * is not "0" and isNewUser is "0" or "1". For example, a stored id of "0", userId "42" and
	 * isNewUser "1" takes the second branch.
	 */
	private void callSaveUserLocally() {
		if(priceIdentifier.equals("gold") && userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().equals("") && !userDetails.getUserID().equals("0")) {
				// existing user: only the new-user flag is stored
				ContentValues usrArray = new ContentValues();
				usrArray.put("is_new_user", "" + isNewUser);
				MagazineDatabase magDbAdapter = new MagazineDatabase(WebViewActivity.this);
				if (!magDbAdapter.getDatabase().isOpen())
					magDbAdapter.open();
				magDbAdapter.saveUserDetails(usrArray);
		}else if(priceIdentifier.equals("gold") && userId != null && !userId.equals("0") && isNewUser != null && (isNewUser.equals("0") || isNewUser.equals("1"))) {
				saveUserLocally();
		}
	}

	/**
	 * The network call runs on the thread pool, because the execute call blocks.
	 */
	private void unlinkUser() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				ApiServices request = ApiClient.servicesRoot();
				com.evrorex.edzter.common.models.Status status = null;
				try {
					// Sends the stored uuid; a null body means nothing is changed.
					status = request.unlinkusr(uuid).execute().body();

					if (status == null)
						return null;
					// Only status "1" clears the stored uid, uuid, email and new-user flag; an
					// IOException is printed and leaves them as they are.
					if(status.getStatus().equals("1")) {
						AppPreferences.getInstance(WebViewActivity.this).putString("uid", "0");
						AppPreferences.getInstance(WebViewActivity.this).putString("uuid", "0");
						AppPreferences.getInstance(WebViewActivity.this).putString("email", "");
						AppPreferences.getInstance(WebViewActivity.this).putString("isNewUser", "0");

					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Writes a complete user row built from this checkout's uuid, userId, email and isNewUser,
	 * with the publisher, library, Facebook, name, image and graph fields set to "0" or empty.
	 */
	private void saveUserLocally() {
		ContentValues usrArray = new ContentValues();
		usrArray.put("uuid", "" + uuid);
		usrArray.put("user_id", "" + userId);
		usrArray.put("is_publisher", "0");
		usrArray.put("lib_usr_id", "0");
		usrArray.put("is_fb_usr", "" + "0");
		usrArray.put("usr_f_name", "" + "");
		usrArray.put("usr_email", "" + email);
		usrArray.put("usr_img", "" + "");
		usrArray.put("fb_graph_id", "" + "");
		usrArray.put("is_new_user", "" + isNewUser);
		AnalyticsClient.setAppVersion (userId);
	    // The user is marked logged in before the row is written to the database.
	    AppPreferences.getInstance(WebViewActivity.this).setLoggedIn(true);

		MagazineDatabase magDbAdapter = new MagazineDatabase(WebViewActivity.this);
		if (!magDbAdapter.getDatabase().isOpen())
			magDbAdapter.open();
		magDbAdapter.saveUserDetails(usrArray);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			// super.onBackPressed has already finished the activity, and the unlink check then
			// runs; any exception it throws is reported rather than raised.
			callUnlinkUser();
		}catch (Exception e){CrashReporter.recordException2(e);}
	}
}
