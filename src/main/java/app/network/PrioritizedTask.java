/*
 * Runnable wrapper carrying a priority, a cancel token, a screen value and an id. run copies these
 * onto the PriorityThread it executes on, where NetworkManager's interceptor reads them, sets the
 * Android thread priority, then runs the wrapped task. Ids come from one shared counter in
 * creation order, and PriorityFutureTask uses them as the final tie-break.
 */
package app.network;

import android.os.Process;

import java.util.concurrent.atomic.AtomicInteger;

import network.sdk.NetworkSdk;
import network.sdk.Priority;

public class PrioritizedTask implements Runnable {
    private static final AtomicInteger idCounter = new AtomicInteger();
    private static final AtomicInteger activeCount = new AtomicInteger();

    private final Runnable task;
    private final String description;
    private final Priority priority;
    private final int id = idCounter.incrementAndGet();
    private final int screen;

    private volatile PriorityThread currentThread;
    private volatile long startTime;
    private final Object token;
    private volatile boolean cancelled;

    public PrioritizedTask(Runnable task, Priority priority, Object token) {
        this.task = task;
        this.priority = priority != null ? priority : Priority.PRIORITY_LOWEST;
        this.token = token;
        this.description = String.format("%4d %s",id, priority);
        // Screen is captured at construction from NetworkSdk.getActiveCount and is the first sort
        // key in PriorityFutureTask.
        this.screen = NetworkSdk.getActiveCount();
    }

    public Priority getPriority() {
        return priority;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getScreen() {
        return screen;
    }

    public Object getToken() {
        return token;
    }

    public void setCancelled(boolean cancelled) {
        // Also flags the worker thread, so a later network call from the running task fails in the
        // interceptor with "Canceled".
        if (currentThread != null) currentThread.setCancelled(cancelled);
        this.cancelled = cancelled;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // Checked only on entry: a cancel after the task has started does not stop task.run.
        if (cancelled) {
            SdkLog.logDebug(LogLevel.L2.tag("ns"), String.format("CANCELLED %s", description));
            return;
        }

        // Copies the task's metadata onto the worker thread
        try {
            Process.setThreadPriority(priority.getThreadPriority());
            // A worker that is not a PriorityThread throws ClassCastException here; the catch logs
            // it and the task still runs without the metadata.
            currentThread = (PriorityThread) Thread.currentThread();
            currentThread.setTaskId(id);
            currentThread.setCreationTime(startTime);
            currentThread.setTag(token);
            currentThread.setThreadPriority(priority);
            currentThread.setTaskName(this.description);
            currentThread.setScreen(screen);
        } catch (Exception e) {
            SdkLog.logException(e);
        }

        SdkLog.logDebug(LogLevel.L2.tag("ns"), String.format("START %s Screen %d %s", description, screen, NetworkUtils.formatElapsed(startTime)));

        if (task != null)
            task.run();

        SdkLog.logDebug(LogLevel.L2.tag("ns"), String.format("END %s %s", description, NetworkUtils.formatElapsed(startTime)));
        activeCount.decrementAndGet();
    }
}
