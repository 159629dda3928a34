/*
 * Buffers items in a FIFO queue and passes each one to a listener on a single background thread,
 * which the first enqueue starts. The thread runs only while work keeps coming: once the queue is
 * empty it waits up to waitTimeout and exits if nothing arrived, clearing consumerThread so a
 * later enqueue starts a new one. The queue's monitor guards the queue and consumerThread, and the
 * listener is called outside that lock.
 */
package com.cm.base.infoc.base;

import com.cm.base.infoc.util.Log;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 单消费者队列线程.
 */
public final class InfocQueue<E> {
    final Queue<E> queue;               //队列
    final Listener<E> listener;         //监听器
    int waitTimeout = 17 * 1000;        //线程等待超时(ms)
    /**
     * The first consumer thread sets this to false, so only that thread pauses for 3 seconds;
     * threads started later begin at once.
     */
    boolean firstRun = true;            //用于控制线程第一次启动时先暂停一段时间
    Thread consumerThread = null;

    private InfocQueue(Builder<E> builder) {
        this.queue = new LinkedList<>();
        this.listener = builder.listener;
    }

    /**
     * 消息入队，消费线程未运行时启动消费线程.
     */
    public final void enqueue(E t) {
        if (t == null) return;
        // Producer and consumer share this monitor, so adding the item, checking for a live thread
        // and notifying happen together, never between the consumer's empty check and its exit.
        synchronized (queue) {
            queue.offer(t);
            if (consumerThread == null) {
                consumerThread = new Thread() {
                    @Override
                    public final void run() {
                        Log.debug("创建消费队列线程");
                        if (firstRun) {
                            firstRun = false;
                            //首次启动线程时先暂停运行3秒钟
                            try {
                                sleep(3 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        for (; ; ) {
                            E t;
                            synchronized (queue) {
                                if (queue.isEmpty()) {
                                    try {
                                        // The wait releases the monitor until an enqueue calls
                                        // notify or the timeout passes; the queue is checked again
                                        // to tell which happened.
                                        queue.wait(waitTimeout);
                                        if (queue.isEmpty()) {
                                            // This is cleared while the lock is held, so an
                                            // enqueue that runs afterwards sees null and starts a
                                            // new thread.
                                            consumerThread = null;
                                            //结束线程
                                            return;
                                        }
                                    } catch (InterruptedException e) {
                                        consumerThread = null;
                                        //结束线程
                                        return;
                                    }
                                }
                                t = queue.poll();
                            }
                            if (listener != null) {
                                // The callback runs after the lock is released, so producers are
                                // not blocked while an item is handled.
                                listener.accept(t);
                            }
                        }
                    }
                };
                consumerThread.start();
            }
            queue.notify();
        }
    }

    static final class Builder<E> {
        Listener<E> listener = null;

        InfocQueue<E> build() {
            return new InfocQueue<>(this);
        }
    }

    public interface Listener<E> {
        //接收队列事件监听回调
        void accept(E t);
    }
}
