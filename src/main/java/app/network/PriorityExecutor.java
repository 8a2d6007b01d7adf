/*
 * ThreadPoolExecutor over a PriorityBlockingQueue that also owns three GatedThreadPoolExecutors
 * and a cached pool. execute and submit(Runnable) both go through dispatch, which accepts only a
 * NetworkTask, wraps it in a PrioritizedTask2 and hands that future to one or more pools by
 * priority. configure, run from the constructor, sizes the main pool, then sizes the gated pools
 * and opens or closes them by speed tier.
 */
package app.network;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import network.speed.SpeedTier;

public class PriorityExecutor extends ThreadPoolExecutor {

    private final Executor cachedExecutor = Executors.newCachedThreadPool();


    /**
     * Field initialisers run after super() and before configure, so the pools exist when the
     * constructor resizes them; until then, high and normal are closed.
     */
    private final GatedThreadPoolExecutor highPool = createPool(1, true);
    private final GatedThreadPoolExecutor normalPool = createPool(1, true);
    private final GatedThreadPoolExecutor lowPool = createPool(1, false);

    public PriorityExecutor(SpeedTier speedTier, int threads) {
        super(threads, threads, 0, TimeUnit.MILLISECONDS, new PriorityBlockingQueue());
        configure(speedTier, threads);
    }

    private GatedThreadPoolExecutor createPool(int threads, boolean disabled) {
        GatedThreadPoolExecutor executor = new GatedThreadPoolExecutor(threads,
                threads,
                0L,
                TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue());
        executor.prestartAllCoreThreads();
        executor.setDisabled(disabled);
        return executor;
    }

    private Future dispatch(Runnable task) {
        if (task == null) throw new NullPointerException();

        NetworkTask networkTask = (NetworkTask) task;
        Future future = new PrioritizedTask2(networkTask);

        // Below the highest priority the task is also handed on to every lower pool
        switch (networkTask.getThreadPriority()) {
            case PRIORITY_HIGHEST:
                cachedExecutor.execute((Runnable) future);
                break;
            case PRIORITY_HIGH:
                highPool.execute((Runnable) future);
            case PRIORITY_NORMAL:
                normalPool.execute((Runnable) future);
            case PRIORITY_LOW:
                super.execute((Runnable) future);
            case PRIORITY_LOWEST:
                lowPool.execute((Runnable) future);
                break;
            default:
                break;
        }

        return future;
    }

    public void configure(SpeedTier speedTier, int threads) {
        // Order matters when growing: with maximum 2 and 8 threads, the maximum goes to 8 before
        // the core does. When shrinking, the maximum holds while the core drops first.
        setMaximumPoolSize(Math.max(threads, getMaximumPoolSize()));
        setCorePoolSize(threads);
        setMaximumPoolSize(threads);
        prestartAllCoreThreads();

        // lowPool stays open in every tier; AVERAGE closes highPool, and SLOW or any other tier
        // closes highPool and normalPool.
        switch (speedTier) {
            case FAST:
                highPool.resize(4, false);
                normalPool.resize(4, false);
                lowPool.resize(2, false);
                break;
            case GOOD:
                highPool.resize(2, false);
                normalPool.resize(2, false);
                lowPool.resize(2, false);
                break;
            case AVERAGE:
                highPool.resize(2, true);
                normalPool.resize(2, false);
                lowPool.resize(2, false);
                break;
            default:
                highPool.resize(2, true);
                normalPool.resize(2, true);
                lowPool.resize(2, false);
        }
    }

    @Override
    public void execute(Runnable task) {
        dispatch(task);
    }

    @Override
    public Future submit(Runnable task) {
        return dispatch(task);
    }
}
