/*
 * Robolectric tests that check InfocQueue hands enqueued items to its listener on one background
 * consumer thread. Each queue's listener records the item and the calling thread, then counts down
 * the shared latch, so the test thread can wait for deliveries before checking order, timing and
 * threads.
 */
package com.cm.base.infoc.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InfocQueueTest {
    final List<String> received = new CopyOnWriteArrayList<>();
    final List<Thread> threads = new CopyOnWriteArrayList<>();
    /**
     * Volatile because each test replaces the latch while the consumer thread reads it inside the
     * listener.
     */
    volatile CountDownLatch latch;

    InfocQueue<String> newQueue() {
        InfocQueue.Builder<String> builder = new InfocQueue.Builder<>();
        builder.listener = t -> {
            received.add(t);
            threads.add(Thread.currentThread());
            latch.countDown();
        };
        return builder.build();
    }

    @Test
    public void deliversItemsInOrderOnOneConsumerThreadAfterFirstPause() throws Exception {
        InfocQueue<String> queue = newQueue();
        latch = new CountDownLatch(3);
        long start = System.nanoTime();
        queue.enqueue("a");
        // The null item is expected to be dropped: only a, b and c arrive.
        queue.enqueue(null);
        queue.enqueue("b");
        queue.enqueue("c");

        assertTrue(latch.await(20, TimeUnit.SECONDS));
        // The first delivery must come at least 2900 ms after the first enqueue.
        assertTrue(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) >= 2900);
        assertEquals(Arrays.asList("a", "b", "c"), received);
        Set<Thread> consumers = new HashSet<>(threads);
        assertEquals(1, consumers.size());
        assertNotSame(Thread.currentThread(), threads.get(0));
    }

    @Test
    public void idleConsumerEndsAndNextEnqueueRestartsWithoutPause() throws Exception {
        InfocQueue<String> queue = newQueue();
        // A short idle timeout lets the consumer exit soon after its one item.
        queue.waitTimeout = 200;
        latch = new CountDownLatch(1);
        queue.enqueue("a");
        assertTrue(latch.await(20, TimeUnit.SECONDS));
        Thread first = threads.get(0);
        first.join(10_000);
        // consumerThread is read under the queue's lock and should be cleared once the consumer
        // has exited.
        synchronized (queue.queue) {
            assertNull(queue.consumerThread);
        }

        latch = new CountDownLatch(1);
        queue.enqueue("b");
        // This bound is below the 2900 ms first pause, so a restarted consumer must deliver
        // without repeating it.
        assertTrue(latch.await(2500, TimeUnit.MILLISECONDS));
        assertEquals(Arrays.asList("a", "b"), received);
        assertNotSame(first, threads.get(1));
    }
}
