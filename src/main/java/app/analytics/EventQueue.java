/*
 * Buffers analytics events in a BatchQueue and sends them in batches through the EventLogger, but
 * only after sending is activated, either from the stored activateSendKey flag or by activate().
 * Batches leave on two paths. addEvent sends one batch as soon as the stored count reaches
 * batchSizeLimit. A daemon Timer fires every ageingPeriod ms and posts a reaper that flushes the
 * DAO buffer and sends up to five batches. Both paths take batches under one ReentrantLock using
 * tryLock only. Send results update failureCount through SendResultHandler, and ten failures in a
 * row pause the reaper's sends.
 */
package app.analytics;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import static network.sdk.NetworkSdk.isLoggingEnabled;

class EventQueue {

    /**
     * Only ever taken with tryLock, so a thread that finds it held gets no batch instead of
     * waiting.
     */
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * True only while a reaper is scheduled; the session-age branch of reap clears it, and then
     * addEvent builds a new timer on its next call.
     */
    private final AtomicBoolean timerStarted = new AtomicBoolean();
    /**
     * Gates every send: while false, events are only queued and no timer is created.
     */
    private final AtomicBoolean sendActivated = new AtomicBoolean();
    private final EventLogger batchSender;
    private Timer reaperTimer;
    private long ageingPeriod;
    private int batchSizeLimit;
    private int queueCapacity;
    private BatchQueue batchQueue;
    private int batchSize;
    private final List eventTypes;
    private int dbLimit;
    private TimerTask reaperTask;
    private static final Integer MAX_AGE_SECONDS = 900; //Input in seconds - 15 minutes
    /**
     * Shared between the send callback and the reaper thread, hence atomic; set back to zero on
     * any success.
     */
    private final AtomicInteger failureCount = new AtomicInteger(0);
    private final Callback2 sendCallback;

    /**
     * Scheduling is attempted here only if sending was already activated in preferences; otherwise
     * the timer is created later by activate() or addEvent.
     */
    EventQueue(long ageingPeriod, int batchSizeLimit, int queueCapacity,
               int batchSize, int dbLimit, List eventTypes,
               EventLogger batchSender) {
        this.ageingPeriod = ageingPeriod;
        this.batchSizeLimit = batchSizeLimit;
        this.queueCapacity = queueCapacity;
        this.batchSize = batchSize;
        this.dbLimit = dbLimit;
        this.eventTypes = eventTypes;
        this.batchQueue = new BatchQueue(batchSize, queueCapacity, eventTypes);
        this.batchSender = batchSender;
        sendCallback = new EventQueue.SendResultHandler();
        sendActivated.set(Prefs.getBoolean("activateSendKey", false));
        if (sendActivated.get()) {
            reaperTask = new AgeingReaperTask();
            reaperTimer = new Timer("ageing-batch-reaper", true);
            try {
                // Timer.schedule throws IllegalArgumentException for a negative delay or a period
                // of zero or less, which sends control to the default-values retry below.
                reaperTimer.schedule(reaperTask, ageingPeriod, ageingPeriod);
                timerStarted.set(true);
            }catch (IllegalArgumentException iae){
                /* Forcefully setting default value and retry. */
                this.ageingPeriod = InitParams.DEFAULT_TIMEOUT;
                this.batchSizeLimit = InitParams.DEFAULT_BATCH_SIZE;
                this.queueCapacity = InitParams.DEFAULT_RETRY_LIMIT;
                this.dbLimit = InitParams.DEFAULT_FLUSH_RETRY;
                this.batchSize = InitParams.DEFAULT_BATCH_SIZE;
                // The queue is rebuilt so that its batch size and capacity match the replaced
                // defaults.
                this.batchQueue = new BatchQueue(this.batchSize, this.queueCapacity, eventTypes);
                try{
                    // The same task and timer are reused; the failed call threw before the task
                    // was scheduled.
                    reaperTimer.schedule(reaperTask, this.ageingPeriod, this.ageingPeriod);
                    timerStarted.set(true);
                }catch (Throwable t) {
                    if (isLoggingEnabled()) {
                        android.util.Log.e("AnalyticsAgent", "Error in scheduling batch-age-checker", t);
                    }
                }
            }catch (Throwable error){
                if (isLoggingEnabled()) {
                    android.util.Log.e("AnalyticsAgent", "Error in resetting the variable to default", error);
                }
            }
        }else {
            if (isLoggingEnabled()) {
                android.util.Log.d("AnalyticsAgent", "ageing-batch-reaper thread not initiated as send is not activated yet");
            }
        }
    }

