/*
 * Sends analytics batches over HTTP through one shared OkHttp client. getInstance lazily builds a
 * single agent, and the usePost flag fixed at construction makes send route each batch to either
 * the GET or the POST path. Both paths serialize the batch to JSON with AgentUtils.toJson, build a
 * request and enqueue it asynchronously with a ResponseCallback wrapping the batch and the
 * caller's callback. Exceptions thrown while building or enqueuing the request are reported
 * through onFailed and logged by logError.
 */
package app.analytics;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.CookieManager;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import api.ApiBase;
import network.sdk.CookieJarWrapper;
import network.sdk.NetworkSdk;
import network.sdk.Priority;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

class AnalyticsAgent {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed agent to
     * other threads.
     */
    private static volatile AnalyticsAgent instance;
    OkHttpClient client;
    private final boolean usePost;

    private AnalyticsAgent(boolean usePost) {
        this.usePost = usePost;
        // Lowest network priority, a pool of at most two idle connections kept 60 s, and no retry
        // on connection failure, so a failed send is not repeated here. The endpoint goes through
        // the api.ApiBase setting when each batch is sent.
        this.client = NetworkSdk.createClientBuilder(Priority.PRIORITY_LOWEST, null).addInterceptor(ApiBase.REWRITE).connectionPool(new ConnectionPool(2, 60000L, TimeUnit.MILLISECONDS)).connectTimeout(60L, TimeUnit.SECONDS).retryOnConnectionFailure(false).readTimeout(60L, TimeUnit.SECONDS).writeTimeout(60L, TimeUnit.SECONDS).cookieJar(new CookieJarWrapper(new CookieManager())).build();
    }

    /**
     * Only failures raised before or during enqueue (compression, URL building) are caught here;
     * the result of the network call itself is handled by ResponseCallback.
     */
    private void sendViaGet(String url, Batch batch, boolean gzip, Callback2 callback) {
        String payload = AgentUtils.toJson(batch);
        Request.Builder builder = new Request.Builder();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        GZIPOutputStream gzipStream = null;
        try {
            // The payload travels base64-encoded in the "data" query parameter
            if (gzip) {
                gzipStream = new GZIPOutputStream(byteArrayOutputStream);
                gzipStream.write(payload.getBytes());
                // The gzip stream must be closed before toByteArray is read so its trailer is
                // flushed into the buffer; reading earlier would yield incomplete gzip data.
                gzipStream.close();
                builder.addHeader("Content-Encoding", "gzip");
                // Base64 flag 0 is the default mode, which can insert line breaks; URLEncoder
                // escapes those together with '+', '/' and '=' so the value fits in a query
                // string.
                builder.url(new URL(url + "?" + String.format("data=%s", URLEncoder.encode(new String(Base64.encode(byteArrayOutputStream.toByteArray(), 0), StandardCharsets.UTF_8)))));
            } else {
                builder.url(new URL(url + "?" + String.format("data=%s", URLEncoder.encode(new String(Base64.encode(payload.getBytes(), 0), StandardCharsets.UTF_8)))));
            }
            this.client.newCall(builder.build()).enqueue(new ResponseCallback(batch, callback));
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailed();
            }
            logError(e);
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                logError(e);
            }
            // Closing again covers the case where an exception was thrown before the close in the
            // try block; closing an already closed stream does nothing.
            if (gzipStream != null) {
                try {
                    gzipStream.close();
                } catch (IOException e) {
                    logError(e);
                }
            }
        }
    }

    private void sendViaPost(String url, Batch batch, boolean gzip, Callback2 callback) {
        String payload = AgentUtils.toJson(batch);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Request.Builder builder = new Request.Builder();
        GZIPOutputStream gzipStream = null;
        try {
            // The POST body is always gzip-compressed
            gzipStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipStream.write(payload.getBytes());
            // Same ordering as in sendViaGet: close first so the complete compressed bytes are in
            // the buffer.
            gzipStream.close();
            builder.url(url).addHeader("Content-Encoding", "gzip").method("POST", RequestBody.create(MediaType.parse("application/json"), byteArrayOutputStream.toByteArray()));
            this.client.newCall(builder.build()).enqueue(new ResponseCallback(batch, callback));
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailed();
            }
            logError(e);
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                logError(e);
            }
            if (gzipStream != null) {
                try {
                    gzipStream.close();
                } catch (IOException e) {
                    logError(e);
                }
            }
        }
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the agent exists, and
     * the second check inside the lock keeps two racing threads from both constructing one.
     */
    public static AnalyticsAgent getInstance(boolean usePost) {
        if (instance == null) {
            synchronized (AnalyticsAgent.class) {
                if (instance == null) {
                    instance = new AnalyticsAgent(usePost);
                }
            }
        }
        return instance;
    }

    /**
     * Writes the message and stack trace under the tag "AnalyticsAgent", but only while NetworkSdk
     * reports logging as enabled.
     */
    public void logError(Exception exc) {
        if (NetworkSdk.isLoggingEnabled()) {
            Log.e("AnalyticsAgent", "logError: " + exc.getMessage(), exc);
        }
    }

    public void send(String url, Batch batch, String extra, boolean gzip, Callback2 callback) {
        // Chooses the path from the flag stored in the singleton, not from any per-call value.
        if (this.usePost) {
            sendViaPost(url, batch, gzip, callback);
        } else {
            sendViaGet(url, batch, gzip, callback);
        }
    }
}
