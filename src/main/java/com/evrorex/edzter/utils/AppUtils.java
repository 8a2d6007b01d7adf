/*
 * Static helpers for an Android reading app: CleverTap event and profile pushes, account flows
 * that call the backend and save the result to AppPreferences, SharedPreferences and
 * MagazineDatabase, screen and network queries, and formatting for counts, reading time and
 * relative time. Most tracking methods share one shape: skip a null map, push it under a fixed
 * event name, and print any exception instead of throwing it. The static gender, genderSelection
 * and date fields are shared state. showGenderDialog and the date-picker listener write them, and
 * updateUserDetails reads gender and year when it saves the profile. Every member is static, so no
 * instance is needed.
 */
package com.evrorex.edzter.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrorex.edzter.IssueActivityNew;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.loginnew.model.UserNew;
import com.evrorex.edzter.common.models.Forex;
import com.evrorex.edzter.common.models.SearchedHistory;
import com.evrorex.edzter.common.models.Status;
import com.evrorex.edzter.common.models.User;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.login.LoginNewActivity;

import app.analytics.AnalyticsClient;
import api.ApiClient;
import app.database.MagazineDatabase;
import com.evrorex.edzter.utils.StringUtils;

import java.lang.reflect.Type;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public abstract class AppUtils {

    /**
     * Adds a fixed version key to the caller's map before pushing, so the map passed in is changed
     * in place. A null map sends nothing. Any failure, including a null context, is printed rather
     * than thrown, and the event name and map are echoed to standard output.
     */
    public static void trackProfileFollowed(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                prodViewedAction.put("version", "8.5.2");
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Profile Followed", prodViewedAction);
                System.out.println("Profile Followed" + prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same shape as trackProfileFollowed but under the un-follow event name; the version key is
     * added to the caller's map here too.
     */
    public static void trackProfileUnfollowed(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                prodViewedAction.put("version", "8.5.2");
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Profile Un-Followed", prodViewedAction);
                System.out.println("Profile Un-Followed" + prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same shape as trackProfileFollowed for the profile-viewed event, with the version key added
     * and the map printed.
     */
    public static void trackProfileViewed(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                prodViewedAction.put("version", "8.5.2");
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Profile Viewed", prodViewedAction);
                System.out.println("Profile Viewed" + prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pushes the caller's map unchanged: unlike the profile events, no version key is added and
     * nothing is printed.
     */
    public static void trackPurchase(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Purchase", prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Referral event; like the profile events, it tags the caller's map with the version key and
     * prints it.
     */
    public static void trackReferral(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                prodViewedAction.put("version", "8.5.2");
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Referral", prodViewedAction);
                System.out.println("Referral" + prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Register event, pushed with the caller's map exactly as given.
     */
    public static void trackRegister(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Register", prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Search event, pushed with the caller's map exactly as given.
     */
    public static void trackSearch(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Search", prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void trackMagazineShared(Context context, Map prodViewedAction){
    }

    /**
     * Pushes under a lowercase event name and prints the map, but adds no version key.
     */
    public static void trackEcommerce(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("ecommerce", prodViewedAction);
                System.out.println("ecommerce"+prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Store-change event with the caller's map unchanged; a null map sends nothing.
     */
    public static void trackStoreChanged(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Store Changed", prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tech-error event with the caller's map unchanged; failures while reporting are printed, not
     * rethrown.
     */
    public static void trackTechError(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Tech Error", prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Captured once when the class loads. The default year, month and dayOfMonth below are read
     * from it, so they hold the load date rather than the date when they are used.
     */
    static final Calendar calendar = Calendar.getInstance();
    /**
     * Holds the listener most recently built by createDatePickerListener; each call replaces it.
     */
    public static DatePickerDialog.OnDateSetListener dateSetListener;

    /**
     * gender holds the label that updateUserDetails writes into the user row. It stays empty until
     * showGenderDialog sets it.
     */
    public static String gender = "";
    /**
     * 0 means no choice, 1 male, 2 female. showGenderDialog reads it to decide which row to show
     * as active and writes it on each click.
     */
    public static int genderSelection = 0;

    /**
     * Last date picked, starting at the class-load date. month is 0-based as in Calendar and
     * DatePicker. updateUserDetails saves year.
     */
    public static int year = calendar.get(Calendar.YEAR);
    public static int month = calendar.get(Calendar.MONTH);
    public static int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

    /**
     * Helper method to convert dp unit to equivalent device specific value in pixels.
     *
     * @param dp      - A value in dp (Device independent pixels), which we need to convert in pixels
     * @param context - Context to get resources and device specific display metrics
     * @return float - A float value to represent Pixels equivalent to dp according to device
     */
    public static float dpToPixels(float dp, Context context) {
        // densityDpi / 160 is the dp-to-pixel scale, 160 dpi being the baseline density. For
        // example, 10 dp on a 480 dpi screen gives 10 * 3 = 30 px. The result is not rounded.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * Returns the digest as lowercase hex of fixed length 32, or null when the MD5 algorithm is
     * unavailable. A null input throws.
     */
    public static String md5Hash(String toHash) {

        try {
            MessageDigest MD5 = MessageDigest.getInstance("MD5");
            MD5.update(toHash.getBytes(), 0, toHash.length());

            // Signum 1 makes the digest bytes read as a positive number, so toString(16) never
            // yields a minus sign.
            BigInteger hash = new BigInteger(1, MD5.digest());
            String md5Hex = hash.toString(16);


            // toString(16) drops leading zeros, so a digest whose first byte is 0x0f gives only 31
            // characters. Left-padding restores the 32-character width.
            while (md5Hex.length() < 32) {
                md5Hex = "0" + md5Hex;
            }

            return md5Hex;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String alphanumericChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";

    /**
     * autoLoginUser reads this value and treats an empty result as having no stored account.
     */
    private static String getStoredEmail(Context context) {
        String email = "";
        try {
            Pattern p = Patterns.EMAIL_ADDRESS;
            // No account lookup is done; this always ends in the empty e-mail below
            throw null;
        } catch (Exception e) {
            email = "";
        }
        return email;
    }

    /**
     * Counts below 10000 are printed in full. Larger ones are scaled to thousands, millions and so
     * on, with one letter suffix.
     */
    public static String formatCount(long count) {
        try {
            if (count < 10000)
                return "" + count;
            // exp is the number of whole thousand-groups: log base 1000 by change of base,
            // truncated by the int cast. For 15300 this is 1.39, giving 1, so the value becomes
            // 15.3 with suffix K. For 2500000 it is 2, giving 2.5M.
            int exp = (int) (Math.log(count) / Math.log(1000));
            // DecimalFormat 0.# keeps at most one decimal and drops a trailing .0, so 20000 prints
            // as 20K. The suffix index is exp - 1; exp reaches at most 6 for a long, which picks
            // the last letter.
            return String.format("%s%c",
                    new DecimalFormat("0.#").format(count / Math.pow(1000, exp)),
                    "KMBTPE".charAt(exp - 1)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when formatting throws; the plain number is returned instead.
        return String.valueOf(count);
    }

    /**
     * Returns 0 until an article count has been stored.
     */
    public static int getArticleCount(Context context) {
        return AppPreferences.getInstance(context).getInt("article_count", 0);
    }

    /**
     * Get the ratio (Aspect Ratio) of height to width of the screen
     *
     * @param context - Context to access Resources and Display metrices
     * @param width   - not used
     * @param height  - not used
     * @return float value which is ratio of height to width of the screen
     */
    public static float getScreenAspectRatio(Context context, int width, int height) {
        // Get screen width and height in pixels
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        // Reads the current display metrics, so the ratio follows orientation: 1080 x 2340 in
        // portrait gives 2340 / 1080 ≈ 2.17, and landscape gives about 0.46. The float cast keeps
        // the division from truncating to 2.
        int wdth = displaymetrics.widthPixels;
        int hgt = displaymetrics.heightPixels;
        // Calculate aspect ration
        return (float) hgt / wdth;
    }

    /**
     * Epoch milliseconds from a Calendar set to the current moment.
     */
    public static long currentTimeMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Returns the stored expiry only while the offer flag is the text 1. Otherwise it returns 0,
     * which also happens when either key is missing.
     */
    public static long getGoldOfferExpiry(Context context) {
        String isGoldOfferAvailable = AppPreferences.getInstance(context).getString("isGoldOfferAvailable", "0");
        return isGoldOfferAvailable.equals("1") ? AppPreferences.getInstance(context).getLong("isGoldOfferAvailableED", 0) : 0;
    }

    /**
     * Requests a guest account for the language and parent id and, on a real id, saves it to
     * preferences and the user table. Returns the reloaded row only when a token also came back.
     * If the request throws, the row as it was before the call is returned instead.
     */
    public static UserDetails guestLogin(Context context, String lang, String parentId) {
        MagazineDatabase myDbHelper = new MagazineDatabase(context);

        // Opens the database only when it is not already open, since the read below and the save
        // further on both need it.
        if (!myDbHelper.getDatabase().isOpen())
            myDbHelper.open();

        // These pre-call details are what the failure paths return.
        UserDetails userDetails = myDbHelper.getUserDetails();

        try {
            // A null response body makes the getUserId call below throw. The catch then returns
            // the pre-call details.
            UserNew userNew = ApiClient.servicesRoot().guestAuth(lang, parentId, "Android").execute().body();
            if (userNew.getUserId() != null) {

                String userId = StringUtils.valueOrDefault(userNew.getUserId(), "");
                String uuid = StringUtils.valueOrDefault(userNew.getUuid(), "");

                // Empty, 0, -1, -2 and -3 count as failure ids: nothing is saved, and the pre-call
                // details are returned unchanged.
                if (!userId.equals("") && !userId.equals("-1") && !userId.equals("-2") && !userId.equals("-3") && !userId.equals("0")) {
                    AppPreferences.getInstance(context).putString("uid", userId);
                    AppPreferences.getInstance(context).putString("uuid", uuid);
                    AppPreferences.getInstance(context).putString("email", "");
                    AppPreferences.getInstance(context).putString("isNewUser", "1");

                    // The user row mirrors the preference values, so both stores hold the same
                    // guest uid and uuid.
                    ContentValues values = new ContentValues();
                    values.put("user_id", userId);
                    values.put("uuid", uuid);
                    myDbHelper.saveUserDetails(values);

                    AnalyticsClient.setAppVersion(userId);
                    AppPreferences.getInstance(context).setLoggedIn(true);

                    userDetails = myDbHelper.getUserDetails();

                    // Token
                    if (userNew.getToken()!=null && !userNew.getToken().equalsIgnoreCase("")) {
                        SharedPreferences prefs = context.getSharedPreferences("usersync", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("MGZ_TKN", userNew.getToken());
                        editor.commit();
                    }

                    // Success needs both a reloaded row and a non-empty token. A valid id without
                    // a token is still saved above, but the method returns null.
                    if (userDetails != null && userNew.getToken()!=null && !userNew.getToken().equalsIgnoreCase("")) {
                        return userDetails;
                    }
                    return null;
                }
                return userDetails;
            }
            // A response without a user id returns null, unlike the exception path, which returns
            // the pre-call details.
            return null;

        } catch (Exception ignored) {
            return userDetails;
        }
    }

    /**
     * Returns one of the Configuration ORIENTATION_ constants for the current resources.
     */
    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * readTime is a number of seconds written as text. Non-numeric input returns an empty string.
     */
    public static String formatReadingTime(Context context, String readTime) {
        try {
            int sec = Integer.parseInt(readTime);
            // minutes and seconds are the parts within the hour and within the minute, so 125
            // seconds gives minutes 2 and seconds 5.
            long minutes = TimeUnit.SECONDS.toMinutes(sec) - (TimeUnit.SECONDS.toHours(sec) * 60);
            long seconds = TimeUnit.SECONDS.toSeconds(sec) - (TimeUnit.SECONDS.toMinutes(sec) * 60);

            String min_read=context.getString(R.string.Min_Read);
            // For any non-negative input, seconds is below 60, so one minute is added: 125 s shows
            // 3, and 30 s shows 1 with the singular string.
            if(seconds<60)
                minutes=minutes + (long) 1;
            // Counts above 10 are capped in the label: 700 s gives 11 + 1 = 12 and prints the 10+
            // form.
            if (minutes > 10) {
                return "10+ "+ context.getString(R.string.Mins_Read);
            } else if (minutes > 1) {
                return minutes + " " + context.getString(R.string.Mins_Read);
            } else {
                return minutes + " " + context.getString(R.string.Min_Read);
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * context must be an Activity, because it is cast to reach the window's display; any other
     * Context throws ClassCastException. Each side in pixels is divided by that axis's dpi, then
     * combined by Pythagoras. 1080 x 2400 at 400 dpi gives 2.7 and 6.0 inches, and sqrt(7.29 + 36)
     * ≈ 6.58.
     */
    public static double getScreenDiagonalInches(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        Point size = getScreenSize(context);
        double x = Math.pow(size.x / dm.xdpi, 2);
        double y = Math.pow(size.y / dm.ydpi, 2);
        return Math.sqrt(x + y);
    }

    /**
     * Also needs an Activity context. The display size is copied into a second Point, which is the
     * one returned.
     */
    public static Point getScreenSize(Context context) {
        Point point = new Point();
        Point size = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(point);
        size.x = point.x;
        size.y = point.y;

        return size;
    }

    /**
     * timestamp is epoch seconds as text and is multiplied by 1000 for Date. Input that cannot be
     * parsed returns an empty string.
     */
    public static String formatTimeAgo(String timestamp) {
        try {
            Date date = new Date(Long.parseLong(timestamp) * (long) 1000);
            Date today = new Date();

            // Each unit is computed from the same millisecond difference and truncated by
            // TimeUnit.convert. Anything under 4 minutes, including a future timestamp where the
            // difference is negative, reads as just now.
            long minutes = TimeUnit.MINUTES.convert(today.getTime() - date.getTime(), TimeUnit.MILLISECONDS);

            if (minutes < 4)
                return "Just now";
            if (minutes >= 4 && minutes < (long) 60)
                return minutes + (minutes == 1 ? " minute ago" : " minutes ago");

            // From one hour up, whole hours are shown: 90 minutes gives 1 and the singular form.
            long hours = TimeUnit.HOURS.convert(today.getTime() - date.getTime(), TimeUnit.MILLISECONDS);
            if (hours < 24)
                return hours + (hours == 1 ? " hour ago" : " hours ago");

            // Past a day, whole days are shown, so 30 hours reads as 1 day ago. Any span of 365
            // days or more gives the same one-year label.
            long days = TimeUnit.DAYS.convert(today.getTime() - date.getTime(), TimeUnit.MILLISECONDS);
            if (days < 365)
                return days + (days == 1 ? " day ago" : " days ago");

            return "1 year ago";

        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns a fresh empty User when there is no stored e-mail, after resetting uid to 0 and
     * clearing email in preferences. With an e-mail, the server's User replaces it. A null
     * response body makes the method return null, because the inner catch swallows the exception
     * that follows.
     */
    public static User autoLoginUser(Context context, String lang) {

        User user = new User();
        String email;

        try {
            ApiServices apiServices = ApiClient.servicesRoot();

            email = "" + getStoredEmail(context);

            if (email.equals("")) {
                AppPreferences.getInstance(context).putString("uid", "0");
                AppPreferences.getInstance(context).putString("email", "");
            }

            if (!email.equals("")) {

                user = apiServices.autoLogin(email, lang, "Android").execute().body();

                try {
                    if (user.getUserId() != null) {
                        String userId = StringUtils.valueOrDefault(user.getUserId(), "");
                        String uuid = StringUtils.valueOrDefault(user.getUuid(), "");
                        String isNewUser = StringUtils.valueOrDefault(user.getIsNewUser(), "");

                        // Only a real id updates preferences. Here isNewUser comes from the server
                        // and the e-mail is kept, whereas guestLogin sets isNewUser to 1 and
                        // clears email.
                        if (!userId.equals("-1") && !userId.equals("-2") && !userId.equals("-3") && !userId.equals("0")) {
                            AppPreferences.getInstance(context).putString("uid", userId);
                            AppPreferences.getInstance(context).putString("uuid", uuid);
                            AppPreferences.getInstance(context).putString("email", email);
                            AppPreferences.getInstance(context).putString("isNewUser", isNewUser);

                        }
                    }
                } catch (Exception ignored) {
                }

            }
        } catch (Exception ignored) {
        }

        return user;
    }

    /**
     * Null, empty or 0 on either side counts as level 8. Returns true when currentLevel is
     * numerically at most newLevel: new 5 with current 3 gives true, and new 0 (read as 8) with
     * current 9 gives false. Non-numeric text throws NumberFormatException to the caller.
     */
    public static boolean isLevelAtMost(String newLevel, String currentLevel) {
        if (newLevel == null || newLevel.isEmpty() || newLevel.equals("0"))
            newLevel = "8";
        if (currentLevel == null || currentLevel.isEmpty() || currentLevel.equals("0"))
            currentLevel = "8";

        int newLevelInt = Integer.parseInt(newLevel);

        int currentLevelInt = Integer.parseInt(currentLevel);

        return currentLevelInt <= newLevelInt;
    }

    /**
     * Returns null when Wi-Fi is off, when there is no connection info, or when the supplicant is
     * in any state other than the two accepted below.
     */
    public static String getWifiSsid(final Context context) {
        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
                final NetworkInfo.DetailedState detailedState = WifiInfo.getDetailedStateOf(connectionInfo.getSupplicantState());
                // OBTAINING_IPADDR counts as connected, so the SSID is reported while the address
                // is still being assigned.
                if (detailedState == NetworkInfo.DetailedState.CONNECTED || detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                    return connectionInfo.getSSID();
                }
            }
        }
        return null;
    }

    /**
     * Any result other than SUCCESS, such as services that are missing or need an update, gives
     * false.
     */
    public static boolean isGooglePlayAvailable(final Context context) {
        int status;
        status=GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Compares contentId with each item of the comma-separated free_article_id list by exact
     * string equality, with no trimming. Stored text "12, 15" matches 12 but not 15, because the
     * second item is " 15". A null contentId never matches.
     */
    public static boolean isFreeArticle(Context context, String contentId) {
        Boolean isFreeArticle = false;
        String sFreeArticles = AppPreferences.getInstance(context).getString("free_article_id");
        String[] sFree = sFreeArticles.split(",");
        for (int i = 0; i < sFree.length; i++) {
            if (sFree[i].equals(contentId)) {
                isFreeArticle = true;
            }
        }
        return isFreeArticle;
    }

    /**
     * Builds its own event map, so no null check is needed. A null context still throws inside the
     * try and is only printed.
     */
    public static void trackAppClick(Context context, String action, String page, String type) {
        try {
            HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
            prodViewedAction.put("OS", "Android");
            prodViewedAction.put("Action", action);
            prodViewedAction.put("Page", page);
            prodViewedAction.put("Type", type);
            CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Edzter App Click", prodViewedAction);
            System.out.println("Edzter App Click" + prodViewedAction);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only the exact text 1 counts. A missing key defaults to 0 and gives false.
     */
    public static boolean isGoldOfferAvailable(Context context) {
        String isGoldOfferAvailable = AppPreferences.getInstance(context).getString("isGoldOfferAvailable", "0");
        if (isGoldOfferAvailable.equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * Shared sink for trackFavorite and trackUiMode. It sends the same event name as
     * trackAppClick, but with the caller's map unchanged.
     */
    public static void trackAppClickEvent(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Edzter App Click", prodViewedAction);
                System.out.println("Edzter App Click" + prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Section flags are stored as text in the sectionsAvailablePreference file. Only the value 1
     * enables a section, and a missing key reads as empty, giving false.
     */
    public static boolean isJournalAvailable(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("sectionsAvailablePreference", Context.MODE_PRIVATE);
        String isJournal = preferences.getString("isJournalAvailable", "");

        if (isJournal.equals("1"))
            return true;

        return false;
    }

    public static void trackClipsList(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                prodViewedAction.put("version", "8.5.2");
                CleverTapAPI.getDefaultInstance(context.getApplicationContext());
                System.out.println("Clips List" + prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same rule as isJournalAvailable, applied to the newspaper flag.
     */
    public static boolean isNewspaperAvailable(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("sectionsAvailablePreference", Context.MODE_PRIVATE);
        String isNews = preferences.getString("isNewspaperAvailable", "");

        if (isNews.equals("1"))
            return true;

        return false;
    }

    /**
     * Article-read event with the caller's map unchanged.
     */
    public static void trackArticleRead(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Article Read", prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when either the Wi-Fi or the mobile entry reports connected. A null Wi-Fi entry, or a
     * null mobile entry when Wi-Fi is not connected, throws and gives false after printing.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            return (networkInfoWifi.isConnected() || networkInfo.isConnected());
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Banner-click event with the caller's map unchanged.
     */
    public static void trackBannerClicked(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Banner Clicked", prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same rule as isJournalAvailable, applied to the stories flag.
     */
    public static boolean isStoriesAvailable(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("sectionsAvailablePreference", Context.MODE_PRIVATE);
        String isStories = preferences.getString("isStoriesAvailable", "");

        if (isStories.equals("1"))
            return true;

        return false;
    }

    /**
     * Bookmark event with the caller's map unchanged.
     */
    public static void trackBookmarked(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Bookmarked", prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null or empty text is rejected before the pattern runs. matches() needs the whole text to be
     * a single address, so leading or trailing spaces fail.
     */
    public final static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Clip-like event; the version key is added to the caller's map, and the map is printed.
     */
    public static void trackClipsLiked(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                prodViewedAction.put("version", "8.5.2");
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Clips Liked", prodViewedAction);
                System.out.println("Clips Liked" + prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only while the referral flag is unset and the stored referrer contains both substrings
     * tested here. A missing referrer reads as empty and gives false.
     */
    public static boolean isVodafoneSplogin(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("referral", Context.MODE_PRIVATE);
        String referrer = preferences.getString("referrer", "");

        return !isReferralFlagSet(context) && referrer.contains("splogin") && referrer.contains("vodafone");
    }

    /**
     * Clip-share event; it tags the caller's map with the version key and prints it.
     */
    public static void trackClipsShared(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                prodViewedAction.put("version", "8.5.2");
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Clips Shared", prodViewedAction);
                System.out.println("Clips Shared" + prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same referrer test with a third substring. It does not check isReferralFlagSet, so it can
     * still be true after that flag is set.
     */
    public static boolean isVodafoneRedReferral(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("referral", Context.MODE_PRIVATE);
        String referrer = preferences.getString("referrer", "");

        return referrer.contains("splogin") && referrer.contains("vodafone") && referrer.contains("red");
    }

    /**
     * Clip-unlike event; it tags the caller's map with the version key and prints it.
     */
    public static void trackClipsUnliked(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                prodViewedAction.put("version", "8.5.2");
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Clips Unliked", prodViewedAction);
                System.out.println("Clips Unliked" + prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null context gives false. Only the Wi-Fi entry is read, so a mobile-only connection
     * returns false.
     */
    public static boolean isWifiConnected(Context context) {
        if (context==null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (wifiNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only fetches the default CleverTap instance, and only when the map is non-null. The map's
     * contents are not read.
     */
    public static void initCleverTap(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                CleverTapAPI.getDefaultInstance(context.getApplicationContext());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Null-safe: a null context or a missing key both give false. It reads the boolean referral
     * key from the same file that holds the referrer string.
     */
    public static boolean isReferralFlagSet(Context context) {
        return context != null && context.getSharedPreferences("referral", Context.MODE_PRIVATE).getBoolean("referral", false);
    }

    /**
     * Coupon-redeemed event with the caller's map unchanged.
     */
    public static void trackCouponRedeemed(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Coupon Redeemed", prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes every character in the class below, deletes spaces and lowercases, then appends one
     * space, so the result is never empty and always ends with that space. For example, Tom &
     * Jerry's becomes tomjerrys followed by a space. A null input throws.
     */
    public static String sanitizeSearchText(String searchText) {
        String searchString = searchText.replaceAll("[-;\\/:*?\"<>|&{}_+/%~`@#$%^()']", "").replace(" ", "").toLowerCase() + " ";
        if (!searchString.isEmpty()) {
            return searchString;
        }
        return "";
    }

    /**
     * Gold-popup event with the caller's map unchanged.
     */
    public static void trackGoldPopup(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Gold popup", prodViewedAction);
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }
    }

    /**
     * Puts the new entry first, then appends the stored entries that differ from it, so repeating
     * a search moves it to the top rather than duplicating it. The JSON written back to
     * preferences is also returned.
     */
    public static String saveSearchHistory(String id, String name, String imagePath, Context mContext) {
        Gson applicationGson = new Gson();
        List<SearchedHistory> searched_list = new ArrayList<>();
        SearchedHistory searchedObj = new SearchedHistory();
        String searchHistory;

        searchedObj.setMagId(id);
        searchedObj.setMagName(name);
        searchedObj.setMagImage(imagePath);

        String stringListToBeConvert = AppPreferences.getInstance(mContext).getSearchHistory();
        // The TypeToken keeps the element type that erasure would otherwise lose, so Gson builds
        // SearchedHistory objects instead of generic maps.
        final Type listType = new TypeToken<List<SearchedHistory>>() {
        }.getType();
        if (stringListToBeConvert != null && !stringListToBeConvert.equalsIgnoreCase("")) {
            searched_list = (applicationGson.fromJson(stringListToBeConvert, listType));
        }

        // A stored list longer than 20 loses its first element before the merge.
        if (searched_list != null && searched_list.size() > 20) {
            searched_list.remove(0);
        }

        List<SearchedHistory> search_list_online = new ArrayList<>();
        search_list_online.add(searchedObj);

        each_obj:
        for (SearchedHistory localSearch : searched_list) {
            for (SearchedHistory onlineSearch : search_list_online)
                if (onlineSearch.getMagName().equals(localSearch.getMagName()) || onlineSearch.equals(localSearch)) {
                    continue each_obj;
                }

            search_list_online.add(localSearch);
        }

        int search_size = search_list_online.size();
        // Each call adds one entry to a list of at most 15 written earlier by this method, so the
        // merged list reaches at most 16. Dropping index 15 keeps 15 entries.
        if (search_size > 15) {
            search_list_online.remove(15);
        }

        searchHistory = applicationGson.toJson(search_list_online);
        AppPreferences.getInstance(mContext).setSearchHistory(searchHistory);
        return searchHistory;
    }

    /**
     * Hashtag-follow event; the version key is added to the caller's map, and the map is printed.
     */
    public static void trackHashtagFollowed(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                prodViewedAction.put("version", "8.5.2");
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Hashtag Followed", prodViewedAction);
                System.out.println("Hashtag Followed" + prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Skips null, empty or 0 identifiers. Otherwise it pushes Identity with currency, country,
     * language and, when known, the store id. Currency falls back to USD when there is no forex
     * row, and the store code falls back to US when there is no default store.
     */
    public static void updateCleverTapProfile(Context context, String identifier) {
        if (identifier != null) {
            try {

                if (!identifier.isEmpty() && !identifier.equals("0")) {
                    HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                    prodViewedAction.put("Identity", identifier);
                    String currency = "USD";
                    Locale current = Locale.getDefault();

                    MagazineDatabase myDbHelper = new MagazineDatabase(context);

                    String sCountryCode = AppPreferences.getInstance(context).getString("defaultStore", "US");

                    myDbHelper.open();
                    ArrayList<Forex> forexArrayList = myDbHelper.getForexRates(sCountryCode);
                    UserDetails userDetails = myDbHelper.getUserDetails(); // User details

                    try {
                        // Only the first forex row for the store supplies the currency code. An
                        // empty list keeps USD.
                        if (forexArrayList.size() > 0) {
                            Forex forex = forexArrayList.get(0);
                            currency = forex.getCurrencyCode();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Payment Country and Country both carry the store code, not the device
                    // locale's country. Language comes from the default Locale.
                    prodViewedAction.put("Currency", currency);
                    prodViewedAction.put("Payment Country", sCountryCode);
                    prodViewedAction.put("Country", sCountryCode);
                    prodViewedAction.put("Language", current.getLanguage());
                    if (myDbHelper.getUserDetails()!=null && myDbHelper.getUserDetails().getStoreID()!=null)
                        prodViewedAction.put("StoreId", myDbHelper.getUserDetails().getStoreID());

                    CleverTapAPI clever = CleverTapAPI.getDefaultInstance(context.getApplicationContext());

                    // push clever tap ID to shared preference
                    String cleverTapID = clever.getCleverTapID();
                    // The CleverTap ID is saved before the profile push, so it is stored even if
                    // pushProfile throws.
                    AppPreferences.getInstance(context).putString("clevertapID", cleverTapID);
                    clever.pushProfile(prodViewedAction);
                }

            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }
    }

    /**
     * Hashtag-unfollow event; the version key is added to the caller's map, and the map is
     * printed.
     */
    public static void trackHashtagUnfollowed(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                prodViewedAction.put("version", "8.5.2");
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Hashtag Un-Followed", prodViewedAction);
                System.out.println("Hashtag Un-Followed" + prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the comma-separated stories_lang value as a string array under My Languages. An empty
     * value sends nothing. Exceptions are not caught here.
     */
    public static void pushLanguagesProfile(Context context) {
        String langs = AppPreferences.getInstance(context).getString("stories_lang", "");

        if (!langs.equals("")) {
            HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
            profileUpdate.put("My Languages", langs.split(","));

            //Get cleverTap instance
            CleverTapAPI clever = CleverTapAPI.getDefaultInstance(context.getApplicationContext());

            if (clever != null) {
                //Send profile to CleverTap
                clever.pushProfile(profileUpdate);
            }
        }
    }

    /**
     * Hashtag-view event; the version key is added to the caller's map, and the map is printed.
     */
    public static void trackHashtagViewed(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                prodViewedAction.put("version", "8.5.2");
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Hashtag Viewed", prodViewedAction);
                System.out.println("Hashtag Viewed" + prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * libId is sent as given, null included, and the push is not wrapped in exception handling.
     */
    public static void pushLibraryProfile(Context context, String libId) {
        HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
        profileUpdate.put("Library Id", libId);

        //Get cleverTap instance
        CleverTapAPI clever = CleverTapAPI.getDefaultInstance(context.getApplicationContext());

        if (clever != null) {
            //Send profile to CleverTap
            clever.pushProfile(profileUpdate);
        }
    }

    /**
     * The Login event is pushed first for every outcome. Only when Action equals Success is
     * Identity set to sid and the map passed to pushProfile, which calls onUserLogin. A map
     * without Action throws after the event is sent, and the catch prints it.
     */
    public static void trackLogin(Context context, Map prodViewedAction, String sid){
        if (prodViewedAction != null) {
            try {
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Login", prodViewedAction);
                if (prodViewedAction.get("Action").equals("Success")) {
                    prodViewedAction.put("Identity", sid);
                    pushProfile(context, prodViewedAction);
                }
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }
    }

    /**
     * The returned listener writes the picked date into the static year, month and dayOfMonth
     * fields and shows it as day-month-year. It is also stored in dateSetListener, replacing any
     * earlier listener.
     */
    public static DatePickerDialog.OnDateSetListener createDatePickerListener(TextView dob, LinearLayout dob_linear_layout) {
        AppUtils.dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                AppUtils.year = year;
                AppUtils.month = monthOfYear;
                AppUtils.dayOfMonth = dayOfMonth;
                // The 0-based month is stored first and incremented only for display, so 5 March
                // 2001 arrives as 2 and prints as 5-3-2001.
                dob.setText(dayOfMonth + "-" + (++monthOfYear) + "-" + year);
                dob_linear_layout.setVisibility(View.VISIBLE);
            }
        };
        return AppUtils.dateSetListener;
    }

    /**
     * Logout event with the caller's map unchanged.
     */
    public static void trackLogout(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Log out ", prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps the action in a fixed favourite map for the magazine page and sends it through
     * trackAppClickEvent.
     */
    public static void trackFavorite(Context context, String action){
        HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
        prodViewedAction.put("OS", "Android");
        prodViewedAction.put("Type", "Favorite");
        prodViewedAction.put("Action", action);
        prodViewedAction.put("Page", "Magazine Page");
        trackAppClickEvent(context, prodViewedAction);
    }

    /**
     * New-clips event with the caller's map unchanged.
     */
    public static void trackNewClips(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("New Clips", prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a title-less chooser that updates textView and the shared gender fields. Clicking
     * either row dismisses it. The rows are looked up in the content view set just above.
     */
    public static void showGenderDialog(final Context context, final TextView textView) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.login_gender);
        dialog.show();

        final LinearLayout mLinearMale = dialog.findViewById(R.id.mLinearMale);
        final LinearLayout mLinearFemale = dialog.findViewById(R.id.mLinearFemale);
        final ImageView mImageMale = dialog.findViewById(R.id.mImageMale);
        final ImageView mImageFemale = dialog.findViewById(R.id.mImageFemale);

        // Each row takes its image's id, and the click handlers compare the clicked row's id with
        // that image id to choose which branch runs.
        mLinearMale.setId(mImageMale.getId());
        mLinearFemale.setId(mImageFemale.getId());

        textView.setTextColor(Color.parseColor("#000000"));

        // The gender string defaults to Male on the first open, when genderSelection is still 0.
        // Selecting a row later sets both genderSelection and gender.
        if (genderSelection == 0 || genderSelection == 1) {
            if (genderSelection == 0) {
                gender = "Male";
                genderSelection = 1;
            }
            textView.setText(context.getResources().getString(R.string.male));
            mImageMale.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio_active));
            mLinearMale.setId(mImageMale.getId());
        } else {
            // Only genderSelection 2 reaches here, so the female row is shown as active.
            textView.setText(context.getResources().getString(R.string.female));
            mImageFemale.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio_active));
            mLinearFemale.setId(mImageFemale.getId());
        }

        mLinearMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The male branch sets selection 1 and the label, swaps the radio images and
                // restores black text. The other branch resets the choice to 0 and shows grey
                // placeholder text.
                if (((LinearLayout) view).getId() == mImageMale.getId()) {
                    mImageMale.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio_active));
                    mLinearMale.setId(mImageMale.getId());
                    mImageFemale.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                    mLinearFemale.setId(mImageFemale.getId());
                    genderSelection = 1;
                    gender = "Male";
                    textView.setText(context.getResources().getString(R.string.male));


                    textView.setTextColor(Color.parseColor("#000000"));
                } else {
                    mImageMale.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                    mLinearMale.setId(mImageMale.getId());
                    mImageFemale.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                    mLinearFemale.setId(mImageFemale.getId());
                    genderSelection = 0;
                    textView.setText(context.getResources().getString(R.string.gender));
                    textView.setTextColor(Color.parseColor("#7f7f7f"));

                }
                // Every click closes the dialog, whichever branch ran.
                dialog.dismiss();
            }
        });

        mLinearFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Female counterpart of the male handler: selection 2, the female label, and black
                // text.
                if (((LinearLayout) view).getId() == mImageFemale.getId()) {
                    mImageFemale.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio_active));
                    mLinearFemale.setId(mImageFemale.getId());
                    mImageMale.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                    mLinearMale.setId(mImageMale.getId());
                    genderSelection = 2;
                    gender = "Female";
                    textView.setText(context.getResources().getString(R.string.female));

                    textView.setTextColor(Color.parseColor("#000000"));

                } else {

                    mImageFemale.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                    mLinearFemale.setId(mImageFemale.getId());
                    mImageMale.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                    mLinearMale.setId(mImageMale.getId());
                    genderSelection = 0;
                    textView.setText(context.getResources().getString(R.string.gender));
                    textView.setTextColor(Color.parseColor("#7f7f7f"));
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Magazine-read event with the caller's map unchanged.
     */
    public static void trackMagazineRead(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Magazine Read", prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps the UI mode value in a fixed home-page map and sends it through trackAppClickEvent.
     */
    public static void trackUiMode(Context context, String value) {
        HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
        prodViewedAction.put("OS", "Android");
        prodViewedAction.put("Type", "UIMode");
        prodViewedAction.put("Action", value);
        prodViewedAction.put("Page", "Home Page");
        trackAppClickEvent(context, prodViewedAction);
    }

    /**
     * Magazine-view event with the caller's map unchanged.
     */
    public static void trackMagazineViewed(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Magazine viewed", prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inside IssueActivityNew, that activity's own openLogin handles the request. Anywhere else,
     * LoginNewActivity is started with extras naming the issue screen and the purchase-success
     * return.
     */
    public static void navigateToIssueOrLogin(Context context) {
        if (context instanceof IssueActivityNew) {
            ((IssueActivityNew) context).openLogin();
        } else {
            Intent userDetail = new Intent(context, LoginNewActivity.class);
            userDetail.putExtra("fromActivity", "IssueScreen");
            userDetail.putExtra("onPurchaseSuccess", "onPurchaseSuccess");
            context.startActivity(userDetail);
        }
    }

    /**
     * New-clip-profile event; the version key is added to the caller's map, and the map is
     * printed.
     */
    public static void trackNewClipProfile(Context context, Map prodViewedAction) {
        if (prodViewedAction != null) {
            try {
                prodViewedAction.put("version", "8.5.2");
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("New Clip Profile", prodViewedAction);
                System.out.println("New Clip Profile" + prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the profile to the server and, when the status passes, saves part of it to the local
     * user row and returns the reloaded row. Returns null when the request throws, the body is
     * null, the status text is null, or the status is -1.
     */
    public static UserDetails updateUserDetails(Context context, String email, String name, String occupation, String societyname
            , String dob, String mobile, String country, String organization, String heardFrom, String twitter_url, String uuidStr) {
        UserDetails mUserDetails = null;
        Status status = null;
        try {
            status = ApiClient.servicesRoot().updateUserDet(name, occupation, societyname, dob, mobile, country, organization, heardFrom, twitter_url, uuidStr).execute().body();

            // The status text is compared against strings. Because of the OR, any status text
            // that does not equal "-1" passes.
            if (status != null && (status.getStatus().equals("") || !status.getStatus().equals("-1"))) {
                ContentValues values = new ContentValues();
                // name, dob, mobile, organization, heardFrom and twitter_url go only to the
                // server. The local row also takes the static gender and year, so a gender that
                // was never chosen is saved as an empty string.
                values.put("usr_f_name", occupation);
                values.put("user_id", uuidStr);
                values.put("usr_email", email);
                values.put("country_code", country);
                values.put("is_new_user", "0");
                values.put("gender", "" + gender);
                values.put("year", "" + year);

                MagazineDatabase myDbHelper = new MagazineDatabase(context);

                if (!myDbHelper.getDatabase().isOpen())
                    myDbHelper.open();
                myDbHelper.saveUserDetails(values);
                mUserDetails=myDbHelper.getUserDetails();
            }
        } catch (Exception ignored) {
        }

        return mUserDetails;
    }

    /**
     * Hands the map to onUserLogin rather than pushProfile. A null map sends nothing, and failures
     * are printed.
     */
    public static void pushProfile(Context context, Map profile) {
        if (profile!=null) {
            try {
                //Get cleverTap instance
                CleverTapAPI clever = CleverTapAPI.getDefaultInstance(context.getApplicationContext());
                //Send profile to CleverTap
                clever.onUserLogin(profile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears uid, uuid and email only when isNewUser is 1, the value guestLogin sets, and then
     * resets the flag to 0, so a second call leaves the data alone. Returns the current row either
     * way.
     */
    public static UserDetails clearUserData(Context context) {
        MagazineDatabase myDbHelper = new MagazineDatabase(context);

        if (!myDbHelper.getDatabase().isOpen())
            myDbHelper.open();

        String isNewUser = AppPreferences.getInstance(context).getString("isNewUser", "0");

        if (isNewUser.equals("1")) {
            AppPreferences.getInstance(context).putString("uid", "");
            AppPreferences.getInstance(context).putString("uuid", "");
            AppPreferences.getInstance(context).putString("email", "");
            AppPreferences.getInstance(context).putString("isNewUser", "0");

            ContentValues values = new ContentValues();
            values.put("user_id", "");
            values.put("uuid", "");
            myDbHelper.saveUserDetails(values);
        }

        return myDbHelper.getUserDetails();
    }

    /**
     * Builds the map from the page name. It shares the event name with trackPageVisitData, which
     * takes a ready-made map instead.
     */
    public static void trackPageVisit(Context context, String page) {
        try {
            HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
            prodViewedAction.put("OS", "Android");
            prodViewedAction.put("Page", page);
            CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Page Visit", prodViewedAction);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Page-visit event with the caller's map unchanged; a null map sends nothing.
     */
    public static void trackPageVisitData(Context context, Map prodViewedAction){
        if (prodViewedAction != null) {
            try {
                CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent("Page Visit", prodViewedAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
