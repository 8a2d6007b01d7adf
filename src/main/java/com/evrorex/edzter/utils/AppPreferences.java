/*
 * Wraps the app's default SharedPreferences file and hands it out as one process-wide instance
 * through getInstance and its aliases. Most setters write through one cached Editor and commit at
 * once, so each write reaches disk before the call returns. setListByKey and setFontScale use
 * their own editors with apply instead. Many methods are aliases that read or write the same key
 * under another name, so changing the key in one accessor changes it for all of them. Token reads
 * use a separate "usersync" file through the passed context, and the font scale uses a
 * "fontSizePref" file.
 */
package com.evrorex.edzter.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.ui.SettingKeys;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Set;

public class AppPreferences {

    /**
     * Null when the constructor got a null context; every read and write then throws
     * NullPointerException.
     */
    private SharedPreferences preferences;
    private static AppPreferences instance;
    private Context appContext;
    /**
     * One editor shared by the setters; each setter commits right after its put, so no edit stays
     * pending for a later call to flush.
     */
    private SharedPreferences.Editor editor;
    /**
     * Shared by getListByKey and setListByKey, so reads and writes use one JSON format.
     */
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    /**
     * Keeps the application context, not the passed one, so a held Activity is not kept alive by
     * this object.
     */
    public AppPreferences(Context context) {
        if (context != null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            appContext = context.getApplicationContext();
            editor = preferences.edit();
        }
    }

    /**
     * The first call fixes the instance and later contexts are ignored; a first call with a null
     * context keeps an instance that has no backing file.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    /**
     * Commits synchronously, so the call blocks until the value is written; putStringByKey and
     * putString do the same.
     */
    public void setStringByKey(String key, String val) {
        editor.putString(key, val);
        editor.commit();
    }

    /**
     * A missing key reads as the empty string, so a stored "" and no value look the same.
     */
    public String getStringByKey(String key) {
        return preferences.getString(key, "");
    }

    public void putStringByKey(String key, String val) {
        editor.putString(key, val);
        editor.commit();
    }

    public String getStoredString(String key) {
        return preferences.getString(key, "");
    }

