package com.evrorex.edzter.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.evrorex.edzter.task.TaskState;

import java.util.concurrent.Executor;

/**
 * Runs doInBackground on an executor; onPreExecute runs on the calling thread, and
 * onProgressUpdate, onPostExecute and onCancelled run on the main looper.
 * A task can be executed only once.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> {

    public static final Executor THREAD_POOL_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;
    public static final Executor SERIAL_EXECUTOR = AsyncTask.SERIAL_EXECUTOR;

    private volatile TaskState status = TaskState.PENDING;
    private volatile boolean cancelled;
    private volatile Thread worker;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    @SafeVarargs
    public final BaseAsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(SERIAL_EXECUTOR, params);
    }

    @SafeVarargs
    public final BaseAsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        // A second execute throws, whether the task is still running or has finished.
        if (status == TaskState.RUNNING) {
            throw new IllegalStateException("Cannot execute task: the task is already running.");
        }
        if (status == TaskState.FINISHED) {
            throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
        }
        status = TaskState.RUNNING;
        // onPreExecute runs on the calling thread before the work is queued.
        onPreExecute();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                worker = Thread.currentThread();
                Result result = null;
                try {
                    // A task cancelled before it starts skips doInBackground, and onCancelled gets
                    // null.
                    if (!cancelled) {
                        result = doInBackground(params);
                    }
                } finally {
                    // This is done in finally so a callback runs and status reaches FINISHED even
                    // when doInBackground throws; the result is then null.
                    worker = null;
                    final Result done = result;
                    handler().post(new Runnable() {
                        @Override
                        public void run() {
                            finish(done);
                        }
                    });
                }
            }
        });
        return this;
    }

    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        // Progress published after cancel is dropped.
        if (!cancelled) {
            handler().post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Only the first cancel before finishing returns true.
        if (status == TaskState.FINISHED || cancelled) {
            return false;
        }
        cancelled = true;
        Thread running = worker;
        // The interrupt reaches doInBackground only while a worker thread is running it.
        if (mayInterruptIfRunning && running != null) {
            running.interrupt();
        }
        return true;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final TaskState getStatus() {
        return status;
    }

    private void finish(Result result) {
        // A cancel that arrives after doInBackground returned still routes its result to
        // onCancelled.
        if (cancelled) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        // Status becomes FINISHED only after the callback has run.
        status = TaskState.FINISHED;
    }

    private static Handler handler() {
        return new Handler(Looper.getMainLooper());
    }
}
