/*
 * Pulls the signed-in user's library data into the local database on a background thread: gold
 * entries, purchased issues, subscriptions, interests, favourites, bookmarks and followed
 * keywords. A caller first uses one of the init methods to supply the context, service, database,
 * credentials and, optionally, the server's sync markers. It then calls a single start method,
 * which passes a task code to doInBackground to choose the fetches to run. Most fetches skip the
 * network when the server marker equals the stored one, and most record failure in the shared
 * syncFailed flag. The listener is told on the main thread once the background work returns.
 */
package com.evrorex.edzter.task;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;

import com.dci.evrorex.utils.Values;
import com.flurry.android.FlurryAgent;
import com.googleinappbilling.util.IabHelper;
import com.googleinappbilling.util.IabResult;
import com.googleinappbilling.util.Inventory;
import com.googleinappbilling.util.Purchase;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.CheckSync;
import com.evrorex.edzter.common.models.GetFollowing;
import com.evrorex.edzter.common.models.GetMagGold;
import com.evrorex.edzter.common.models.Mid;
import com.evrorex.edzter.common.models.MyFavourite;
import com.evrorex.edzter.common.models.PurchasedMagazine;
import com.evrorex.edzter.common.models.SubscribedMagazines;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AnalyticsLogger;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.CrashReporter;
import com.evrorex.edzter.utils.StoreConfig;

import analytics.UserDataApi;
import api.ApiClient;
import app.database.MagazineDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Background task that fetches the user's library data from the server
 * and stores it in the local database.
 */
public class SyncTask extends AsyncTask<String, Void, Void> {

    /**
     * These codes are passed as the first execute parameter, and doInBackground compares them to
     * choose which group of fetches runs.
     */
    private final String taskCodeOne = "1";
    private final String taskCodeTwo = "2";
    private final String taskCodeThree = "3";
    private final String taskCodeFour = "4";
    private final String taskCodeFive = "5";
    private final String taskCodeSix = "6";
    private final String taskCodeSeven = "7";
    private final String taskCodeEight = "8";
    private String userId;
    private String userToken;
    private String androidId;
    private Context context;
    private UserDataApi magazineService;
    private MagazineDatabase localDatabase;

    /**
     * These are the server markers for this run. When the field is null, every marker-gated fetch
     * calls the server unconditionally and saveSyncValues writes nothing.
     */
    private CheckSync syncData;
    /**
     * These hold the marker values last saved in preferences. A gated fetch is skipped when its
     * stored value equals the server marker, ignoring case.
     */
    private String favouriteSyncValue;
    private String adSyncValue;
    private String clipsSyncValue;
    private String articleSyncValue;
    private String issueSyncValue;
    private String subscriptionSyncValue;
    private String interestSyncValue;
    private String followSyncValue;
    private String sessionKey;
    private String referralSyncValue;
    /**
     * This is set by startUserIssueSync and startSubscriptionSync. When true, those two fetches
     * ignore the markers and request the full list.
     */
    private boolean forceRefresh = false;
    /**
     * This is set when the favourite, bookmark, issue, subscription, interest or follow fetch
     * throws. The gold fetch and flagSyncRequired leave it alone. Once set, it stays set for the
     * rest of the run.
     */
    private boolean syncFailed = false;

    private SyncCompletionListener syncListener;
    /**
     * The helper is created in startBillingSetup, then disposed and set back to null at the end of
     * verifySubscriptions.
     */
    private IabHelper billingHelper;

    private String deviceKey = StoreConfig.getApiKey();



    /**
     * initialise the object with user settings
     */
    public void initWithSettings(Context c, UserDataApi service, MagazineDatabase magdb, String userid, String token, String session, String referrer, String refstatus) {
        this.context = c;
        this.magazineService = service;
        this.localDatabase = magdb;
        this.userId = userid;
        this.userToken = token;
        // The context must implement SyncCompletionListener, or this cast throws
        // ClassCastException.
        this.syncListener = (SyncCompletionListener) c;
        this.sessionKey = session;
        // Only the favourite and bookmark markers are loaded in this mode. syncData is not
        // assigned, so the gated fetches go to the server.
        loadUserSettings(c,referrer,refstatus);
    }

