/*
 * Checks TaskHelper.SingleTask for id 99 when a task is cancelled while it runs. Task A blocks,
 * cancel() is called, B starts through addTaskAndRun and blocks, and C is queued with addTask. A
 * is released while B still holds for 300 ms; had A's worker taken C, "C" would be logged before
 * "B done", so the log must read "[B done, C]".
 */
package com.talrobex.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskHelperTest {

    @Test
    public void workerCancelledMidTaskLeavesTheQueueToItsReplacement() throws Exception {
        TaskHelper.SingleTask single = TaskHelper.getTask(99);
        List<String> log = new CopyOnWriteArrayList<>();
        CountDownLatch aStarted = new CountDownLatch(1), bStarted = new CountDownLatch(1), cDone = new CountDownLatch(1);
        CountDownLatch releaseA = new CountDownLatch(1), releaseB = new CountDownLatch(1);
        single.addTaskAndRun(() -> {
            aStarted.countDown();
            await(releaseA);
        });
        assertTrue(aStarted.await(2, TimeUnit.SECONDS));
        // Cancelling while A is still blocked is the case under test.
        single.cancel();
        single.addTaskAndRun(() -> {
            bStarted.countDown();
            await(releaseB);
            log.add("B done");
        });
        assertTrue(bStarted.await(2, TimeUnit.SECONDS));
        single.addTask(() -> {
            log.add("C");
            cDone.countDown();
        });
        releaseA.countDown();
        // Gives A's worker time to pick up C if it wrongly kept the queue.
        Thread.sleep(300);
        releaseB.countDown();
        assertTrue(cDone.await(2, TimeUnit.SECONDS));
        assertEquals("[B done, C]", log.toString());
    }

    /**
     * The timed await ignores its result, so a latch never released only delays the task by five
     * seconds.
     */
    private static void await(CountDownLatch latch) {
        try {
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
