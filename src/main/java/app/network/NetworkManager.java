/*
 * Supplies an OkHttp interceptor that wraps each call's chain in a NetworkTask, submits it to the
 * shared PriorityExecutor and waits on the task's monitor. It then returns the task's response or
 * rethrows its exception. When the caller runs on a PriorityThread, the task's priority, tag, id
 * and screen come from that thread, where PrioritizedTask.run put them. init must run first with
 * the Application context, since it creates the executor the interceptor submits to.
 */
package app.network;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.List;

import network.speed.SpeedDetector;
import network.speed.SpeedTier;
import okhttp3.Interceptor;
import okhttp3.Response;
import network.sdk.NetworkSdk;
import network.sdk.Priority;

public class NetworkManager {
    private static NetworkManager instance;
    /**
     * Set once by init and read by the interceptor; before init, submit on it throws
     * NullPointerException.
     */
    private static PriorityExecutor executor;

    // Hands each call to the priority executor and blocks until it completes
    private static final Interceptor networkInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Thread thread = Thread.currentThread();
            NetworkTask task;
            long creationTime = 0L;
            int taskId = 0;
            boolean cancelled = false;
            int screen = 0;
            Object tag = null;
            Priority priority = Priority.PRIORITY_LOWEST;
            String taskName;
            IOException exception;

            // Other threads get task id 0, no tag, screen 0, the lowest priority, the current time
            // as creation time and the thread's name.
            if (thread instanceof PriorityThread) {
                PriorityThread pt = (PriorityThread) thread;
                creationTime = pt.getCreationTime();
                taskId = pt.getTaskId();
                tag = pt.getTag();
                priority = pt.getThreadPriority();
                taskName = pt.getTaskName();
                cancelled = pt.isCancelled();
                screen = pt.getScreen();
            } else {
                creationTime = System.nanoTime();
                priority = Priority.PRIORITY_LOWEST;
                taskName = thread.getName();
            }

            // Only a PriorityThread can report cancellation, so calls from other threads always go
            // ahead.
            if (cancelled) {
                SdkLog.logDebug(LogLevel.L1.tag("ns"), String.format("CANCELED %s", taskName));
                // A cancelled task ends the chain with an IOException for the caller.
                throw new IOException("Canceled");
            }

            if (NetworkSdk.isLoggingEnabled()) {
                SdkLog.logDebug(LogLevel.L1.tag("ns"), String.format("BEGIN %s %s", taskName, NetworkUtils.formatElapsed(creationTime)));
            }

            task = new NetworkTask(chain, thread, creationTime, taskId, priority, tag, taskName, screen);
            // Holding the task's monitor across submit and wait means a notify made under that
            // monitor can only happen after wait has released it, so it cannot slip in before the
            // wait starts.
            synchronized (task) {
                try {
                    executor.submit(task);
                    task.wait();
                } catch (InterruptedException e) {
                    SdkLog.logWarning(LogLevel.L1.tag("ns"), String.format("INTERRUPTEDEXCEPTION %s", taskName));
                    SdkLog.logException(e);
                    // The interrupt flag is restored for the caller, and InterruptedIOException
                    // keeps the failure within the IOException type that OkHttp callers expect.
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("Interrupted while waiting for " + taskName);
                }
            }

            if (NetworkSdk.isLoggingEnabled()) {
                SdkLog.logDebug(LogLevel.L1.tag("ns"), String.format("FINISH %s %s", taskName, NetworkUtils.formatElapsed(creationTime)));
            }

            Response response = task.getResponse();
            if (response != null) {
                return response;
            }

            exception = task.getException();
            if (exception != null) {
                throw exception;
            }
            // Reached when there is neither a response nor an exception, for example after a
            // spurious wakeup.
            throw new IOException("No response for " + taskName);
        }
    };

    private NetworkManager() {

    }


    /**
     * Returns false for a null tag or when no task is registered under it. Otherwise each match is
     * cancelled with interruption, logged and unregistered, and the result is true.
     * PriorityFutureTask.cancel also calls here with its own token.
     */
    public static boolean cancelRequests(Object obj) {
        if (obj == null) return false;
        List<PrioritizedTask2> list = PrioritizedTask2.TaskRegistry.findByTag(obj);

        if (list.isEmpty()) {
            return false;
        }

        for (PrioritizedTask2 t : list) {
            t.cancel(true);
            SdkLog.logDebug(LogLevel.L1.tag("ns"), String.format("CANCELED NETWORK %s", t.request.getRequestName()));
            PrioritizedTask2.TaskRegistry.unregister(t);
        }
        return true;
    }

    /**
     * Synchronized so concurrent calls create one instance and one executor; later calls change
     * neither, even if the speed tier has changed since.
     */
    public static synchronized void init(Context context) {
        if (context == null || !(context instanceof Application)) {
            throw new IllegalArgumentException("context is not valid or it is activity context");
        }

        if (instance == null) {
            instance = new NetworkManager();
            // Registration is posted to the main looper, so when init itself runs on the main
            // thread, setNetworkManager runs there after this call returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    NetworkSdk.getRequestConfig().setNetworkManager(instance);
                }
            });
        }

        if (executor == null) {
            SpeedTier speedTier = SpeedDetector.getInstance().getSpeedTier(NetworkSdk.getContext());
            int threads = threadCountFor(speedTier);
            executor = new PriorityExecutor(speedTier, threads);
        }
    }

    public static Interceptor getInterceptor() {
        return networkInterceptor;
    }

    /**
     * Maps the tier to main-pool threads: SLOW 2, AVERAGE 4, GOOD 8, FAST 16, and 6 for null or
     * any other tier.
     */
    private static int threadCountFor(SpeedTier speedTier) {
        int count;

        if (speedTier == null) return 6;

        switch (speedTier) {
            case SLOW:
                count = 2;
                break;
            case AVERAGE:
                count = 4;
                break;
            case GOOD:
                count = 8;
                break;
            case FAST:
                count = 16;
                break;
            default:
                count = 6;

        }
        return count;
    }
}
