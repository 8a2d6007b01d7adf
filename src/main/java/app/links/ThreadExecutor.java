package app.links;

import java.util.concurrent.Executor;

/**
 * Handles running Thread in background
 */

public class ThreadExecutor implements Executor {
    /**
     * Each task gets a new thread with no pooling or queueing.
     */
    public void execute(Runnable r) {
        new Thread(r).start();
    }
}
