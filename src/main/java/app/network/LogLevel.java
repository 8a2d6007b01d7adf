/*
 * Builds log tags with one to three stars by level: L2.tag("ns") gives "NetworkSDK:** :ns:".
 */
package app.network;

public enum LogLevel {
    L1("***"),
    L2("** "),
    L3("*  ");

    private final String starTag;

    LogLevel(String tag) {
        this.starTag = "NetworkSDK:" + tag + ":";
    }

    public final String tag(String tag) {
        return starTag + tag + ":";
    }
}
