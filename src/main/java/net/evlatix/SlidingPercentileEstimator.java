/*
 * Turns timed transfers into a throughput estimate. Each sample is converted to bits per second
 * and added to a PercentileWindow, weighted by the square root of its byte count. The chosen
 * percentile of that window, in kilobits per second, is sent to the EstimateListener whenever it
 * differs from the last estimate sent. Both methods are synchronized because one estimator
 * receives samples from every call's listener.
 */
package net.evlatix;

import app.network.SdkLog;

public class SlidingPercentileEstimator implements NetEventListener.SampleCallback {
    private final EstimateListener listener;
    private final float percentile;
    private final PercentileWindow sampler;

    private float lastEstimate;
    private static int weightedSum;

    public SlidingPercentileEstimator(int weight, float percentile, EstimateListener listener) {
        this.percentile = percentile;
        this.sampler = new PercentileWindow(weight);
        this.listener = listener;
    }

    @Override
    public synchronized void onSample(String tag, long msTime, long byteCount) {
        // Zero elapsed time would give a non-finite rate, so such samples are dropped.
        if (msTime == 0) {
            SdkLog.logWarning(tag, "sec=0");
            return;
        }

        // Example: 10000 bytes in 200 ms gives weight 100 and 10000 * 8000 / 200 = 400000 bps,
        // which is reported as 400 Kbps.
        int weight = (int) Math.sqrt((double) byteCount);

        float bps = byteCount * 8000.0f / msTime;
        sampler.addSample(weight, bps);
        weightedSum += weight;

        SdkLog.logDebug(tag, "addSample(" + msTime + "," + byteCount + ")" + ", twt=" + weightedSum + ", 50%=" + ((sampler.getPercentile(0.5f)) / 1000f) + ",95%=" + ((sampler.getPercentile(0.95f)) / 1000f));

        float newEstimate = (sampler.getPercentile(percentile)) / 1000f; //bps -> Kbps
        if (lastEstimate == -1 || lastEstimate != newEstimate) {
            lastEstimate = newEstimate;
            listener.onEstimate(newEstimate);
        }
    }

    /**
     * Clears the window and then reports 0 so the listener drops the old estimate.
     */
    public synchronized void reset() {
        SdkLog.logDebug("SlidingPercentileEstima", "reset");
        weightedSum = 0;
        sampler.reset();
        listener.onEstimate(0f);
    }

    public interface EstimateListener {
        void onEstimate(float kbs);
    }
}
