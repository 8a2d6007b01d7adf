/*
 * Runs the app's main screen. onCreate opens the local MagazineDatabase, loads the stored user,
 * builds the navigation drawer header, fetches the user's linked libraries, shows the newspaper
 * tab, wires the bottom navigation and then asks the Play update manager whether an update exists.
 * Bottom tabs swap one of four fragments into a single container through showFragment, and
 * selectedNavItemId records the tab on screen so a repeated tap does nothing; many paths reset it
 * to 0 and then performClick a tab to force a rebuild. The drawer header shows gold status,
 * profile counts and unread notifications from the database, refreshed on resume, on drawer open
 * and on push broadcasts. Purchase results from the billing helper, PurchaseTracker and
 * SubscriptionHelper come back through listener callbacks that log analytics, keep or clear the
 * pending purchase and refresh the header.
 */
package com.evrorex.edzter;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import fonts.ColorUtils;
import com.dci.evrorex.utils.Values;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.googleinappbilling.util.IabHelper;
import com.googleinappbilling.util.IabResult;
import com.googleinappbilling.util.Purchase;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.AppConfigModel;
import com.evrorex.edzter.common.models.Banners;
import com.evrorex.edzter.common.models.Category;
import com.evrorex.edzter.common.models.ClipsProfileDetailsModel;
import com.evrorex.edzter.common.models.GeoModel;
import com.evrorex.edzter.common.models.LibUser;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.fragment.MyCollectionFragmentNew;
import com.evrorex.edzter.geofencing.fragment.GeoFenceDialog;
import com.evrorex.edzter.geofencing.fragment.SmartReadingDialogFragment;
import com.evrorex.edzter.geofencing.fragment.SmartZoneFragment;
import com.evrorex.edzter.goldpayment.GoldPaymentActivity;
import com.evrorex.edzter.pdf.WebPageActivity;
import com.evrorex.edzter.task.PurchaseTracker;
import com.evrorex.edzter.task.GeoFenceTask;
import com.evrorex.edzter.trendingclips.ClipProfileActivity;
import com.evrorex.edzter.utils.EvrorexApp;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.StoreConfig;
import com.evrorex.edzter.utils.AnalyticsLogger;
import com.evrorex.edzter.utils.SubscriptionHelper;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.utils.CrashReporter;
import com.evrorex.edzter.views.BannerViewNewCustom;

import app.news.JournalFragment;
import app.news.MagazinesFragment;
import app.news.NewsPaperFragment;
import app.news.GoldPriceVodafoneDialog;

import app.payment.PaymentSuccessDialog;

import app.database.MagazineDatabase;

import analytics.UserDataApi;

import api.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

