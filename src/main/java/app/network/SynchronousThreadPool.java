/*
 * Runs each PrioritizedTask on a PriorityThread with no queue: a SynchronousQueue hands the task
 * to an idle worker or a new one, up to the given count. With no core threads and zero keep-alive,
 * idle workers exit at once, and beyond the limit the default policy throws
 * RejectedExecutionException. Submission stamps the start time and wraps the task in a registered
 * PriorityFutureTask.
 */
package app.network;

import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SynchronousThreadPool extends ThreadPoolExecutor {
    private static final ThreadFactory threadFactory = createThreadFactory();

    public SynchronousThreadPool(int threads) {
        super(0, threads, 0L, TimeUnit.SECONDS, new SynchronousQueue(), threadFactory);
    }

    private static ThreadFactory createThreadFactory() {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                return new PriorityThread(runnable);
            }
        };
    }

    private Future submitTask(Runnable task) {
        if (task == null) throw new NullPointerException();
        // Any Runnable other than a PrioritizedTask fails here with ClassCastException.
        PrioritizedTask pt = (PrioritizedTask) task;
        pt.setStartTime(System.nanoTime());
        SdkLog.logDebug(LogLevel.L1.tag("ns"), String.format("SUBMIT %s ", pt.getDescription()));
        Future future = new PriorityFutureTask(pt);
        super.execute((Runnable) future);
        return future;
    }

    @Override
    public void execute(Runnable task) {
        submitTask(task);
    }

    @Override
    public Future submit(Runnable task) {
        return submitTask(task);
    }


}
