package com.mycompany.app.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * A small AsyncTask replacement: doInBackground runs on a shared worker pool, and the result is
 * handed to onPostExecute, or to onCancelled after cancel, on the main thread.
 */
public abstract class MyAsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static Handler mainHandler;

    // Read by the work loops of subclasses to stop early
    public volatile boolean cancelled;
    public volatile Status status = Status.PENDING;

    private FutureTask<Result> future;

    public abstract Result doInBackground(Params... params);

    /** Main thread: the work finished without cancel. */
    public void onPostExecute(Result result) {
    }

    /** Main thread: the task was cancelled; result is what doInBackground returned, or null. */
    public void onCancelled(Result result) {
    }

    /**
     * Starts the work once; a task that is running or finished cannot be started again.
     */
    @SafeVarargs
    public final MyAsyncTask<Params, Progress, Result> execute(final Params... params) {
        if (status != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + status);
        }
        status = Status.RUNNING;
        future = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                return doInBackground(params);
            }
        }) {
            @Override
            protected void done() {
                Result result = null;
                try {
                    result = get();
                } catch (CancellationException e) {
                    // cancelled before or while running: onCancelled gets null
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    throw new RuntimeException("An error occurred while executing doInBackground()",
                            e.getCause());
                }
                postResult(result);
            }
        };
        EXECUTOR.execute(future);
        return this;
    }

    /**
     * Marks the task cancelled so onCancelled runs instead of onPostExecute. With interrupt set,
     * a running worker thread is interrupted too. Returns false if the task could not be
     * cancelled, typically because it has already finished.
     */
    public final boolean cancel(boolean interrupt) {
        cancelled = true;
        FutureTask<Result> task = future;
        if (task == null) {
            return status != Status.FINISHED;
        }
        return task.cancel(interrupt);
    }

    private void postResult(final Result result) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                finish(result);
            }
        });
    }

    private void finish(Result result) {
        // FINISHED is set first, so a callback that starts a new task sees this one as done.
        status = Status.FINISHED;
        if (cancelled) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
