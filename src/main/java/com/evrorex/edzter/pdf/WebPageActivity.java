/*
 * Shows a web page in a WebView with back, forward, refresh and done controls, loading the URL
 * from the launching intent after the MGZ_USR_ID placeholder is replaced with the stored user id.
 * CustomWebViewClient intercepts navigation. PDF, store, Play and YouTube links go to an external
 * app, while certain help-site links start in-app screens such as sharing, settings, payment or
 * login. A mailto link opens a mail app with a device-info body built by buildSupportBody.
 * CustomWebChromeClient drives the progress bar and hands fullscreen video to VideoPlayer.
 * onCreate must run first, since it binds the views and sets packageInfo, which the callbacks
 * later read.
 */
package com.evrorex.edzter.pdf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.edzter.R;
import com.evrorex.edzter.SettingsActivity;
import com.evrorex.edzter.SharingActivity;
import com.evrorex.edzter.SplashActivity;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.goldpayment.GoldPaymentActivity;
import com.evrorex.edzter.login.LoginNewActivity;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.CrashReporter;
import com.evrorex.edzter.utils.DebugLog;

import app.database.MagazineDatabase;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
@SuppressWarnings("deprecation")
public class WebPageActivity extends Activity {
	// View references are bound in onCreate after setContentView; the clients, listeners and
	// static accessors read them only after that point.
	private WebView webView;
	private ImageButton backButton;
	private Button doneButton;
	private ImageButton forwardButton;
	private ImageView refreshButton;
	private TextView titleView;
	private ProgressBar progressBar;

	private CustomWebChromeClient chromeClient;
	// Written by onShowCustomView and read by onHideCustomView through the static accessors; it
	// stays null until a video goes fullscreen.
	private android.webkit.WebChromeClient.CustomViewCallback customViewCallback;

	// Filled in onCreate from PackageManager; buildSupportBody reads its version name and code.
	private PackageInfo packageInfo = null;
	private UserDetails userDetails;
	// Built by buildSupportBody and read by sendMail, so the mailto branch rebuilds it right
	// before each mail intent.
	private String emailBody;
	private String userAgent;

	// Reads the stored user from MagazineDatabase, opening it if it is closed, and joins labeled
	// lines for user, device, OS, language, app version and country into emailBody. The user line
	// depends on the login type flag: 0 and 1 use the email, 2 uses the first name, and any other
	// value adds no user line.
	protected void buildSupportBody() {

		MagazineDatabase dbHelper = new MagazineDatabase(WebPageActivity.this);
		if (!dbHelper.getDatabase().isOpen()) {
			dbHelper.open();
		}
		userDetails = dbHelper.getUserDetails();

		String userName = "", userLogged;
		String deviceName = "";
		String deviceModel = "";
		String osVersion = "";
		String language = "";
		String appVersionName = "";
		String appVersionCode = "";
		String country = "";

		String isFbUser = userDetails.getIsFBUser();
		// A null or literal "null" flag becomes empty, which falls to the final else, so no user
		// line is added.
		if (isFbUser == null || isFbUser.equalsIgnoreCase("null")) {
			isFbUser = "";
		}

		if (isFbUser.equals("0")) {
			Html.fromHtml("<b><br />&nbsp;&nbsp;&nbsp;<big><pre> "
					+ userDetails.getUsrEmail()
					+ "</pre></big></br></b>");
			userLogged = userDetails.getUsrEmail();
		} else if (isFbUser.equals("1")) {
			Html.fromHtml("<b><br />&nbsp;&nbsp;&nbsp;<big><pre> "
					+ userDetails.getUsrEmail()
					+ "</pre></big><br /></b>");
			// A malformed URL is only reported to CrashReporter; the built URL is not kept.
			try {
				@SuppressWarnings("unused")
				final URL profilePicURL = new URL(
						"http://graph.facebook.com/"
								+ userDetails.getFb_graphid()
								+ "/picture?width=45&height=45");
			} catch (MalformedURLException e) {
				CrashReporter.recordException2(e);
				e.printStackTrace();
			}
			userLogged = userDetails.getUsrEmail();
			DebugLog.info("FB LOGIN", "@@@ grah id = "
					+ userDetails.getFb_graphid());
		} else if (isFbUser.equals("2")) {
			Html.fromHtml("<b>&nbsp;&nbsp;&nbsp;<big><br /><pre> "
					+ userDetails.getUsrFName()
					+ "</pre></big><br /></b>");
			try {
				@SuppressWarnings("unused")
				final URL profilePicURL = new URL(userDetails.getUsrImg() + "");
			} catch (MalformedURLException e) {
				CrashReporter.recordException2(e);
				e.printStackTrace();
			}
			userLogged = userDetails.getUsrFName();
		} else {
			userLogged = "";
		}

		// Example: a flag of 2 with first name X gives "\n User : X"; a null or empty name adds
		// nothing.
		if (userLogged != null && !userLogged.isEmpty())
			userName = "\n User : " + userLogged;

		deviceName = "\n Device Name: " + Build.DEVICE;
		deviceModel = "\n Device Model: " + Build.MODEL;
		osVersion = "\n Os Version: " + Build.VERSION.RELEASE;
		language = "\n Language: English";
		appVersionName = "\n App Version Name: " + packageInfo.versionName;
		appVersionCode = "\n App Version Code: " + packageInfo.versionCode;
		country = "\n Country: " + userDetails.getCountry_Code();

		// Each part starts with a newline, so in the mail they appear one per line under the
		// request to keep them.
		emailBody = "\n\nPlease do not delete the account details below \n"
				+ userName + deviceName + deviceModel + osVersion + language
				+ appVersionName + appVersionCode + country;

	}

