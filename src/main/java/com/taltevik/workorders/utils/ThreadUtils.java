package com.taltevik.workorders.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Thread pools for background work: a fixed number of threads over an unbounded queue.
 */
public class ThreadUtils {
    private static final long TERMINATION_TIMEOUT_SECONDS = 30;

    /**
     * One thread per available processor.
     */
    public static ThreadPoolExecutor GetNewThreadPool() {
        return GetNewThreadPool(Runtime.getRuntime().availableProcessors());
    }

    public static ThreadPoolExecutor GetNewThreadPool(int threadCount) {
        return new ThreadPoolExecutor(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>());
    }

    /**
     * Drops the queued tasks, interrupts the running ones and waits for them to end. Called from
     * one of the pool's own threads, the wait ends at once with that thread's interrupt flag set.
     * A null pool is ignored.
     */
    public static void ShutdownAndAwaitTermination(ThreadPoolExecutor pool) {
        if (pool == null) {
            return;
        }
        pool.shutdownNow();
        try {
            if (!pool.awaitTermination(TERMINATION_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                Timber.w("Thread pool did not terminate");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
