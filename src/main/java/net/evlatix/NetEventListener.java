/*
 * Times each OkHttp call from the start of its response body to the end and reports the elapsed
 * milliseconds and byte count to a SampleCallback. responseBodyStart records a start time only for
 * URLs the TrackingSelector allows. responseBodyEnd computes the elapsed time and asks the
 * selector whether the sample qualifies, and only then passes it on. The factory creates one
 * listener per call, so each start time belongs to one call.
 */
package net.evlatix;

import android.os.SystemClock;

import okhttp3.Call;
import okhttp3.EventListener;

import app.network.SdkLog;

public class NetEventListener extends EventListener {
    private final TrackingSelector selector;
    private final SampleCallback callback;
    /**
     * Suffixed with the call id in the constructor, so log lines from concurrent calls can be told
     * apart.
     */
    String tag = "NetEvtListener#";
    /**
     * -1 means responseBodyStart has not recorded a start time for this call.
     */
    long startTimeMs = -1;

    public NetEventListener(long id, SampleCallback callback, TrackingSelector selector) {
        tag += id;
        this.callback = callback;
        this.selector = selector;
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        if (startTimeMs == -1) {
            SdkLog.logWarning(tag, "responseBodyEnd. startTime = empty");
        }

        long msTime = SystemClock.elapsedRealtime() - startTimeMs;
        SdkLog.logDebug(tag, String.format("responseBodyEnd. time=%d, bytes=%d", msTime, byteCount));

        if (!selector.shouldTrack(call, byteCount, msTime)) {
            return;
        }

        callback.onSample(tag, msTime, byteCount);

    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);

        if (!selector.isAllowedUrl(call)) {
            return;
        }

        startTimeMs = SystemClock.elapsedRealtime();

        SdkLog.logDebug(tag, "body start " + call.request().url());
    }


    interface SampleCallback {
        void onSample(String tag, long msTime, long byteCount);
    }
}
