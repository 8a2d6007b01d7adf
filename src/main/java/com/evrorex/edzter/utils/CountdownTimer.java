package com.evrorex.edzter.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * A countdown that can pause and resume; paused state is encoded by millisRemaining being above
 * zero.
 */
public abstract class CountdownTimer {


    /**
     * The interval in millis that the user receives callbacks
     */
    private final long countDownInterval;

    /**
     * whether the timer resumes as soon as it is started
     */
    private boolean autoStart;

    /**
     * Kept as the first duration and never changed; millisInFuture is overwritten on each resume.
     */
    private final long initialMillisInFuture;

    /**
     * The amount of time until the finished
     */
    private long millisInFuture;

    /**
     * The remaining time while the timer is paused
     */
    private long millisRemaining;

    /**
     * elapsed realtime at which the timer ends
     */
    private long stopTimeMillis;

    /**
     * Initializes the counter
     *
     * @param millisInFuture    counter time in future
     * @param countDownInterval interval
     * @param autoStart         if counter will run as soon as started
     */
    public CountdownTimer(long millisInFuture, long countDownInterval,
                          boolean autoStart) {
        this.millisInFuture = millisInFuture;
        this.initialMillisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.autoStart = autoStart;
    }

    /**
     * Cancel the countdown.
     */
    public final void cancel() {
        // Only removes the pending tick; millisRemaining is untouched, so cancel alone does not
        // make isPaused true.
        handler.removeMessages(1);

    }

    /**
     * Start the countdown.
     */
    public final synchronized CountdownTimer start() {
        millisInFuture = initialMillisInFuture;
        // A zero or negative duration finishes at once; millisRemaining stays as it was, so resume
        // does nothing unless a pause was stored.
        if (millisInFuture <= 0) {
            onFinish();
        } else {
            // Starting is modelled as a pause holding the full time, which resume then turns into
            // a running timer.
            millisRemaining = millisInFuture;
        }

        if (autoStart)
            resume();

        return this;
    }

    /**
     * If the user didn't stop the timer via cancel(), then you may know if the
     * pause() function was called
     *
     * @return true if timer is paused, false if already running
     */
    public boolean isPaused() {
        // A timer that finished or was cancelled also reads as not paused, so isRunning is true
        // for it.
        return (millisRemaining > 0);
    }

    /**
     * @return true if not paused
     */
    public boolean isRunning() {
        return !this.isPaused();
    }

    /**
     * pause the timer if it was running
     */
    public void pause() {
        if (this.isRunning()) {
            // Must be read before cancel and before millisRemaining changes, or getRemainingTime
            // would still take the running branch.
            this.millisRemaining = this.getRemainingTime();
            this.cancel();
        }
    }

    /**
     * un-pauses the timer
     */
    public void resume() {
        if (isPaused()) {
            this.millisInFuture = millisRemaining;
            // Uses elapsedRealtime so wall-clock changes do not shift the end time.
            stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
            handler.sendMessage(handler.obtainMessage(1));
            // Cleared last so that isPaused turns false only once the tick is queued.
            this.millisRemaining = 0;
        }
    }

    /**
     * Gets the remaining time.
     * <p/>
     * when paused, the timer returns the time that was remaining when it
     * was paused
     *
     * @return total time remaining
     */
    public long getRemainingTime() {
        long val;
        if (isPaused()) {
            val = millisRemaining;
        } else {
            // Negative results are clamped to 0 so a late message still reaches onFinish.
            val = (stopTimeMillis - SystemClock.elapsedRealtime());
            if (val < 0) {
                val = 0;
            }
        }
        return val;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    /**
     * Created with the no-argument Handler, so it binds to the looper of the thread that builds
     * the timer.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Locks the same monitor as start, so a tick cannot interleave with a restart.
            synchronized (CountdownTimer.this) {
                final long millisLeft = getRemainingTime();

                if (millisLeft <= 0) {
                    cancel();
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    final long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = countDownInterval
                            - (SystemClock.elapsedRealtime() - lastTickStart);

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += countDownInterval;

                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }

        }

    };

}
