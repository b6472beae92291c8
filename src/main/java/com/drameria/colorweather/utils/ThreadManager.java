/*
 * Hands out one shared fixed pool of five threads, created on first request. createLongPool is
 * synchronized so that concurrent first calls still create a single pool. Tasks beyond five wait
 * in the pool's queue until a thread frees up.
 */
package com.drameria.colorweather.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理: 耗时的任务交给 createLongPool() 的线程池
 */
public class ThreadManager {
    private static final ThreadManager instance = new ThreadManager();
    private ThreadPoolProxy longPool;

    public static ThreadManager getInstance() {
        return instance;
    }

    public synchronized ThreadPoolProxy createLongPool() {
        if (longPool == null) {
            longPool = new ThreadPoolProxy(5);
        }
        return longPool;
    }

    public static class ThreadPoolProxy {
        private final ExecutorService pool;

        ThreadPoolProxy(int size) {
            pool = Executors.newFixedThreadPool(size);
        }

        public void execute(Runnable runnable) {
            pool.execute(runnable);
        }
    }
}