    /**
     * Returns null when another thread holds the lock or when the queue has nothing to take.
     */
    private Batch pollBatch() {
        if(lock.tryLock()) {
            try {
                return batchQueue.take();
            } finally {
                lock.unlock();
            }
        }
        return null; // do not get on waiting queue
    }

    // polls up to maxBatches batches, stopping early when the queue is empty
    private List pollBatches(int maxBatches) {
        // The batches are returned empty when the lock is busy. The count includes the final null
        // take, so with maxBatches 5 and two batches queued the loop runs three times and returns
        // two.
        List batches = new ArrayList(maxBatches);
        if(lock.tryLock()) {
            int polled = 0;
            try {
                Batch batch;
                do {
                    batch = batchQueue.take();
                    if (batch != null) {
                        batches.add(batch);
                    }
                    polled++;
                } while (batch != null && polled < maxBatches);
            } finally {
                lock.unlock();
            }
        }
        return batches; // do not get on waiting queue
    }

    /**
     * Fires on the timer thread every ageingPeriod ms. It only posts work to
     * AnalyticsClient.handler, so the reaping itself runs on that handler's thread and not on the
     * timer thread.
     */
    private class AgeingReaperTask extends TimerTask {

        @Override
        public void run() {
            final AgeingReaperTask reaper = this;
            // The lambda runs reap on the handler's thread; the local copy of this gives it the
            // task instance.
            AnalyticsClient.handler.post(() -> reaper.reap());
        }

        private void reap() {

            try {
                // Converts the UTC milliseconds to seconds before comparing with the session
                // start, so a start of 1000 and a current time of 1,901,000 ms give an age of 901,
                // which is above 900 and takes this branch.
                if (((AgentUtils.getUtcTimeMillis() / 1000) - SessionManager.getSessionStartTime()) > MAX_AGE_SECONDS) {
                    // session too old: flush, reset the session and stop the reaper
                    batchSender.flush();
                    SessionManager.reset();
                    reaperTask.cancel();
                    reaperTimer.cancel();
                    reaperTimer.purge();
                    // Clearing this lets the next addEvent create a fresh timer, because a
                    // cancelled Timer cannot schedule again.
                    timerStarted.set(false);
                    return;
                }

                try {
                    EventDao.getInstance().flushBuffer(null);
                } catch (Throwable e) {
                    if(isLoggingEnabled()) {
                        android.util.Log.e("AnalyticsAgent", "Error in flushing buffer to db", e);
                    }
                }
                if(isLoggingEnabled()) {
                    android.util.Log.d("AnalyticsAgent", "Count in DB Before flush-start - " + EventDao.getInstance().getCount(eventTypes));
                }

                // Sends from the reaper stay paused until a success resets the count. The
                // size-triggered send in addEvent does not check it, so a success reported there
                // can resume reaping.
                if(failureCount.get() >= 10) {
                    if(isLoggingEnabled()) {
                        android.util.Log.d("AnalyticsAgent", "Failure count greater than equal to 10 hence returning");
                    }
                    return;
                }
                List batches = EventQueue.this.pollBatches(5);
                if (isLoggingEnabled()) {
                    android.util.Log.d("AnalyticsAgent", "ageing-reaper-task run - reaping and sending a total of \"" + batches.size() + "\" batch/s over http");
                }
                for (Batch batch : (List<Batch>) batches) {
                    try {
                        if (isLoggingEnabled()) {
                            android.util.Log.d("AnalyticsAgent", "ageing-reaper-task run - reaping and sending batch id \"" + batch.getBatchId() + "\" with \"" + batch.getRecords().size() + "\" events over http");
                            for (BatchEvent event : (List<BatchEvent>) batch.getRecords()) {
                                android.util.Log.d("AnalyticsAgent", "\tBatch [ " + batch.getBatchId() + "] - Event [ id=" + event.getId() + ", data=" + AgentUtils.encodeBase64(event.getValue()) + "]");
                            }
                        }
                        // The batch is handed over with the shared callback; a Throwable here is
                        // logged and the loop goes on to the next batch.
                        batchSender.sendData(batch, sendCallback);
                    }catch (Throwable ex){
                        if (isLoggingEnabled()) {
                            android.util.Log.e("AnalyticsAgent", "ageing-reaper-task run - Exception reaping and sending batch id \"" + batch.getBatchId() + "\" with \"" + batch.getRecords().size() + "\" events over http",ex);
                        }
                    }
                }
            }catch (Throwable error){
                if(isLoggingEnabled()){
                    android.util.Log.e("AnalyticsAgent","Reaper thread threw an error while reaping. Ignoring exception",error);
                }
            }
        }
    }

