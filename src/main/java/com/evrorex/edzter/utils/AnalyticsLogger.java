/*
 * Turns in-app actions such as purchases, logins, reading, sharing, notifications and filter
 * choices into named analytics events sent through FlurryAgent.logEvent. The constructor opens the
 * magazine database if needed, reads the signed-in user's details once, and caches preferences,
 * device build values and package info. Most log methods then build a fresh string map of
 * parameters and send it under a fixed event name; two send a bare event with no parameters.
 * Several methods add the cached user's email or id, and one adds the payment mode from
 * preferences, so those rely on the constructor having found user details.
 */
package com.evrorex.edzter.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.flurry.android.FlurryAgent;
import com.evrorex.edzter.common.models.UserDetails;

import app.database.MagazineDatabase;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsLogger 
{
	Context context;
	MagazineDatabase dbHelper;
	AppPreferences settings;
	/**
	 * Stays null when the package lookup in the constructor fails.
	 */
	PackageInfo packageInfo = null;
	String deviceModel;
	String manufacturer;
	String osVersion,buildId;
	/**
	 * Read once by the constructor; every method that uses it calls getters on it without a null
	 * check, so those methods need a user to have been found at construction time.
	 */
	private UserDetails userDetails = null;
	
	public AnalyticsLogger(Context context)
	{ 
		this.context = context;
		dbHelper = new MagazineDatabase(context);
		// Opens the database only when the handle reports it closed, because the user query just
		// below needs an open database.
		if (!dbHelper.getDatabase().isOpen())
		{
			dbHelper.open();
		}
		// Fetched once here; later calls use this object rather than querying the database again.
		userDetails = dbHelper.getUserDetails();
		settings = AppPreferences.getInstance(context);
		deviceModel = Build.MODEL;
		manufacturer = Build.MANUFACTURER;
		osVersion = Build.VERSION.RELEASE;
		buildId = Build.ID;
		// A failed lookup is printed and passed to CrashReporter but not rethrown, so construction
		// still succeeds with packageInfo left null.
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.recordException2(e);
		}
	}
		
	   

	

	public void logPurchasingItem( String page) {
		Map<String, String> articleParams = new HashMap<String, String>();
		// Concatenating with "" turns a null argument into the text "null", so this key never
		// holds a null value; for example, page == null sends Page="null". Most methods below use
		// the same idiom.
		articleParams.put("Page", "" + page);
		FlurryAgent.logEvent("PURCHASING ITEM", articleParams);

	}


	public void logPurchaseSuccess( String page, String data) {
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("Page", "" + page);
		articleParams.put("Data", "" + data);
		FlurryAgent.logEvent("PURCHASING SUCCESSFULL", articleParams);

	}
	
	public void logPurchaseFailed( String page, String error,String userId,String data) {
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("Page", "" + page);
		// These three values go in as given, so a null error, userId or data is stored as a null
		// map value rather than the text "null".
		articleParams.put("Error", error);
		articleParams.put("UserId", userId);
		articleParams.put("Data", data);
		FlurryAgent.logEvent("PURCHASING FAILED", articleParams);

	}
	
	public void logReferrer(String referrer,String deviceId){
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("referrer", "" + referrer);
		articleParams.put("deviceID", "" + deviceId);
		FlurryAgent.logEvent("Referrer", articleParams);
		
	}


	public void logRegistration() {
		Map<String, String> articleParams = new HashMap<String, String>();
		// Needs userDetails from the constructor; gender comes from a static field on AppUtils
		// rather than from userDetails.
		articleParams.put("Id", "" + userDetails.getUsrEmail());
		articleParams.put("Age", "" + userDetails.getAgeRating());
		articleParams.put("Gender", "" + AppUtils.gender);
		FlurryAgent.logEvent("Registration", articleParams);

	}



	public void logSavedArticle(String saved,String headline, String sourceName) {
		Map<String, String> articleParams = new HashMap<String, String>();
		// saved is stored as given, while the other two values pass through the "" concatenation.
		articleParams.put("saved", saved);
		articleParams.put("sourcename", "" + sourceName);
		articleParams.put("headline", "" + headline);
		FlurryAgent.logEvent("SavedArticles", articleParams);
	}

	/**
	 * Sends under the same event name SHARE as logIssueShare but with different keys, so both
	 * kinds of share land in one event.
	 */
	public void logShare(String screen, String platform) {
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("Shared Screen", "" + screen);
		articleParams.put("platform", "" + platform);
		FlurryAgent.logEvent("SHARE", articleParams);
	}
	
	public void logSearchedKeyword(String searchedKeyword) {
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("searched_keyword", "" + searchedKeyword);
		FlurryAgent.logEvent("Searched Keywords", articleParams);
	}
	
	public void logPopularMagazine(String magazineName) {
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("magazine_name", "" + magazineName);
		FlurryAgent.logEvent("Popular Magazines", articleParams);
	}

	/**
	 * Parameterless events carry only the event name, so they record counts and nothing else.
	 */
	public void logEasyReadTapped() {
		FlurryAgent.logEvent("EasyReadTapped");
	}

	public void logTocTapped() {
		FlurryAgent.logEvent("TOCTapped");
	}
	
	/**
	 * Values are stored as given, so nulls stay null in the map.
	 */
	public void logIssueShare(String userId, String issueId) {
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("userId", userId);
		articleParams.put("issueId", issueId);

		FlurryAgent.logEvent("SHARE", articleParams);
	}

	public void logIssueSyncLog(String className, String userId, String issueIds) {
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("className", className);
		articleParams.put("userId", userId);
		// The issue id list travels under the generic key msg.
		articleParams.put("msg", issueIds);
		FlurryAgent.logEvent("ISSUESYNCLOG", articleParams);
	}
	
	/**
	 * The message is stored as given under the key Log.
	 */
	public void logVodafoneLog(String msg) {
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("Log", msg);
		FlurryAgent.logEvent("VODAFONE", articleParams);
	}


	public void logArticlePushReceived(String articleId, String magazineId, String issueId){

        // Article, magazine and issue ids are stored as given, without the "" concatenation.
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("articleId", articleId);
        articleParams.put("magazineId", magazineId);
        articleParams.put("issueId", issueId);

        FlurryAgent.logEvent("ArticlePush Received", articleParams);
    }


	/**
	 * The banner name becomes the text "null" when null is passed.
	 */
	public void logBannerClick(String banner_name) {
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("bannerName", "" + banner_name);
		FlurryAgent.logEvent("BANNER CLICKS", articleParams);

	}

	public void logClipping(String magazine_name, String issue_name) {
		Map<String, String> params = new HashMap<>();
		params.put("magazine_name", "" + magazine_name);
		params.put("issue_name", "" + issue_name);
		// Writes the parameter map to DebugLog before sending it, which makes the exact payload
		// visible when debugging.
		DebugLog.debug("Clipping", "@@@@@@@@@@@@@@@@@" + params);
		// The event name ends in a space, and that space is part of the name Flurry receives.
		FlurryAgent.logEvent("Clipping ", params);
	}
	
	/**
	 * Both ids pass through the "" concatenation, so null inputs are sent as "null".
	 */
	public void logFamilyMemberAdded(String parentUserId,String memberEmailId) {
		Map<String, String> params = new HashMap<>();
		params.put("userId", "" + parentUserId);
		params.put("emailId", "" + memberEmailId);
		FlurryAgent.logEvent("FAMILY SHARING ADD MEMBER", params);
	}
	
	public void logFamilyMemberRemoved(String parentUserId,String memberEmailId,String isRemoved) {
		Map<String, String> params = new HashMap<>();
		params.put("userId", "" + parentUserId);
		params.put("emailId", "" + memberEmailId);
		params.put("isParent", "" + isRemoved);
		FlurryAgent.logEvent("FAMILY SHARING REMOVE MEMBER", params);
	}


	public void logGoldPayment(String amount, String priceInUsd) {
		Map<String, String> articleParams = new HashMap<String, String>();
		// Combines the cached user's email, the caller's amounts and the PAYMENT_MODE preference;
		// whatever settings.getString returns is concatenated, so a null result is sent as "null".
		articleParams.put("Id", "" + userDetails.getUsrEmail());
		articleParams.put("amount", "" + amount);
		articleParams.put("pricein_usd", "" + priceInUsd);
		articleParams.put("payment_Mode", "" + settings.getString("PAYMENT_MODE"));
		FlurryAgent.logEvent("Gold Payment", articleParams);
	}

	/**
	 * Records a single event value describing what happened in the popup.
	 */
	public void logGoldPopup(String event) {
		Map<String, String> params = new HashMap<>();
		params.put("event", "" + event);
		FlurryAgent.logEvent("GOLD POPUP", params);
	}
	
	
	/**
	 * The country code is sent as text, and a null code becomes "null".
	 */
	public void logInstall(String country) {
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("CountryCode", "" + country);
		FlurryAgent.logEvent("Installs", articleParams);
	}
	

	public void logInteractivePage(String magazine_id, String edition_id, String eventName, String URLString) {
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("magazine_id", "" + magazine_id);
		articleParams.put("edition_id", "" + edition_id);
		// Only the magazine id, edition id and URL are placed in the map.
		articleParams.put("URL", "" + URLString);
		FlurryAgent.logEvent("InteractivePage", articleParams);
	}

	

	public void logLibrarySession(String magazine_id, String issue_id, String readTypeName, String libSession) {
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("magazine_id", "" + magazine_id);
		articleParams.put("issue_id", "" + issue_id);
		articleParams.put("readTypeName", "" + readTypeName);
		articleParams.put("session", "" + libSession);
		// Uses the cached user's numeric id under key Id, whereas logRegistration and
		// logGoldPayment put the email under the same key.
		articleParams.put("Id", "" + userDetails.getUserID());
		FlurryAgent.logEvent("LIBRARY Sessions", articleParams);
	}


	
	public void logLogin(String type)
	{

		SimpleDateFormat sdf = new SimpleDateFormat(" HH:mm:ss");
		Map<String, String> articleParams = new HashMap<String, String>();
		// The login event is keyed by the cached user's email plus the caller's login type.
		articleParams.put("Id", "" +userDetails.getUsrEmail());
		articleParams.put("loginType", "" + type);
		FlurryAgent.logEvent("Login", articleParams);
	}


	

	public void logMagazine( String magazineName, String issue_id) {
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("magazineName", "" + magazineName);
		// The issue id is sent under the key magazineId.
		articleParams.put("magazineId", "" + issue_id);
		FlurryAgent.logEvent("Magazines", articleParams);
	}

	public void logMagazineArticles(String title, String magazineName, String readType) {
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("Article title", "" + title);
		articleParams.put("Magazine name", "" + magazineName);
		articleParams.put("Read type", "" + readType);
		FlurryAgent.logEvent("MAGAZINEARTICLES", articleParams);
	}


	public void logMagazineFilter(String deviceId, StringBuffer selectedLanguageMagazine,
                                  String selectedAgeGroup, String selectedCategoryMagazine, String userId, String country) {
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("deviceId", "" + deviceId);
		// Concatenating the StringBuffer calls its toString, so the event records the buffer's
		// contents at the moment of the call.
		articleParams.put("selectedLanguage", "" + selectedLanguageMagazine);
		articleParams.put("selectedAge", "" + selectedAgeGroup);
		articleParams.put("selectedMagazineType", "" + selectedCategoryMagazine);
		articleParams.put("userId", "" + userId);
		articleParams.put("country", "" + country);
		FlurryAgent.logEvent("MAGAZINE Filter", articleParams);
	}

    public void logMagazinePreview(String magazine_name, String issue_name) {
        Map<String, String> params = new HashMap<>();
        params.put("magazine_name", "" + magazine_name);
        params.put("issueName", "" + issue_name);
        // Adds the cached user's email, so this method needs userDetails from the constructor.
        params.put("email", "" + userDetails.getUsrEmail());
        DebugLog.debug("Flurry", " flurryMagazineReaderPreview Params::"+params);
        FlurryAgent.logEvent("Magazine Reader Preview", params);
    }

    public void logMagazinePurchased(String magazine_name, String issue_name) {
        Map<String, String> params = new HashMap<>();
        params.put("magazine_name", "" + magazine_name);
        params.put("issue_name", "" +issue_name);
        // Same shape as logMagazinePreview but under the purchased event name, again adding the
        // cached user's email.
        params.put("email", "" + userDetails.getUsrEmail());
        DebugLog.debug("Flurry", " flurryMagazineReaderPurchased Params::"+params);
        FlurryAgent.logEvent("Magazine Reader Purchased", params);
    }
	public void logInterests(String userId, String selectedInterests) {
		Map<String, String> articleParams = new HashMap<String, String>();
		// The userId key is filled from the cached user's email.
		articleParams.put("userId", "" + userDetails.getUsrEmail());
		articleParams.put("selectedCount", "" + selectedInterests);
		FlurryAgent.logEvent("My INTERESTS", articleParams);

	}



	public void logNewsCategory(String newsCategoryName, String newsCategoryMagazine) {
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("categoryName", "" + newsCategoryName);
		articleParams.put("Language", "" + newsCategoryMagazine);
        // Prints the map to DebugLog before sending it.
        DebugLog.debug("Flurry", " flurryNewsCategory Params::"+articleParams);
        FlurryAgent.logEvent("newsCategory", articleParams);
    }

    public void logNewsLanguage(String newsLanguage) {
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("language", "" + newsLanguage);
        // The event name ends in a space, which Flurry receives as part of the name.
        FlurryAgent.logEvent("NEWSLanguage ", articleParams);

    }


	public void logNewsPage(String newsLanguage) {
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("Language", "" + newsLanguage);
		DebugLog.debug("Flurry", " flurryNewsPage Params::"+articleParams);
        FlurryAgent.logEvent("newsPage", articleParams);
	}

	public void logMagazinesFromSource(String magazineName,String magazineSource) {
		Map<String, String> params = new HashMap<String, String>();
		// Magazine and source names become "null" when null is passed.
		params.put("magazine", "" + magazineName);
		params.put("sourcename", "" + magazineSource);
		FlurryAgent.logEvent("MagazinesFromEvrorex", params);
	}

    public void logNotification(String userEmail){
        Map<String, String> params = new HashMap<String, String>();
        // The single argument is sent under the key type.
        params.put("type", "" + userEmail);
        DebugLog.debug("Flurry", " flurryNotification Params::"+params);
        FlurryAgent.logEvent("Notification", params);
    }



	public void logNotificationClicked(String deeplink,String type,String from,String id) {
		// All four values are stored as given, so a null stays a null map value.
		Map<String, String> params = new HashMap<String, String>();
		params.put("Deep Link", deeplink);
		params.put("Type", type);
		params.put("UniqId", from);
		params.put("From", id);
		FlurryAgent.logEvent("Notification Clicked", params);
	}
    public void logNotificationReceived(String deeplink,String type,String from) {
        // Values are stored as given, so a null stays a null map value.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Deep Link", deeplink);
        params.put("Type", type);
        params.put("UniqId", from);
        FlurryAgent.logEvent("Notification Received", params);
    }

	public void logInAppPurchase(String activity, String purchaseType, String purchaseData, String paymentMode) {
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("purchaseData", "" + purchaseData);
		articleParams.put("purchaseType", "" + purchaseType);
		articleParams.put("activity", "" + activity);
		// Payment mode comes from the caller here, unlike logGoldPayment, which reads it from
		// preferences.
		articleParams.put("paymentMode", "" + paymentMode);
		FlurryAgent.logEvent("GoogleInapp", articleParams);
	}

	public void logPriceButtonClicked(String title, String magazineId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("magazineName", "" + title);
		params.put("PurchasedType", "" + magazineId);
        // Logs the map to DebugLog, then sends it under the event name Source Category.
        DebugLog.debug("Flurry", " flurryPriceButtonClicked Params::"+params);
        FlurryAgent.logEvent("Source Category", params);
	}

}
