/*
 * Runs tasks off the calling thread on one static thread pool, created on the first execute call
 * with a core size of the processor count plus one and an unbounded queue.
 */
package com.ixdevo.android.pos.device;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {
    private static ExecutorService executor;

    public static void execute(Runnable task) {
        if (executor == null) {
            executor = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors() + 1, Integer.MAX_VALUE,
                    10, TimeUnit.SECONDS, new LinkedBlockingDeque<>());
        }
        executor.execute(task);
    }
}
