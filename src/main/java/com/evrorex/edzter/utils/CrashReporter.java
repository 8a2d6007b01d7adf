package com.evrorex.edzter.utils;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Sends errors to Crashlytics, or to stdout when debugMode is set; debugMode has no setter and
 * starts false.
 */
public abstract class CrashReporter {
	
	private static boolean debugMode;
	/**
	 * record an Exception to general error report
	 * 
	 * @param ex Exception we need to log
	 */
	public static void recordException2(Throwable ex) {
		
		// In debug mode the full stack trace is printed rather than reported.
		if(!debugMode)
			FirebaseCrashlytics.getInstance().recordException(ex);
		else
		System.out.println("MException "+Log.getStackTraceString(ex));
	}
	
	
/**
 * log an error message for the caller
 * 
 * @param ex the error being reported
 * @param message to log
 */
	public static void logError(Throwable ex, String message) {
		
		// The Throwable is not recorded; only the message text is logged.
		if(!debugMode)
			FirebaseCrashlytics.getInstance().log("E/Evrorex log: " +message);
	}

	
	
	/**
	    * Send an ERROR log message.
	    */
	public static void logMessage(String dat) {

		if(!debugMode)
			FirebaseCrashlytics.getInstance().log("E/Evrorex log : " +dat);
	          }
	
}
