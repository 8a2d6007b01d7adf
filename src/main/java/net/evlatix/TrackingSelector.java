/*
 * Decides which OkHttp calls feed the throughput estimate, reading the URL patterns and the
 * minimum byte and millisecond thresholds from the NetworkSdk config on every check. A URL is
 * allowed only when it contains none of the patterns, so the list works as an exclusion list. A
 * null call is never allowed.
 */
package net.evlatix;

import java.util.List;

import okhttp3.Call;

import app.network.SdkLog;
import network.sdk.NetworkSdk;

public class TrackingSelector {

    public boolean isAllowedUrl(Call call) {
        List<String> patt = NetworkSdk.getConfig().getUrlPatterns();

        if (call != null) {
            String url = call.request().url().toString();

            for (String s : patt) {
                if (url.contains(s)) {
                    return false;
                }
            }
            return true;

        } else {
            return false;
        }
    }

    public boolean shouldTrack(Call call, long bytes, long msec) {
        long minBytes = NetworkSdk.getConfig().getMinBytes();
        long minMsec = NetworkSdk.getConfig().getMinMillis();
        // Both thresholds are strict, so a sample exactly at either minimum is rejected.
        boolean ok = isAllowedUrl(call) && bytes > minBytes && msec > minMsec;
        if (!ok) {
            List<String> patt = NetworkSdk.getConfig().getUrlPatterns();
            SdkLog.logDebug("DefaultReqSelector", String.format("shouTrack(url=%s(patt=%s), bytes=%d(min=%d), msec=%d(min=%d)) No",
                    call.request().url(), patt, bytes, minBytes, msec, minMsec));

        }
        return ok;
    }
}
