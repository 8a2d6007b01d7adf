/*
 * FutureTask around a PrioritizedTask, ordered for priority queues by screen, then priority value,
 * then id. Each one is registered with its token in a weak map on construction. cancel marks the
 * task cancelled and cancels the requests under the same token before the usual FutureTask cancel.
 */
package app.network;

import java.util.WeakHashMap;
import java.util.concurrent.FutureTask;

public class PriorityFutureTask extends FutureTask implements Comparable {

    private final PrioritizedTask task;

    public PriorityFutureTask(PrioritizedTask task) {
        super(task, null);
        this.task = task;
        FutureRegistry.register(this);
    }

    public int comparePriority(PriorityFutureTask other) {
        if (this.task.getScreen() != other.task.getScreen()) {
            // Higher screen sorts first: this at 3 against other at 1 gives 1 - 3 = -2.
            return other.task.getScreen() - this.task.getScreen();
        }

        int delta;

        if (this.task.getPriority() != other.task.getPriority()) {
            // The smaller getValue() sorts first, and equal priorities fall back to the lower id,
            // so earlier tasks run first.
            delta = this.task.getPriority().getValue() - other.task.getPriority().getValue();
        } else {
            delta = this.task.getId() - other.task.getId();
        }

        return delta;
    }

    Object getToken() {
        if (task == null)
            return null;
        return task.getToken();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (task != null) {
            SdkLog.logDebug(LogLevel.L1.tag("ns"), String.format("CANCEL JOB FUTURE %s", task.getDescription()));
            task.setCancelled(true);
            NetworkManager.cancelRequests(task.getToken());
        }
        return super.cancel(mayInterruptIfRunning);
    }

    @Override
    public int compareTo(Object future) {
        return comparePriority((PriorityFutureTask) future);
    }

    abstract static class FutureRegistry {
        /**
         * Weak keys, so registration alone does not keep a future reachable.
         */
        private static final WeakHashMap<PriorityFutureTask, Object> registry;

        static {
            registry = new WeakHashMap<>();
        }

        public static synchronized void register(PriorityFutureTask task) {
            registry.put(task, task.getToken());
        }
    }
}