	// Routes navigation from the page; returning true means the WebView skips the URL, and false
	// means it loads the URL itself.
	class CustomWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// PDF, market, Play and YouTube URLs skip this block and go to the outer else, which
			// hands them to an external app. Other URLs are checked against the routes below, and
			// unmatched ones reach return false, so the WebView loads them.
			if (!url.endsWith(".pdf") && !url.startsWith("market://")
					&& !url.contains("play.google.com")
					&& !url.contains("youtube.com")) {

				// Any URL starting with mailto opens the support mail, whatever its own address or
				// query; the body is rebuilt first so sendMail reads current user details.
				if (url.startsWith("mailto")) {
					buildSupportBody();
					WebPageActivity.openMailApp(WebPageActivity.this, "mail",
							"support@helpdesk.example");
					return true;
				} else if (url.startsWith("itms-apps")) {
					return true;
				} else if ((url.contains("https://www.reader.example/share/")) ||
						(url.contains("https://apphelp.reader.example/share/"))) {
					// The share URL is passed as intent data with fromHelp set, and this page
					// stays open underneath SharingActivity.
					Intent i = new Intent(WebPageActivity.this, SharingActivity.class);
					i.putExtra("fromHelp", true);
					i.setData(Uri.parse(url));
					startActivity(i);

					return true;
				}else if (url.equals("https://apphelp.reader.example/family_sharing")) {
					Intent i = new Intent(WebPageActivity.this, SettingsActivity.class);
					i.putExtra("displayTab","familyShare");
					startActivity(i);
					// finish closes this page, so going back from settings does not return here.
					finish();

					return true;
				}else if (url.equals("https://apphelp.reader.example/gold")) {
					Intent i = new Intent(WebPageActivity.this, GoldPaymentActivity.class);
					i.putExtra("isFromIssueActivity","no");
					i.putExtra("magazineId","");
					i.putExtra("magazineName","");
					// Uses request code 55; returning false also lets the WebView load the gold
					// page behind the payment screen.
					startActivityForResult(i, 55);
					return false;
				} else if (url.equals("https://www.reader.example/ ") ||
						url.equals("https://www.reader.example/gift-card")) {

					view.getContext().startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}else if (url.equals("https://apphelp.reader.example/login")) {
					Intent intent = new Intent(WebPageActivity.this, LoginNewActivity.class);
					// Uses request code 111; a result equal to LOGIN_RESULT_CODE closes this page
					// through onActivityResult.
					startActivityForResult(intent, 111);
					return true;
				}else if (url.contains("success://")){
					finish();
				}

			} else {
				// FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task; onBackPressed then
				// steps the WebView back or leaves this activity.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				onBackPressed();
				return true;
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}

