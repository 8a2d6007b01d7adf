/*
 * Passes the ExecutorService lifecycle calls, invokeAll, invokeAny, submit(Callable) and
 * submit(Runnable, result) straight to a wrapped executor and returns its results unchanged.
 * execute(Runnable) and submit(Runnable) are not implemented here, so the class stays abstract and
 * a concrete subclass must provide them.
 */
package app.network;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class DelegatingExecutorService implements ExecutorService {
    /**
     * Receives every forwarded call. It is stored as given with no null check, so a null delegate
     * fails only on first use.
     */
    private final ExecutorService delegate;

    public DelegatingExecutorService(ExecutorService delegate) {
        this.delegate = delegate;
    }

    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return this.delegate.awaitTermination(timeout, unit);
    }

    /**
     * Bulk and Callable submissions go directly to the delegate, so they never pass through a
     * subclass's execute(Runnable).
     */
    public List invokeAll(Collection tasks) throws InterruptedException {
        return this.delegate.invokeAll(tasks);
    }

    public Object invokeAny(Collection tasks) throws InterruptedException, ExecutionException {
        return this.delegate.invokeAny(tasks);
    }

    public boolean isShutdown() {
        return this.delegate.isShutdown();
    }

    public boolean isTerminated() {
        return this.delegate.isTerminated();
    }

    public void shutdown() {
        this.delegate.shutdown();
    }

    public List shutdownNow() {
        return this.delegate.shutdownNow();
    }

    public Future submit(Callable task) {
        return this.delegate.submit(task);
    }

    public List invokeAll(Collection tasks, long timeout, TimeUnit unit) throws InterruptedException {
        return this.delegate.invokeAll(tasks, timeout, unit);
    }

    public Object invokeAny(Collection tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.delegate.invokeAny(tasks, timeout, unit);
    }

    public Future submit(Runnable task, Object result) {
        return this.delegate.submit(task, result);
    }


}
