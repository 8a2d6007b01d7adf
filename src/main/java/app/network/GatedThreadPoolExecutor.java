/*
 * ThreadPoolExecutor with an on/off gate. While disabled, execute drops tasks without error and
 * each submit returns null instead of a Future, so callers of submit must check for null. resize
 * sets both pool sizes to one count and starts the threads.
 */
package app.network;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GatedThreadPoolExecutor extends ThreadPoolExecutor {
    private boolean disabled;

    public GatedThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long time, TimeUnit timeUnit, BlockingQueue blockingQueue) {
        super(corePoolSize, maximumPoolSize, time, timeUnit, blockingQueue);
    }

    public void resize(int threads, boolean disabled) {
        // Growing: raise the maximum first, since a core size above the maximum is rejected.
        if (threads > getMaximumPoolSize()) setMaximumPoolSize(threads);
        // Shrinking works in this order: from 4 to 2, the core drops to 2 first, then the maximum,
        // so the core never exceeds the maximum.
        setCorePoolSize(threads);
        setMaximumPoolSize(threads);
        // Core threads start now instead of on the first task.
        prestartAllCoreThreads();
        this.disabled = disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public void execute(Runnable runnable) {
        if (disabled) return;
        super.execute(runnable);
    }

    @Override
    public Future submit(Runnable runnable) {
        return disabled ? null : super.submit(runnable);
    }

    @Override
    public Future submit(Callable callable) {
        return disabled ? null : super.submit(callable);
    }

    @Override
    public Future submit(Runnable runnable, Object o) {
        return disabled ? null : super.submit(runnable, o);
    }
}
