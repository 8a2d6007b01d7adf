package network.sdk;

import java.util.Arrays;
import java.util.List;

public class NetworkConfig {
    private long delayMillis;
    private List qualityLevels;
    private float bandwidthFactor;
    /**
     * The threshold stays 2000 because no constructor or setter changes it.
     */
    private int threshold = 2000;

    private long timeoutMillis = 1 * 1000;
    private List videoExtensions;
    private long retryCount;

    public NetworkConfig() {
        this.delayMillis = 100;
        this.retryCount = 0;

        // The lists come from Arrays.asList, so they are fixed size and add or remove throws.
        this.videoExtensions = Arrays.asList(".mp4", ".m3u8", ".ts", ".mpd");
        // Integer.MAX_VALUE closes the last range, so every non-negative value falls under an
        // upper bound.
        this.qualityLevels = Arrays.asList(0, 200, 4000, 6000, Integer.MAX_VALUE);
        this.bandwidthFactor = 0.5f;
    }

    public List getVideoExtensions() {
        return this.videoExtensions;
    }

    public long getDelayMillis() {
        return this.delayMillis;
    }

    public long getRetryCount() {
        return this.retryCount;
    }

    public float getBandwidthFactor() {
        return this.bandwidthFactor;
    }

    public int getThreshold() {
        return this.threshold;
    }

    /** URL parts whose downloads are left out of bandwidth sampling. */
    public List<String> getUrlPatterns() {
        return this.videoExtensions;
    }

    /** Smallest body, in bytes, that counts as a bandwidth sample. */
    public long getMinBytes() {
        return this.threshold;
    }

    /** Shortest body read, in milliseconds, that counts as a bandwidth sample. */
    public long getMinMillis() {
        return this.timeoutMillis;
    }

    public List getQualityLevels() {
        return this.qualityLevels;
    }
}
