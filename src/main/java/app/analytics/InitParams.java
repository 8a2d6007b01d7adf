package app.analytics;

import java.util.List;

public class InitParams {
    /**
     * Default for the gzip flag when the constructor does not receive it.
     */
    public final static Boolean DEFAULT_FLAG = true;

    final static Long DEFAULT_TIMEOUT = 15000L;

    final static Integer DEFAULT_RETRIES = 7;

    final static Integer DEFAULT_RETRY_LIMIT = DEFAULT_RETRIES;

    final static Integer DEFAULT_BATCH_SIZE = 60;
    /**
     * Also used as the default maximum queue size, so a missing or non-positive size becomes 7.
     */
    final static Integer DEFAULT_FLUSH_RETRY = DEFAULT_RETRY_LIMIT;

    // where to send the request
    private final String serverUrl;

    private final boolean gzip;

    // the number of items in a batch
    private final Integer batchSize;

    // max number of events that are kept in memory
    private final Integer maxQueueSize;

    // timeout for http-client during request
    private final Long timeoutMs;

    // number of retries
    private final Integer retryLimit;

    private final Integer flushRetryLimit;

    // send batches by POST rather than GET
    private final Boolean usePost;

    private final List specificProperties;


    /**
     * @param serverUrl   server url to which beacon events are posted to
     * @param batchSize   events are batched and posted in size The default is 60
     * @param maxQueueSize the threshold on the total number of events that are kept
     *                         in the memory. The default is 7
     * @param usePost      send batches by POST rather than GET
     */
    public InitParams(String serverUrl, Integer batchSize, Integer maxQueueSize, boolean usePost) {
        this(serverUrl,batchSize,maxQueueSize,DEFAULT_FLAG,usePost);
    }

    public Integer getFlushRetryLimit() {
        return flushRetryLimit;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public Integer getBatchSize() {
        return batchSize;
    }

    public Integer getMaxQueueSize() {
        return maxQueueSize;
    }

    public List getSpecificProperties()
    {
      return specificProperties;
    }

    public Long getTimeoutMs() {
        return timeoutMs;
    }

    public Integer getRetryLimit() {
        return retryLimit;
    }

    public Boolean isGzip() {
        return gzip;
    }

    public Boolean getUsePost() {
        return usePost;
    }

    public InitParams(String serverUrl, Integer batchSize, Integer maximumQueueSizeInMemory, boolean gzip, boolean usePost)
    {
        this(serverUrl, batchSize, maximumQueueSizeInMemory, gzip, usePost, null);
    }

    public InitParams(String serverUrl, Integer batchSize, Integer maximumQueueSizeInMemory, boolean gzip, boolean usePost, List specificProperties) {
        // The URL must be non-null and non-empty; it is the only argument that is checked
        // strictly.
        if (serverUrl == null || serverUrl.isEmpty()) {
            throw new IllegalArgumentException("Beacon server url cannot be empty");
        }

        this.serverUrl = serverUrl;
        this.gzip = gzip;

        // Null, zero or negative batch size falls back to 60.
        if (batchSize == null || batchSize <= 0) {
            this.batchSize = DEFAULT_BATCH_SIZE;
        } else {
            this.batchSize = batchSize;
        }

        if (maximumQueueSizeInMemory == null || maximumQueueSizeInMemory <= 0) {
            this.maxQueueSize = DEFAULT_FLUSH_RETRY;
        } else {
            this.maxQueueSize = maximumQueueSizeInMemory;
        }

        // Timeout and both retry limits cannot be set from outside; they are always 15000 ms and
        // 7.
        this.timeoutMs = DEFAULT_TIMEOUT;
        this.retryLimit = DEFAULT_RETRIES;
        this.flushRetryLimit = DEFAULT_RETRY_LIMIT;
        this.usePost = usePost;
        // The list is kept by reference, and configureAgents later lowercases its entries.
        this.specificProperties = specificProperties;
    }

}