		/**
		 * Asks the user through a dialog whenever the certificate check fails; the isFinishing
		 * check keeps show from running on a window that is closing.
		 */
		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(WebPageActivity.this);
			builder.setMessage(R.string.notification_error_ssl_cert_invalid);
			builder.setPositiveButton(getResources().getString(R.string.continue_txt), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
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
			if (!isFinishing()) {
				dialog.show();
			}
		}
	}




	// These static accessors let the inner classes reach private state through an explicit
	// activity reference; each one only reads or writes a single field.
	static WebChromeClient.CustomViewCallback getCustomViewCallback(WebPageActivity webPageActivity) {

		return webPageActivity.customViewCallback;
	}

	static WebView getWebView(WebPageActivity webPageActivity) {

		return webPageActivity.webView;
	}

	static ProgressBar getProgressBar(WebPageActivity webPageActivity) {

		return webPageActivity.progressBar;
	}

	static void setCustomViewCallback(WebPageActivity webPageActivity,
			android.webkit.WebChromeClient.CustomViewCallback target) {

		webPageActivity.customViewCallback = target;
	}

	// Bridge from the WebView client to sendMail.
	static void openMailApp(WebPageActivity webPageActivity, String platform,
			String mail2open) {

		webPageActivity.sendMail(platform, mail2open);
	}

	// Puts the subject, body and recipient into the query of a mailto URI and opens it with
	// ACTION_VIEW. If no app can handle it, startActivity throws and the toast says no mail client
	// was found.
	private void sendMail(String platform, String mail2open) {
		try {
			Intent emailIntent = new Intent(Intent.ACTION_VIEW);
			emailIntent.setData(Uri.parse("mailto:?subject="
					+ "Reader Android Application" + "&body=" + emailBody
					+ "&to=" + mail2open));
			startActivity(emailIntent);
		} catch (Exception e) {
			CrashReporter.recordException2(e);
			Toast.makeText(getApplicationContext(), R.string.no_email_clients_found, Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 65 or LoginNewActivity.LOGIN_RESULT_CODE flags the home screen for refresh
		// and closes this page; any other result leaves the page open.
		if (resultCode == 65 || resultCode == LoginNewActivity.LOGIN_RESULT_CODE) {
			AppPreferences.getInstance(this).setBoolean("home_fragment_refresh", true);
			finish();
		}

	}

	private class CustomWebChromeClient extends WebChromeClient {

		@Override
		public void onHideCustomView() {
			// The callback is set only when onShowCustomView gets past its reflection; a null
			// callback throws here and the exception is caught.
			try {
				WebPageActivity.getCustomViewCallback(WebPageActivity.this)
						.onCustomViewHidden();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			getProgressBar(WebPageActivity.this).setProgress(newProgress);
			// At 100 the bar resets to 0, so a finished load shows an empty bar rather than a full
			// one.
			if (newProgress == 100) {
				getProgressBar(WebPageActivity.this).setProgress(0);
			}
		}

		/**
		 * Does not show the fullscreen view. It reads the video surface inside it by reflection to
		 * get its MediaPlayer and source Uri, then starts VideoPlayer at the saved position. A
		 * missing class or field, or a view that is not a FrameLayout, throws and is caught, and
		 * the request is dropped.
		 */
		@Override
		public void onShowCustomView(View view,
				android.webkit.WebChromeClient.CustomViewCallback callback) {
			try {
				Field videoSurfaceField = Class.forName(
						"android.webkit.HTML5VideoFullScreen$VideoSurfaceView")
						.getDeclaredField("this$0");
				videoSurfaceField.setAccessible(true);
				Field mplayer = videoSurfaceField.getType().getSuperclass()
						.getDeclaredField("mPlayer");
				mplayer.setAccessible(true);
				Field mUri = videoSurfaceField.getType().getSuperclass()
						.getDeclaredField("mUri");
				mUri.setAccessible(true);
				FrameLayout videoLayout = (FrameLayout) view;
				Object videoSurface = videoSurfaceField.get(videoLayout
						.getChildAt(0));
				MediaPlayer mediaPlayer = (MediaPlayer) mplayer
						.get(videoSurface);

				// The position is kept when the clip is playing, or when it is paused part-way; a
				// clip at 0 or at its end restarts from 0. Example: paused at 12000 of 60000 ms
				// gives pos 12000.
				int pos = 0;
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					pos = mediaPlayer.getCurrentPosition();
				} else if (mediaPlayer.getCurrentPosition() != mediaPlayer
						.getDuration() && mediaPlayer.getCurrentPosition() > 0) {
					pos = mediaPlayer.getCurrentPosition();
				}
				Uri uri = (Uri) mUri.get(videoSurface);
				// Stored so onHideCustomView can later tell the WebView that the fullscreen view
				// is gone.
				setCustomViewCallback(WebPageActivity.this, callback);
				Intent intent = new Intent(WebPageActivity.this,
						VideoPlayer.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				// VideoPlayer receives the path, the start position under "duration", and source
				// 1.
				intent.putExtra("path", uri.getPath());
				intent.putExtra("duration", pos);
				intent.putExtra("source", 1);
				startActivityForResult(intent, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	// Steps back in WebView history first. With no history the activity closes, and when it is the
	// task's only activity it starts SplashActivity first, so closing leaves the splash screen
	// instead of an empty task.
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			if (isTaskRoot()) {
				startActivity(new Intent(WebPageActivity.this,
						SplashActivity.class));
				finish();
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		// This fixed user agent replaces the WebView default for every request from this page.
		userAgent = "Mozilla/5.0 (Linux; Android 5.1.1; Nexus 5 Build/LMY48B; wv)" +
				" AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/537.36";



		webView = (WebView) findViewById(R.id.webview);
		doneButton = (Button) findViewById(R.id.doneButton);
		backButton = (ImageButton) findViewById(R.id.backButton);
		forwardButton = (ImageButton) findViewById(R.id.forwardButton);
		refreshButton = (ImageView) findViewById(R.id.refresh);
		titleView = (TextView) findViewById(R.id.magfly_txtview);
		progressBar = (ProgressBar) findViewById(R.id.external_web_progress);

		webView.setWebViewClient(new CustomWebViewClient());
		chromeClient = new CustomWebChromeClient();
		webView.setWebChromeClient(chromeClient);

		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setLoadsImagesAutomatically(true);

		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// LOAD_NO_CACHE bypasses the cache, so each load and refresh fetches from the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


		webView.getSettings().setAllowContentAccess(true);
		webView.setScrollbarFadingEnabled(false);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);


		// Together these two settings fit wide pages to the screen width on first load.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

		webView.getSettings().setUserAgentString(userAgent);

		String userId;

		MagazineDatabase evrorexDb = new MagazineDatabase(this);
		if (!evrorexDb.getDatabase().isOpen()) {
			evrorexDb.open();
		}

		// packageInfo must be set here, before any mailto link triggers buildSupportBody.
		try {
			PackageManager pm = getApplicationContext().getPackageManager();
			packageInfo = pm.getPackageInfo(getApplicationContext()
					.getPackageName(), 0);
		} catch (Exception e) {
			CrashReporter.recordException2(e);
			e.printStackTrace();
		}


		// An intent carrying a non-empty uniqId marks that notification as read in the database.
		if (getIntent().hasExtra("uniqId")) {
			String uniqId = getIntent().getStringExtra("uniqId");
			if (uniqId != null && !uniqId.isEmpty()) {
				evrorexDb.markNotificationRead(uniqId);
			}
		}

		UserDetails userDetails = null;
		userDetails = evrorexDb.getUserDetails();

		// A missing, empty or literal "null" user id becomes "0", so the placeholder is still
		// replaced.
		if (userDetails != null && userDetails.getUserID() != null
				&& !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equalsIgnoreCase("null")) {
			userId = userDetails.getUserID();
		} else {
			userId = "0";
		}

		// Escapes # and spaces before substituting the id. Example: "a b#c?u=MGZ_USR_ID" with id
		// 42 becomes "a%20b%23c?u=42".
		String url = getIntent().getStringExtra("url").replace("#", "%23")
				.replaceAll(" ", "%20").replace("MGZ_USR_ID", userId);

		webView.loadUrl(url);

		{
			Log.v("WebPageActivity","Constructed URL : " + url);
		}

		backButton.setOnClickListener(new View.OnClickListener() {
			// Behaves the same as the system back key, since onBackPressed repeats the canGoBack
			// check.
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					onBackPressed();
				}
			}
		});

		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Done skips WebView history and leaves at once, with the same splash rule as
				// onBackPressed.
				if (isTaskRoot()) {
					startActivity(new Intent(WebPageActivity.this,
							SplashActivity.class));
					finish();
				} else {
					finish();
				}
			}
		});

		forwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing when there is no forward history.
				if (webView.canGoForward()) {
					webView.goForward();
				}
			}
		});

		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads the current page through the static accessor, with the same settings, so
				// the cache is again bypassed.
				WebPageActivity.getWebView(WebPageActivity.this).reload();
			}
		});

	}
}