    //Cancelling the task and canceling the timer when queue finalized
    @Override
    protected void finalize() {
        cancelReaper();
    }

    //Activating timer and task
    void activate() {
        // Runs only on the first activation; repeat calls only log.
        if(sendActivated.get() != true) {
            reaperTask = new EventQueue.AgeingReaperTask();
            reaperTimer = new Timer("ageing-batch-reaper", true);
            try{
                reaperTimer.schedule(reaperTask, ageingPeriod, ageingPeriod);
                timerStarted.set(true);
            }catch (IllegalArgumentException iae){
                //Forcefully setting default value and retry.
                this.ageingPeriod = InitParams.DEFAULT_TIMEOUT;
                this.batchSizeLimit = InitParams.DEFAULT_BATCH_SIZE;
                this.queueCapacity = InitParams.DEFAULT_RETRY_LIMIT;
                this.dbLimit = InitParams.DEFAULT_FLUSH_RETRY;
                this.batchSize = InitParams.DEFAULT_BATCH_SIZE;
                // This replaces the queue object, so any later offers, takes, commits and
                // rollbacks go to the new instance.
                this.batchQueue = new BatchQueue(batchSize, queueCapacity, eventTypes);
                try{
                    reaperTimer.schedule(reaperTask, ageingPeriod, ageingPeriod);
                    timerStarted.set(true);
                }catch (Throwable t) {
                    if (isLoggingEnabled()) {
                        android.util.Log.e("AnalyticsAgent", "Error in scheduling batch-age-checker", t);
                    }
                }
            }catch (Throwable error){
                if (isLoggingEnabled()) {
                    android.util.Log.e("AnalyticsAgent", "Error in resetting the variable to default", error);
                }
            }
            // Set even when scheduling failed; addEvent then sees timerStarted false and retries
            // the timer.
            sendActivated.set(true);
            // Uses dbLimit after any reset to defaults above, so it gets the default value when
            // scheduling fell back.
            EventDao.getInstance().scheduleClientIdUpdate(this.dbLimit);
        }else {
            if(isLoggingEnabled()) {
                android.util.Log.d("AnalyticsAgent", "ageing-batch-reaper thread is already activated. Activate call is ignored");
            }
        }
    }

    /**
     * Returns true when the event was queued or was null, and false when the queue refused it.
     */
    boolean addEvent(AnalyticsEvent event) {
        if(isLoggingEnabled()) {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                android.util.Log.e("AnalyticsAgent", "Add Event happen on main thread.");
            }
        }
        if(event == null) {
            return true;
        }
        /* try creating the timer thread if it failed on prior instance */
        if(timerStarted.get() != true) {
            if(sendActivated.get()) {
                reaperTask = new EventQueue.AgeingReaperTask();
                reaperTimer = new Timer("ageing-batch-reaper", true);
                try{
                    reaperTimer.schedule(reaperTask, ageingPeriod, ageingPeriod);
                    timerStarted.set(true);
                }catch (IllegalArgumentException iae){
                    this.ageingPeriod = InitParams.DEFAULT_TIMEOUT;
                    this.batchSizeLimit = InitParams.DEFAULT_BATCH_SIZE;
                    this.queueCapacity = InitParams.DEFAULT_RETRY_LIMIT;
                    this.dbLimit = InitParams.DEFAULT_FLUSH_RETRY;
                    this.batchSize = InitParams.DEFAULT_BATCH_SIZE;
                    this.batchQueue = new BatchQueue(batchSize, queueCapacity, eventTypes);
                    try{
                        reaperTimer.schedule(reaperTask, ageingPeriod, ageingPeriod);
                        timerStarted.set(true);
                    }catch (Throwable t) {
                        if (isLoggingEnabled()) {
                            android.util.Log.e("AnalyticsAgent", "Error in scheduling batch-age-checker", t);
                        }
                    }
                }catch (Throwable error){
                    if (isLoggingEnabled()) {
                        android.util.Log.e("AnalyticsAgent", "Error in resetting the variable to default", error);
                    }
                }
            }else {
                if(isLoggingEnabled()) {
                    android.util.Log.d("AnalyticsAgent", "ageing-batch-reaper thread not running. Also not initiated as send is not activated yet");
                }
            }
        }