    /**
     * initialise the object without any sync data
     */
    public void initWithoutSync(Context c, SyncCompletionListener listener, UserDataApi service, MagazineDatabase magdb, String userid, String token, String session) {
        this.context = c;
        this.magazineService = service;
        this.localDatabase = magdb;
        this.userId = userid;
        this.userToken = token;
        // The listener is passed in explicitly here, so the context need not implement
        // SyncCompletionListener.
        this.syncListener = listener;
        this.sessionKey = session;
        this.syncData = null;
    }

    public void initWithSync(Context c, UserDataApi service, MagazineDatabase magdb, String userid, String token, String session, CheckSync sync) {
        this.context = c;
        this.magazineService = service;
        this.localDatabase = magdb;
        this.userId = userid;
        this.userToken = token;
        // As in initWithSettings, the context itself must implement SyncCompletionListener.
        this.syncListener = (SyncCompletionListener) c;
        this.sessionKey = session;
        this.syncData = sync;
        // The server values are saved only at the end of a run in which every fetch succeeded, so
        // this run still compares the old stored values against the server values.
        loadSyncSettings(c);
    }

    /**
     * load all the user specific settings
     * from preference
     */
    private void loadUserSettings(Context c, String referrer, String referralstatus) {

        // The Android id goes with every server request below as the device identifier.
        androidId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Only two markers are read here, unlike loadSyncSettings, which reads the full set.
        favouriteSyncValue = AppPreferences.getInstance(c).getFavouriteSync();
        adSyncValue = AppPreferences.getInstance(c).getAdSync();
        saveReferralDefaults(referrer,referralstatus);
    }


    /**
     * load all the sync settings from preference
     */
    private void loadSyncSettings(Context c) {
        // The stored markers are read into fields before any fetch runs. magGoldSync is not gated,
        // so no gold marker is read back.
        androidId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);

