/*
 * Static logging entry points that take a tag and message, or an exception. Every method shown
 * discards its arguments and returns 0, so calls made across the package produce no output.
 */
package app.network;

public abstract class SdkLog {

    public static int logException(Exception e) {
        return 0;
    }

    public static int logDebug(String tag, String message) {
        return 0;
    }

    public static int logError(String tag, String message, Throwable throwable) {
        return 0;
    }

    public static int logWarning(String tag, String message) {
        return 0;
    }

    public static int logError(String tag, String message, Exception e) {
        return 0;
    }

    public static int logVerbose(String tag, String message) {
        return 0;
    }

    public static int logInfo(String tag, String message) {
        return 0;
    }
}
