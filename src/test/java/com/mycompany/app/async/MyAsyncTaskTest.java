/*
 * Tests the background task base class with a task that logs each callback it receives. One test
 * checks three things: the work runs on a thread other than the main one, the result reaches
 * onPostExecute on the main looper, and a second execute throws. The other test cancels a task
 * while its work sleeps and checks that only onCancelled is logged.
 */
package com.mycompany.app.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The base of the app's background tasks: work off the main thread, results on it. */
@RunWith(RobolectricTestRunner.class)
public class MyAsyncTaskTest {

    /**
     * Records callbacks in log. worker is volatile because the background thread writes it and the
     * test thread polls it.
     */
    static class LogTask extends MyAsyncTask<Void, Void, String> {
        final List<String> log = new ArrayList<>();
        volatile Thread worker;
        final long sleep;

        LogTask(long sleep) {
            this.sleep = sleep;
        }

        @Override
        public String doInBackground(Void... params) {
            worker = Thread.currentThread();
            try {
                // A cancel with interrupt wakes this sleep, which logs "interrupted" and still
                // returns "done". The cancel test therefore expects the base class to drop that
                // result.
                Thread.sleep(sleep);
            } catch (InterruptedException e) {
                log.add("interrupted");
            }
            return "done";
        }

        @Override
        public void onPostExecute(String result) {
            log.add(result + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@other"));
        }

        @Override
        public void onCancelled(String result) {
            log.add("cancelled");
        }
    }

    /**
     * Polls up to 300 times at 10 ms, about three seconds, and runs queued main looper work each
     * round so result callbacks can be delivered. It returns quietly on timeout and leaves the
     * assertions to report it.
     */
    private static void waitFor(MyAsyncTask<?, ?, ?> task) throws InterruptedException {
        for (int i = 0; i < 300 && task.status != MyAsyncTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void runsInTheBackgroundAndDeliversOnTheMainThread() throws Exception {
        LogTask task = new LogTask(0);
        task.execute();
        waitFor(task);
        assertEquals("[done@main]", task.log.toString());
        assertNotSame(Looper.getMainLooper().getThread(), task.worker);
        try {
            task.execute();
            fail("a task runs once");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void cancelledTaskSkipsItsResult() throws Exception {
        LogTask task = new LogTask(2000);
        task.execute();
        // Waits until doInBackground has started, so the cancel meets a running sleep rather than
        // a task not yet begun.
        while (task.worker == null) {
            Thread.sleep(5);
        }
        task.cancel(true);
        waitFor(task);
        assertTrue(task.cancelled);
        assertTrue(task.log.toString(), task.log.contains("cancelled"));
        assertTrue(task.log.toString(), task.log.stream().noneMatch(s -> s.startsWith("done")));
    }
}
