/*
 * Sets up process-wide services at app start: the local magazine database, the network and
 * analytics SDKs, the crash screen, Firebase, font overrides, Flurry and the night mode. onCreate
 * reads the stored user id from the database, records in AppPreferences whether one exists, then
 * passes it to the analytics client. It also fills storageDir, a static path under the app's files
 * directory, and keeps a FirebaseAnalytics instance that getFirebaseAnalytics can also create on
 * demand.
 */
package com.evrorex.edzter.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import app.analytics.AnalyticsClient;
import app.analytics.InitParams;
import cat.ereza.customactivityoncrash.config.CaocConfig;
import com.clevertap.android.sdk.ActivityLifecycleCallback;
import app.database.MagazineDatabase;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evrorex.edzter.R;
import com.evrorex.edzter.views.PermissionFragment;
import network.sdk.NetworkSdk;

import java.io.IOException;

public class EvrorexApp extends Application {

    /**
     * Set in onCreate to "<files dir>/AppData"; null before that.
     */
    public static String storageDir;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Opens the database when it is closed, then copies it and creates its tables; an IOException
     * is only printed, so startup carries on.
     */
    private void initDatabase() {
        MagazineDatabase database = new MagazineDatabase(this);
        if (!database.getDatabase().isOpen()) database.open();
        try {
            database.copyDataBase(EvrorexApp.this);
            database.createTables();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void logMessage(String message) {
    }

    public void setNightMode(boolean isNightMode) {

        if (isNightMode)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }

    /**
     * Created lazily here and also assigned at the end of onCreate, so callers after startup get
     * that instance.
     */
    public FirebaseAnalytics getFirebaseAnalytics() {
        if(firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        return firebaseAnalytics;
    }

    @Override
    public void onCreate() {
        ActivityLifecycleCallback.register(this);
        super.onCreate();

        // Follows the system here; the switch at the end replaces this with an explicit YES or NO
        // taken from the current configuration.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);


        initDatabase();

        NetworkSdk.init(getApplicationContext(), null, false, null, null);
        NetworkSdk.setEnabled(true);


        String uId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        String storedUserId;
        // A second MagazineDatabase instance is opened for this read, separate from the one in
        // initDatabase.
        MagazineDatabase database = new MagazineDatabase(this);
        if (!database.getDatabase().isOpen()) database.open();
        storedUserId = database.getUserDetails().getUserID();


        // This flag is what AppPreferences.isFromLogin later reports: true only when a non-empty
        // user id is stored.
        if (storedUserId == null || TextUtils.isEmpty(storedUserId)) {
            AppPreferences.getInstance(this).setFromLogin(false);

        }else {
            AppPreferences.getInstance(this).setFromLogin(true);

        }
        // storedUserId may be null or empty here.
        AnalyticsClient.initAsync(getApplicationContext(), uId, storedUserId, new InitParams("http://data.analytics.example/topics/analytics_app",100,10,true), null, null);
        AnalyticsClient.activate(uId);

        // Error details on the crash screen are shown only when StoreConfig.testMode is on.
        CaocConfig.Builder.create().showErrorDetails(StoreConfig.testMode).errorDrawable(R.drawable.bug_img).apply();


        FirebaseApp.initializeApp(this);


        PermissionFragment.overrideFont(this, "MONOSPACE", "Hind-Regular.ttf");
        PermissionFragment.overrideFont(this, "SERIF", "Hind-Medium.ttf");
        PermissionFragment.overrideFont(this, "SANS_SERIF", "Hind-Light.ttf");


        // Flurry FlurryPerformance
        new FlurryAgent
                .Builder()
                .withIncludeBackgroundSessionsInMetrics(true)
                .withLogLevel(Log.INFO)
                .withPerformanceMetrics(FlurryPerformance.ALL)
                .build(this, StoreConfig.getApiKey());

        storageDir = getFilesDir()
                .getAbsolutePath()+"/AppData";

        // Masks uiMode down to its night bits; an undefined value is treated like day.
        int nightModeFlags =
                getApplicationContext().getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;

        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                setNightMode(true);
                break;

            case Configuration.UI_MODE_NIGHT_NO:
                setNightMode(false);
                break;

            case Configuration.UI_MODE_NIGHT_UNDEFINED:
            default:
                setNightMode(false);
                break;
        }

        //FIREBASE
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }


}