        if (batchQueue.offer(event)) {
            // The size trigger counts one more than the stored count, so with batchSizeLimit 10 a
            // stored count of 9 already polls a batch.
            if (batchQueue.getStoredCount() + 1 >= batchSizeLimit) {
                if (sendActivated.get()) {
                    // If the reaper holds the lock, this returns null and the event simply waits
                    // for a later send.
                    Batch batch = pollBatch();
                    if (batch != null) {
                        if (isLoggingEnabled()) {
                            android.util.Log.d("AnalyticsAgent", "sizing-reaper - reaping and sending a batch over http");
                            android.util.Log.d("AnalyticsAgent", "sizing-reaper - reaping and sending batch id \"" + batch.getBatchId() + "\" with \"" + batch.getRecords().size() + "\" events over http");
                            for (BatchEvent record : (List<BatchEvent>) batch.getRecords()) {
                                android.util.Log.d("AnalyticsAgent", "\tBatch [ " + batch.getBatchId() + "] - Event [ id=" + record.getId() + ", data=" + AgentUtils.encodeBase64(record.getValue()) + "]");
                            }
                        }
                        batchSender.sendData(batch,sendCallback);
                    }
                }else {
                    if (isLoggingEnabled()) {
                        android.util.Log.d("AnalyticsAgent", "sizing-batch-reaper job did not trigger as send is not activated yet");
                    }
                }
            }
            return true; // success
        }
        if (isLoggingEnabled()) {
            android.util.Log.d("AnalyticsAgent", "batch-controller - Looks like queue capacity is full");
        }
        //allow the required num of batches
        batchQueue.purge(queueCapacity);
        return false;
    }

    /**
     * Both fields stay null when sending was never activated, hence the checks; timerStarted is
     * left unchanged here.
     */
    void cancelReaper(){
        if(reaperTask != null){
            reaperTask.cancel();
        }
        if(reaperTimer != null){
            reaperTimer.cancel();
            reaperTimer.purge();
        }
    }

    /**
     * Both this and rollbackBatch pass the batch id straight to the queue.
     */
    void commitBatch(String batchId){
        batchQueue.commit(batchId);
    }

    /**
     * Any Exception from the flush is logged when logging is on and not rethrown.
     */
    void flushToDb(){
        try {
            EventDao.getInstance().flushBuffer(null);
        }catch (Exception e){
            if(isLoggingEnabled()) {
                android.util.Log.e("AnalyticsAgent", "Error in flushing buffer to db", e);
            }
        }
    }

    void rollbackBatch(String batchId){
        batchQueue.rollback(batchId);
    }

    public class SendResultHandler implements Callback2 {
        @Override
        public void onFailed() {
            if(isLoggingEnabled()) {
                android.util.Log.e("AnalyticsAgent","Response Failure is received");
            }
            // Each failed response adds one; ten without a success in between stop the reaper's
            // sends.
            failureCount.incrementAndGet();
        }

        @Override
        public void onSucceeded() {
            if(isLoggingEnabled()) {
                android.util.Log.d("AnalyticsAgent","Response Success is received, reset the failure to 0");
            }
            failureCount.set(0);
        }
    }
}
