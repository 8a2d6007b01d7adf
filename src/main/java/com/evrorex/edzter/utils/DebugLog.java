package com.evrorex.edzter.utils;

import android.util.Log;

/**
 * Thin wrapper over Log; the return value is Log's result, or 0 when disabled.
 */
public abstract class DebugLog {
	   /**
	    * Nothing here ever changes this flag, so logging stays on.
	    */
	   private static boolean enabled = true;

	   /**
	    * Send a Verbose log message.
	    */
	   public static int verbose(String tag, String msg) {
	      if(enabled)
	         return Log.v(tag, msg);
	      return 0;
	  }
	   /**
	    * Send an ERROR log message.
	    */
	   public static int error(String tag, String msg) {
	      if(enabled)
	         return Log.e(tag, msg);
	      return 0;
	  }
	   /**
	    * Send a Info log message.
	    */
	   public static int info(String tag, String msg) {
         if(enabled)
            return Log.i(tag, msg);
         return 0;
	  }
	    /**
	    * Send a Debug log message (written at verbose level).
	    */
	   public static int debug(String tag, String msg) {
         // Debug messages go out at verbose level, not Log.d.
         if(enabled)
            return Log.v(tag, msg);
         return 0;
	  }
	   /**
	    * Send a Warning log message.
	    */
	   public static int warning(String tag, String msg) {
         if(enabled)
            return Log.w(tag, msg);
         return 0;
	  }
	
}
