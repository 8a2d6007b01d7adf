/*
 * Each instance owns one EventQueue, built from InitParams with this logger passed in, plus the
 * send settings (endpoint, gzip, POST flag) that sendData uses for HTTP requests. AnalyticsClient
 * creates one logger per agent param and a default one. It calls open after activation, enqueue
 * for each event, commit and rollback for batches, and cleanUp before a re-init. The setters
 * change the settings used by later sendData calls without rebuilding the queue.
 */
package app.analytics;

import android.util.Log;

import java.util.List;

import network.sdk.NetworkSdk;

/**
 * Thin wrapper over one EventQueue; every queue operation catches Throwable and only logs it when
 * NetworkSdk logging is on, so callers never see a failure.
 */
class EventLogger {
    /**
     * Maximum number of addEvent attempts per event, counting the first one.
     */
    private final static Integer MAX_RETRIES = 3;

    private volatile String endpoint;
    private volatile boolean gzip;

    private final EventQueue queue;

    private Boolean usePost;

    private final List aliases;

    /**
     *
     * @param initParams the init params
     */
    EventLogger(InitParams initParams) {
        this.endpoint = initParams.getServerUrl();
        this.gzip = initParams.isGzip();
        this.usePost = initParams.getUsePost();
        this.aliases = initParams.getSpecificProperties();
        // The logger passes itself so the queue can call back into sendData. Timeout, retry and
        // flush-retry limits come from the fixed defaults that InitParams sets.
        queue = new EventQueue(initParams.getTimeoutMs(), initParams.getRetryLimit(),
                initParams.getFlushRetryLimit(),
                initParams.getBatchSize(), initParams.getMaxQueueSize(), initParams.getSpecificProperties(), this);
    }

    /**
     * this method should be called after app activation
     */
    void open() {
        // AnalyticsClient calls this only from doActivate.
        this.queue.activate();
    }

    void cleanUp() {
        try {
            this.queue.cancelReaper();
        } catch (Throwable th) {
            if (NetworkSdk.isLoggingEnabled()) {
                Log.e("AnalyticsAgent", "event-logger cleanUp - Exception while clean up", th);
            }
        }
    }

    void commit(String batch) {
        try {
            // A commit passes the batch id to commitBatch on the queue.
            this.queue.commitBatch(batch);
            if (NetworkSdk.isLoggingEnabled()) {
                Log.d("AnalyticsAgent", "event-logger commit - Successfully committed batch [" + batch + "]");
            }
        } catch (Throwable th) {
            if (NetworkSdk.isLoggingEnabled()) {
                Log.e("AnalyticsAgent", "event-logger commit - Exception while committing batch [" + batch + "]", th);
            }
        }
    }

    void enqueue(AnalyticsEvent ev) {
        int retries = 0;
        boolean enqueuedOk = false;
        // A false return from addEvent and a thrown exception both count as a failed attempt.
        // Because retries is post-incremented, success on the first try leaves it at 1 and logs 0
        // retries, and success on the second logs 1. Three failures leave it at 4 and log 3.
        while (!enqueuedOk && retries++ < MAX_RETRIES) {
            try {
                enqueuedOk = this.queue.addEvent(ev);
            } catch (Throwable th) {
                if (NetworkSdk.isLoggingEnabled()) {
                    Log.e("AnalyticsAgent", "event-logger enqueue - Exception while enqueuing event [" + ev.getClientId() + "]", th);
                }
            }
        }

        if (NetworkSdk.isLoggingEnabled()) {
            if (enqueuedOk) {
                Log.d("AnalyticsAgent", "event-logger enqueue - Event enqueued in memory [" + ev.getClientId() +
                        "] with \"" + (retries - 1) + "\" retries");
            } else {
                Log.d("AnalyticsAgent", "event-logger enqueue - Failed to enqueue event in memory [" + ev.getClientId() +
                        "] after \"" + (retries - 1) + "\" retries");
            }
        }
    }

    void flush() {
        try {
            this.queue.flushToDb();
        } catch (Throwable th) {
            if (NetworkSdk.isLoggingEnabled()) {
                Log.e("AnalyticsAgent", "event-logger flush - Exception while flush", th);
            }
        }
    }

    void rollback(String batch) {
        try {
            // A rollback passes the batch id to rollbackBatch on the queue.
            this.queue.rollbackBatch(batch);

            if (NetworkSdk.isLoggingEnabled()) {
                Log.d("AnalyticsAgent", "event-logger rollback - Successfully rolledback batch [" + batch + "]");
            }
        } catch (Throwable th) {
            if (NetworkSdk.isLoggingEnabled()) {
                Log.e("AnalyticsAgent", "event-logger rollback - Exception while rollingback batch [" + batch + "]", th);
            }
        }
    }


    void sendData(Batch batch, Callback2 callback)
    {
        try {
            // The usePost value picks the AnalyticsAgent instance; the request goes out with a
            // fixed content type and the current endpoint and gzip flag.
            AnalyticsAgent.getInstance(usePost).send(endpoint,batch,"application/vnd.kafka.binary.v1+json",gzip,callback);
        } catch (Throwable th)
        {
            if (NetworkSdk.isLoggingEnabled()) {
                Log.e("AnalyticsAgent", "event-logger sendData - Exception while performing the HTTP request", th);
            }
        }
    }


    /**
     * AnalyticsClient calls these on re-init with the values from the new default params.
     */
    synchronized void setEndpoint(String url) {
        this.endpoint = url;
    }

    synchronized void setGzip(boolean gzip) {
        this.gzip = gzip;
    }

    synchronized void setUsePost(Boolean usePost) {
        this.usePost = usePost;
    }
}
