/*
 * Logs the user out. doInBackground opens the database and reads the current user. It then wipes
 * the user row, the user tables and the preferences through clearUserData, and signs out of
 * Facebook or Twitter depending on the is_fb_usr value. Each pending download is published so that
 * onProgressUpdate can start it again through PDFDownloadServiceNew on the main thread.
 * onPostExecute repeats the Facebook check, resets the "login" preference, pushes a profile with
 * the OS and calls LogoutListener. An exception in doInBackground skips the rest of that step, but
 * onPostExecute still runs.
 */
package com.evrorex.edzter.task;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.analytics.AnalyticsClient;
import app.database.MagazineDatabase;
import com.facebook.login.LoginManager;
import com.evrorex.edzter.common.models.DownloadingList;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.download.PDFDownloadServiceNew;
import com.evrorex.edzter.login.LoginNewActivity;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import app.ui.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class LogoutTask extends AsyncTask<Void, String, Void> {

    private Context context;
    LogoutListener listener;
    MagazineDatabase dbHelper;
    /**
     * Read before clearUserData runs, so the social-login checks see the user as it was before
     * logout.
     */
    private UserDetails userDetails;

    public LogoutTask(Context context, LogoutListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Needs dbHelper to be open already. It resets the user row to empty strings, sets the list
     * timestamps to "0" and clears every user-owned table listed below.
     */
    private void clearUserData() {
        ContentValues cv = new ContentValues();

        cv.put("uuid", "");
        cv.put("user_id", "");
        cv.put("is_publisher","");
        cv.put("lib_usr_id","");
        cv.put("is_fb_usr", "");
        cv.put("usr_f_name", "");
        cv.put("usr_email", "");
        cv.put("usr_img", "");
        cv.put("bookmark_lst_ad_dt", "0");
        cv.put("fav_lst_ad_dt", "0");
        cv.put("pur_lst_ad_dt", "0");
        cv.put("sub_lst_ad_dt", "0");
        cv.put("mag_gold_lst_ad_dt", "0");
        cv.put("is_new_user", "0");
        cv.put("nick_name", "");
        cv.put("profile_pic_url", "");
        cv.put("followers_count", "");
        cv.put("following_count", "");
        cv.put("total_likes", "");
        cv.put("usr_phone", "");
        cv.put("lib_usr_end_date", "");
        cv.put("lib_usr_name", "");
        // Clears the user ID in both analytics clients so later events are not tied to the old
        // user.
        AnalyticsClient.setUserId("");
        AppPreferences.getInstance(context).setUserLoggedIn(false);
        AnalyticsTracker.setUserId("");

        SharedPreferences referralPreferences = context.getSharedPreferences("referral", Context.MODE_PRIVATE);

        // Resets the age rating and parental age to "8", and copies the age block from the
        // referral preference with a default of "0".
        cv.put("age_rating", "8");
        cv.put("age_block", referralPreferences.getString("referrer_age_block","0"));
        AppPreferences.getInstance(context).putString("parental_age", "8");
        AppPreferences.getInstance(context).saveBoolean("selected_parental_control", true);

        AppPreferences.getInstance(context).putBoolean("isSrzLogin", false);
        AppPreferences.getInstance(context).saveBoolean("QuickTipShow", true);

        // The cleared row is written first, and then each user table is emptied.
        dbHelper.saveUserDetails(cv);
        dbHelper.clearPurchases();
        dbHelper.clearSubscriptions();
        dbHelper.clearMagGold();
        dbHelper.clearFavorites();
        dbHelper.clearBookPurchases();
        dbHelper.clearBookFavorites();
        dbHelper.resetOnMyDeviceDownloads();
        dbHelper.clearNewsLiveSource();
        dbHelper.clearPurchasedArticles();
        dbHelper.clearLibraryUsers();
        dbHelper.clearNewsFollowing();

        AppPreferences.getInstance(context).putInt("login", 1);
        AppPreferences.getInstance(context).putString("uid", "0");
        AppPreferences.getInstance(context).putString("uuid", "0");
        AppPreferences.getInstance(context).putString("email", "");
        AppPreferences.getInstance(context).putString("isNewUser", "0");
        // commit writes the empty token synchronously, so the token is cleared before the task
        // goes on.
        SharedPreferences sharedpreferences = context.getSharedPreferences("usersync", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("MGZ_TKN", "");
        editor.commit();

        AppPreferences.getInstance(context).setUserName("");
        AppPreferences.getInstance(context).setUserImage("");
        AppPreferences.getInstance(context).setUserEmail("");
        AppPreferences.getInstance(context).setUserPhone("");
        AppPreferences.getInstance(context).setUserCountry("");
        AppPreferences.getInstance(context).setUserStore("");

        AppPreferences.getInstance(context).setUserLanguage("");
        AppPreferences.getInstance(context).setUserInterests("");
        // The intro is shown again and the session is marked not started.
        AppPreferences.getInstance(context).setShowIntro(true);

        AppPreferences.getInstance(context).putString("newIssues", "");
        AppPreferences.getInstance(context).setSessionStarted(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            dbHelper = new MagazineDatabase(context);
            if (!dbHelper.getDatabase().isOpen())
                dbHelper.open();

            // Must come before clearUserData, which overwrites this row.
            userDetails = dbHelper.getUserDetails();

            clearUserData();

            // "1" is handled as a Facebook session and "2" as a Twitter session; a null value
            // matches neither.
            if ("1".equals(userDetails.getIsFBUser())) {
                LoginManager.getInstance().logOut();
            } else if ("2".equals(userDetails.getIsFBUser())) {
                // For a Twitter session it builds a client with the app keys, removes WebView
                // session cookies, sets a null access token and shuts the client down.
                final Configuration conf = new ConfigurationBuilder()
                        .setOAuthConsumerKey(LoginNewActivity.TWITTER_CONSUMER_KEY)
                        .setOAuthConsumerSecret(LoginNewActivity.TWITTER_CONSUMER_SECRET)
                        .build();
                Twitter twitter4j = new TwitterFactory(conf).getInstance();
                CookieSyncManager.createInstance(context);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeSessionCookie();
                AccessToken accessToken = null;
                twitter4j.setOAuthAccessToken(accessToken);
                twitter4j.shutdown();
            }

            // Each pending download is published as its URL and format type; onProgressUpdate
            // receives them on the main thread.
            ArrayList<DownloadingList> downloadingList = dbHelper.getDownloadingList();
            if(downloadingList != null && downloadingList.size() > 0) {
                for(DownloadingList list: downloadingList) {
                    publishProgress(list.getUrl(), list.getFormatType());
                }
            }

            // This Facebook logout runs for every user type, not only Facebook sessions.
            LoginManager.getInstance().logOut();
            AppPreferences.getInstance(context).putString("community_user_image", "");
            AppPreferences.getInstance(context).putString("fbId", "");

        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        startBulkDownload(values);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        Log.e("@@@@@", ""+System.currentTimeMillis());
        // A failure in doInBackground before getUserDetails leaves userDetails null, so it is
        // checked first.
        if (userDetails != null && userDetails.getIsFBUser() != null && userDetails.getIsFBUser().equals("1")) {
            LoginManager.getInstance().logOut();
            AppPreferences.getInstance(context).putInt("fblogout", 2);
        }

        // Sets "login" to 1 again on the main thread, after the background step, whether or not
        // that step succeeded.
        AppPreferences.getInstance(context).putInt("login", 1);
        HashMap<String,String> props = new HashMap<String,String>();
        props.put("OS", "Android");
        // Pushes a profile that carries only the OS property.
        AppUtils.pushProfile(context, props);

        if(listener != null)
            listener.onLogoutComplete();
    }

    public interface LogoutListener {
        void onLogoutComplete();
    }

    /**
     * value[0] is the URL and value[1] the format type; a format type of "1" sets bulk_download to
     * true and anything else sets false. value[1] must be non-null, because equalsIgnoreCase is
     * called on it.
     */
    protected void startBulkDownload(String... value) {
        super.onProgressUpdate(value);
        if(value != null && value.length > 0) {
            Intent downloadServiceIntent = new Intent(context, PDFDownloadServiceNew.class);
            downloadServiceIntent.setAction("com.dci.evrorex.IDownloadPDFService");
            downloadServiceIntent.putExtra("type", 4);
            downloadServiceIntent.putExtra("url", value[0]);

            if (value[1].equalsIgnoreCase("1")) {
                downloadServiceIntent.putExtra("bulk_download", true);
            } else {
                downloadServiceIntent.putExtra("bulk_download", false);
            }

            // Starts the service once for each published download.
            context.startService(downloadServiceIntent);
        }
    }
}
