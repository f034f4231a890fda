package com.ixdevo.android.qpayappdo;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One shared pool for network work that must leave the calling thread.
 */
public class ThreadManager {
    private static ThreadPollProxy threadPollProxy;

    public static synchronized ThreadPollProxy getThreadPollProxy() {
        if (threadPollProxy == null) {
            int threads = Runtime.getRuntime().availableProcessors() + 1;
            threadPollProxy = new ThreadPollProxy(threads, threads, 10);
        }
        return threadPollProxy;
    }

    public static class ThreadPollProxy {
        private final ThreadPoolExecutor executor;

        ThreadPollProxy(int corePoolSize, int maximumPoolSize, long keepAliveSeconds) {
            executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
            executor.allowCoreThreadTimeOut(true);
        }

        public void execute(Runnable task) {
            executor.execute(task);
        }
    }
}
