/*
 * Handles an install-referrer broadcast once per installation. The first time a referrer string
 * arrives, it is saved in the "referral" preferences, optionally parsed into banner, age and
 * gold-popup settings, and logged with the device ID. Age rating and block values are also written
 * to the user_details table of MagazineDatabase when that table exists. The "hasFirstTym" flag in
 * AppPreferences is cleared at the end, so later broadcasts are ignored.
 */
package com.evrorex.edzter;

import app.database.MagazineDatabase;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import com.flurry.android.FlurryAgent;
import com.evrorex.edzter.utils.AnalyticsLogger;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;

import org.json.JSONObject;

public class TrackingReceiver extends BroadcastReceiver {
    SharedPreferences referralPrefs;
    private String referrer = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            referrer = intent.getStringExtra("referrer");
            if (referrer != null) {
                // Only handle the referrer on the first launch
                if (AppPreferences.getInstance(context).getBoolean("hasFirstTym", true)) {
                    referralPrefs = context.getSharedPreferences("referral", Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor = referralPrefs.edit();
                    editor.putString("referrer", referrer);
                    // commit writes synchronously, so the value is persisted before referralPrefs
                    // is read again in this call.
                    editor.commit();

                    // Only these three keywords switch on parameter parsing; ageBlocked and
                    // ageLimit are read only when one of them is also present.
                    if (referrer.contains("banner") || referrer.contains("age_rating") || referrer.contains("isBlockGoldPopup")) {
                        Uri url = Uri.parse(referrer);
                        String path = url.getPath();
                        // Parameters are taken from the URI path and split on "&"; for example
                        // "banner=home&age_rating=12" yields "banner=home" and "age_rating=12".
                        String[] params = path.split("&");
                        for (String param : params) {
                            if (param.startsWith("banner")) {
                                // Appending "=" guarantees ref[1] exists: "banner=home" becomes
                                // "banner=home=", giving ["banner","home",""], and a bare "banner"
                                // becomes "banner=", giving ["banner",""]. The -1 limit keeps that
                                // trailing empty string, so the value is empty rather than out of
                                // bounds.
                                String[] ref = (param + "=").split("=", -1);
                                editor.putString("referrer_banner", ref[1]);
                                editor.commit();
                            } else if (param.startsWith("age_rating")) {
                                String[] ref = (param + "=").split("=", -1);
                                String ageRating = ref[1];
                                editor.putString("referrer_age_rating", ageRating);
                                editor.commit();

                                MagazineDatabase magazineDatabase = new MagazineDatabase(context);
                                // Opens the database only if its handle is not already open.
                                if (!magazineDatabase.getDatabase().isOpen()) {
                                    magazineDatabase.open();
                                }

                                ContentValues valuesAge = new ContentValues();
                                valuesAge.put("age_rating", ageRating);

                                // The age value goes into the table only if user_details exists;
                                // the preference entry above is kept either way.
                                if (magazineDatabase.tableExists("user_details", true)) {
                                    magazineDatabase.saveUserDetails(valuesAge);
                                }
                            } else if (param.startsWith("ageBlocked")) {
                                String[] ref = (param + "=").split("=", -1);
                                String isBlocked = ref[1];
                                editor.putString("referrer_age_block", isBlocked);
                                editor.commit();

                                MagazineDatabase magazineDatabase = new MagazineDatabase(context);
                                if (!magazineDatabase.getDatabase().isOpen()) {
                                    magazineDatabase.open();
                                }

                                ContentValues valuesBlocked = new ContentValues();
                                valuesBlocked.put("age_block", isBlocked);

                                if (magazineDatabase.tableExists("user_details", true)) {
                                    magazineDatabase.saveUserDetails(valuesBlocked);
                                }
                            } else if (param.startsWith("ageLimit")) {
                                String[] ref = (param + "=").split("=", -1);
                                String limit = ref[1];
                                editor.putString("referrer_age_limit", limit);
                                editor.commit();
                            } else if (param.startsWith("isBlockGoldPopup")) {
                                String[] ref = (param + "=").split("=", -1);
                                String isBlock = ref[1];
                                editor.putString("referrer_block_gold_popup", isBlock);
                                editor.commit();
                            }
                        }
                    } else if (referrer.contains("af_sub1") && referrer.contains("mg_special_price")) {
                        editor.putBoolean("referral", true);
                        editor.commit();
                    } else {
                        // When the special-login check in AppUtils passes and the install flag in
                        // referralPrefs is not yet set, the flag is set, so this branch acts at
                        // most once.
                        boolean vodafoneInstalled = referralPrefs.getBoolean("vodafoneInstall", false);
                        if (AppUtils.isVodafoneSplogin(context) && !vodafoneInstalled) {
                            try {
                                JSONObject installJson = new JSONObject();
                                // Reads back the referrer committed above, defaulting to an empty
                                // string.
                                String installMode = referralPrefs.getString("referrer", "");
                                installJson.put("InstallMode", installMode);
                                editor.putBoolean("vodafoneInstall", true);
                                editor.commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    String deviceId = "";

                    try {
                        // If reading the device ID fails, deviceId stays empty and the referrer is
                        // still logged.
                        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The analytics session is opened and closed around the single logging call.
                    FlurryAgent.onStartSession(context);
                    new AnalyticsLogger(context).logReferrer(referrer, deviceId);
                    FlurryAgent.onEndSession(context);

                    // Cleared only after everything above has run, so a referrer that completes
                    // handling is processed at most once per install.
                    AppPreferences.getInstance(context).putBoolean("hasFirstTym", false);
                }
            }
        }
    }
}