        favouriteSyncValue = AppPreferences.getInstance(c).getFavouriteSync();
        adSyncValue = AppPreferences.getInstance(c).getAdSync();
        clipsSyncValue = AppPreferences.getInstance(c).getClipsSync();
        articleSyncValue = AppPreferences.getInstance(c).getArticleSync();
        issueSyncValue = AppPreferences.getInstance(c).getIssueSync();
        subscriptionSyncValue = AppPreferences.getInstance(c).getSubscriptionSync();
        referralSyncValue = AppPreferences.getInstance(c).getReferralSync();
        interestSyncValue = AppPreferences.getInstance(c).getInterestSync();
        followSyncValue = AppPreferences.getInstance(c).getFollowSync();
    }


    /**
     * start the partial sync
     */
    public void startPartialSync(String session) {
        // Start calls do nothing until an init method has set the context. The session given here
        // replaces the one set by init.
        if (this.context != null) {
            this.sessionKey = session;
            // Code 2 runs the gold, issue and subscription fetches. userId and userToken arrive as
            // params[1] and params[2].
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskCodeTwo, userId, userToken);

        }
    }

    public void startFavouriteAndAdSync() {
        if (this.context != null) {
            // Code 8 runs only the favourite and bookmark fetches, with no session change.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskCodeEight, userId, userToken);
        }
    }

    /**
     * start the full sync
     */
    public void startFullSync(String session) {
        if (this.context != null) {
            this.sessionKey = session;
            // Code 1 is the full set of fetches plus the sync-required flag and the last-synced
            // time.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskCodeOne, userId, userToken);
        }
    }

    public void startUserIssueSync(boolean forceRefresh) {
        if (this.context != null) {
            // The flag is assigned before execute, so the background thread reads the new value.
            // It stays set for the whole run.
            this.forceRefresh = forceRefresh;
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskCodeFive, userId, userToken);
        }
    }

    public void startSubscriptionSync(boolean forceRefresh) {
        if (this.context != null) {
            this.forceRefresh = forceRefresh;
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskCodeSix, userId, userToken);
        }
    }

    public void startMagGoldSync() {
        if (this.context != null) {
            // Code 7 runs only the gold fetch, which never sets syncFailed, so the markers are
            // always saved afterwards.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskCodeSeven, userId, userToken);
        }
    }

    @Override
    protected Void doInBackground(String... params) {

        // A null service or database left by init is replaced with a new instance built from the
        // context. A new database is opened if its handle is not already open.
        if (magazineService == null)
            magazineService = new UserDataApi(context);

        if (localDatabase == null) {
            localDatabase = new MagazineDatabase(context);
            if (!localDatabase.getDatabase().isOpen())
                localDatabase.open();
        }

        // params[0] chooses the group. params[1] is the user id, which only myInterestsSync reads.
        // params[2] is the token passed to each fetch. Each fetch method catches its own
        // exceptions, so one failure does not stop the ones after it.
        if(params[0].equals(taskCodeEight)) {
            favouritesSync(params[2]);
            adSync(params[2]);
        }else if(params[0].equals(taskCodeOne)) {
            magGoldSync(params[2]);
            userIssuesSync(params[2]);
            subscriptionsSync(params[2]);
            myInterestsSync(params[2], params[1]);
            favouritesSync(params[2]);
            adSync(params[2]);
            syncFollowing(params[2]);
            flagSyncRequired(params[2]);
            // Shown as the last sync on the account page (epoch milliseconds as text).
            AppPreferences.getInstance(context).putString("syncedtime", String.valueOf(System.currentTimeMillis()));
        }else if(params[0].equals(taskCodeTwo)){
            magGoldSync(params[2]);
            userIssuesSync(params[2]);
            subscriptionsSync(params[2]);
        } else if(params[0].equals(taskCodeThree)){
            magGoldSync(params[2]);
            userIssuesSync(params[2]);
            subscriptionsSync(params[2]);
            myInterestsSync(params[2], params[1]);
            favouritesSync(params[2]);
            adSync(params[2]);
            syncFollowing(params[2]);
            flagSyncRequired(params[2]);
            // Codes 3 and 4 also start billing setup. It finishes through callbacks after this
            // method may have returned, and ends in verifySubscriptions.
            startBillingSetup();
        } else if(params[0].equals(taskCodeFour)){
            favouritesSync(params[2]);
            adSync(params[2]);
            syncFollowing(params[2]);
            flagSyncRequired(params[2]);
            startBillingSetup();
            userIssuesSync(params[2]);
        }else if (params[0].equalsIgnoreCase(taskCodeFive)){
            userIssuesSync(params[2]);
        }else if (params[0].equalsIgnoreCase(taskCodeSix)){
            subscriptionsSync(params[2]);
        }else if (params[0].equalsIgnoreCase(taskCodeSeven)){
            magGoldSync(params[2]);
        }
        // saveSyncValues writes every usable marker in syncData, whichever task code ran. For
        // example, code 8 also stores the issue and subscription markers.
        if (!syncFailed)
            saveSyncValues(syncData);
        return null;
    }


    private void startBillingSetup() {
        String storeName = StoreConfig.getStoreName();
        // Billing is set up only for the "Google" store and when Google Play is available.
        // Otherwise nothing further happens and verifySubscriptions is not reached.
        if(storeName.equals("Google")){
                if(AppUtils.isGooglePlayAvailable(context)) {
                    String base64EncodedPublicKey = Values.getInstance().getPublicKey();
                    billingHelper = new IabHelper(context, base64EncodedPublicKey);
                    // Setup completes asynchronously. The inventory is queried only on success,
                    // and its result is delivered to inventoryListener.
                    billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        public void onIabSetupFinished(IabResult result) {
                            if (result.isSuccess()) {
                                billingHelper.queryInventoryAsync(inventoryListener);
                            }
                        }
                    });

            }
        }
    }


    /**
     * On a successful query, each purchase found is consumed and then verifySubscriptions runs,
     * whether or not any purchases existed. A failed query returns without verifying.
     */
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if (result.isFailure()) {
                return;
            }
            else {
                List<Purchase> purchaseList  = inv.getAllPurchases();

                if(purchaseList!=null && purchaseList.size()>0){

                        String site = StoreConfig.getStoreName();

                        String referrer = context.getSharedPreferences("referral", Context.MODE_PRIVATE).getString("referrer","");
                        boolean istv = context.getResources().getString(R.string.screen_type).equalsIgnoreCase("1");
                        String deviceversion = Build.MANUFACTURER;
                        String _deviceName = Build.MODEL;
                        final boolean testMode = StoreConfig.testMode;

                    for (Purchase item : purchaseList) {
                            try {
                                        // No consume listener is given, so the outcome of each
                                        // consumption is not observed. An exception for one
                                        // purchase is printed and the loop moves on.
                                        billingHelper.consumeAsync(item, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                    }
                      verifySubscriptions();
                }else{
                 verifySubscriptions();
                }
            }
        }
    };
    /**
     * fetch the user's mag gold entries and store them locally
     */
    private void magGoldSync(String userToken) {
        // A null or empty result leaves the local gold tables untouched. Exceptions are reported
        // but do not set syncFailed.
        try {
            ArrayList<GetMagGold> magGoldArr = magazineService.getMagGoldList(userToken, "0", sessionKey, androidId);
            if (magGoldArr != null && magGoldArr.size() > 0) {

                for(GetMagGold magGold : magGoldArr){
                    if(magGold.getMid()!=null && !magGold.getMid().equalsIgnoreCase("")) {
                        // Each entry's mid string is split on commas for insertMagGoldLite. For
                        // example, "12,40" gives ["12","40"], while a null or empty mid inserts
                        // null.
                        String mids[] = magGold.getMid().split(",");
                        localDatabase.insertMagGoldLite(mids);
                    }else{
                        localDatabase.insertMagGoldLite(null);
                    }
                }
                // The gold table is cleared only after the lite rows are written, and is then
                // refilled with the full list. The download time is saved as epoch seconds in text
                // form.
                localDatabase.clearMagGold();
                localDatabase.insertMagGold(userToken, magGoldArr);
                ContentValues contents = new ContentValues();
                contents.put("mag_gold_lst_ad_dt", System.currentTimeMillis() / 1000 + "");
                localDatabase.saveUserDetails(contents);
            }
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.recordException2(e);
        }
    }


    private void favouritesSync(String userToken) {

        try {
            List<MyFavourite.Msg> response = new ArrayList<>();
            List<String> mid = new ArrayList<>();
           // A missing syncData, a null marker or a server marker of "0" means fetch
           // unconditionally. Otherwise the fetch runs only when the stored value differs. When it
           // is skipped, response stays empty and nothing is written.
           if(syncData != null && syncData.getMy_favourite() != null && !syncData.getMy_favourite().equalsIgnoreCase("0")){
                if(!favouriteSyncValue.equalsIgnoreCase(syncData.getMy_favourite()))
                    response = magazineService.getFavourites(userToken, sessionKey, androidId);
            }else{
               response = magazineService.getFavourites(userToken, sessionKey, androidId);
            }
            if(response != null && response.size() > 0){
                // The ids from every returned entry are flattened into one list. For example,
                // entries holding [1,2] and [5] give [1,2,5].
                for(int count = 0; count< response.size(); count++) {
                    Mid magarr = response.get(count).getMid();
                    if(magarr != null && magarr.getValues() != null && magarr.getValues().size() > 0){
                        mid.addAll(magarr.getValues());
                    }
                }
            }

            if(mid.size() > 0){
                // The whole list is saved with the lud value of the first entry only. Entries
                // without ids add nothing, so if none has ids nothing is saved. This time is
                // stored as a number, where the other fetches store text.
                localDatabase.saveFavorites(mid,response.get(0).getLud());
                ContentValues contentValues = new ContentValues();
                contentValues.put("fav_lst_ad_dt", System.currentTimeMillis()/1000);
                localDatabase.saveUserDetails(contentValues);
            }
        }catch(Exception e){
            syncFailed = true;
            e.printStackTrace();
            CrashReporter.recordException2(e);
        }

    }

    private void adSync(String userToken) {
        try {
            ArrayList bookmarksList = new ArrayList<>();
                // Bookmarks follow the same gating as favourites, using the ad marker.
                if(syncData != null && syncData.getAd() != null && !syncData.getAd().equalsIgnoreCase("0")){
                    if (!adSyncValue.equalsIgnoreCase(syncData.getAd())){
                    bookmarksList = magazineService.getUserBookmarks(userToken, sessionKey, androidId);}
                }else{
                    bookmarksList = magazineService.getUserBookmarks(userToken, sessionKey, androidId);
                }
                // The bookmark tables are cleared and refilled only when the fetch returned at
                // least one item, so an empty or skipped fetch keeps the old bookmarks.
                if (bookmarksList != null && bookmarksList.size() > 0) {
                    localDatabase.clearBookmarkSubs();
                    localDatabase.clearBookmarks();
                    localDatabase.saveBookmarks(bookmarksList);
                }
        }catch(Exception e){
            syncFailed = true;
            e.printStackTrace();
            CrashReporter.recordException2(e);
        }
    }


    private void userIssuesSync(final String userToken){
        try {
            ArrayList<PurchasedMagazine> analyticsIssues = new ArrayList<PurchasedMagazine>();
            // Forced and ungated requests send "0" as the last argument. When the marker has
            // changed, the stored issue marker is sent there instead.
            if (forceRefresh) {
                analyticsIssues = magazineService.getUserIssues2(userToken,"0",sessionKey,androidId,"0");
            }else if(syncData != null && syncData.getUser_issue() != null && !syncData.getUser_issue().equalsIgnoreCase("0")){
                    if (!issueSyncValue.equalsIgnoreCase(syncData.getUser_issue()))
                        analyticsIssues = magazineService.getUserIssues2(userToken,"0",sessionKey,androidId,issueSyncValue);
            }else{
                analyticsIssues = magazineService.getUserIssues2(userToken,"0",sessionKey,androidId,"0");
                }
            if(analyticsIssues !=null && analyticsIssues.size()>0) {
               // Only the returned rows are passed to savePurchases. No table is cleared here
               // first.
               localDatabase.savePurchases(analyticsIssues);
                ContentValues contentValues = new ContentValues();
                contentValues.put("pur_lst_ad_dt", System.currentTimeMillis() / 1000 + "");
                localDatabase.saveUserDetails(contentValues);
            }
        } catch (Exception e) {
            syncFailed = true;
            e.printStackTrace();
            CrashReporter.recordException2(e);
        }
    }


    private void subscriptionsSync(final String userToken){
        try {
            ArrayList<SubscribedMagazines> purchasedMagazines = new ArrayList<>();
            // Unlike userIssuesSync, every request here sends "0" as the last argument. The marker
            // only decides whether to fetch at all.
            if(forceRefresh){
                purchasedMagazines = magazineService.getUserSubscriptions(userToken, "0",sessionKey,androidId,"0");
            } else if(syncData != null && syncData.getMag_subs() != null && !syncData.getMag_subs().equalsIgnoreCase("0")){

                if (!subscriptionSyncValue.equalsIgnoreCase(syncData.getMag_subs()))
                    purchasedMagazines = magazineService.getUserSubscriptions(userToken, "0",sessionKey,androidId,"0");

            }else{
                purchasedMagazines = magazineService.getUserSubscriptions(userToken, "0",sessionKey,androidId,"0");
            }

            if (purchasedMagazines != null && purchasedMagazines.size() > 0) {
                localDatabase.insertSubscriptions(purchasedMagazines);
                ContentValues contentValues = new ContentValues();
                contentValues.put("sub_lst_ad_dt", System.currentTimeMillis() / 1000 + "");
                localDatabase.saveUserDetails(contentValues);
            }
        } catch (Exception e) {
            syncFailed = true;
            e.printStackTrace();
            CrashReporter.recordException2(e);
        }
    }

    private void myInterestsSync(String userToken, String userId) {
        ArrayList<PurchasedMagazine> response = new ArrayList<PurchasedMagazine>();
        try {
            if(syncData != null && syncData.getMy_interest() != null && !syncData.getMy_interest().equalsIgnoreCase("0")){
                if (!interestSyncValue.equalsIgnoreCase(syncData.getMy_interest()))
                    response = magazineService.getMyInterests(userToken + "",sessionKey,androidId);
            }else{
                response = magazineService.getMyInterests(userToken + "",sessionKey,androidId);
            }



            // Fewer than four interests, including zero from a skipped fetch, trigger a step: the
            // locally kept selection in mag_orderid, if any, is uploaded and the list is fetched
            // again. A null response skips this step.
            if (response != null && response.size() < 4) {
                String orderId = AppPreferences.getInstance(context).getString("mag_orderid");
                if (orderId.length() > 0) {
                    String[] selectedArr = orderId.split(",");
                    String modDT = String.valueOf(System.currentTimeMillis() / 1000);
                    magazineService.addInterest(userToken + "", orderId, modDT,sessionKey,androidId);
                    response = magazineService.getMyInterests(userToken + "",sessionKey,androidId);
                }
            }
            // The local selection is removed on every pass. It is rebuilt below only when the
            // server returned entries with data.
            AppPreferences.getInstance(context).remove("mag_orderid");
            String cids = "";
            if (response != null && response.size() > 0) {
                for (int count = 0; count < response.size(); count++) {
                    // The cids of each entry are appended after a comma. For example, "3" and
                    // "7,9" build ",3,7,9", and the leading comma is dropped below.
                    cids += "," + response.get(count).getCids();
                }
            }

            if (cids.length() > 0) {
                cids = cids.substring(1, cids.length());
                // Both branches store the joined ids in mag_orderid. The statement after the
                // branch copies them into mag_temp_selected.
                if(cids.length() > 3) {
                    AppPreferences.getInstance(context).putString("mag_orderid", cids);
                    AppPreferences.getInstance(context).putString("mag_temp_selected",AppPreferences.getInstance(context).getString("mag_orderid"));

                }else{
                    AppPreferences.getInstance(context).putString("mag_orderid",cids);
                }
                AppPreferences.getInstance(context).putString("mag_temp_selected",AppPreferences.getInstance(context).getString("mag_orderid"));
            }

            String intArrStr = AppPreferences.getInstance(context).getString("mag_orderid");

            // Each stored id is looked up as a category name, and the names are joined with commas
            // to make the single value sent to analytics.
            String[] intArr = intArrStr.split(",");
            String categoryname = "";
            for (int count = 0; count < intArr.length; count++) {

                if (count != 0) {
                    categoryname += "," + localDatabase.getCategoryName(intArr[count]);
                } else {
                    categoryname = localDatabase.getCategoryName(intArr[count]);
                }

            }

            // The interest log is wrapped in its own Flurry session, started and ended with this
            // context.
            FlurryAgent.onStartSession(context);
            AnalyticsLogger analyticsLogger = new AnalyticsLogger(context);
            analyticsLogger.logInterests(userId, categoryname);
            FlurryAgent.onEndSession(context);

        } catch (Exception e) {
            syncFailed = true;
            e.printStackTrace();
            CrashReporter.recordException2(e);
        }
    }


    private void syncFollowing(String token) {

        try {
            ArrayList<GetFollowing> followingArr = new ArrayList<>();
            // This is gated like the other fetches, but on the tbl_live_follow marker.
            if(syncData != null && syncData.getTbl_live_follow() != null && !syncData.getTbl_live_follow().equalsIgnoreCase("0")){
                   if (!followSyncValue.equalsIgnoreCase(syncData.getTbl_live_follow())) {
                           followingArr = magazineService.getFollowingKeywords(token, sessionKey, androidId);
                   }
            }else{
                followingArr = magazineService.getFollowingKeywords(token,sessionKey,androidId);
            }

            if(followingArr!=null && followingArr.size() > 0) {
                // The follow list is replaced only when the fetch returned at least one keyword.
                // Rows are kept under the user's uuid (the token the follows were fetched with),
                // as every other follow is saved and as My Topics reads them. The last argument is
                // always an empty string here.
                localDatabase.clearNewsFollowing();
                for (GetFollowing followData : followingArr) {
                        localDatabase.saveNewsFollowing(followData.getKeyword(), followData.getAdate(), userToken, "");
                }
            }
        } catch (Exception e) {
            syncFailed = true;
            e.printStackTrace();
            CrashReporter.recordException2(e);
        }
    }



    private void verifySubscriptions(){
        try {
            UserDetails userDetails = localDatabase.getUserDetails();
            // Only the first SKU is compared with the stored "subs" value. The server check is
            // sent only when that first entry has changed, and the new first entry is saved before
            // the call.
            final ArrayList<String> subSkuList = billingHelper.querySubscriptions();

            if(subSkuList.size()>0){
                String previousList = AppPreferences.getInstance(context).getString("subs");
                if(!previousList.equalsIgnoreCase(subSkuList.get(0))) {
                    AppPreferences.getInstance(context).putString("subs", subSkuList.get(0));
                    StringBuilder subsSKUs = new StringBuilder();

                    // The list is built in brackets. Each SKU is appended with a trailing comma,
                    // and on the last one that comma is removed before "]" is added. For example,
                    // a and b give "[a,b]".
                    for (int i = 0; i < subSkuList.size(); i++) {

                        String sku = subSkuList.get(i);
                        if (i == 0)
                            subsSKUs.append("[");
                        subsSKUs.append(sku + ",");

                        if (i == subSkuList.size() - 1) {
                            subsSKUs.deleteCharAt(subsSKUs.length() - 1);
                            subsSKUs.append("]");
                        }
                    }
                    // The check runs synchronously with the user id, country code and the stored
                    // "androidid" preference. Its response body is discarded.
                    ApiClient.servicesRoot().checkPurchases(userDetails.getUserID(),subsSKUs.toString(), AppPreferences.getInstance(context).getString("androidid"),userDetails.getCountry_Code()).execute().body();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            CrashReporter.recordException2(e);
        } catch (RemoteException e) {
            e.printStackTrace();
            CrashReporter.recordException2(e);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.recordException2(e);
        }
        // The helper is disposed on every path, including after an exception, and then set to
        // null.
        if (billingHelper !=null)
            billingHelper.dispose();

        billingHelper = null;

    }

    private void flagSyncRequired(String token) {

        try {
            // The sync-required flag is left alone only when all of these hold: syncData is
            // present, its follow marker is non-null, its article marker is null or not "0", and
            // the follow marker equals the stored value. In every other case the flag is set.
            if (syncData != null && syncData.getTbl_live_follow() != null && (syncData.getTbl_article() == null || !syncData.getTbl_article().equalsIgnoreCase("0"))) {
                if (!followSyncValue.equalsIgnoreCase(syncData.getTbl_live_follow())) {
                       AppPreferences.getInstance(context).setSyncRequired(true);
                }
            } else {
                    AppPreferences.getInstance(context).setSyncRequired(true);
                }
            } catch(Exception e){
                e.printStackTrace();
                CrashReporter.recordException2(e);
            }
        }


    @Override
    protected void onPostExecute(Void result) {
        // This runs on the main thread after doInBackground. The listener is notified even when
        // fetches failed, because failures are only recorded in syncFailed.
        onSyncDone(result);
    }

    protected void onSyncDone(Void param) {
        super.onPostExecute(param);

        if (syncListener != null)
            syncListener.onSyncCompleted();
    }


    public interface SyncCompletionListener {
        void onSyncCompleted();
    }


    private void saveReferralDefaults(String referrer, String referrerstatus){
        if(referrer != null && referrer.equalsIgnoreCase("") && referrer.equalsIgnoreCase("0")){
            AppPreferences.getInstance(context).setFavouriteSync(referrer);
        }

        if(referrerstatus != null && referrerstatus.equalsIgnoreCase("") && referrerstatus.equalsIgnoreCase("0")){
            AppPreferences.getInstance(context).setAdSync(referrer);
        }
    }


    private void saveSyncValues(CheckSync syncData){
        // Each marker is stored only when it is non-null, non-empty and not "0", so a "0" from the
        // server keeps the old stored value. A null syncData writes nothing.
        if( syncData != null && (syncData.getMy_favourite() != null && (!syncData.getMy_favourite().equalsIgnoreCase("") && !syncData.getMy_favourite().equalsIgnoreCase("0"))))
            AppPreferences.getInstance(context).setFavouriteSync(syncData.getMy_favourite());

        if( syncData != null && (syncData.getAd() != null && (!syncData.getAd().equalsIgnoreCase("") && !syncData.getAd().equalsIgnoreCase("0"))))
            AppPreferences.getInstance(context).setAdSync(syncData.getAd());

        if( syncData != null && (syncData.getMy_clips() != null && (!syncData.getMy_clips().equalsIgnoreCase("") && !syncData.getMy_clips().equalsIgnoreCase("0"))))
            AppPreferences.getInstance(context).setClipsSync(syncData.getMy_clips());

        if(syncData != null && (syncData.getTbl_article() != null && (!syncData.getTbl_article().equalsIgnoreCase("") && !syncData.getTbl_article().equalsIgnoreCase("0"))))
            AppPreferences.getInstance(context).setArticleSync(syncData.getTbl_article());

        if( syncData != null && (syncData.getUser_issue() != null && (!syncData.getUser_issue().equalsIgnoreCase("") && !syncData.getUser_issue().equalsIgnoreCase("0"))))
            AppPreferences.getInstance(context).setIssueSync(syncData.getUser_issue());

        if( syncData != null && (syncData.getMag_subs() != null && (!syncData.getMag_subs().equalsIgnoreCase("") && !syncData.getMag_subs().equalsIgnoreCase("0"))))
            AppPreferences.getInstance(context).setSubscriptionSync(syncData.getMag_subs());

        if( syncData != null && (syncData.getMag_gold() != null && (!syncData.getMag_gold().equalsIgnoreCase("") && !syncData.getMag_gold().equalsIgnoreCase("0"))))
            AppPreferences.getInstance(context).setMagGoldSync(syncData.getMag_gold());

        if( syncData != null && (syncData.getMy_interest() != null && (!syncData.getMy_interest().equalsIgnoreCase("") && !syncData.getMy_interest().equalsIgnoreCase("0"))))
            AppPreferences.getInstance(context).setInterestSync(syncData.getMy_interest());

        if(syncData != null && (syncData.getTbl_live_follow() != null && (!syncData.getTbl_live_follow().equalsIgnoreCase("") && !syncData.getTbl_live_follow().equalsIgnoreCase("0"))))
            AppPreferences.getInstance(context).setFollowSync(syncData.getTbl_live_follow());




    }


}