    /**
     * Unlike getStringByKey, this returns the caller's default for a missing key, so passing null
     * lets the caller detect absence.
     */
    public String getStringWithDefault(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Boxed form of the primitive read with a false default, while isEnabledByKey defaults to true
     * for the same kind of key.
     */
    public Boolean isBooleanByKey(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean isEnabledByKey(String key) {
        return preferences.getBoolean(key, true);
    }

    public void setBooleanValue(String key, boolean flag) {
        editor.putBoolean(key, flag);
        editor.commit();
    }

    public int getIntByKey(String key) {
        return preferences.getInt(key, 0);
    }

    public int getIntWithDefault(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    /**
     * The -1 default lets callers tell a missing key from a stored 0, which getIntByKey cannot.
     */
    public int getIntOrMinusOne(String key) {
        return preferences.getInt(key, -1);
    }

    /**
     * Defaults to 1 when never set; setNewFontSize narrows its double to float, so 1.25 reads back
     * as 1.25f.
     */
    public float getNewFontSize() {
        return preferences.getFloat("new_font_size", 1);
    }

    // Falls back to a list holding only "en" when nothing is stored
    public ArrayList getListByKey(String key) {
        // An empty stored string counts as missing too and also gives ["en"]. Otherwise the value
        // is parsed as a JSON string array, the format setListByKey writes: "[\"hi\",\"ta\"]"
        // yields "hi" and "ta". Text that is not valid JSON makes Gson throw.
        String storedValue = preferences.getString(key, "");

        if (storedValue.isEmpty()) {
            ArrayList<String> defaultLanguages = new ArrayList<>();
            defaultLanguages.add("en");
            return defaultLanguages;
        } else {
            // The anonymous TypeToken subclass keeps the ArrayList<String> element type at run
            // time, which a plain class literal would lose to erasure.
            TypeToken<ArrayList<String>> tokenTypeArray = new TypeToken<ArrayList<String>>() {};
            Type type = tokenTypeArray.getType();

            return gson.fromJson(storedValue, type);
        }
    }

    //Stringset
    public Set getStringSet(String key, Set set) {
        // The given set comes back only when the key is missing.
        return preferences.getStringSet(key, set);
    }


    public void setStringSetByKey(String key, Set set) {
        editor.putStringSet(key, set);
        editor.commit();
    }

    /**
     * A missing key reads as 0; getLong(key) performs the same read.
     */
    public long getLongByKey(String key) {
        return preferences.getLong(key, 0);
    }

    public long getLongWithDefault(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void setIntByKey(String key, int val) {
        editor.putInt(key, val);
        editor.commit();
    }

    public void setBooleanSetting(String key, boolean val) {
        editor.putBoolean(key, val);
        editor.commit();
    }

    public boolean getBooleanWithDefault(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Uses a fresh editor and apply, so the value is in memory at once but reaches disk in the
     * background, unlike the commit used elsewhere.
     */
    public void setListByKey(String key, ArrayList list) {
        SharedPreferences.Editor editor = preferences.edit();
        // Gson writes the list as a JSON array string; an empty list becomes "[]", which
        // getListByKey parses as an empty list rather than falling back to ["en"].
        editor.putString(key, gson.toJson(list));
        editor.apply();
    }

    /**
     * Removing a key brings back each getter's default, such as "0" for the sync markers.
     */
    public void removeKey(String key) {
        editor.remove(key);
        editor.commit();
    }

    public Boolean isClipProfileRefresh() {
        return preferences.getBoolean("clip_profile_refresh", false);
    }

    /**
     * Unboxes val on put, so passing null throws NullPointerException; the same holds for the
     * other setters that take a Boolean or Long.
     */
    public void setClipProfileRefresh(Boolean val) {
        editor.putBoolean("clip_profile_refresh", val);
        editor.commit();
    }

    public void setBooleanFlag(String key, boolean val) {
        editor.putBoolean(key, val);
        editor.commit();
    }

    public boolean isFlagSetByKey(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBoxedBoolean(String key, Boolean val) {
        editor.putBoolean(key, val);
        editor.commit();
    }

    public void setBoxedLong(String key, Long val) {
        editor.putLong(key, val);
        editor.commit();
    }

    /**
     * Defaults to "1", while the other last-update markers here default to "0".
     */
    public String getBookmarkLud() {
        return preferences.getString("bookmark_lud", "1");
    }

    public void setBookmarkLud(String bookmarkLud) {
        editor.putString("bookmark_lud", bookmarkLud);
        editor.commit();
    }

    public boolean isFirstTime() {
        return preferences.getBoolean("first_time", false);
    }

    public void setFirstTime(boolean firstTime) {
        editor.putBoolean("first_time", firstTime);
        editor.commit();
    }

    public String getMagSubscriptionLud() {
        return preferences.getString("mag_subscription_lud", "0");
    }

    public void setCatIds(String catIds) {
        editor.putString("cat_ids", catIds);
        editor.commit();
    }

    public String getCatIds() {
        return preferences.getString("cat_ids", "");
    }

    public void setMagSubscriptionLud(String magSubscriptionLud) {
        editor.putString("mag_subscription_lud", magSubscriptionLud);
        editor.commit();
    }

    public String getAppOpenedTimestamp() {
        return preferences.getString("app_opened_timestamp", "0");
    }

    public void setAppOpenedTimestamp(String appOpenedTimestamp) {
        editor.putString("app_opened_timestamp", appOpenedTimestamp);
        editor.commit();
    }

    public boolean isFromLogin() {
        return preferences.getBoolean("is_from_login", false);
    }

    public void setFromLogin(boolean fromLogin) {
        editor.putBoolean("is_from_login", fromLogin);
        editor.commit();
    }

    /**
     * Defaults to 70 when never set; getFontPercent and setFontPercent read and write this same
     * key.
     */
    public int getFontSize() {
        return preferences.getInt("font_size", 70);
    }

    public void setFontSize(int fontSize) {
        editor.putInt("font_size", fontSize);
        editor.commit();
    }

    /**
     * Narrowed to float because SharedPreferences stores no double, so any precision beyond float
     * is lost.
     */
    public void setNewFontSize(double fontSize) {
        editor.putFloat("new_font_size", (float)fontSize);
        editor.commit();
    }

    public void setRateUsTime(long rateUsTime) {
        editor.putLong("rate_us_time", rateUsTime);
        editor.commit();
    }

    /**
     * Falls back to SettingKeys.DEFAULT_EVENT_SECTION; setLastSection and setCurrentTabKey write
     * the same key.
     */
    public String getEventSection() {
        return preferences.getString("event_section", SettingKeys.DEFAULT_EVENT_SECTION);
    }

    public void setEventSection(String eventSection) {
        editor.putString("event_section", eventSection);
        editor.commit();
    }


    public void setLoginResultCode(int loginResult) {
        editor.putInt("login_result_code", loginResult);
        editor.commit();
    }


    /**
     * Reads 0 until setRateUsTime stores a value.
     */
    public long getRateUsTime() {
        return preferences.getLong("rate_us_time", 0);
    }

    public boolean isRateDialog() {
        return preferences.getBoolean("rate_dialog", false);
    }

    public void setRateDialog(boolean rateDialog) {
        editor.putBoolean("rate_dialog", rateDialog);
        editor.commit();
    }

    public String getGoldLud() {
        return preferences.getString("gold_lud", "0");
    }

    public void setGoldLud(String str) {
        editor.putString("gold_lud", str);
        editor.commit();
    }

    public String getFavLud() {
        return preferences.getString("fav_lud", "0");
    }

    public void setFavLud(String str) {
        editor.putString("fav_lud", str);
        editor.commit();
    }

    public String getMyInterestLud() {
        return preferences.getString("my_interest_lud", "0");
    }

    public void setMyInterestLud(String str) {
        editor.putString("my_interest_lud", str);
        editor.commit();
    }

    public String getFollowingLud() {
        return preferences.getString("following_lud", "0");
    }

    public void setFollowingLud(String str) {
        editor.putString("following_lud", str);
        editor.commit();
    }

    public String getSingleIssueLud() {
        return preferences.getString("singleissue_lud", "0");
    }

    public void setSingleIssueLud(String str) {
        editor.putString("singleissue_lud", str);
        editor.commit();
    }

    public String getClipsLud() {
        return preferences.getString("clips_lud", "0");
    }

    public void setClipsLud(String str) {
        editor.putString("clips_lud", str);
        editor.commit();
    }

    public String getArticleLud() {
        return preferences.getString("article_lud", "0");
    }

    public void setArticleLud(String str) {
        editor.putString("article_lud", str);
        editor.commit();
    }

    /**
     * Returns true until false is stored; setSyncRequired and setSavedArticlesSyncPending write
     * this key too.
     */
    public boolean isArticleRefresh() {
        return preferences.getBoolean("article_refresh", true);
    }

    public void setArticleRefresh(boolean articleRefresh) {
        editor.putBoolean("article_refresh", articleRefresh);
        editor.commit();
    }

    public String getSearchedQuery() {
        return preferences.getString("searched_query", "");
    }

    public void setSearchedQuery(String str) {
        editor.putString("searched_query", str);
        editor.commit();
    }

    public String getSearchedHistory() {
        return preferences.getString("searched_history", "");
    }

    public void setSearchedHistory(String str) {
        editor.putString("searched_history", str);
        editor.commit();
    }

    public void setSearchFilter(String str) {
        editor.putString("search_filter", str);
        editor.commit();
    }

    /**
     * Reads "MGZ_TKN" from the private "usersync" file through the passed context, not from the
     * cached default file; a missing token reads as the empty string.
     */
    public String getAuthToken(Context context) {
        return context.getSharedPreferences("usersync", Context.MODE_PRIVATE).getString("MGZ_TKN", "");
    }

    public String getRecentlyViewedHistory() {
        return preferences.getString("recently_viewed_history", "");
    }

    public void setRecentlyViewedHistory(String str) {
        editor.putString("recently_viewed_history", str);
        editor.commit();
    }

    public String getFailedPurchase() {
        return preferences.getString("failed_purchase", "");
    }

    public void setFailedPurchase(String str) {
        editor.putString("failed_purchase", str);
        editor.commit();
    }

    public boolean isAutoClearMemoryEnabled() {
        return preferences.getBoolean("auto_clear_memory_enabled", false);
    }

    public void setAutoClearMemoryEnabled(boolean autoClearMemoryEnabled) {
        editor.putBoolean("auto_clear_memory_enabled", autoClearMemoryEnabled);
        editor.commit();
    }

    /**
     * Defaults to 1024 when never set; getAutoClearLimit and getCacheSizeLimit return this same
     * value.
     */
    public int getAutoClearMemorySize() {
        return preferences.getInt("auto_clear_memory_size", 1024);
    }

    public void setAutoClearMemorySize(int autoClearMemorySize) {
        editor.putInt("auto_clear_memory_size", autoClearMemorySize);
        editor.commit();
    }


    public void setCampaignDialog(boolean isShown) {
        editor.putBoolean("campaing_dialog",isShown);
        editor.commit();
    }

    public void setCampaignDialogTime(long time) {
        editor.putLong("campaing_dialog_time",time);
        editor.commit();
    }

    public int getAppCount() {
        return preferences.getInt("app_count", 0);
    }

    public void setAppCount(int count) {
        editor.putInt("app_count", count);
        editor.commit();
    }

    public boolean isBookmarksViewAll() {
        return preferences.getBoolean("bookmarks_viewall", false);
    }

    public Boolean isUserFollowed() {
        return preferences.getBoolean("is_user_followed", false);
    }

    public void setUserFollowed(Boolean bool) {
        editor.putBoolean("is_user_followed", bool);
        editor.commit();
    }

    public Boolean isLoginTClips() {
        return preferences.getBoolean("is_login_t_clips", false);
    }

    public void setLoginTClips(Boolean bool) {
        editor.putBoolean("is_login_t_clips", bool);
        editor.commit();
    }

    public Boolean isGuestLogin() {
        return preferences.getBoolean("guest_login", false);
    }

    public void setGuestLogin(Boolean bool) {
        editor.putBoolean("guest_login", bool);
        editor.commit();
    }

    /**
     * get, of and getPrefs all return the getInstance object, so the first-context rule there
     * applies to them too.
     */
    public static AppPreferences get(Context context) {
        return getInstance(context);
    }

    public static AppPreferences of(Context context) {
        return getInstance(context);
    }

    public void putString(String key, String val) {
        setStringByKey(key, val);
    }

    public String getString(String key) {
        return getStringByKey(key);
    }

    public String getString(String key, String defaultValue) {
        return getStringWithDefault(key, defaultValue);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return getStringWithDefault(key, defaultValue);
    }

    public String getValue(String key) {
        return getStringByKey(key);
    }

    public String getStringValue(String key) {
        return getStringByKey(key);
    }

    public void putBoolean(String key, boolean val) {
        setBooleanValue(key, val);
    }

    public void setBoolean(String key, boolean val) {
        setBooleanValue(key, val);
    }

    public void saveBoolean(String key, boolean val) {
        setBooleanValue(key, val);
    }

    /**
     * Reads with a false default, as do getBooleanValue, isFlagSetByKey and isBooleanByKey; only
     * the two-argument form lets the caller choose the default.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getBooleanWithDefault(key, defaultValue);
    }

    public boolean getBooleanValue(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putInt(String key, int val) {
        setIntByKey(key, val);
    }

    public int getInt(String key) {
        return getIntByKey(key);
    }

    public int getInt(String key, int defValue) {
        return getIntWithDefault(key, defValue);
    }

    /**
     * Unlike getInt, a missing key here reads as -1.
     */
    public int getIntValue(String key) {
        return getIntOrMinusOne(key);
    }

    /** How often the article with this id was viewed (stored under the article id). */
    public int getFlipCount(String articleId) {
        // A missing id reads as 0, and article ids share one namespace with every other key in the
        // default file.
        return getIntByKey(articleId);
    }

    public void putLong(String key, long val) {
        editor.putLong(key, val);
        editor.commit();
    }

    public long getLong(String key) {
        return getLongByKey(key);
    }

    public long getLong(String key, long defaultValue) {
        return getLongWithDefault(key, defaultValue);
    }

    public void putStringSet(String key, Set<String> set) {
        setStringSetByKey(key, set);
    }

    public ArrayList getList(String key) {
        return getListByKey(key);
    }

    public void putList(String key, ArrayList list) {
        setListByKey(key, list);
    }

    public void remove(String key) {
        removeKey(key);
    }

    // Splash asks it of the first-run flag APP_FIRST_TIME, which stands until the intro clears it.
    public boolean hasKey(String key) {
        // Returns the stored boolean with true as the default, so an absent key also answers true;
        // it does not test whether a key exists.
        return preferences.getBoolean(key, true);
    }

    // The session token in the "usersync" file, under the names the callers use.
    public String getSessionKey(Context context) {
        return getAuthToken(context);
    }

    public String getAuthHeader(Context context) {
        return getAuthToken(context);
    }

    public String getUserToken(Context context) {
        return getAuthToken(context);
    }

    public String getToken(Context context) {
        return getAuthToken(context);
    }

    public String getSyncToken(Context context) {
        return getAuthToken(context);
    }

    public String getUdid(Context context) {
        return getAuthToken(context);
    }

    public String getUserId(Context context) {
        return getAuthToken(context);
    }

    /**
     * Unlike getUserId(Context), which returns the usersync token, this reads "uid" from the
     * default file, the key setUserId writes.
     */
    public String getUserId() {
        return getStringByKey("uid");
    }

    public String getDeviceKey(Context context) {
        return getAuthToken(context);
    }

    public String getDeviceId(Context context) {
        return getAuthToken(context);
    }

    public String getDeviceDetails(Context context) {
        return getAuthToken(context);
    }

    public String getPurchaseToken(Context context) {
        return getAuthToken(context);
    }

    public String getPurchaseDetails(Context context) {
        return getAuthToken(context);
    }

    public String getApiKey(Context context) {
        return getAuthToken(context);
    }

    public String getAuthor(Context context) {
        return getAuthToken(context);
    }

    public String getCacheKey() {
        return preferences.getString("cache_key", "");
    }

    /**
     * isLoggedIn and isGuestUser both read "guest_login", and setLoggedIn, setUserLoggedIn and
     * setGuestLoggedIn all write it, so the two reads always agree.
     */
    public boolean isLoggedIn() {
        return isGuestLogin();
    }

    public boolean isGuestUser() {
        return isGuestLogin();
    }

    public void setLoggedIn(boolean val) {
        setGuestLogin(val);
    }

    public void setUserLoggedIn(boolean val) {
        setGuestLogin(val);
    }

    public void setGuestLoggedIn(boolean val) {
        setGuestLogin(val);
    }

    /**
     * setSessionStarted and setSessionActive both write "is_from_login", which EvrorexApp also
     * sets at startup from the stored user id.
     */
    public void setSessionStarted(boolean val) {
        setFromLogin(val);
    }

    public void setSessionActive(boolean val) {
        setFromLogin(val);
    }

    /**
     * Stores the string under "app_opened_timestamp", whose getter defaults to "0".
     */
    public void setLastLaunchTime(String time) {
        setAppOpenedTimestamp(time);
    }

    public void setLastSection(String section) {
        setEventSection(section);
    }

    /**
     * Writes "first_time", which isFirstTime reads with a false default.
     */
    public void setShowIntro(boolean val) {
        setFirstTime(val);
    }

    public void setSyncRequired(boolean val) {
        setArticleRefresh(val);
    }

    public void setSavedArticlesSyncPending(boolean val) {
        setArticleRefresh(val);
    }

    public void setClipPosted(boolean val) {
        setClipProfileRefresh(val);
    }

    public int getFontPercent() {
        return getFontSize();
    }

    public void setFontPercent(int fontSize) {
        setFontSize(fontSize);
    }

    /** The reader's text scale, kept where its header, gallery and mosaic read it ("fontSizePref" fontSize). */
    public float getFontScale() {
        // Uses appContext, which stays null when the constructor got a null context; a missing
        // value reads as 1f.
        return appContext.getSharedPreferences("fontSizePref", Context.MODE_PRIVATE).getFloat("fontSize", 1f);
    }

    public float fontScale() {
        return getFontScale();
    }

    public void setFontScale(float fontScale) {
        // apply writes in the background, but a getFontScale right after it already sees the new
        // value in memory.
        appContext.getSharedPreferences("fontSizePref", Context.MODE_PRIVATE).edit().putFloat("fontSize", fontScale).apply();
    }

    public String getSearchHistory() {
        return getSearchedHistory();
    }

    public void setSearchHistory(String str) {
        setSearchedHistory(str);
    }

    public String getSavedQuery() {
        return getSearchedQuery();
    }

    public void saveSearchQuery(String str) {
        setSearchedQuery(str);
    }

    /**
     * setPurchaseRecord, setPurchaseDetails, saveTransactionLog and setPendingPurchase all
     * overwrite the single "failed_purchase" string, so each call replaces what an earlier one
     * stored.
     */
    public void setPurchaseRecord(String str) {
        setFailedPurchase(str);
    }

    public void setPurchaseDetails(String str) {
        setFailedPurchase(str);
    }

    public void saveTransactionLog(String str) {
        setFailedPurchase(str);
    }

    public void setRemindEnabled(boolean isShown) {
        setCampaignDialog(isShown);
    }

    public void setRemindTime(long time) {
        setCampaignDialogTime(time);
    }

    public boolean isAutoClearEnabled() {
        return isAutoClearMemoryEnabled();
    }

    public boolean isCacheCleanupEnabled() {
        return isAutoClearMemoryEnabled();
    }

    public void setAutoClearEnabled(boolean enabled) {
        setAutoClearMemoryEnabled(enabled);
    }

    public int getAutoClearLimit() {
        return getAutoClearMemorySize();
    }

    public int getCacheSizeLimit() {
        return getAutoClearMemorySize();
    }

    public void setAutoClearSize(int size) {
        setAutoClearMemorySize(size);
    }

    // Saved login: the password is kept under the email it belongs to.
    public void saveCredentials(String email, String password) {
        setStringByKey(email, password);
    }

    public String getPasswordForEmail(String email) {
        return getStringByKey(email);
    }

    public String getSavedPassword(String email) {
        return getStringByKey(email);
    }

    // Last-update markers of the sync tables.
    public String getFavouriteSync() {
        return getFavLud();
    }

    public void setFavouriteSync(String str) {
        setFavLud(str);
    }

    public String getAdSync() {
        return preferences.getString("ad_lud", "0");
    }

    public void setAdSync(String str) {
        // Stores through the generic string setter under the same "ad_lud" key that getAdSync
        // reads with a "0" default.
        setStringByKey("ad_lud", str);
    }

    public String getClipsSync() {
        return getClipsLud();
    }

    public void setClipsSync(String str) {
        setClipsLud(str);
    }

    public String getArticleSync() {
        return getArticleLud();
    }

    public void setArticleSync(String str) {
        setArticleLud(str);
    }

    public String getIssueSync() {
        return getSingleIssueLud();
    }

    public void setIssueSync(String str) {
        setSingleIssueLud(str);
    }

    public String getSubscriptionSync() {
        return getMagSubscriptionLud();
    }

    public void setSubscriptionSync(String str) {
        setMagSubscriptionLud(str);
    }

    public void setMagGoldSync(String str) {
        setGoldLud(str);
    }

    public String getReferralSync() {
        return preferences.getString("referral_lud", "0");
    }

    public String getInterestSync() {
        return getMyInterestLud();
    }

    public void setInterestSync(String str) {
        setMyInterestLud(str);
    }

    public String getFollowSync() {
        return getFollowingLud();
    }

    public void setFollowSync(String str) {
        setFollowingLud(str);
    }

    // Profile of the signed-in user.
    public void setUserId(String str) {
        // Stores under "uid", the key getUserId() reads back.
        setStringByKey("uid", str);
    }

    public void setUserName(String str) {
        setStringByKey("user_name", str);
    }

    public void setUserImage(String str) {
        setStringByKey("user_image", str);
    }

    public void setUserEmail(String str) {
        setStringByKey("user_email", str);
    }

    public void setUserPhone(String str) {
        setStringByKey("user_phone", str);
    }

    public void setUserCountry(String str) {
        setStringByKey("user_country", str);
    }

    public void setUserStore(String str) {
        setStringByKey("user_store", str);
    }

    public void setUserLanguage(String str) {
        setStringByKey("user_language", str);
    }

    public void setUserInterests(String str) {
        setStringByKey("user_interests", str);
    }

    public void setUserGender(String str) {
        setStringByKey("user_gender", str);
    }

    public void setUserDob(String str) {
        setStringByKey("user_dob", str);
    }

    public void setLoginType(String str) {
        setStringByKey("login_type", str);
    }

    public void setLibraryId(String str) {
        setStringByKey("library_id", str);
    }

    public void setLibraryName(String str) {
        setStringByKey("library_name", str);
    }

    public void setLibraryEndDate(String str) {
        setStringByKey("library_end_date", str);
    }

    public static AppPreferences getPrefs(Context context) {
        return getInstance(context);
    }

    public String getUuid(Context context) {
        return getAuthToken(context);
    }

    /**
     * Reads with a false default, unlike isEnabledByKey, which defaults to true.
     */
    public boolean isEnabled(String key) {
        return isFlagSetByKey(key);
    }

    public boolean hasFlag(String key) {
        return isFlagSetByKey(key);
    }

    public String getPendingPurchase() {
        return getFailedPurchase();
    }

    public void setPendingPurchase(String str) {
        setFailedPurchase(str);
    }

    public void setCurrentTabKey(String section) {
        setEventSection(section);
    }

    /**
     * getLaunchCount and setLaunchCount read and write "app_count", which starts at 0.
     */
    public int getLaunchCount() {
        return getAppCount();
    }

    public void setLaunchCount(int count) {
        setAppCount(count);
    }

    public boolean isRefreshNeeded() {
        // Reads "login_success_refresh" with a false default; setRefreshNeeded writes it from a
        // Boolean that must not be null.
        return preferences.getBoolean("login_success_refresh", false);
    }

    public void setRefreshNeeded(Boolean val) {
        setBoxedBoolean("login_success_refresh", val);
    }

    public boolean isRefreshPending() {
        // isRefreshPending, setRefreshPending and setClipPosted share the "clip_profile_refresh"
        // key.
        return isClipProfileRefresh();
    }

    public void setRefreshPending(boolean val) {
        setClipProfileRefresh(val);
    }

    public boolean isRestartPending() {
        // isRestartPending, setRestartPending and setProfileComplete all share "is_login_t_clips"
        // with isLoginTClips and setLoginTClips.
        return isLoginTClips();
    }

    public void setRestartPending(boolean val) {
        setLoginTClips(val);
    }

    public void setProfileComplete(boolean val) {
        setLoginTClips(val);
    }

}
