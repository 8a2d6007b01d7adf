/*
 * Singleton that feeds OkHttp request events, through eventListenerFactory, into a sliding
 * percentile bandwidth estimator and keeps its latest estimate. getSpeedTier maps that estimate
 * onto SpeedTier by the config's quality levels; while no estimate exists it asks NetworkUtils, or
 * returns AVERAGE with no context. The instance is built when the class loads, so NetworkSdk's
 * config must be available by then.
 */
package network.speed;

import android.content.Context;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.network.NetworkUtils;
import net.evlatix.NetEventListenerFactory;
import net.evlatix.SlidingPercentileEstimator;
import net.evlatix.TrackingSelector;
import network.sdk.NetworkSdk;
import okhttp3.EventListener;

/**
 * Estimates the bandwidth from the bodies OkHttp reads (net.evlatix samplers) and turns it into a
 * speed tier by the config's quality levels (kbps); before any sample it asks the connection type.
 */
public class SpeedDetector implements SlidingPercentileEstimator.EstimateListener {
    private static final SpeedDetector instance = new SpeedDetector();

    private final SlidingPercentileEstimator estimator;
    public final EventListener.Factory eventListenerFactory;
    private final AtomicInteger runningRequests = new AtomicInteger();
    private volatile float bandwidth = -1f;

    private SpeedDetector() {
        estimator = new SlidingPercentileEstimator(NetworkSdk.getConfig().getThreshold(),
                NetworkSdk.getConfig().getBandwidthFactor(), this);
        eventListenerFactory = new NetEventListenerFactory(estimator, new TrackingSelector());
    }

    public static SpeedDetector getInstance() {
        return instance;
    }

    @Override
    public void onEstimate(float kbs) {
        // Non-positive estimates are stored as -1, the marker for no estimate that getSpeedTier
        // checks.
        bandwidth = kbs > 0 ? kbs : -1f;
    }

    public float getBandwidth() {
        return bandwidth;
    }

    public SpeedTier getSpeedTier(Context context) {
        float kbps = bandwidth;
        if (kbps < 0) {
            return context == null ? SpeedTier.AVERAGE : NetworkUtils.queryNetworkSpeed(context);
        }
        List levels = NetworkSdk.getConfig().getQualityLevels();
        SpeedTier[] tiers = SpeedTier.values();
        // Level i is the upper bound of tier i and index 0 is never compared, so NO_CONNECTION
        // never comes from an estimate: with levels [0, 150, 550, 2000], 600 kbps passes 150 and
        // 550, stops below 2000 and gives tiers[3], GOOD; at or above every level it is FAST.
        for (int i = 1; i < levels.size() && i < tiers.length; i++) {
            if (kbps < ((Number) levels.get(i)).floatValue()) {
                return tiers[i];
            }
        }
        return SpeedTier.FAST;
    }

    public void onRequestStarted() {
        runningRequests.incrementAndGet();
    }

    public void onRequestFinished() {
        runningRequests.decrementAndGet();
    }

    /** Samples of the old connection say nothing about the new one. */
    public void onConnectionTypeChanged(ConnectionType connectionType) {
        // Until new samples arrive, getSpeedTier falls back to asking NetworkUtils.
        estimator.reset();
        bandwidth = -1f;
    }
}
