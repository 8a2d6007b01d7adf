/*
 * Runs one OkHttp interceptor-chain step as a Runnable and keeps its outcome for a waiting caller.
 * run() sends at most one request per instance. It sets the worker thread's Android priority and
 * calls executeRequest(), which proceeds the chain between SpeedDetector's start and finish hooks.
 * It then stores either the Response or the IOException. run() is synchronized and ends with
 * notify(), so a thread waiting on the task's monitor wakes once the outcome fields are set.
 */
package app.network;

import android.os.Process;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;
import okhttp3.Response;

import network.sdk.NetworkSdk;
import network.sdk.Priority;
import network.speed.SpeedDetector;

public class NetworkTask implements Runnable {

    /**
     * Shared by all instances; its value is the parallel count printed in the REQUEST log line.
     */
    private static final AtomicInteger runningCount = new AtomicInteger();
    /**
     * This is a System.nanoTime() reading, because NetworkUtils.formatElapsed subtracts it from
     * nanoTime to print the total turnaround.
     */
    private final long startTime;

    private final Interceptor.Chain chain;
    private final Thread thread;
    private final int sequence;
    private final Priority threadPriority;
    private final int priority;
    private final Object tag;
    private final String requestName;


    private Response response;
    private IOException exception;
    private boolean started;


    public NetworkTask(Interceptor.Chain chain, Thread thread, long startTime, int sequence, Priority threadPriority, Object tag, String taskName, int taskPriority) {
        this.started = false;
        this.chain = chain;
        this.thread = thread;
        this.startTime = startTime;
        this.sequence = sequence;
        // A null priority falls back to PRIORITY_LOWEST, so run() and PrioritizedTask2's ordering
        // can always dereference it.
        this.threadPriority = threadPriority == null ? Priority.PRIORITY_LOWEST : threadPriority;
        this.tag = tag;
        this.requestName = taskName;
        this.priority = taskPriority;
    }


    private void executeRequest() throws IOException {
        if (NetworkSdk.isLoggingEnabled()) {
            SdkLog.logDebug(LogLevel.L1.tag("ns"), String.format("REQUEST %s Parallel %d %s %s", this.requestName, runningCount.get(), NetworkUtils.formatElapsed(this.startTime), this.chain.request().url()));
            SdkLog.logDebug(LogLevel.L3.tag("ns"), String.format("REQUEST %s %s %s", this.requestName, this.chain.request().headers(), this.chain.connection()));
        }

        SpeedDetector.getInstance().onRequestStarted();
        long time = System.nanoTime();

        // response is assigned only if proceed() returns. When it throws, the finally block still
        // ends the SpeedDetector measurement and logs code -1 with Request Cancelled before the
        // exception reaches run().
        try {
            this.response = this.chain.proceed(this.chain.request());
        } finally {
            String dur = NetworkUtils.formatElapsed(time);
            SpeedDetector.getInstance().onRequestFinished();
            if (NetworkSdk.isLoggingEnabled()) {
                int cod = this.response != null ? this.response.code() : -1;
                String rsp = this.response != null ? this.response.headers().toString() : ("Request Cancelled");
                SdkLog.logDebug(LogLevel.L1.tag("ns"), String.format("RESPONSE %s Code %s RSP %s TAT %s", this.requestName, cod, dur, NetworkUtils.formatElapsed(this.startTime)));
                SdkLog.logDebug(LogLevel.L3.tag("ns"), String.format("RESPONSE %s %s", this.requestName, rsp));
            }
        }
    }

    public IOException getException() {
        return this.exception;
    }

    public Priority getThreadPriority() {
        return this.threadPriority;
    }

    public String getRequestName() {
        return this.requestName;
    }


    public int getSequence() {
        return this.sequence;
    }

    public Response getResponse() {
        return this.response;
    }

    public int getPriority() {
        return this.priority;
    }

    public Object getTag() {
        return this.tag;
    }

    public synchronized void run() {
        try {
            // The started flag keeps a second run() on the same instance from sending the request
            // again.
            if (!this.started) {
                this.started = true;
                runningCount.incrementAndGet();
                // This applies to the calling worker thread and is not restored after the request.
                Process.setThreadPriority(this.threadPriority.getThreadPriority());

                this.executeRequest();
            }

        } catch (IOException e) {
            SdkLog.logWarning(LogLevel.L1.tag("ns"), String.format("IOEXCEPTION %s", this.requestName));
            SdkLog.logException(e);
            // Clearing response and keeping the exception lets the woken caller tell failure from
            // success.
            this.response = null;
            this.exception = e;
        } finally {
            SdkLog.logDebug(LogLevel.L1.tag("ns"), String.format("NOTIFY %s", this.requestName));
            this.notify();
            runningCount.decrementAndGet();
        }

    }
}
