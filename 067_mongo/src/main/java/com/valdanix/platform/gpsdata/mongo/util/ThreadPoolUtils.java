/*
 * Holds one shared executor for the module, sized from the number of processors.
 */
package com.valdanix.platform.gpsdata.mongo.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 缓存线程池
 */
public final class ThreadPoolUtils {

    /**
     * For example, 8 processors give 16 core threads, a maximum of 160, and a queue of 160.
     */
    private static final int CACHE_THREAD_CORE_SIZE = Runtime.getRuntime().availableProcessors()*2;

    private static final int CACHE_THREAD_MAX_SIZE = CACHE_THREAD_CORE_SIZE * 10;

    private static final long KEEP_ALIVE_TIME_SECOND = 60L;

    /**
     * Threads above the core size start only once the queue is full and end after 60 idle seconds.
     * When threads and queue are all busy, the submitting thread runs the task itself.
     */
    private final static ExecutorService THREAD_POOL =
            new ThreadPoolExecutor(CACHE_THREAD_CORE_SIZE,
                    CACHE_THREAD_MAX_SIZE,
                    KEEP_ALIVE_TIME_SECOND,
                    TimeUnit.SECONDS,
                    new ArrayBlockingQueue<>(CACHE_THREAD_MAX_SIZE),
                    new ThreadPoolExecutor.CallerRunsPolicy());

    private ThreadPoolUtils() {
    }

    public static ExecutorService getThreadPool() {
        return THREAD_POOL;
    }

}
