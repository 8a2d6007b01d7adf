/*
 * Executor for OkHttp's Dispatcher that wraps each task in a PrioritizedTask carrying this
 * priority and tag, then hands it to NetworkSdk's shared pool.
 */
package network.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import app.network.DelegatingExecutorService;
import app.network.PrioritizedTask;

public class PriorityExecutor extends DelegatingExecutorService implements ExecutorService {
    private final Priority priority;
    private final Object tag;

    public PriorityExecutor(Priority priority, Object tag) {
        // Reads the shared pool through getExecutor, which throws IllegalStateException before
        // NetworkSdk.init.
        super(NetworkSdk.getExecutor());
        this.priority = priority;
        this.tag = tag;
    }

    @Override
    public void execute(Runnable command) {
        NetworkSdk.getExecutor().execute(new PrioritizedTask(command, priority, tag));
    }

    @Override
    public Future submit(Runnable task) {
        return NetworkSdk.getExecutor().submit(new PrioritizedTask(task, priority, tag));
    }
}
