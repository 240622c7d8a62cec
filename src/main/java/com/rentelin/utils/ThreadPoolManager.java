package com.rentelin.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One shared pool for the SDK's background work (requests, touch matching).
 */
public class ThreadPoolManager {
    private static ThreadPoolManager instance;
    public ThreadPoolProxy proxy = new ThreadPoolProxy(3, 30000);

    private ThreadPoolManager() {
    }

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public static class ThreadPoolProxy {
        private final ThreadPoolExecutor executor;

        /** {@code threads} workers, each ending after {@code keepAliveMs} without work. */
        ThreadPoolProxy(int threads, long keepAliveMs) {
            executor = new ThreadPoolExecutor(threads, threads, keepAliveMs, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
            executor.allowCoreThreadTimeOut(true);
        }

        /** Runs the task on a pool thread. */
        public void excute(Runnable runnable) {
            executor.execute(runnable);
        }
    }
}
