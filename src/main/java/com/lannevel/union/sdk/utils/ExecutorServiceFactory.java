package com.lannevel.union.sdk.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pools for the waterfalls. They grow past their core size, since waterfall tasks block on
 * a CyclicBarrier until all its parties arrive.
 */
public final class ExecutorServiceFactory {
    private static final Map<String, ExecutorService> slotPools = new ConcurrentHashMap<>();
    private static final Map<Integer, ExecutorService> pools = new ConcurrentHashMap<>();

    private static ExecutorService newPool(int coreSize) {
        return new ThreadPoolExecutor(coreSize, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>());
    }

    public static ExecutorService getThreadPool(int coreSize) {
        return pools.computeIfAbsent(coreSize, ExecutorServiceFactory::newPool);
    }

    /** One pool per slot. */
    public static ExecutorService getThreadPool(String slotId, int reqCount) {
        return slotPools.computeIfAbsent(slotId, k -> newPool(Math.max(reqCount, 1)));
    }
}
