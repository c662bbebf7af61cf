/*
 * Tests the timing helpers on Robolectric's paused main looper, where idleFor advances virtual
 * time and runs what falls due. It covers LoopTask tick counts, stopping and restarting, and the
 * threads BackgroundTask uses for each callback. It also covers RequestLock's per-id locks, which
 * free themselves after 30 s. RequestLock keeps static state, so ids locked here stay locked for
 * later code in the same run until released or expired.
 */
package com.solravo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solravo.sdk.ads.RequestLock;
import com.solravo.sdk.util.BackgroundTask;
import com.solravo.sdk.util.LoopTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimersTest {

    /**
     * Moves the main looper's clock forward and runs every task that falls due within that span.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Records getRunCount at each tick, so the list shows each run's tick numbers starting at 1.
     */
    private static class CountingLoop extends LoopTask {
        final List<Integer> ticks = new ArrayList<Integer>();

        @Override
        public void onTick(LoopTask loopTask) {
            ticks.add(loopTask.getRunCount());
        }
    }

    @Test
    public void loopTaskRunsItsBoutsThenStops() {
        CountingLoop loop = new CountingLoop();
        loop.startWithBouts(1000, 500, 3);
        // Starting once while the bouts are pending changes nothing: no tick comes at 999 ms, the
        // first comes at 1000 ms, and 5000 ms later exactly three have run.
        loop.startOnce(0);
        idleFor(999);
        assertTrue(loop.ticks.isEmpty());
        idleFor(1);
        assertEquals(List.of(1), loop.ticks);
        idleFor(5000);
        assertEquals(List.of(1, 2, 3), loop.ticks);
        // After the three bouts end, startOnce begins a new run whose count starts again at 1.
        loop.startOnce(0);
        idleFor(1);
        assertEquals(List.of(1, 2, 3, 1), loop.ticks);
    }

    @Test
    public void stoppedLoopTicksNoMoreAndCanStartAgain() {
        CountingLoop loop = new CountingLoop();
        // Three ticks within 250 ms means the first comes at once and the others at 100 and 200
        // ms.
        loop.startForever(100);
        idleFor(250);
        assertEquals(3, loop.ticks.size());
        loop.stop();
        idleFor(1000);
        assertEquals(3, loop.ticks.size());

        // A count of -1 gives no ticks at all, even after 1000 ms.
        loop.startCounted(100, -1);
        idleFor(1000);
        assertEquals(3, loop.ticks.size());
        loop.startOnce(50);
        idleFor(1000);
        assertEquals(4, loop.ticks.size());

        // Calling stop from inside onTick ends a run counted to 3 after its first tick, and no
        // task is left on the looper, so the next scheduled time is zero.
        CountingLoop stopsItself = new CountingLoop() {
            @Override
            public void onTick(LoopTask loopTask) {
                super.onTick(loopTask);
                loopTask.stop();
            }
        };
        stopsItself.startCounted(100, 3);
        idleFor(1000);
        assertEquals(List.of(1), stopsItself.ticks);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void backgroundTaskWorksOffThreadAndReportsOnTheMainThread() throws Exception {
        List<String> events = new ArrayList<String>();
        Thread main = Thread.currentThread();
        // Type arguments are the parameter, progress and result types: it takes 10, publishes 10 /
        // 2 = 5 and returns "done 10".
        BackgroundTask<Integer, Integer, String> task = new BackgroundTask<Integer, Integer, String>() {
            @Override
            protected String doInBackground(Integer... params) {
                assertNotSame(main, Thread.currentThread());
                publishProgress(params[0] / 2);
                return "done " + params[0];
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // Each callback records "wrong thread" instead of its value if it does not run on
                // the test's main thread.
                events.add(Thread.currentThread() == main ? "progress " + values[0] : "wrong thread");
            }

            @Override
            protected void onPostExecute(String result) {
                events.add(Thread.currentThread() == main ? result : "wrong thread");
            }
        };
        task.execute(10);
        HostDevice.waitUntil("result", () -> events.size() == 2);
        // Progress reaches the main thread before the result, and the task ends in FINISHED.
        assertEquals(List.of("progress 5", "done 10"), events);
        assertEquals(BackgroundTask.TaskStatus.FINISHED, task.getStatus());
    }

    @Test
    public void requestLockHoldsUntilReleasedOrThirtySecondsPass() {
        // Locks are per id: a second try on 41 fails, 42 is independent, and releasing 41 lets it
        // be taken again.
        assertTrue(RequestLock.tryLock(41));
        assertFalse(RequestLock.tryLock(41));
        assertTrue(RequestLock.tryLock(42));
        RequestLock.releaseLock(41);
        assertTrue(RequestLock.tryLock(41));

        // Lock 42 is held for 29,999 ms and frees itself once main-looper time reaches 30,000 ms,
        // after which it can be taken again.
        idleFor(29999);
        assertTrue(RequestLock.isLockedByInt(42));
        idleFor(1);
        assertFalse(RequestLock.isLockedByInt(42));
        assertTrue(RequestLock.tryLock(42));
    }
}
