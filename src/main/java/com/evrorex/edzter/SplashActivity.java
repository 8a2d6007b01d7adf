/*
 * Runs the launch screen and decides whether the app continues to the main screen, the login
 * screen or a subscription-expiry dialog. onCreate loads the stored user, reads the Play install
 * referrer on first run in the background, checks the stored smart-zone validity and queues a font
 * download. onPostCreate then calls initDeviceInfo, which starts StoreIdTask or InitDataTask;
 * their callbacks lead to onDataReady, which picks guest login, smart-zone login or sync, or the
 * main screen. Login and sync callbacks finish the flow, and logout results reload the user. The
 * userDatabase and userDetails fields are shared state that loadCurrentUser replaces and the
 * callbacks read.
 */
package com.evrorex.edzter;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.flurry.android.FlurryAgent;
import com.evrorex.edzter.common.models.AuthResponse;
import com.evrorex.edzter.common.models.Guest;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.download.PDFDownloadServiceNew;
import com.evrorex.edzter.loginauth.LoginAuthActivity;
import com.evrorex.edzter.newstoryreader.FontDownloadWorker;
import com.evrorex.edzter.task.GuestFetchTask;
import com.evrorex.edzter.task.GuestLoginTask;
import com.evrorex.edzter.task.LogoutTask;
import com.evrorex.edzter.task.InitDataTask;
import com.evrorex.edzter.task.StoreIdTask;
import com.evrorex.edzter.task.LocationFetcher;
import com.evrorex.edzter.task.MagazineSyncTask;
import com.evrorex.edzter.task.SyncTask;
import com.evrorex.edzter.task.UserSyncTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.AnalyticsLogger;
import com.evrorex.edzter.utils.BaseAsyncTask;
import com.evrorex.edzter.utils.CrashReporter;
import com.evrorex.edzter.views.SpinnerDialog;
import com.evrorex.edzter.views.SubscriptionExpiryDialog;
import com.evrorex.edzter.task.SyncTask.SyncCompletionListener;

import app.database.MagazineDatabase;
import analytics.UserDataApi;

