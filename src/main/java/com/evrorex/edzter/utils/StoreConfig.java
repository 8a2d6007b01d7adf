package com.evrorex.edzter.utils;

@SuppressWarnings("unused")
public abstract class StoreConfig {

	// When true, the test API key is used
	public static boolean testMode = false;

	private static String storeName = "Google";


	// APIKEY FOR TEST MODE
	 private static String testApiKey = "YOUR_FLURRY_TEST_API_KEY";


	// APIKEY FOR LIVE MODE
	private static String liveApiKey = "YOUR_FLURRY_LIVE_API_KEY";

	/**
	 * Returns the test key when testMode is true, otherwise the live key.
	 */
	public static String getApiKey() {
		// The mode flag is read on every call, so a change to testMode affects later calls only.
		if (testMode) {
			return testApiKey;
		}
		return liveApiKey;
	}

	/**
	 * Picks the analytics key for the current mode before an analytics session starts.
	 */
	public static String initAnalytics() {
		return getApiKey();
	}

	public static boolean isTestMode() {
		return testMode;
	}

	public static String getStoreName() {
		return storeName;
	}
}