public class HomeActivity extends AppCompatActivity implements MenuItem.OnMenuItemClickListener, BannerViewNewCustom.OnBannerSelectedListener,
        com.evrorex.edzter.views.RefreshCallbacks, SubscriptionHelper.SubscriptionListener, PurchaseTracker.OnPurchaseTrackedListener,
        GoldPriceVodafoneDialog.VodafoneOfferListener,GeoFenceDialog.GeoFenceListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        SmartReadingDialogFragment.ReadingConfirmListener, SmartZoneFragment.SmartZoneListener, DrawerLayout.DrawerListener, PaymentSuccessDialog.PaymentSuccessListener {

    public static String defaultId="0";
    private UserDataApi paymentHelper ;
    /**
     * Request code used when ClipProfileActivity is started from the nickname row of the drawer
     * header.
     */
    public static int clipProfileRequestCode = 104;
    boolean hasLocation = false;
    private boolean locationRequested = false;
    private BottomNavigationView bottomNav;
    private JournalFragment journalFragment;
    ImageLoader imageLoader;
    private NewsPaperFragment newspaperFragment;
    private MyCollectionFragmentNew myCollectionFragment;
    private MagazinesFragment magazineFragment;
    /**
     * Raw list of Category rows, filled in setupNavigationDrawer from dbHelper.getCategories("1");
     * onMenuItemClick indexes it by the menu item id and passes the whole list on to
     * MagazineCategoryDetailActivity.
     */
    private ArrayList bannerList = new ArrayList<>();
    private GoldPriceVodafoneDialog goldDialog;
    /**
     * Static, so it survives recreate() (for example after the dark-theme switch); onBackPressed
     * compares it with the current time to require two presses within 2000 ms before leaving.
     */
    private static long lastBackPressTime;
    private UserDetails userDetails;
    /**
     * The "referral" shared preferences: "referrer" holds the install referrer string and
     * "referral_goldClaimed_new" a millisecond timestamp, where 0 means no gold claim has been
     * stored.
     */
    private SharedPreferences referralPrefs;
    private MagazineDatabase dbHelper;
    private String referrer;
    private String screenType;
    /**
     * Set only by updateNavHeader from the tier "1" gold check; onCreate reads it after
     * setupNavigationDrawer has run updateNavHeader, so the referral page decision sees the
     * current value.
     */
    private boolean isGoldUser;
    /**
     * Created only when the store is Google and Play services are available, and disposed in
     * onDestroy under the same test, so it stays null on other stores.
     */
    private IabHelper iabHelper;
    private IabHelper.OnIabPurchaseFinishedListener purchaseListener;
    /**
     * Replaced in initHomeData by the rows from dbHelper.getAppConfig(); shareApp reads element 0
     * for the magazine count.
     */
    private ArrayList appConfigs = new ArrayList<AppConfigModel>();
    private LocationManager locationManager = null;
    private Location lastLocation = null;
    private Values values;
    private GoogleApiClient appIndexClient;
    private LinearLayout nicknameLayout;
    private ProgressDialog progressDialog;
    private SubscriptionHelper homeHelper;
    private final int locationPermissionRequest = 101;
    private Context context;
    /**
     * Gate for sendPurchaseFlurry: a failure is logged only while this is true, and logging clears
     * it, so one true setting yields at most one failure event.
     */
    private boolean purchaseInProgress;
    private TextView followingText, followersText, likesText;
    private final int newsRequestCode = 126;
    private final int magazineRequestCode = 127;
    private final int collectionRequestCode = 128;
    private final int libraryRequestCode = 129;
    private final int fortumoRequestCode = 311;
    private final int goldRequestCode = 312;
    private final int settingsRequestCode = 120;
    private final int storageRequestCode = 102;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private View headerView;
    private TextView notificationCountText;
    /**
     * Raw list of LibUser; null until a first load succeeds. Its size decides both the drawer row
     * label in updateLibraryMenu and what the library row opens when tapped.
     */
    private ArrayList libraries;
    private LinearLayout libraryLayout, shareLayout, helpLayout;
    /**
     * Registered in onResume and unregistered in onPause, so badge updates from pushes arrive only
     * while the screen is in the foreground.
     */
    private PushReceiver pushReceiver;
    private IntentFilter pushFilter;
    /**
     * Built in onCreate with this activity as its connection callbacks; connected in onStart, so
     * onConnected runs the geofence check on every start.
     */
    private GoogleApiClient locationClient;
    private ProgressBar progressBar;
    private boolean shouldSelectNewsTab = false;
    /**
     * Id of the bottom tab whose fragment is on screen; the tab listener rebuilds only when the
     * tapped id differs. 0 matches no tab, so resetNavState followed by performClick forces the
     * tapped tab to rebuild.
     */
    private int selectedNavItemId = 0;
    public final String paymentModeKey="PAYMENT_MODE";
    /**
     * True until a profile-stats fetch has been launched; refreshProfile clears it, so for a user
     * with a nickname the counts are fetched at most once per activity instance.
     */
    private boolean needsProfileRefresh = true;
    private AppUpdateManager appUpdateManager;
    private final int updateRequestCode = 10001;
    private final int noValue = -1;

    /**
     * With screen type "3" this builds wrap-content layout params with 20 dp margins on left,
     * right and bottom and none on top. screenType must already be set; onCreate assigns it before
     * calling, and a null value would throw in equalsIgnoreCase.
     */
    private void applyLayoutMargins(){
        if (screenType.equalsIgnoreCase("3")) {
            int margins = (int) AppUtils.dpToPixels(20.0F, HomeActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setMargins(margins, 0, margins, margins);
        }
    }

    /**
     * Logs a failed purchase to the analytics logger inside a Flurry session. The flag is cleared
     * before anything else, so even when the later checks return early a second call logs nothing.
     * The purchase mode comes from the "purchase_type" preference that savePurchaseType writes;
     * with no mode stored nothing is logged. userDetails must be non-null here; a missing user id
     * is sent as "".
     */
    private void sendPurchaseFlurry(String error, String productId) {
        if (!purchaseInProgress) return;
        purchaseInProgress = false;
        AppPreferences prefs = AppPreferences.getInstance(this);
        String userId = userDetails.getUserID() != null ? userDetails.getUserID() : "";
        String paymentMode = prefs.getString("purchase_type", "");
        if (paymentMode == null || paymentMode.isEmpty()) return;
        try {
            FlurryAgent.onStartSession(this);
            new AnalyticsLogger(this).logPurchaseFailed(paymentMode, error, userId, productId);
            FlurryAgent.onEndSession(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a successful purchase with the server response as payload, in the same Flurry session
     * wrapper as sendPurchaseFlurry. Unlike the failure path it has no in-progress gate, and it is
     * skipped only when no "purchase_type" is stored.
     */
    private void recordPurchase(String purchaseData) {
        AppPreferences prefs = AppPreferences.getInstance(this);
        String paymentMode = prefs.getString("purchase_type", "");
        if (paymentMode == null || paymentMode.isEmpty()) return;
        try {
            FlurryAgent.onStartSession(this);
            new AnalyticsLogger(this).logPurchaseSuccess(paymentMode, purchaseData);
            FlurryAgent.onEndSession(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onConnected once GPS is on. It clears the tab marker, returns unless fine or
     * coarse location is granted, then reads the last known fused location from locationClient,
     * which must be connected at this point. A null location (none recorded yet) ends the method;
     * otherwise a GeoFenceTask is built for it with the "Arrival" state.
     */
    private void fetchLastLocation() {
        resetNavState();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(locationClient);
        if (lastLocation != null) {
            new GeoFenceTask(context, lastLocation, "Arrival") {
                @Override
                public void onGeoFenceResult(GeoModel model) {
                    if (model != null) {
                        model.getData().size();
                    }
                }
            };
        }
    }


    /**
     * Constructs UserDataApi on a pool thread rather than the main thread; the paymentHelper field
     * is assigned on that background thread whenever the constructor returns.
     */
    private void initPaymentHelperAsync() {
        new AsyncTask<Void, String, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                paymentHelper = new UserDataApi(HomeActivity.this);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Startup data step, run from onCreate after dbHelper is open. It marks the first-run
     * preference flags false, loads the stored user, sets up billing only for the Google store
     * with Play services, tags crash reports with the user details string, reloads app configs
     * from the database and builds the SubscriptionHelper around the progress dialog, the database
     * and paymentHelper.
     */
    private void initHomeData() {
        this.values = Values.getInstance();
        AppPreferences prefs = AppPreferences.getInstance(this);
        prefs.putBoolean("APP_FIRST_TIME", false);
        prefs.putBoolean("APP_FIRST_TIME_V6", false);
        prefs.putBoolean("APP_FIRST_TIME_V8.13.3", false);
        refreshUserDetails();
        if (StoreConfig.getStoreName().equals("Google") && AppUtils.isGooglePlayAvailable(HomeActivity.this))
            setupIabHelper();
        // userDetails must be non-null here; refreshUserDetails above fills it from the database.
        FirebaseCrashlytics.getInstance().setCustomKey("UserDetails", userDetails.toString());
        progressDialog = new ProgressDialog(this, R.style.Theme_PurchaseMessage);
        appConfigs.clear();
        appConfigs = dbHelper.getAppConfig();
        homeHelper = new SubscriptionHelper(this, progressDialog, dbHelper, paymentHelper);
        homeHelper.setUserDetailsValue(userDetails);
        progressBar= (ProgressBar) findViewById(R.id.home_activity_progress);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Fetches follower, following and like counts for the user's nickname with a blocking Retrofit
     * call on a pool thread, authorised by the stored user token. Any exception, or a null body,
     * yields null and leaves the header untouched. On success the counts are saved into the
     * user-details table and written into the header text views, which updateNavHeader must
     * already have looked up.
     */
    private void loadProfileStats() {
        new AsyncTask<Void, String, ClipsProfileDetailsModel>() {
            protected void onPreExecute() {
                super.onPreExecute();
            }
            protected ClipsProfileDetailsModel doInBackground(Void... args) {
                try {
                    String token = AppPreferences.getInstance(HomeActivity.this).getUserToken(HomeActivity.this);
                    return ApiClient.clipService().getConnectProfileDetails(token, userDetails.getNickName()).execute().body();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            protected void onPostExecute(ClipsProfileDetailsModel model) {
                super.onPostExecute(model);
                if (model != null) {
                    ContentValues values = new ContentValues();
                    values.put("following_count",  model.getFollowing_count());
                    values.put("followers_count",  model.getFollowers_count());
                    values.put("total_likes",  model.getTotal_likes());
                    // The database is reopened here if the field was cleared, since the result
                    // arrives later on the main thread.
                    if (dbHelper == null) {
                        dbHelper = new MagazineDatabase(HomeActivity.this);
                        dbHelper.open();
                    }
                    // The three puts above give the set three keys, so the save runs whenever a
                    // model arrives.
                    if (values.size() > 0) dbHelper.saveUserDetails(values);
                    followersText.setText("" + model.getFollowers_count());
                    followingText.setText("" + model.getFollowing_count());
                    likesText.setText("" + model.getTotal_likes());
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Creates the billing helper with the licence key from Values (creating Values if initHomeData
     * has not), starts its setup with an empty callback and defines the purchase listener.
     * Afterwards a pending purchase saved in preferences is replayed through PurchaseTracker.
     */
    private void setupIabHelper() {
        if (values == null) values = Values.getInstance();
        String base64Key = values.getLicenseKey();
        iabHelper = new IabHelper(this, base64Key);
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {}
        });

        // Failures are logged through sendPurchaseFlurry with an empty product id; a successful
        // purchase is consumed at once with no consume listener.
        purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                if (result.isFailure()) {
                    sendPurchaseFlurry(result.getMessage(), "");
                } else {
                    iabHelper.consumeAsync(purchase, null);
                }
            }
        };

        if (iabHelper != null && AppPreferences.getInstance(this).getPendingPurchase() != null && !AppPreferences.getInstance(this).getPendingPurchase().equalsIgnoreCase("")) {
            String saved = AppPreferences.getInstance(this).getPendingPurchase();
            if (saved != null && !saved.equalsIgnoreCase("")) {
                // The saved purchase is fields joined by ",,", and the tracker takes the first
                // eight parts: "a,,b,,c,,d,,e,,f,,g,,h" splits into eight. A string with fewer
                // than eight fields would throw ArrayIndexOutOfBoundsException here. The replay
                // runs only with a network; otherwise the entry stays stored for a later launch.
                String[] parts = saved.split(",,");
                if (AppUtils.isNetworkAvailable(this)) {
                    // Built with this activity, which implements
                    // PurchaseTracker.OnPurchaseTrackedListener, and with the live billing helper.
                    new PurchaseTracker(this, parts[0], parts[1], parts[2], parts[3], parts[4], parts[5], parts[6], parts[7], iabHelper);
                }
            }
        }
    }
    /**
     * Slides the bar down by its own height over 300 ms and sets it GONE at the end; run from
     * onRefreshFinished.
     */
    private void hideBottomNav() {
        bottomNav.animate()
                .translationY(bottomNav.getHeight())
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        bottomNav.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Loads the libraries linked to the user. Online, the server list is fetched (with the Wi-Fi
     * SSID as an extra parameter when on Wi-Fi), each entry is cached in the database, and the
     * result replaces libraries. Offline, the cached rows for the numeric library user id are
     * used. Either way updateLibraryMenu then refreshes the drawer row.
     */
    private void loadLibraries() {
        int userId = 0;
        try {
            // The id arrives as a string; the literal "null" or "" leaves 0, and a non-numeric
            // value is caught and also leaves 0, which is the key used for the offline cache
            // lookup.
            if (!userDetails.getLibUsrId().equalsIgnoreCase("null") && !userDetails.getLibUsrId().equalsIgnoreCase("")) {
                userId = Integer.parseInt(userDetails.getLibUsrId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (AppUtils.isNetworkAvailable(this)) {
            if (AppUtils.isWifiConnected(this)) {
                AsyncTask<String, Void, List<LibUser>> task = new AsyncTask<String, Void, List<LibUser>>() {
                    @Override
                    protected List<LibUser> doInBackground(String... params) {
                        String language = Locale.getDefault().getLanguage();
                        // Falls back to "en" when the default locale has no language code.
                        if (language == null || language.equalsIgnoreCase("")) language = "en";
                        ApiServices api = ApiClient.servicesRoot();
                        Call<List<LibUser>> userLib = api.getUserLib(params[0], params[1], "android", userDetails.getCountry_Code(), userDetails.getStoreID(), language);
                        try {
                            List<LibUser> body = userLib.execute().body();
                            // A null body throws a NullPointerException here, which the catch
                            // turns into a null result, so onPostExecute leaves the current list
                            // in place.
                            for (int i = 0; i <= body.size() - 1; i++) {
                                ContentValues values = new ContentValues();
                                values.put("lib_id", body.get(i).libId);
                                values.put("lib_name", body.get(i).libName);
                                values.put("lib_type", body.get(i).libraryType);
                                dbHelper.saveLibraryUser(values);
                            }
                            return body;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                    @Override
                    protected void onPostExecute(List<LibUser> result) {
                        super.onPostExecute(result);
                        // An empty or failed result keeps the previous list, and a finishing
                        // activity is not touched.
                        if (result != null && result.size() > 0 && !isFinishing()) {
                            if (libraries == null) libraries = new ArrayList();
                            libraries.clear();
                            libraries.addAll(result);
                            updateLibraryMenu();
                        }
                    }
                };
                // Parameter 0 is the user id and parameter 1 the SSID; the non-Wi-Fi variant below
                // sends only the user id.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userDetails.getUserID(), AppUtils.getWifiSsid(this));
            } else {
                AsyncTask<String, Void, List<LibUser>> task = new AsyncTask<String, Void, List<LibUser>>() {
                    @Override
                    protected List<LibUser> doInBackground(String... params) {
                        String language = Locale.getDefault().getLanguage();
                        if (language == null || language.equalsIgnoreCase("")) language = "en";
                        ApiServices api = ApiClient.servicesRoot();
                        Call<List<LibUser>> userLib = api.getUserLib(params[0], "android", userDetails.getCountry_Code(), userDetails.getStoreID(), language);
                        try {
                            List<LibUser> body = userLib.execute().body();
                            for (int i = 0; i <= body.size() - 1; i++) {
                                ContentValues values = new ContentValues();
                                values.put("lib_id", body.get(i).libId);
                                values.put("lib_name", body.get(i).libName);
                                values.put("lib_type", body.get(i).libraryType);
                                dbHelper.saveLibraryUser(values);
                            }
                            return body;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                    @Override
                    protected void onPostExecute(List<LibUser> result) {
                        super.onPostExecute(result);
                        if (result != null && result.size() > 0 && !isFinishing()) {
                            if (libraries == null) libraries = new ArrayList();
                            libraries.clear();
                            libraries.addAll(result);
                            updateLibraryMenu();
                        }
                    }
                };
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userDetails.getUserID());
            }
        } else {
            // Offline fallback. An empty cache clears the list without calling updateLibraryMenu,
            // so the drawer row keeps its last state until the next update.
            ArrayList<LibUser> dbLib = dbHelper.getLibraryUsers(userId);
            if (dbLib != null && dbLib.size() > 0) {
                if (this.libraries == null) this.libraries = new ArrayList();
                this.libraries.clear();
                this.libraries.addAll(dbLib);
                updateLibraryMenu();
            } else if (libraries != null) {
                libraries.clear();
            }
        }
    }

    /**
     * Shows zero counts for a user without a nickname and leaves the flag set, so a later call can
     * fetch once a nickname exists; with a nickname it starts the fetch and clears the flag.
     */
    private void refreshProfile() {
        if (!needsProfileRefresh) return;
        if (userDetails == null || userDetails.getNickName() == null || userDetails.getNickName().equals("")) {
            followersText.setText("0");
            followingText.setText("0");
            likesText.setText("0");
        } else {
            loadProfileStats();
            needsProfileRefresh = false;
        }
    }

    /**
     * Maps the "selected_tab" intent extra to the integer stored in the "collection" preference
     * for the collections screen: "bookmarks" gives 5, "clips" gives 1, and any unknown name gives
     * 0. A null name would throw in the string switch.
     */
    private int tabIdFromName(String tabName) {
        switch (tabName) {
            case "purchased": return 3;
            case "clips": return 1;
            case "articles": return 4;
            case "favorites": return 2;
            case "topics": return 6;
            case "bookmarks": return 5;
            case "hashtags": return 7;
            default: return 0;
        }
    }

    /**
     * Replaces whatever is in the content container. commitAllowingStateLoss lets the transaction
     * go through even after onSaveInstanceState; such a commit is not kept if the system later
     * restores state.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.activity_main_new_layout, fragment, fragment.getTag());
        transaction.commitAllowingStateLoss();
    }

    /**
     * Each show* method sets selectedNavItemId, swaps in a fresh fragment and nulls the other
     * three references, so exactly one reference stays non-null; the bottom-nav listener reads
     * which one it is to name the page being left. Nothing runs once the activity is finishing.
     */
    private void showJournals() {
        if (isFinishing()) return;
        selectedNavItemId = R.id.navigation_journals;
        journalFragment = JournalFragment.newInstance();
        showFragment(journalFragment);
        magazineFragment = null;
        newspaperFragment = null;
        myCollectionFragment = null;
    }

    private void showMagazines() {
        if (isFinishing()) return;
        selectedNavItemId = R.id.navigation_magazines;
        magazineFragment = MagazinesFragment.newInstance();
        showFragment(magazineFragment);
        journalFragment = null;
        newspaperFragment = null;
        myCollectionFragment = null;
    }

    /**
     * Same pattern as showJournals, plus a "bookmarks" argument for the new fragment; the
     * bottom-nav listener always passes false.
     */
    private void showMyCollections(boolean showBookmarks) {
        if (isFinishing()) return;
        selectedNavItemId = R.id.navigation_my_collections;
        myCollectionFragment = MyCollectionFragmentNew.newInstance();
        Bundle args = new Bundle();
        args.putBoolean("bookmarks", showBookmarks);
        myCollectionFragment.setArguments(args);
        showFragment(myCollectionFragment);
        journalFragment = null;
        magazineFragment = null;
        newspaperFragment = null;
    }

    private void showNewspapers() {
        if (isFinishing()) return;
        selectedNavItemId = R.id.navigation_news_papers;
        newspaperFragment = NewsPaperFragment.newInstance();
        showFragment(newspaperFragment);
        journalFragment = null;
        magazineFragment = null;
        myCollectionFragment = null;
    }

    /**
     * Starts the daily news screen with the app's enter/exit slide animations.
     */
    private void openDailyNews() {
        Intent intent = new Intent(HomeActivity.this, DailyNewsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Writes 0 to the "login" preference; called whenever the header or a tab has been refreshed
     * for the current account.
     */
    private void resetLoginFlag() {
        AppPreferences.getInstance(this).putInt("login", 0);
    }

    /**
     * Setting 0 makes the next tab selection rebuild even when it is the same tab; callers that
     * want a reload follow this with performClick.
     */
    private void resetNavState() {
        selectedNavItemId = 0;
    }

    /**
     * Used after the dark-theme switch so the new night mode is applied to this screen.
     */
    private void recreateActivity() {
        recreate();
    }

    /**
     * Logs the drawer gold-row tap as "HBP - Gold Free" when no gold claim timestamp and no
     * referral flag exist, and as "HBP - Gold" otherwise, then opens the gold payment page tagged
     * as coming from the home navigation bar.
     */
    private void openGoldPayment() {
        if (referralPrefs.getLong("referral_goldClaimed_new", 0) == 0 && !AppUtils.isReferralFlagSet(context)) {
            HashMap<String, String> flurryMap = new HashMap<>();
            flurryMap.put("OS", "Android");
            flurryMap.put("Type", "Payment Page");
            flurryMap.put("Action", "HBP - Gold Free");
            flurryMap.put("Page", "Hamburger Page");
            AppUtils.trackAppClickEvent(context, flurryMap);
        } else {
            HashMap<String, String> flurryMap = new HashMap<>();
            flurryMap.put("OS", "Android");
            flurryMap.put("Type", "Payment Page");
            flurryMap.put("Action", "HBP - Gold");
            flurryMap.put("Page", "Hamburger Page");
            AppUtils.trackAppClickEvent(context, flurryMap);
        }
        String page = "Home Navigation bar";
        openGoldPaymentPage(page);
    }

    /**
     * Stores the source as "purchase_type" before launching, so the purchase analytics in
     * sendPurchaseFlurry and recordPurchase have a mode to log. The payment screen is started with
     * request code 55 and empty magazine id and name.
     */
    private void openGoldPaymentPage(String isFrom) {
        savePurchaseType(isFrom);
        Intent i = new Intent(this, GoldPaymentActivity.class);
        i.putExtra("magazineId", "");
        i.putExtra("magazineName", "");
        startActivityForResult(i, 55);
    }

    private void savePurchaseType(String purchaseType) {
        AppPreferences.getInstance(this).putString("purchase_type", purchaseType);
    }

    /**
     * Reloads the user, shows the fourth bottom item (index 3) only for the listed store ids,
     * preselects newspapers, restyles item labels and attaches the tab listener. A null user or
     * store id hides that item. Preselecting happens before the listener is attached, so it
     * triggers no rebuild; onCreate has already shown the newspaper fragment.
     */
    private void setupBottomNav() {
        if (dbHelper == null) {
            dbHelper = new MagazineDatabase(HomeActivity.this);
            if (!dbHelper.getDatabase().isOpen()) dbHelper.open();
        }
        userDetails = dbHelper.getUserDetails();
        bottomNav = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        if (userDetails != null && userDetails.getStoreID() != null &&
                (userDetails.getStoreID().equalsIgnoreCase("1") || userDetails.getStoreID().equalsIgnoreCase("8") ||
                        userDetails.getStoreID().equalsIgnoreCase("9") || userDetails.getStoreID().equalsIgnoreCase("10") ||
                        userDetails.getStoreID().equalsIgnoreCase("26") || userDetails.getStoreID().equalsIgnoreCase("39") ||
                        userDetails.getStoreID().equalsIgnoreCase("41") || userDetails.getStoreID().equalsIgnoreCase("43"))) {
            bottomNav.getMenu().getItem(3).setVisible(true);
        } else {
            bottomNav.getMenu().getItem(3).setVisible(false);
        }
        bottomNav.setSelectedItemId(R.id.navigation_news_papers);
        BottomNavigationMenuView iconView;
        // The label restyling, the listener and handleIntentExtras all run only when the
        // navigation view already has its menu child.
        if (bottomNav.getChildCount() > 0) {
            if (bottomNav.getChildCount() > 0) {
                iconView = (BottomNavigationMenuView) bottomNav.getChildAt(0);
                for (int i = 0; i < iconView.getChildCount(); i++) {
                    BottomNavigationItemView item = (BottomNavigationItemView) iconView.getChildAt(i);
                    // Each item's itemrot view, when it is a TextView, gets zero padding and bold
                    // text.
                    View shiftingItem = item.findViewById(R.id.itemrot);
                    if (shiftingItem instanceof TextView) {
                        ((TextView) shiftingItem).setPadding(0, 0, 0, 0);
                        ((TextView) shiftingItem).setTypeface(null, Typeface.BOLD);
                    }
                }
            }
            // Each tap logs a footer-click event naming the page left and the tab chosen, then
            // rebuilds only when the tab differs from selectedNavItemId. Example: from magazines,
            // tapping newspapers logs action "MP - Footer - Newspapers" with page "Magazines
            // Page". If no fragment reference is set, no event is logged.
            bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    String currentPage = "";
                    String pageAction = "";
                    String pageName = "";
                    if (magazineFragment != null) {
                        currentPage = "MP";
                        pageName = "Magazines Page";
                    } else if (journalFragment != null) {
                        currentPage = "JP";
                        pageName = "Journal Page";
                    } else if (newspaperFragment != null) {
                        currentPage = "NP";
                        pageName = "Newspaper Page";
                    } else if (myCollectionFragment != null) {
                        currentPage = "MC";
                        pageName = "My Collections Page";
                    }
                    switch (item.getItemId()) {
                        case R.id.navigation_news_papers: {
                            if (!pageName.equals("")) {
                                pageAction = currentPage + " - Footer - Newspapers";
                                HashMap<String, String> flurryMap = new HashMap<>();
                                flurryMap.put("OS", "Android");
                                flurryMap.put("Type", "Newspaper Page");
                                flurryMap.put("Action", pageAction);
                                flurryMap.put("Page", pageName);
                                AppUtils.trackAppClickEvent(context, flurryMap);
                            }
                            if (selectedNavItemId != R.id.navigation_news_papers) {
                                // The saved current-tab key is cleared before the newspapers
                                // rebuild; the other tab cases below do the same.
                                AppPreferences.getInstance(HomeActivity.this).setCurrentTabKey("");
                                showNewspapers();
                                break;
                            }
                            break;
                        }
                        case R.id.navigation_journals: {
                            if (!pageName.equals("")) {
                                pageAction = currentPage + " - Footer - Journal";
                                HashMap<String, String> flurryMap = new HashMap<>();
                                flurryMap.put("OS", "Android");
                                flurryMap.put("Type", "Journal Page");
                                flurryMap.put("Action", pageAction);
                                flurryMap.put("Page", pageName);
                                AppUtils.trackAppClickEvent(context, flurryMap);
                            }
                            if (selectedNavItemId != R.id.navigation_journals) {
                                AppPreferences.getInstance(HomeActivity.this).setCurrentTabKey("");
                                showJournals();
                                break;
                            }
                            break;
                        }
                        case R.id.navigation_magazines: {
                            if (!pageName.equals("")) {
                                pageAction = currentPage + " - Footer - Magazines";
                                HashMap<String, String> flurryMap = new HashMap<>();
                                flurryMap.put("OS", "Android");
                                flurryMap.put("Type", "Magazines Page");
                                flurryMap.put("Action", pageAction);
                                flurryMap.put("Page", pageName);
                                AppUtils.trackAppClickEvent(context, flurryMap);
                            }
                            if (selectedNavItemId != R.id.navigation_magazines) {
                                AppPreferences.getInstance(HomeActivity.this).setCurrentTabKey("");
                                showMagazines();
                                break;
                            }
                            break;
                        }
                        case R.id.navigation_my_collections: {
                            if (!pageName.equals("")) {
                                pageAction = currentPage + " - Footer - My Collections";
                                HashMap<String, String> flurryMap = new HashMap<>();
                                flurryMap.put("OS", "Android");
                                flurryMap.put("Type", "My Collections Page");
                                flurryMap.put("Action", pageAction);
                                flurryMap.put("Page", pageName);
                                AppUtils.trackAppClickEvent(context, flurryMap);
                            }
                            if (selectedNavItemId != R.id.navigation_my_collections) {
                                AppPreferences.getInstance(HomeActivity.this).setCurrentTabKey("");
                                showMyCollections(false);
                            }
                            break;
                        }
                    }
                    // Returning true lets the view mark the tapped item as selected even when no
                    // rebuild happened.
                    return true;
                }
            });
            handleIntentExtras();
        }
    }

    /**
     * Refreshes the drawer header from the database; does nothing until setupNavigationDrawer has
     * inflated headerView. The count views are looked up again on each call because
     * loadProfileStats writes into these fields. A signed-in user has a non-empty id other than
     * "0".
     */
    private void updateNavHeader() {
        if (headerView != null) {
            TextView myView = (TextView) headerView.findViewById(R.id.username);
            TextView titleView = (TextView) headerView.findViewById(R.id.profile);
            followersText = (TextView) headerView.findViewById(R.id.followers_count_text);
            followingText = (TextView) headerView.findViewById(R.id.following_count_text);
            likesText = (TextView) headerView.findViewById(R.id.likes_count_text);
            ImageView imageView = (ImageView) headerView.findViewById(R.id.profile_image);
            final RelativeLayout wrapLay = (RelativeLayout) headerView.findViewById(R.id.navigation_gold_layout);
            // The gold row closes the drawer first, then starts the gold payment flow.
            wrapLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        drawerLayout.closeDrawer(GravityCompat.START);
                    }
                    openGoldPayment();
                }
            });
            refreshUserDetails();

            if (userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equals("0")) {
                nicknameLayout.setVisibility(View.VISIBLE);

                String fbId = "";
                Log.v("ISGold User", "ISGold USer");
                // Tier "1" is full gold, tier "2" gold lite, anything else neither; only tier "1"
                // sets isGoldUser, and both tiers clear the login flag.
                if (dbHelper.isGoldActive(userDetails.getUuID(), "1")) {
                    Log.v("ISGold User Next", "ISGold USer Next");
                    isGoldUser = true;
                    imageView.setBackgroundResource(R.drawable.gold_background);
                    titleView.setText("Newsstand GOLD");
                    long timeNow = System.currentTimeMillis();
                    long goldClaimTime = referralPrefs.getLong("referral_goldClaimed_new", 0);
                    // The row shows only while a stored claim time lies in the future: a claim
                    // stored 1000 ms ahead of now shows it, while 0 or a past time hides it.
                    if (referralPrefs.getLong("referral_goldClaimed_new", 0) != 0 && goldClaimTime > timeNow) {
                        wrapLay.setVisibility(View.VISIBLE);
                    } else {
                        wrapLay.setVisibility(View.GONE);
                    }
                    resetLoginFlag();
                } else if (dbHelper.isGoldActive(userDetails.getUuID(), "2")) {
                    isGoldUser = false;
                    imageView.setBackgroundResource(R.drawable.goldlite_background);
                    titleView.setText("Newsstand Gold Lite");
                    resetLoginFlag();
                } else {
                    isGoldUser = false;
                    imageView.setBackgroundResource(0);
                    titleView.setText(getResources().getString(R.string.profile));
                    wrapLay.setVisibility(View.VISIBLE);
                }

                String userEmail = userDetails.getUsrEmail();
                if (userEmail != null && !userEmail.isEmpty()) {
                    myView.setText(userEmail);
                } else {
                    myView.setText(getResources().getString(R.string.guest));
                }

                fbId = AppPreferences.getInstance(HomeActivity.this).getString("fbId", "");
                // A stored profile URL wins and is loaded without disk or memory cache so a
                // changed picture appears; otherwise a 128x128 graph picture is used when the user
                // is flagged as a social-login user and the stored "fbId" has more than one
                // character; otherwise the placeholder.
                if (userDetails.getProfilePicUrl() != null && !userDetails.getProfilePicUrl().equalsIgnoreCase("")) {
                    RequestOptions option = new RequestOptions()
                            .placeholder(R.drawable.profile_circle).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                    Glide.with(context).load((userDetails.getProfilePicUrl()))
                            .apply(option).into(imageView);
                } else if (userDetails.getIsFBUser() != null && !userDetails.getIsFBUser().equals("") && !userDetails.getIsFBUser().equals("0") && fbId.length() > 1) {
                    imageLoader.loadCircularImage("http://graph.facebook.com/" + userDetails.getFb_graphid() + "/picture?width=128&height=128", imageView);
                } else {
                    imageView.setImageResource(R.drawable.profile_circle);
                }
                // Counts come from the cached user row; a missing or empty value shows "-" until
                // loadProfileStats fills it.
                if (userDetails.getFollowersCount() != null && !userDetails.getFollowersCount().equals(""))
                    followersText.setText(userDetails.getFollowersCount());
                else followersText.setText("-");

                if (userDetails.getFollowingCount() != null && !userDetails.getFollowingCount().equals(""))
                    followingText.setText(userDetails.getFollowingCount());
                else followingText.setText("-");

                if (userDetails.getLikesCount() != null && !userDetails.getLikesCount().equals(""))
                    likesText.setText(userDetails.getLikesCount());
                else likesText.setText("-");
            } else {
                isGoldUser = false;
                myView.setText(getResources().getString(R.string.guest));
                titleView.setText(getResources().getString(R.string.profile));
                imageView.setImageResource(R.drawable.profile_circle);
                imageView.setBackgroundResource(0);
                wrapLay.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Acts on launch extras. The tab marker is reset first so the performClick calls below rebuild
     * the tab even if it is already selected. "showGoldPopup" marks the notification named by
     * "uniqId" as read and opens the gold popup; then at most one of the newspaper, collections
     * (with an optional sub-tab) or fragment=="mycollections" extras selects a tab.
     */
    private void handleIntentExtras() {
        resetNavState();
        if (getIntent().hasExtra("showGoldPopup") && getIntent().getBooleanExtra("showGoldPopup", false)) {
            if (getIntent().hasExtra("uniqId")) {
                String uniId = getIntent().getStringExtra("uniqId");
                if (uniId != null && !uniId.isEmpty()) dbHelper.markNotificationRead(uniId);
            }
            shouldSelectNewsTab = true;
            showGoldSubscriptionPopup(true);
        }
        if (getIntent().hasExtra("newsPaperHomePage") && getIntent().getBooleanExtra("newsPaperHomePage", false)) {
            bottomNav.findViewById(R.id.navigation_news_papers).performClick();
            shouldSelectNewsTab = true;
        } else if (getIntent().hasExtra("mycollections") && getIntent().getBooleanExtra("mycollections", false)) {
            if (getIntent().hasExtra("selected_tab")) {
                String selectedTab = getIntent().getStringExtra("selected_tab");
                int tabId = tabIdFromName(selectedTab);
                // The sub-tab is stored as its integer id under "collection" for the collections
                // screen to read.
                AppPreferences.getInstance(context).putInt("collection", tabId);
            }
            bottomNav.findViewById(R.id.navigation_my_collections).performClick();
        } else if (getIntent().hasExtra("fragment") && getIntent().getStringExtra("fragment").equals("mycollections")) {
            bottomNav.findViewById(R.id.navigation_my_collections).performClick();
        }
    }

    /**
     * Shares a plain-text invite naming the magazine count from the first app config. With no
     * config rows, get(0) throws and the catch ends the method without opening the chooser.
     */
    private void shareApp() {
        try {
            String shareText = "Download the Newsstand app and get 30 days of free unlimited access to " +
                    ((AppConfigModel) appConfigs.get(0)).getMags() + "+ magazines, newspapers and curated premium stories! " +
                    "https://www.newsstand-app.example/app?pid=hamb-page&c=shareappand";

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The chooser is started with NEW_TASK set on the inner share intent.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Newsstand App");

            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, "Share with"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearSelection() { resetNavState(); }

    /**
     * Clears the tab marker after 1500 ms, or at once when the referrer contains "tcs". The
     * Handler binds to the calling thread's looper; it is called from the update-info listeners,
     * which run on the main thread.
     */
    private void scheduleDelayedInit() {
        final Handler handler = new Handler();
        long delay = referrer.contains("tcs") ? 0 : 1500;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearSelection();
            }
        }, delay);
    }

    /**
     * Long snackbar anchored to parentFrameLayout with yellow, vertically filled text; msg + ""
     * turns a null message into the text "null" instead of throwing.
     */
    private void showSnackbar(String msg) {
        Snackbar snack = Snackbar.make(findViewById(R.id.parentFrameLayout), msg + "", Snackbar.LENGTH_LONG);
        View vi = snack.getView();
        TextView tv = (TextView) vi.findViewById(com.google.android.material.R.id.snackbar_text);
        tv.setGravity(Gravity.FILL_VERTICAL);
        tv.setTextColor(Color.YELLOW);
        snack.show();
    }

    /**
     * Makes the bar visible before sliding it back to 0, since a GONE view shows no animation.
     * animate() hands back the same animator the hide used, so setting this listener replaces the
     * one that would set it GONE; without that, a show started mid-hide would end hidden.
     */
    private void showBottomNav() {
        bottomNav.setVisibility(View.VISIBLE);
        bottomNav.animate()
                .translationY(0)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
    }

    /**
     * One library shows its own name, several show the generic public-library label, none hides
     * the row. libraryLayout must already be looked up in setupNavigationDrawer.
     */
    private void updateLibraryMenu() {
        if (libraries != null && libraries.size() > 0) {
            if (libraries.size() == 1) {
                TextView textView = (TextView) libraryLayout.findViewById(R.id.navigation_library_textview);
                textView.setText(((LibUser) libraries.get(0)).getLibName());
            } else {
                TextView textView = (TextView) libraryLayout.findViewById(R.id.navigation_library_textview);
                textView.setText(getString(R.string.public_library));
            }
            libraryLayout.setVisibility(View.VISIBLE);
        } else {
            libraryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Counts unread notifications up to the current time in seconds, passed as a string. The badge
     * hides at 0, shows the number up to 100, and "100+" above it: 150 shows "100+", 100 shows
     * "100". notificationCountText must already be set.
     */
    private void updateNotificationBadge() {
        if (isFinishing()) return;
        String nowValue =  System.currentTimeMillis() / 1000 + "";
        int count = dbHelper.countUnreadNotifications(nowValue);
        String value ="";
        value= count + "";
        if (count > 0) {
            if (count > 100) {
                value = "100+";
            }
            notificationCountText.setVisibility(View.VISIBLE);
            notificationCountText.setText(value);
        } else {
            notificationCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the drawer header: the theme switch, account, settings, notification, help, share,
     * library, free-zone, category and language rows, then fills user data and the library row. It
     * reads dbHelper, referralPrefs and userDetails, so onCreate runs it after all three are set.
     */
    private void setupNavigationDrawer() {
        bannerList = dbHelper.getCategories("1");
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        headerView = navigationView.inflateHeaderView(R.layout.navigation_header);
        final SwitchCompat colorSwitch = (SwitchCompat) headerView.findViewById(R.id.dark_theme);
        colorSwitch.setTypeface(ColorUtils.getTypeface(this));
        final ImageView moon = (ImageView) headerView.findViewById(R.id.img_night_mode);
        final AppPreferences manager = AppPreferences.getInstance(context);
        boolean dark = manager.isEnabled("dark_theme_enabled");
        colorSwitch.setChecked(dark);
        if (dark) moon.setImageResource(R.drawable.hamburger_moon);
        else moon.setImageResource(R.drawable.hamburger_sun);
        // Saves the choice, sets the application's night mode, and recreates this screen so the
        // new theme is applied.
        colorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppUtils.trackUiMode(HomeActivity.this, "Dark");
                    moon.setImageResource(R.drawable.hamburger_moon);
                } else {
                    AppUtils.trackUiMode(HomeActivity.this, "Light");
                    moon.setImageResource(R.drawable.hamburger_sun);
                }
                manager.saveBoolean("dark_theme_enabled", isChecked);
                EvrorexApp application = (EvrorexApp) getApplicationContext();
                application.setNightMode(isChecked);
                recreateActivity();
            }
        });

        // The account header and the settings row below both open SettingsActivity with request
        // code 119; when the collections tab is selected they first clear
        // "collection_store_instance".
        LinearLayout loginLayout = headerView.findViewById(R.id.navigation_header);
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String action = "HBP - User Profile";
                String page = "Hamburger Page";
                HashMap<String, String> params = new HashMap<>();
                params.put("OS", "Android");
                params.put("Type", "My Account Page");
                params.put("Action", action);
                params.put("Page", page);
                AppUtils.trackAppClickEvent(context, params);
                if(bottomNav.getSelectedItemId()==R.id.navigation_my_collections){
                    AppPreferences.getInstance(HomeActivity.this).putBoolean("collection_store_instance",false);
                }
                Intent settings = new Intent(HomeActivity.this, SettingsActivity.class);
                startActivityForResult(settings, 119);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                drawerLayout.closeDrawers();
                HashMap<String, String> flurryMap = new HashMap<>();
                flurryMap.put("OS", "Android");
                flurryMap.put("Page", "Settings");
                AppUtils.trackPageVisitData(context, flurryMap);
            }
        });

        nicknameLayout = headerView.findViewById(R.id.navigation_nickname_layout);
        nicknameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String action = "HBP - Connect Profile";
                String page = "Hamburger Page";
                HashMap<String, String> expansionFlurryMap = new HashMap<>();
                expansionFlurryMap.put("OS", "Android");
                expansionFlurryMap.put("Type", "Connect Page");
                expansionFlurryMap.put("Action", action);
                expansionFlurryMap.put("Page", page);
                AppUtils.trackAppClickEvent(context, expansionFlurryMap);
                String nickName = userDetails.getNickName() != null ? userDetails.getNickName() : "";
                Intent settings = new Intent(context, ClipProfileActivity.class);
                settings.putExtra("nick_name", nickName);
                startActivityForResult(settings, clipProfileRequestCode);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                drawerLayout.closeDrawers();
            }
        });


        RelativeLayout settingsLayout = (RelativeLayout) headerView.findViewById(R.id.navigation_settings_layout);
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String action = "HBP - Settings";
                String page = "Hamburger Page";
                HashMap<String, String> params = new HashMap<>();
                params.put("OS", "Android");
                params.put("Type", "My Account Page");
                params.put("Action", action);
                params.put("Page", page);
                AppUtils.trackAppClickEvent(context, params);
                if(bottomNav.getSelectedItemId()==R.id.navigation_my_collections){
                    AppPreferences.getInstance(HomeActivity.this).putBoolean("collection_store_instance",false);
                }
                Intent settings = new Intent(HomeActivity.this, SettingsActivity.class);
                startActivityForResult(settings, 119);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                drawerLayout.closeDrawers();
                HashMap<String, String> flurryMap = new HashMap<>();
                flurryMap.put("OS", "Android");
                flurryMap.put("Page", "Settings");
                AppUtils.trackPageVisitData(context, flurryMap);
            }
        });

        RelativeLayout notificationLayout = (RelativeLayout) headerView.findViewById(R.id.navigation_notification_layout);
        notificationCountText = (TextView) headerView.findViewById(R.id.navigation_notification_count_textview);
        // Filled right after the count view is found, so the badge is correct before the drawer is
        // first opened.
        updateNotificationBadge();

        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bottomNav.getSelectedItemId()==R.id.navigation_my_collections){
                    AppPreferences.getInstance(HomeActivity.this).putBoolean("collection_store_instance",false);
                }
                String action = "HBP - Notification";
                String page = "Hamburger Page";
                HashMap<String, String> params = new HashMap<>();
                params.put("OS", "Android");
                params.put("Type", "Notification Page");
                params.put("Action", action);
                params.put("Page", page);
                AppUtils.trackAppClickEvent(context, params);
                int NOTIFICATION_ACTIVITY = 780;
                Intent notification = new Intent(HomeActivity.this, NotificationCenterActivity.class);
                startActivityForResult(notification, NOTIFICATION_ACTIVITY);
                drawerLayout.closeDrawers();
            }
        });

        libraryLayout = (LinearLayout) headerView.findViewById(R.id.navigation_library_layout);
        helpLayout = (LinearLayout) headerView.findViewById(R.id.navigation_help_layout);
        shareLayout = (LinearLayout) headerView.findViewById(R.id.navigation_share_layout);
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                HashMap<String, String> flurryMap = new HashMap<>();
                flurryMap.put("OS", "Android");
                flurryMap.put("Page", "Help");
                AppUtils.trackPageVisitData(HomeActivity.this, flurryMap);
                // Reopens the database if needed before reloading the user for the help link.
                if (!dbHelper.getDatabase().isOpen()) {
                    dbHelper.open();
                }
                refreshUserDetails();
                String deviceType = "";
                String appToken = AppPreferences.getInstance(context).getUserToken(context);
                String userToken = "";
                if (appToken == null || appToken.isEmpty()) userToken = "0";
                else userToken = appToken;
                String defaultLang = "en";
                String lang = AppPreferences.getInstance(context).getString("lang_selected", defaultLang);
                String uuid = "0";
                if (userDetails != null && userDetails.getUuID() != null && !userDetails.getUuID().equals("0") && !userDetails.getUuID().isEmpty())
                    uuid = userDetails.getUuID();
                String storeId = "0";
                if (userDetails != null && userDetails.getStoreID() != null)
                    storeId = userDetails.getStoreID();
                String version = String.valueOf(58);
                String androidVerion = Build.VERSION.RELEASE;
                String androidId = Settings.Secure.getString(HomeActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (getResources().getString(R.string.screen_type).equals("1")) {
                    deviceType = "phone";
                } else {
                    deviceType = "tablet";
                }
                // The help link is a slash-joined path: user id, "android", device type,
                // "normal/st", language, uuid, the fixed version 58, OS release, Android id, store
                // id and token. A guest with no token gives
                // "0/android/phone/normal/st/en/0/58/<release>/<id>/0/0" on a phone with no
                // language stored. Missing user fields fall back to "0".
                final StringBuilder sb = new StringBuilder();
                String url = "https://apphelp.newsstand-app.example/helpandsupport/";
                String userID = "0";
                if (userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty()) {
                    userID = userDetails.getUserID();
                }
                sb.append(url);
                sb.append(userID);
                sb.append("/")
                        .append("android").append("/")
                        .append(deviceType).append("/")
                        .append("normal/st/")
                        .append(lang).append("/")
                        .append(uuid).append("/")
                        .append(version).append("/")
                        .append(androidVerion).append("/")
                        .append(androidId).append("/")
                        .append(storeId).append("/")
                        .append(userToken);
                Intent intent = new Intent(HomeActivity.this, WebPageActivity.class);
                intent.putExtra("url", sb.toString());
                startActivity(intent);
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String action = "HBP - Share";
                String page = "Hamburger Page";
                HashMap<String, String> expansionFlurryMap = new HashMap<>();
                expansionFlurryMap.put("OS", "Android");
                expansionFlurryMap.put("Action", action);
                expansionFlurryMap.put("Page", page);
                AppUtils.trackAppClickEvent(context, expansionFlurryMap);

                if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
                shareApp();
            }
        });

        libraryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();

                // Several libraries open the list screen with the whole list; exactly one opens
                // that library's magazines directly; none does nothing.
                if (libraries != null && libraries.size() > 1) {
                    Intent libraryListIntent = new Intent(HomeActivity.this, LibraryListActivity.class);
                    libraryListIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    libraryListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    libraryListIntent.putParcelableArrayListExtra("libraryList", libraries);
                    startActivity(libraryListIntent);
                } else if (libraries != null && libraries.size() > 0) {
                    Intent intent = new Intent(HomeActivity.this, LibraryMagazineActivity.class).putExtra("libraryId", ((LibUser) libraries.get(0)).getLibId()).putExtra("libraryName", ((LibUser) libraries.get(0)).getLibName()).putExtra("libraryType", ((LibUser) libraries.get(0)).getLibraryType());
                    startActivity(intent);
                }
            }
        });

        LinearLayout freeMagZoneLayout = (LinearLayout) headerView.findViewById(R.id.navigation_freemag_zone_layout);
        // The free-magazine zone row is hidden when a store id is known and is not "1"; with no
        // user or store it stays visible.
        if (userDetails != null && userDetails.getStoreID() != null && !userDetails.getStoreID().equalsIgnoreCase("1")) {
            freeMagZoneLayout.setVisibility(View.GONE);
        }
        freeMagZoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                HashMap<String, String> flurryMap = new HashMap<>();
                flurryMap.put("OS", "Android");
                flurryMap.put("Type", "News Page");
                flurryMap.put("Action", "HBP - News");
                flurryMap.put("Page", "Hamburger Page");
                AppUtils.trackAppClickEvent(context, flurryMap);
                openDailyNews();
            }
        });

        // Runs after nicknameLayout is assigned above, since updateNavHeader sets its visibility.
        updateNavHeader();
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                drawerLayout.closeDrawers();
                menuItem.getItemId();
                return true;
            }
        });

        RelativeLayout categoriesLayout = (RelativeLayout) headerView.findViewById(R.id.navigation_categories_layout);
        RelativeLayout languagesLayout = (RelativeLayout) headerView.findViewById(R.id.navigation_languages_layout);


        categoriesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String action = "HBP - Category";
                String page = "Hamburger Page";
                HashMap<String, String> expansionFlurryMap = new HashMap<>();
                expansionFlurryMap.put("OS", "Android");
                expansionFlurryMap.put("Type", "Category Listing Page");
                expansionFlurryMap.put("Action", action);
                expansionFlurryMap.put("Page", page);
                AppUtils.trackAppClickEvent(context, expansionFlurryMap);
                Intent i = new Intent(HomeActivity.this, CategoryListingActivity.class).putExtra("isFrom", "0");
                startActivity(i);
            }
        });

        languagesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String action = "HBP - Language";
                String page = "Hamburger Page";
                HashMap<String, String> expansionFlurryMap = new HashMap<>();
                expansionFlurryMap.put("OS", "Android");
                expansionFlurryMap.put("Type", "Language Page");
                expansionFlurryMap.put("Action", action);
                expansionFlurryMap.put("Page", page);
                AppUtils.trackAppClickEvent(context, expansionFlurryMap);
                Intent i = new Intent(HomeActivity.this, CategoryListingActivity.class).putExtra("isFrom", "1");
                startActivity(i);
            }
        });

        TextView goldDescription = (TextView) headerView.findViewById(R.id.offer_txt);
        LinearLayout layout_try_free = (LinearLayout) headerView.findViewById(R.id.layout_try_free);
        // The free-trial prompt is hidden once a gold claim or referral flag exists or the user
        // has tier "1" gold; otherwise it reads "Try for Free". userDetails must be non-null here.
        if (referralPrefs.getLong("referral_goldClaimed_new", 0) != 0 || AppUtils.isReferralFlagSet(this)) {
            layout_try_free.setVisibility(View.GONE);
        } else {
            if (dbHelper.isGoldActive(userDetails.getUuID(), "1")) {
                layout_try_free.setVisibility(View.GONE);
            } else goldDescription.setText("Try for Free");
        }
        // At startup libraries is still null, so this hides the row until loadLibraries finishes.
        updateLibraryMenu();
    }

    /**
     * Full refresh after a change such as login: it resets the tab marker, reloads the user,
     * re-clicks the current tab so its fragment is rebuilt, then refreshes the header and
     * libraries. The login flag is cleared for every tab except collections.
     */
    private void refreshAll() {
        resetNavState();
        if (dbHelper == null) {
            dbHelper = new MagazineDatabase(HomeActivity.this);
            if (!dbHelper.getDatabase().isOpen()) dbHelper.open();
        }
        refreshUserDetails();
        if (bottomNav.getSelectedItemId() == R.id.navigation_news_papers) {
            bottomNav.findViewById(R.id.navigation_news_papers).performClick();
            resetLoginFlag();
        } else if (bottomNav.getSelectedItemId() == R.id.navigation_journals) {
            bottomNav.findViewById(R.id.navigation_journals).performClick();
            resetLoginFlag();
        } else if (bottomNav.getSelectedItemId() == R.id.navigation_magazines) {
            bottomNav.findViewById(R.id.navigation_magazines).performClick();
            resetLoginFlag();
        } else if (bottomNav.getSelectedItemId() == R.id.navigation_my_collections) {
            bottomNav.findViewById(R.id.navigation_my_collections).performClick();
        } else if (bottomNav.getSelectedItemId() == R.id.navigation_news_papers) {
            updateNavHeader();
        }
        updateNavHeader();
        loadLibraries();
    }

    /**
     * An available update starts the immediate update flow; when none is available, or the check
     * fails, scheduleDelayedInit runs only if "mag_temp_selected" holds a non-empty value.
     */
    private void checkAppUpdate() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo info) {
                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    startUpdateFlow(info, AppUpdateType.IMMEDIATE);
                } else {
                    if (!(AppPreferences.getInstance(HomeActivity.this).getValue("mag_temp_selected").length() == 0))
                        scheduleDelayedInit();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (!(AppPreferences.getInstance(HomeActivity.this).getValue("mag_temp_selected").length() == 0))
                    scheduleDelayedInit();
            }
        });
    }

    /**
     * Starts the update flow with request code 233; a failed launch is printed and ignored.
     */
    private void startUpdateFlow(AppUpdateInfo info, int updateType) {
        try {
            appUpdateManager.startUpdateFlowForResult(info, updateType, this, 233);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a separate client to ask for high-accuracy location settings (10 s interval, 5 s
     * fastest). If the settings can be fixed by the user, the system dialog opens with request
     * code 1007; if they cannot, only a log line is written.
     */
    private void requestLocationSettings() {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).build();
        googleApiClient.connect();
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setInterval(10000);
        request.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(request);
        // setAlwaysShow(true) asks for the settings dialog without the "never" option.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i("@@@@", "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("@@@@", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            status.startResolutionForResult(HomeActivity.this, 1007);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("@@@@", "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("@@@@", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }

    /**
     * Nulls the field after disposal so later calls see no helper.
     */
    private void disposeIabHelper() {
        if (iabHelper != null) iabHelper.dispose();
        iabHelper = null;
    }

    /**
     * Refreshes the profile counts and badge and opens the drawer.
     */
    @Override
    public void onHamburgerClick() {
        closeDrawerAndRefresh();
    }

    /**
     * The refresh pair shows the bottom bar when a refresh starts and hides it again in
     * onRefreshFinished.
     */
    @Override
    public void onRefreshStarted() {
        showBottomNav();
    }

    /**
     * Shows the zone dialog only when the stored zone name differs from the last-location name:
     * without a passcode the geofence dialog opens directly, with one the passcode prompt opens
     * first. Equal names show nothing.
     */
    public void checkSmartZone(final String title, final String imageUrl, String state) {
        String lastLoc= AppPreferences.getInstance(context).getValue("smartzone_name");
        String locName= AppPreferences.getInstance(context).getValue("smartzone_lastlocation_name");
        String passCode= AppPreferences.getInstance(context).getString("smartzone_passcode","");
        if(!locName.equals(lastLoc) && passCode.equals("")){
            GeoFenceDialog.newInstance(title, imageUrl, state).show(getFragmentManager(), "");
        }
        else if(!passCode.equals("") && !locName.equals(lastLoc)){
            showPasscodeDialog(passCode, title, imageUrl);
        }
    }
    @Override
    public void confirm() {
        resetNavState();
    }

    /**
     * Reloads the user row into the field and returns it; dbHelper must already exist.
     */
    public UserDetails refreshUserDetails(){
        userDetails = dbHelper.getUserDetails();
        return userDetails;
    }

    /**
     * Routes a banner tap by its type: "2" opens the issue page with request code 505, "1" a
     * category list with flag 4, "3" or "5" the gold popup, "6" a web page using the unit id as
     * the URL, and "11" a library using the banner id. Other types and out-of-range positions do
     * nothing. Analytics errors are recorded, and the navigation after each try block still runs.
     */
    @Override
    public void onBannerSelected(ArrayList _banners, int position) {
        if(position<_banners.size()) {
            Banners banner = (Banners) _banners.get(position);
            String type = banner.getType();
            String unitId = banner.getUnit_id();
            String bannerName = banner.getName();
            if (type.equals("2")) {
                Intent detailsPage = new Intent(this, IssueActivityNew.class);
                detailsPage.putExtra("magazine_id", unitId);

                try {
                    FlurryAgent.onStartSession(HomeActivity.this);

                    AnalyticsLogger logger = new AnalyticsLogger(this);
                    logger.logBannerClick("MagazineBanner");
                    FlurryAgent.onEndSession(HomeActivity.this);
                    HashMap<String, String> params= new HashMap<>();
                    params.put("Name", "MagazineBanner");
                    params.put("ID", unitId);
                    params.put("Type","Magazine");
                    params.put("OS","Android");
                    AppUtils.trackBannerClicked(HomeActivity.this,params);

                }catch (Exception e){
                    CrashReporter.recordException2(e);
                }
                startActivityForResult(detailsPage,505);
            } else if (type.equals("1")) {
                Intent magazineList = new Intent(this, MagazineCategoryDetailActivity.class);
                magazineList.putExtra("categoryname", bannerName);
                magazineList.putExtra("categoryid", unitId);
                magazineList.putExtra("position", 0);
                magazineList.putExtra("flag", 4);
                try {
                    FlurryAgent.onStartSession(HomeActivity.this);
                    AnalyticsLogger logger = new AnalyticsLogger(this);
                    logger.logBannerClick("MagazineCategoryBanner");
                    FlurryAgent.onEndSession(HomeActivity.this);
                    HashMap<String, String> params= new HashMap<>();
                    params.put("Name", "MagazineCategoryBanner");
                    params.put("ID", unitId);
                    params.put("Type","Category");
                    params.put("OS","Android");
                    AppUtils.trackBannerClicked(HomeActivity.this,params);
                }catch (Exception e){
                    CrashReporter.recordException2(e);
                }
                startActivity(magazineList);
            } else if (type.equals("3")||type.equals("5")) {
                showGoldSubscriptionPopup(true);
                try {
                    HashMap<String, String> params= new HashMap<>();
                    params.put("Name", "NewsstandGold");
                    params.put("ID", unitId);
                    params.put("Type","Magazine");
                    params.put("OS","Android");
                    AppUtils.trackBannerClicked(HomeActivity.this,params);
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else if (type.equals("6")) {
                Intent i = new Intent(this, WebPageActivity.class);
                i.putExtra("url", unitId);
                try {
                    FlurryAgent.onStartSession(HomeActivity.this);
                    AnalyticsLogger logger = new AnalyticsLogger(this);
                    logger.logBannerClick("MagazineWebLinkBanner");
                    FlurryAgent.onEndSession(HomeActivity.this);
                    HashMap<String, String> params= new HashMap<>();
                    params.put("Name", "MagazineWebLinkBanner");
                    params.put("ID", unitId);
                    params.put("Type","Link");
                    params.put("OS","Android");
                    AppUtils.trackBannerClicked(HomeActivity.this,params);
                }catch (Exception e){
                    CrashReporter.recordException2(e);
                }
                startActivity(i);
            } else if (type.equals("11")) {
                String lib_id = banner.getBan_id();
                Intent intent = new Intent(this, LibraryMagazineActivity.class).putExtra("libraryId", lib_id).putExtra("libraryName", bannerName).putExtra("libraryType", type);
                startActivity(intent);

                HashMap<String, String> params = new HashMap<>();
                params.put("Name", bannerName);
                params.put("ID", lib_id);
                params.put("Type","Library");
                params.put("OS","Android");
                AppUtils.trackBannerClicked(HomeActivity.this, params);
            }
        }
    }

    @Override
    public void onRefreshFinished() {
        hideBottomNav();
    }

    @Override
    public void startReading() { }

    /**
     * Refreshes profile counts, opens the drawer and updates the badge.
     */
    public void closeDrawerAndRefresh(){
        refreshProfile();
        drawerLayout.openDrawer(GravityCompat.START);
        updateNotificationBadge();
    }

    @Override
    public void showGeoFenceNotification(String desc, String url, String type){
        checkSmartZone(desc, url, type);
    }

    /**
     * Asks for the zone passcode. The typed text must equal the stored passcode exactly; a match
     * sets "smartzone_verified", shows the geofence dialog with "Arrival" and closes the prompt,
     * while a mismatch shows a toast and leaves the prompt open. Cancel only closes it.
     */
    public void showPasscodeDialog(final String passcode, final String title, final String imageUrl){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                android.R.style.Theme_DeviceDefault_Light));
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.passcode_alert, null);
        dialogBuilder.setView(dialogView);
        final EditText edt = (EditText) dialogView.findViewById(R.id.passcode_edit);
        final Button okBtn = (Button) dialogView.findViewById(R.id.oklayout);
        final Button cancelBtn = (Button) dialogView.findViewById(R.id.cancellayout);
        final TextView orderTxt = (TextView) dialogView.findViewById(R.id.passcode_text);
        String loc= AppPreferences.getInstance(context).getValue("smartzone_name");
        orderTxt.setText(getResources().getString(R.string.enter_passcode)+" "+loc+" "+getResources().getString(R.string.enter_passcode_1));
        final AlertDialog b = dialogBuilder.create();
        b.show();
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String passcode_txt= edt.getText().toString();
                if(passcode_txt!=null && passcode_txt.equals(passcode)){
                    AppPreferences.getInstance(context).putBoolean("smartzone_verified",true);
                    GeoFenceDialog.newInstance(title, imageUrl,"Arrival").show(getFragmentManager(), "");
                    b.dismiss();
                }
                else{
                    Toast.makeText(context, R.string.wrong_passcode, Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();
            }
        });
    }

    @Override
    public void onUserIdentified(String userId, String profileJson) {}

    /**
     * The three offer callbacks start the payment screen with codes "2", "3" and "1" in the
     * "isGold" extra.
     */
    @Override
    public void onLitePurchaseRequested() { openFortumoPayment("2"); }

    @Override
    public void onLiteTrialRequested() {
        openFortumoPayment("3");
    }

    @Override
    public void onOneMonthPurchaseRequested() { openFortumoPayment("1"); }

    /**
     * Only when "isNewUser" is "1" does finishing payment go on to the issue-or-login navigation.
     */
    @Override
    public void onPaymentDone() {
        if (AppPreferences.getInstance(HomeActivity.this).getValue("isNewUser").equals("1")) {
            AppUtils.navigateToIssueOrLogin(HomeActivity.this);
        }
    }

    /**
     * Result "1" logs success, clears the pending purchase and verifies it with the user token.
     * "-2" clears user data and logs a no-internet failure but keeps the pending purchase, so
     * setupIabHelper replays it on a later launch. Any other result also clears the pending
     * purchase, so it is not retried.
     */
    @Override
    public void onPurchaseTracked(String result, String response) {
        progressBar.setVisibility(View.GONE);
        if (result.equalsIgnoreCase("1")) {
            recordPurchase(response);
            AppPreferences.getInstance(this).setPendingPurchase("");
            String pid = AppPreferences.getInstance(this).getUserToken(this);
            homeHelper.verifyPurchase(pid);
        } else {
            if (result.equalsIgnoreCase("-2")) {
                userDetails = AppUtils.clearUserData(HomeActivity.this);
                sendPurchaseFlurry(getResources().getString(R.string.flurry_record_no_internet), response);
                showSnackbar(getResources().getString(R.string.no_internet));
            } else {
                userDetails = AppUtils.clearUserData(HomeActivity.this);
                sendPurchaseFlurry((getResources().getString(R.string.flurry_record_server_validation_failed)), response);
                showSnackbar(getResources().getString(R.string.some_thing_went_wrong));
                AppPreferences.getInstance(this).setPendingPurchase("");
            }
        }
    }

    @Override
    public void onDateFieldClicked() {
        // Id 999 is the date picker built in onCreateDialog.
        showDialog(999);
    }

    /**
     * Logs the popup visit and then opens the gold payment page tagged "Home Banner", except for
     * users flagged by the special-login check when no gold offer is available, who get goldDialog
     * instead. The isShow argument is not read.
     */
    public void showGoldSubscriptionPopup(boolean isShow) {
        HashMap<String, String> params = new HashMap<>();
        params.put("OS", "Android");
        params.put("Page", "Mag Subscription popup - Gold");
        AppUtils.trackPageVisitData(HomeActivity.this, params);
        if (AppUtils.isGoldOfferAvailable(this)) {
            try {
                String page = "Home Banner";
                openGoldPaymentPage(page);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (AppUtils.isVodafoneSplogin(this)) {
                FragmentManager fm = getSupportFragmentManager();
                goldDialog = GoldPriceVodafoneDialog.newInstance(false);
                goldDialog.show(fm, "gold_vodafone_subscription");
            } else {
                try {
                    FlurryAgent.onStartSession(HomeActivity.this);
                    AnalyticsLogger logger = new AnalyticsLogger(this);
                    logger.logBannerClick("GoldBanner");
                    FlurryAgent.onEndSession(HomeActivity.this);
                }catch (Exception e){
                    CrashReporter.recordException2(e);
                }
                String page = "Home Banner";
                openGoldPaymentPage(page);
            }
        }
    }

    @Override
    public void onDrawerStateChanged(int currPos) {}

    @Override
    public void onMagazinesClick() {}

    /**
     * After a verified purchase the header is refreshed, the newspaper tab rebuilt (the reset lets
     * the click rebuild it) and the success dialog shown.
     */
    @Override
    public void onPurchaseVerified(String link) {
        resetNavState();
        updateNavHeader();
        bottomNav.findViewById(R.id.navigation_news_papers).performClick();
        PaymentSuccessDialog.newInstance("Newsstand GOLD", true).show(getSupportFragmentManager(), "payment_success");
    }

    /**
     * Back closes an open drawer first, then returns to the newspaper tab, and only from
     * newspapers leaves after a second press within 2000 ms. Example: a press at t=0 shows the
     * snackbar; a press at t=1500 exits; a press at t=2500 would show the snackbar again, since
     * every press here restamps the time.
     */
    @Override
    public void onBackPressed() {
        resetNavState();

        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (bottomNav.getSelectedItemId() != R.id.navigation_news_papers) {
                bottomNav.findViewById(R.id.navigation_news_papers).performClick();
            } else {
                if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                    super.onBackPressed();
                } else showSnackbar(getResources().getString(R.string.press_onceagain_exit));
                lastBackPressTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Only when the screen was launched with "isGeoFence" set: with GPS on the last location is
     * read, otherwise the location-settings prompt is shown.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        boolean isTestMode = StoreConfig.testMode;
        if (getIntent().hasExtra("isGeoFence") && getIntent().getBooleanExtra("isGeoFence", false)) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (isGPSEnabled) fetchLastLocation();
            else requestLocationSettings();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {}

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {}

    /**
     * Order matters: context is set before any helper uses it, the database is opened before
     * initHomeData and setupNavigationDrawer read it, screenType before applyLayoutMargins,
     * referralPrefs before the drawer header checks claims, and showNewspapers before
     * setupBottomNav so selectedNavItemId already matches the preselected tab.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLoader(this.getApplicationContext());
        setContentView(R.layout.activity_home);
        locationClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        pushReceiver = new PushReceiver();
        pushFilter = new IntentFilter();
        pushFilter.addAction("com.evrorex.pushreceived");
        dbHelper = new MagazineDatabase(HomeActivity.this);
        // Opened only if not already open; later steps read the user and configs from it.
        if (!dbHelper.getDatabase().isOpen()) dbHelper.open();
        initPaymentHelperAsync();
        initHomeData();
        requestStoragePermission();
        screenType = getResources().getString(R.string.screen_type);
        if(getResources().getString(R.string.screen_type).equalsIgnoreCase("1")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(this);
        referralPrefs = getSharedPreferences("referral", MODE_PRIVATE);
        referrer = referralPrefs.getString("referrer", "");
        applyLayoutMargins();
        setupNavigationDrawer();
        loadLibraries();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
        bottomNav = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        FirebaseCrashlytics.getInstance().setCustomKey("HomeActivity", toString());
        if (userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equals("0")) {
            FirebaseCrashlytics.getInstance().setUserId(userDetails.getUserID());
        }
        appIndexClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        long goldClaimTime = referralPrefs.getLong("referral_goldClaimed_new", 0);
        // Users with the referral flag, no tier-1 gold and no stored claim time are sent to the
        // referral page with request code 1230.
        if (AppUtils.isReferralFlagSet(this) && !isGoldUser && goldClaimTime == 0) {
            Intent intent = new Intent(HomeActivity.this, ReferralWebPageActivity.class);
            startActivityForResult(intent, 1230);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        AppPreferences appPreferences = AppPreferences.getInstance(this);
        // Logs the referrer once per install, guarded by "referral_event_show". Each "&"-separated
        // pair is split at "=": the first of pid, utm_source or splogin becomes Source, utm_medium
        // and utm_term are logged under their own names. Example: "utm_source=x&utm_medium=y"
        // gives Source x and Utm Medium y; with no source key the whole string is the Source.
        if (!referrer.equals("") && !appPreferences.getBoolean("referral_event_show", false)) {
            appPreferences.putBoolean("referral_event_show", true);
            HashMap<String, String> params = new HashMap<>();
            params.put("OS", "Android");
            String[] keys = referrer.split("&");
            params.put("ReferrerValue", referrer);
            for (String key : keys) {
                String value = key.split("=")[0];
                if ((value.equals("pid") || value.equals("utm_source") || value.equals("splogin")) && !params.containsKey("Source")) {
                    params.put("Source", key.split("=", -1)[1]);
                } else if (value.equals("utm_medium")) params.put("Utm Medium", key.split("=", -1)[1]);
                else if (value.equals("utm_term")) params.put("Search Term", key.split("=", -1)[1]);
            }
            if (!params.containsKey("Source")) params.put("Source", referrer);
            AppUtils.trackReferral(HomeActivity.this, params);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        // Video starts muted by default on each launch of this screen.
        editor.putBoolean("IS_VIDEO_MUTED", true).commit();
        incrementLaunchCount();
        showNewspapers();
        setupBottomNav();

        appUpdateManager = AppUpdateManagerFactory.create(this);
        checkAppUpdate();
    }

    /**
     * Adds one to the stored launch count each time this screen is created.
     */
    private void incrementLaunchCount() {
        int launchCount = AppPreferences.getInstance(this).getLaunchCount();
        AppPreferences.getInstance(this).setLaunchCount(launchCount + 1);
    }

    /**
     * Builds the date picker for id 999 with its maximum set to now, so future dates cannot be
     * chosen; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog _date = null;
        switch (id) {
            case 999:
                _date = new DatePickerDialog(this, AppUtils.dateSetListener, AppUtils.year, AppUtils.year, AppUtils.dayOfMonth);
                _date.getDatePicker().setMaxDate(System.currentTimeMillis());
                break;
            default:
                break;
        }
        return _date;
    }

    /**
     * Disposes billing under the same store and Play-services test used for its setup.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (StoreConfig.getStoreName().equals("Google") && AppUtils.isGooglePlayAvailable(HomeActivity.this)) disposeIabHelper();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Opening the drawer triggers the one-time profile-stats fetch.
        refreshProfile();
    }

    @Override
    public void onDrawerClosed(View drawerView) { }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {}

    /**
     * Menu order 0 opens the side-menu screen for the item id with request code 1009; order 1
     * treats the item id as an index into bannerList and opens that category. Returning false
     * leaves the click unconsumed, so other handlers may still run.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getOrder();
        if (id == 0) {
            AppPreferences.getInstance(this).putBoolean("collection_store_instance",false);
            startActivityForResult(new Intent(this, NewsSideMenuActivity.class).putExtra("fragmentid", menuItem.getItemId()), 1009);
        } else if (id == 1) {
            int position = menuItem.getItemId();
            HashMap<String, String> params = new HashMap<>();
            params.put("OS", "Android");
            params.put("Page", "MagCategory - " + menuItem.getTitle().toString().trim());
            AppUtils.trackPageVisitData(this, params);
            String mag_category_name = "HBP - " + ((Category) bannerList.get(position)).getName();
            String mag_category_pagename = "Hamburger Page";
            HashMap<String, String> flurryMap = new HashMap<>();
            flurryMap.put("OS", "Android");
            flurryMap.put("Type", "Category Page");
            flurryMap.put("Action", mag_category_name);
            flurryMap.put("Page", mag_category_pagename);
            AppUtils.trackAppClickEvent(context, flurryMap);
            Intent i = new Intent(this, MagazineCategoryDetailActivity.class).putExtra("position", position).putExtra("categoryname", ((Category) bannerList.get(position)).getName()).putExtra("categorymodel", bannerList).putExtra("flag", 0);
            startActivity(i);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        } else {
            menuItem.getItemId();
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        try {
            // Unregistering a receiver that is not registered throws, so the failure is printed
            // instead of crashing the pause.
            if (pushReceiver != null) unregisterReceiver(pushReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onPause();
        // Cleared on every pause so the collections screen's refresh marker does not outlive this
        // visit.
        AppPreferences.getInstance(this).putBoolean("hasRefreshMyCollection", false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Storage request: on denial with "don't ask again" (no rationale to show) a dialog
            // offers to open this app's system settings page.
            case 0:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
                        builder.setTitle(getResources().getString(R.string.permission_required));
                        builder.setMessage(getResources().getString(R.string.pemission_message));
                        builder.setPositiveButton(getResources().getString(R.string.allow), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + context.getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                context.startActivity(intent);
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.deny), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
                break;
            // Request 1 starts the subscription flow whether or not the permission was granted.
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    homeHelper.startSubscriptionFlow();

                } else {
                    homeHelper.startSubscriptionFlow();
                }
                break;
        }
    }

    /**
     * Reloads libraries and the badge when returning; the first time without the "news_download"
     * flag it sets the flag and, if the collections tab is selected, asks its fragment to reshow
     * the collection.
     */
    @Override
    protected void onRestart() {
        loadLibraries();
        updateNotificationBadge();
        if (!AppPreferences.getInstance(this).hasFlag("news_download")) {
            AppPreferences.getInstance(this).putBoolean("news_download", true);
            if (bottomNav.getSelectedItemId() == R.id.navigation_my_collections) {
                MyCollectionFragmentNew instance=myCollectionFragment;
                if(instance!=null){
                    instance.showCollection();
                }
            }
        }
        super.onRestart();
    }

    /**
     * Refreshes the header, runs refreshAll once when the refresh-needed flag is set (clearing it
     * first), registers the push receiver as not exported on newer SDKs, and on the collections
     * tab rebuilds the fragment when a stored sub-tab is non-zero.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateNavHeader();
        if (AppPreferences.getInstance(HomeActivity.this).isRefreshNeeded()) {
            AppPreferences.getInstance(this).setRefreshNeeded(Boolean.valueOf(false));
            refreshAll();
        }
        try {
            if (pushReceiver != null && pushFilter != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    registerReceiver(pushReceiver, pushFilter, Context.RECEIVER_NOT_EXPORTED);
                }else {
                    registerReceiver(pushReceiver, pushFilter);
                }
            }
            if(bottomNav.getSelectedItemId()==R.id.navigation_my_collections){
                resetNavState();
                int foundTab=AppPreferences.getInstance(context).getInt("collection",0);
                if(foundTab!=0)
                bottomNav.findViewById(R.id.navigation_my_collections).performClick();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Connecting locationClient leads to onConnected and the geofence check; the home view is
     * reported to app indexing until onStop ends it.
     */
    @Override
    public void onStart() {
        super.onStart();
        appIndexClient.connect();
        locationClient.connect();
        Action viewAction = Action.newAction(Action.TYPE_VIEW, "Home Page", Uri.parse("http://host/path"), Uri.parse("android-app://com.evrorex.edzter/http/host/path"));
        AppIndex.AppIndexApi.start(appIndexClient, viewAction);
    }

    /**
     * Mirrors onStart: disconnects the location client and ends the app-index view before
     * disconnecting that client.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (locationClient != null) {
            locationClient.disconnect();
        }
        Action viewAction = Action.newAction(Action.TYPE_VIEW, "Home Page", Uri.parse("http://host/path"), Uri.parse("android-app://com.evrorex.edzter/http/host/path"));
        AppIndex.AppIndexApi.end(appIndexClient, viewAction);
        appIndexClient.disconnect();
    }

    /**
     * Inner class, so it can refresh this activity's badge after the base receiver has handled the
     * push.
     */
    class PushReceiver extends PushBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            updateNotificationBadge();
        }
    }

    /**
     * Requests storage access only when not yet granted, with request code 0 in both branches; the
     * answer is handled in onRequestPermissionsResult case 0.
     */
    public void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            } else {
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        }
    }

    /**
     * Starts the payment screen with the plan code and request code 310.
     */
    private void openFortumoPayment(String isGold) {
        Intent i = new Intent(HomeActivity.this, FortumoPaymentActivity.class);
        i.putExtra("isGold", isGold);
        startActivityForResult(i, 310);
    }
}