import java.io.File;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements
		SyncCompletionListener,
		StoreIdTask.OnStoreReadyListener,
		InitDataTask.SyncListener,
		UserSyncTask.SyncListener, LogoutTask.LogoutListener,
		SubscriptionExpiryDialog.ExpiryDialogListener,
		GuestFetchTask.GuestCallback,
		GuestLoginTask.GuestLoginListener {

	/**
	 * Name of a separate SharedPreferences file for referrer data, kept apart from AppPreferences;
	 * KEY_REFERRER and KEY_VODAFONE_INSTALL live in this file, while KEY_HAS_FIRST_TIME is stored
	 * in AppPreferences.
	 */
	private static final String PREFS_REFERRAL = "referral";
	private static final String KEY_HAS_FIRST_TIME = "hasFirstTym";
	private static final String KEY_VODAFONE_INSTALL = "vodafoneInstall";
	private static final String KEY_REFERRER = "referrer";

	// Views
	private ImageView vodafoneLogo;
	/**
	 * Shown when the retry button is pressed without a network, and hidden again once a retry
	 * finds one.
	 */
	private LinearLayout tryConnectionLayout;
	private Button tryConnectionButton;
	private SpinnerDialog loadingDialog;

	// Data
	private UserDetails userDetails;
	/**
	 * Opened in loadCurrentUser and handed to the data tasks, so it must be set before
	 * initDeviceInfo runs.
	 */
	private MagazineDatabase userDatabase;
	private Context appContext;
	private ProgressDialog progressDialog;
	/**
	 * dialogTitle and dialogIconRes are set by onSyncComplete just before the expiry dialog is
	 * built; the icon is read later inside the posted Runnable.
	 */
	private String dialogTitle;
	private int dialogIconRes;
	private String statusText = "";
	/**
	 * Kept in a field so the connection callback can fetch the referrer details and end the
	 * connection on the same client.
	 */
	private InstallReferrerClient referrerClient;
	/**
	 * When true, onResume restarts the smart-zone login.
	 */
	private boolean pendingSrzCheck = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());

		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
		setContentView(R.layout.activity_splash);

		loadingDialog = new SpinnerDialog(this);
		loadingDialog.setCancelable(false);
		getWindow().setStatusBarColor(Color.parseColor("#272727"));

		// Holds the activity itself, not the application context, so the referrer callback and
		// AlertDialog builders get a themed activity context.
		appContext = this;
		AppPreferences.getInstance(this).setLastLaunchTime(String.valueOf(System.currentTimeMillis()));
		// Loaded here in onCreate so that userDatabase is already open when onPostCreate passes it
		// to StoreIdTask or InitDataTask.
		loadCurrentUser();



		// The flag defaults to true and is cleared only at the end of a successful referrer read,
		// so every launch retries until one succeeds.
		if (AppPreferences.getInstance(this).getBoolean(KEY_HAS_FIRST_TIME, true)) {
			// Runs on the thread pool so the splash is not held up; any exception is sent to
			// CrashReporter instead of ending the activity.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						readInstallReferrer();
					} catch (Exception ex) {
						CrashReporter.recordException2(ex);
					}
					return null;
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		vodafoneLogo = (ImageView) findViewById(R.id.splash_vodafone_logo);
		tryConnectionLayout = (LinearLayout) findViewById(R.id.layout_try_internet_connection);
		tryConnectionButton = (Button) findViewById(R.id.try_internet_connection);

		// May start a LogoutTask; its onLogoutComplete reloads the user from the database.
		checkSmartZoneValidity();

		// The retry only restarts the device-info and data flow when a network is present;
		// otherwise the retry layout stays visible.
		tryConnectionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (AppUtils.isNetworkAvailable(SplashActivity.this)) {
					tryConnectionLayout.setVisibility(View.GONE);
					initDeviceInfo();
				} else {
					tryConnectionLayout.setVisibility(View.VISIBLE);
				}
			}
		});


		// Smart-zone users are routed through the location checks at once; goToMain finishes this
		// activity, so task callbacks that later check isFinishing do nothing.
		if (AppPreferences.getInstance(this).getBoolean("isSrzLogin", false)) {
			checkLocationGate();
		}


		// Queued on WorkManager on every launch, so the download runs independently of this
		// activity's lifecycle.
		OneTimeWorkRequest fontRequest = new OneTimeWorkRequest.Builder(FontDownloadWorker.class).build();
		WorkManager.getInstance(SplashActivity.this).enqueue(fontRequest);
	}

	// -------------------------------------------------------------------------
	// Location flow
	// -------------------------------------------------------------------------

	private void checkLocationGate() {
		// Checks run in order: GPS provider first, then fine-location permission, and only when
		// both pass does it go to the main screen with a connectivity sync.
		if (!isGpsEnabled()) {
			showLocationServicesDialog();
		} else if (!hasLocationPermission()) {
			showLocationPermissionDialog();
		} else {
			goToMain(true);
		}
	}

	// -------------------------------------------------------------------------
	// Cleanup
	// -------------------------------------------------------------------------

	private void clearCachedFiles() {
		// Uses execute(), so the deletion runs on AsyncTask's serial executor and does not block
		// the navigation that follows.
		new ClearCacheTask().execute();
	}

	/**
	 * Does nothing when no progress dialog exists or it is already hidden.
	 */
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	// -------------------------------------------------------------------------
	// SRZ / Guest login
	// -------------------------------------------------------------------------

	private void startGuestLogin() {
		// Passes this activity as the callback, so the result arrives in onGuestReceived.
		new GuestFetchTask(this, "", "", this);
	}

	private void startSmartZoneLogin() {
		// Chooses among three paths: smart-zone users first fetch a location, other logged-in
		// users log in with the location flag false and zero coordinates, and everyone else gets a
		// plain UserSyncTask with no location.
		if (AppPreferences.getInstance(this).getBoolean("isSrzLogin", false)) {
			new LocationFetcher(this, new LocationFetcher.LocationFetchListener() {
				@Override
				public void onPermissionDenied() {
				}

				@Override
				public void onGpsDisabled() {
                }

                @Override
                public void onLocationFound(Location location) {

                    // The preferences are read again inside the callback: a logged-in smart-zone
                    // user logs in with the found coordinates, otherwise the coordinates and
                    // accuracy are attached to a user sync.
                    if (AppPreferences.getInstance(SplashActivity.this).isLoggedIn()
                            && AppPreferences.getInstance(SplashActivity.this).getBoolean("isSrzLogin", false)) {

                        // Login with srz
                        new GuestLoginTask(SplashActivity.this,
                                true,
                                location.getLatitude(),
                                location.getLongitude(),
                                SplashActivity.this);

                    } else {

                        // sync with srz
                        UserSyncTask syncTask = new UserSyncTask(SplashActivity.this, SplashActivity.this);
                        syncTask.setLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy());
                        syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                }

                @Override
                public void onLocationError(String error) {
                    Toast.makeText(SplashActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            });

		} else if (AppPreferences.getInstance(this).isLoggedIn()) {
			new GuestLoginTask(this, false, 0.0, 0.0, this);
		} else {
			new UserSyncTask(this, this).executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	// -------------------------------------------------------------------------
	// Data tasks
	// -------------------------------------------------------------------------

	private void startUserLoadTask() {
		// The task reports back through this activity's listener callbacks and works on the shared
		// userDatabase.
		InitDataTask task = new InitDataTask();
		task.init(this, userDatabase);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void startFirstTimeTask() {
		// Reports back through onStoreReady, which then starts the user-load task, so the
		// first-run path still ends in the same data load.
		StoreIdTask task = new StoreIdTask();
		task.initDependencies(this, userDatabase);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	// -------------------------------------------------------------------------
	// Install referrer (Play Install Referrer API)
	// -------------------------------------------------------------------------

	private void readInstallReferrer() {

		// The client is built from the activity context, and startConnection reports
		// asynchronously through the listener below.
		referrerClient = InstallReferrerClient.newBuilder(appContext).build();
		referrerClient.startConnection(new InstallReferrerStateListener() {
			@Override
			public void onInstallReferrerSetupFinished(int responseCode) {
				// Any response code other than OK is treated as failure, and the method returns
				// before the flag is cleared or the connection is ended.
				if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
					return;
				}

				// Starts as an empty string, so if getInstallReferrer throws, an empty referrer is
				// still stored, matches no branch below, falls into the final else branch and
				// clears the first-run flag.
				String referrer = "";
				try {
					ReferrerDetails details = referrerClient.getInstallReferrer();
					referrer = details.getInstallReferrer();
					details.getReferrerClickTimestampSeconds();
					details.getInstallBeginTimestampSeconds();
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				// A null referrer skips everything, leaving the first-run flag set so the next
				// launch tries again.
				if (referrer != null) {
					// The flag is checked again here because this callback runs later than the
					// check in onCreate.
					if (AppPreferences.getInstance(SplashActivity.this).getBoolean(KEY_HAS_FIRST_TIME, true)) {

						SharedPreferences referralPrefs =
								SplashActivity.this.getSharedPreferences(PREFS_REFERRAL, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = referralPrefs.edit();
						// The raw referrer is committed first; the install-mode branch below and
						// checkSmartZoneValidity on later launches read it back from this file.
						editor.putString(KEY_REFERRER, referrer);
						editor.commit();

						// Segments named ageBlocked and ageLimit are only parsed when the referrer
						// also contains banner, age_rating or isBlockGoldPopup; a referrer with
						// af_sub1 and mg_special_price only sets a flag.
						if (referrer.contains("banner") || referrer.contains("age_rating") || referrer.contains("isBlockGoldPopup")) {

							Uri uri = Uri.parse(referrer);
							// With no scheme, the whole referrer is the URI path; for example
							// "banner=abc&ageLimit=18" splits into "banner=abc" and "ageLimit=18".
							String[] segments = uri.getPath().split("&");

							for (String segment : segments) {

								if (segment.startsWith("banner")) {
									// Index 1 is the text after the first '=' and before any
									// second '='; the -1 limit keeps empty values, so "banner="
									// yields "".
									String bannerUrl = segment.split("=", -1)[1];
									editor.putString("referrer_banner", bannerUrl);
									editor.commit();

								} else if (segment.startsWith("age_rating")) {
									String ageRating = segment.split("=", -1)[1];
									editor.putString("referrer_age_rating", ageRating);
									editor.commit();

									// The age rating is kept both in preferences and, only when
									// the user_details table already exists, in the database row.
									MagazineDatabase db = new MagazineDatabase(SplashActivity.this);
									if (!db.getDatabase().isOpen()) {
										db.open();
									}
									ContentValues values = new ContentValues();
									values.put("age_rating", ageRating);
									if (db.tableExists("user_details", true)) {
										db.saveUserDetails(values);
									}

								} else if (segment.startsWith("ageBlocked")) {
									String ageBlock = segment.split("=", -1)[1];
									editor.putString("referrer_age_block", ageBlock);
									editor.commit();

									// The age-block value follows the same path as the age rating:
									// saved to preferences, then to user_details only if that
									// table exists.
									MagazineDatabase db = new MagazineDatabase(SplashActivity.this);
									if (!db.getDatabase().isOpen()) {
										db.open();
									}
									ContentValues values = new ContentValues();
									values.put("age_block", ageBlock);
									if (db.tableExists("user_details", true)) {
										db.saveUserDetails(values);
									}

								} else if (segment.startsWith("ageLimit")) {
									String ageLimit = segment.split("=", -1)[1];
									editor.putString("referrer_age_limit", ageLimit);
									editor.commit();

								} else if (segment.startsWith("isBlockGoldPopup")) {
									String blockGoldPopup = segment.split("=", -1)[1];
									editor.putString("referrer_block_gold_popup", blockGoldPopup);
									editor.commit();
								}
							}

						} else if (referrer.contains("af_sub1") && referrer.contains("mg_special_price")) {
							// The boolean key "referral" is stored in the preferences file of the
							// same name.
							editor.putBoolean("referral", true);
							editor.commit();

						} else {
							// The KEY_VODAFONE_INSTALL flag limits this branch to one run per
							// install, even while the first-run flag stays set; the install mode
							// it uses is the referrer committed just above.
							boolean vodafoneInstall = referralPrefs.getBoolean(KEY_VODAFONE_INSTALL, false);
							if (AppUtils.isVodafoneSplogin(appContext) && !vodafoneInstall) {
								try {
									String installMode = referralPrefs.getString(KEY_REFERRER, "");
									JSONObject params = new JSONObject();
									params.put("InstallMode", installMode);
									editor.putBoolean(KEY_VODAFONE_INSTALL, true);
									editor.commit();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						// If reading ANDROID_ID throws, an empty ID is logged with the referrer.
						String androidId = "";
						try {
							androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The analytics session is opened only around this single referrer event
						// and closed right after.
						FlurryAgent.onStartSession(appContext);
						new AnalyticsLogger(appContext).logReferrer(referrer, androidId);
						FlurryAgent.onEndSession(appContext);

						// This is the only place the first-run flag is cleared, so both the
						// onCreate check and the check above stop running after it.
						AppPreferences.getInstance(appContext).putBoolean(KEY_HAS_FIRST_TIME, false);
					}
				}

				// Reached only after an OK response; the early return above skips it.
				referrerClient.endConnection();
			}

			// A disconnect is ignored and no reconnection is tried.
			@Override
			public void onInstallReferrerServiceDisconnected() {
				// No action needed
			}
		});
	}

	// -------------------------------------------------------------------------
	// Location / permission helpers
	// -------------------------------------------------------------------------

	private boolean isGpsEnabled() {
		// Only the GPS provider counts; network-based location alone reports false.
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	private boolean hasLocationPermission() {
		// Only fine location is checked; coarse permission alone returns false.
		return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * A null user, a null or empty ID, or the ID "0" all count as no user; for example ID "0"
	 * returns false and onDataReady starts a guest login.
	 */
	private boolean hasValidUser() {
		return userDetails != null && userDetails.getUserID() != null
				&& !userDetails.getUserID().isEmpty()
				&& !userDetails.getUserID().equalsIgnoreCase("0");
	}

	// -------------------------------------------------------------------------
	// Dialog listeners
	// -------------------------------------------------------------------------

	private void onLocationDenied(DialogInterface dialog, int which) {
		// Only informs the user and closes the dialog; the splash stays open.
		Toast.makeText(appContext,
				"Location Permission needed to use Smart Reading Zone. Enable Location Permission and try again.",
				Toast.LENGTH_SHORT).show();
		dialog.dismiss();
	}

	private void openLocationSettings(DialogInterface dialog, int which) {
		// The splash is finished so it does not remain under the system settings screen.
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(intent);
		finish();
	}

	private void onSkipLocation(DialogInterface dialog, int which) {
		// Cancelling the location-services dialog still continues to the main screen with a
		// connectivity sync.
		goToMain(true);
	}

	private void onDenyPermission(DialogInterface dialog, int which) {
		// Denying permission sends the user to login instead of the main screen.
		goToLogin();
	}

	// -------------------------------------------------------------------------
	// Navigation
	// -------------------------------------------------------------------------

	private void goToMain(boolean connectivitySyncNeeded) {
		// Cache clearing is only started when the activity is not already finishing;
		// openMainActivity checks again before launching.
		if (!this.isFinishing()) {
			clearCachedFiles();
			openMainActivity(connectivitySyncNeeded);
		}
	}

	private void goToLogin() {
		Intent intent = new Intent(SplashActivity.this, LoginAuthActivity.class);
		// Only the presence of the APP_FIRST_TIME key matters, not its value; when present the
		// login screen is asked to open its intro.
		if (AppPreferences.getInstance(this).hasKey("APP_FIRST_TIME")) {
			intent.putExtra("open", "intro");
		}
		startActivity(intent);
		finish();
	}

	private void showLocationServicesDialog() {
		// Not cancelable, so the dialog can only be left with one of its two buttons.
		new AlertDialog.Builder(this)
				.setTitle("Enable Location Services")
				.setMessage("Location services are required to use the Smart Reading Zone feature. Please enable them in Settings.")
				.setPositiveButton("Go to Settings", (dialog, which) -> openLocationSettings(dialog, which))
				.setNegativeButton("Cancel", (dialog, which) -> onSkipLocation(dialog, which))
				.setCancelable(false)
				.show();
	}

	private void showLocationPermissionDialog() {
		new AlertDialog.Builder(this)
				.setTitle("Location Permission Needed")
				.setMessage("Please enable location permission to access the Smart Reading Zone feature.")
				.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens this app's system details page, kept out of history and recents,
						// then finishes the splash.
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setData(Uri.parse("package:" + SplashActivity.this.appContext.getPackageName()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						startActivity(intent);
						SplashActivity.this.finish();
					}
				})
				.setNegativeButton("Deny", (dialog, which) -> onDenyPermission(dialog, which))
				.setCancelable(false)
				.show();
	}

	// -------------------------------------------------------------------------
	// Smart Reading Zone validity / expiry
	// -------------------------------------------------------------------------

	private void checkSmartZoneValidity() {
		// A stored value longer than 12 digits is treated as milliseconds; for example a 13-digit
		// value is divided by 1000 to give 10 digits, and valMillis then holds seconds.
		long smartZoneVal = AppPreferences.getInstance(this).getLong("smartzone_valdity");
		String valStr = String.valueOf(smartZoneVal);
		int valLen = valStr.length();
		// Values longer than 12 digits are stored in milliseconds; normalise to seconds
		long valMillis = valLen > 12 ? smartZoneVal / 1000 : smartZoneVal;
		long nowSeconds = System.currentTimeMillis() / 1000;

		// Writing the converted value back means later launches read seconds and skip the
		// division.
		if (valLen > 12) {
			AppPreferences.getInstance(this).putLong("smartzone_valdity", valMillis);
		}

		// Mode 0 is Context.MODE_PRIVATE, the same file readInstallReferrer writes.
		SharedPreferences referralPrefs = getSharedPreferences(PREFS_REFERRAL, 0);
		String referrerStr = referralPrefs.getString(KEY_REFERRER, "");

		// Logout needs all three: the referrer contains "tcs" and "splogin", and the current epoch
		// second is past the validity; for example a stored validity of 0 with such a referrer
		// always logs out.
		if (referrerStr.contains("tcs") && referrerStr.contains("splogin") && nowSeconds > valMillis) {
			new LogoutTask(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	// -------------------------------------------------------------------------
	// Main activity launch
	// -------------------------------------------------------------------------

	private void openMainActivity(boolean connectivitySyncNeeded) {
		if (!this.isFinishing()) {
			// The boolean extra tells the main screen whether to run its connectivity sync; the
			// splash fades out and finishes.
			Intent intent = new Intent(this, EdzterMainActivity.class);
			intent.putExtra("isConnectivitySyncNeeded", connectivitySyncNeeded);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
		}
	}

	// -------------------------------------------------------------------------
	// Device info
	// -------------------------------------------------------------------------

	private void initDeviceInfo() {
		String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// Concatenating with "" turns a null ID into the text "null" instead of storing null.
		AppPreferences.getInstance(this).putString("androidid", "" + androidId);

		// When APP_FIRST_TIME is present StoreIdTask runs first and its onStoreReady starts the
		// user load; otherwise the user load starts directly.
		if (AppPreferences.getInstance(this).hasKey("APP_FIRST_TIME")) {
			startFirstTimeTask();
		} else {
			startUserLoadTask();
		}

		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// The version code is stored as a string; a lookup failure only prints the stack trace
			// and leaves the old value.
			AppPreferences.getInstance(this).putString("versioncode", "" + packageInfo.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// -------------------------------------------------------------------------
	// Task and dialog callbacks
	// -------------------------------------------------------------------------

	@Override
	public void onAccessCodeRedeem() {
		// Sends the user to the login screen marked as coming from a coupon.
		Intent intent = new Intent(SplashActivity.this, LoginAuthActivity.class);
		intent.putExtra("from", "coupon");
		startActivity(intent);
		finish();
	}

	@Override
	public void onGuestReceived(Guest guest) {
		// A null guest or any status other than "1", compared without case, sends the user to
		// login.
		if (guest == null) {
			goToLogin();
			return;
		}
		if (guest.getStatus() != null && !guest.getStatus().isEmpty()
				&& guest.getStatus().equalsIgnoreCase("1")) {
			new GuestLoginTask(SplashActivity.this, false, 0.0, 0.0, SplashActivity.this);
		} else {
			goToLogin();
		}
	}

	@Override
	public void onDataReady() {
		// Routing after the data load: no valid user starts a guest lookup, a valid user with a
		// network goes through smart-zone login or sync, and a valid user offline goes straight to
		// main with a connectivity sync.
		if (!this.isFinishing()) {
			if (!hasValidUser()) {
				startGuestLogin();
			} else if (AppUtils.isNetworkAvailable(this)) {
				startSmartZoneLogin();
			} else {
				goToMain(true);
			}
		}
	}

	@Override
	public void onLogoutComplete() {
		// Only reloads the user and database; no navigation happens here.
		loadCurrentUser();
	}

	@Override
	public void onStoreReady() {
		// Starts the user load before logging the install event, which reads the country code from
		// the database's user details.
		if (!this.isFinishing()) {
			startUserLoadTask();
			FlurryAgent.onStartSession(this);
			new AnalyticsLogger(this).logInstall(userDatabase.getUserDetails().getCountry_Code());
			FlurryAgent.onEndSession(this);
		}
	}

	@Override
	public void onLoginSuccess(AuthResponse response) {
		// Status "0" goes to login and "1" continues; a null response or any other status matches
		// neither check and does nothing.
		if (response != null && response.getStatus() != null
				&& response.getStatus().equals("0")) {
			goToLogin();
			return;
		}
		if (response != null && response.getStatus() != null
				&& response.getStatus().equals("1")) {
			// Reopens the database only when the field is null, then reads the user again because
			// the login may have changed it.
			if (userDatabase == null) {
				userDatabase = new MagazineDatabase(this);
				if (!userDatabase.getDatabase().isOpen()) {
					userDatabase.open();
				}
			}
			userDetails = userDatabase.getUserDetails();
			if (userDetails != null && userDetails.getUserID() != null
					&& !userDetails.getUserID().equals("0")) {
				AppUtils.pushLibraryProfile(this, response.getLibid());
				String token = AppPreferences.getInstance(this).getSessionKey(this);
				onSyncComplete(response, token);
			} else {
				goToLogin();
			}
		}
	}

	@Override
	public void onLoginFailed() {
		// The logout runs on the thread pool while the login screen opens without waiting for it.
		new LogoutTask(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		goToLogin();
	}

	// -------------------------------------------------------------------------
	// User
	// -------------------------------------------------------------------------

	public void loadCurrentUser() {
		// Each call creates a new database object and replaces the field, so callers afterwards
		// see the reloaded user.
		userDatabase = new MagazineDatabase(this);
		if (!userDatabase.getDatabase().isOpen()) {
			userDatabase.open();
		}
		userDetails = userDatabase.getUserDetails();
		// The profile update in AppUtils runs only when the "clevertapID" preference is non-empty.
		if (!AppPreferences.getInstance(this).getString("clevertapID", "").equals("")) {
			AppUtils.updateCleverTapProfile(this, userDetails.getUserID());
		}
	}

	@Override
	public void onSyncComplete(AuthResponse authResponse, String sessionToken) {
		// Four outcomes by status: "Logout" starts a LogoutTask, "Success" checks the
		// subscription, any other non-null status syncs favourites and ads then opens main, and a
		// null response opens main with a connectivity sync.
		if (authResponse != null && authResponse.getStatus() != null
				&& authResponse.getStatus().equalsIgnoreCase("Logout")) {
			new LogoutTask(SplashActivity.this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} else if (authResponse != null && authResponse.getStatus() != null
				&& authResponse.getStatus().equalsIgnoreCase("Success")) {
			dialogIconRes = R.drawable.subsriptionexpiry;
			dialogTitle = "Oops!";

			// With a library ID other than empty or "0", enddate is parsed as epoch seconds; when
			// the current second is at most that value the subscription is active and main opens,
			// otherwise the expired title is set; a non-numeric enddate makes Long.parseLong
			// throw.
			if (authResponse.getLibid() != null && !authResponse.getLibid().equals("")
					&& !authResponse.getLibid().equals("0")) {
				long nowSeconds = System.currentTimeMillis() / 1000;
				long expirySeconds = Long.parseLong(authResponse.getEnddate());
				if (nowSeconds <= expirySeconds) {
					long nowMillis = System.currentTimeMillis();
					long expiryMillis = Long.parseLong(authResponse.getEnddate());
					goToMain(false);
					return;
				}
				dialogTitle = "Oops! Your Edzter subscription has expired.";
			} else {
				dialogIconRes = R.drawable.subscriptionexpiry1;
				dialogTitle = "Unfortunately, you do not have access to Edzter content";
			}

			// Posted to the UI thread so the dialog fragment is shown there, whichever thread
			// delivers this callback.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FragmentManager fm = getSupportFragmentManager();
					SubscriptionExpiryDialog dialog = new SubscriptionExpiryDialog(
							authResponse.getMessage(), "", dialogIconRes, SplashActivity.this);
					dialog.show(fm, "dialog");
				}
			});

		} else if (authResponse != null) {
			UserDataApi userDataApi = new UserDataApi(this);
			SyncTask syncTask = new SyncTask();
			// The sync receives the user ID, UUID and session token together with the favourite
			// and bookmark values from the response.
			syncTask.initWithSettings(this, userDataApi, userDatabase,
					userDetails.getUserID(), userDetails.getUuID(),
					sessionToken, authResponse.getFav_lud(), authResponse.getBk_lud());
			syncTask.startFavouriteAndAdSync();
			goToMain(false);

		} else {
			goToMain(true);
		}
	}

	// -------------------------------------------------------------------------
	// Lifecycle
	// -------------------------------------------------------------------------

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any progress dialog still showing so it does not outlive the activity's
		// window.
		dismissProgress();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate has finished, so the views and userDatabase are ready before the
		// data tasks start.
		initDeviceInfo();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 0 is handled; every other code is ignored.
		if (requestCode != 0) {
			return;
		}
		// A grant continues to main with a connectivity sync; otherwise a dialog offers the app
		// settings page or a toast through onLocationDenied.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			goToMain(true);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
			builder.setTitle("Permission Required");
			builder.setCancelable(false);
			builder.setMessage("To use Smart Reading Zone allow Location permission");
			builder.setPositiveButton(getResources().getString(R.string.allow), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setData(Uri.parse("package:" + SplashActivity.this.appContext.getPackageName()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					startActivity(intent);
					SplashActivity.this.finish();
				}
			});
			builder.setNegativeButton(getResources().getString(R.string.deny), (dialog, which) -> onLocationDenied(dialog, which));
			Dialog alertDialog = builder.create();
			alertDialog.setCancelable(false);
			alertDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the smart-zone login whenever the activity returns to the foreground while the
		// flag is set.
		if (pendingSrzCheck) {
			startSmartZoneLogin();
		}
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onSyncCompleted() {
		// The magazine sync is started only for a logged-in user; otherwise a completed sync does
		// nothing more.
		if (AppPreferences.getInstance(this).isLoggedIn()) {
			new MagazineSyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onSyncProgress(String[] downloadDetails) {
		// Expects the URL at index 0 and a flag at index 1, where "1", compared without case, asks
		// for bulk download; only IllegalArgumentException from starting the service is caught.
		if (!this.isFinishing()) {
			if (downloadDetails != null && downloadDetails.length > 0) {
				try {
					Intent intent = new Intent(SplashActivity.this, PDFDownloadServiceNew.class);
					intent.setAction("com.dci.evrorex.IDownloadPDFService");
					intent.putExtra("type", 4);
					intent.putExtra("url", downloadDetails[0]);
					if (downloadDetails[1].equalsIgnoreCase("1")) {
						intent.putExtra("bulk_download", true);
					} else {
						intent.putExtra("bulk_download", false);
					}
					startService(intent);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// =========================================================================
	// Inner task — clears cached image / share / clipping folders on startup
	// =========================================================================

	private static class ClearCacheTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Static, so the task holds no reference to the activity; each name begins with '/', and
		 * the doubled separator when joined is collapsed by File's path normalisation.
		 */
		private String[] folderNames = {"/.EvrorexImages", "/.EvrorexShare", "/.ClippingImages"};

		@Override
		protected Void doInBackground(Void... params) {
			// The folders are cleared in two places: under .Evrorex/.EvrorexShare first, then
			// directly under .Evrorex.
			for (int i = 0; i < folderNames.length; i++) {
				// For example the first name gives the external storage path followed by
				// /.Evrorex/.EvrorexShare/.EvrorexImages.
				File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/.Evrorex/" + ".EvrorexShare/" + folderNames[i]);
				deleteRecursively(folder);
			}
			for (int i = 0; i < folderNames.length; i++) {
				File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/.Evrorex/" + folderNames[i]);
				deleteRecursively(folder);
			}
			return null;
		}

		private void deleteRecursively(File dir) {
			// Depth-first: files are deleted, subfolders are recursed, then the folder itself is
			// removed once empty; a missing folder only makes the final delete return false, and a
			// null listing skips the children.
			if (dir.exists() && dir.isDirectory()) {
				String[] children = dir.list();
				if (children != null) {
					for (int i = 0; i < children.length; i++) {
						File child = new File(dir, children[i]);
						if (child.isDirectory()) {
							deleteRecursively(child);
						} else {
							child.delete();
						}
					}
				}
			}
			dir.delete();
		}
	}
}
