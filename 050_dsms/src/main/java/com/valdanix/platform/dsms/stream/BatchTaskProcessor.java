/*
 * Runs a background loop that takes due device keys from a Redis sorted queue and summarises one
 * time level per key, each finished level queuing the next coarser one. start() runs after
 * injection and creates a fixed worker pool plus one polling thread. The polling thread splits
 * each key into device code, factor code, time and interval code and hands a BatchTask to the
 * pool. Levels chain from minute through ten minutes, thirty minutes, hour, day and month to year.
 * The shared running flag ends the loop once stop() runs before destruction.
 */
package com.valdanix.platform.dsms.stream;

import com.valdanix.platform.dsms.constant.TimeIntervalType;
import com.valdanix.platform.dsms.queue.RedisSortedQueue;
import com.valdanix.platform.dsms.service.DeviceService;
import com.valdanix.platform.dsms.service.DoFactorSummaryService;
import com.valdanix.platform.dsms.util.DateUtil;
import com.valdanix.platform.dsms.util.DeviceQueueKeyUtil;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.tomcat.util.threads.TaskThreadFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 描述：批量任务运算处理
 */
@Component
public class BatchTaskProcessor {
    private Logger log = LoggerFactory.getLogger(BatchTaskProcessor.class);

    /**
     * Read once when the bean is constructed; the pool is sized from it.
     */
    private int cpuCoreNum = Runtime.getRuntime().availableProcessors();
    /**
     * 60 000 ms, passed when a minute summary queues its ten-minute follow-up.
     */
    private final int ONE_MIN_DELAY = 60 * 1000;
    /**
     * 300 000 ms, passed by the ten-minute, thirty-minute and hour levels when they queue the next
     * level.
     */
    private final int FIVE_MIN_DELAY = 5 * 60 * 1000;
    /**
     * 1 800 000 ms, passed by the day and month levels when they queue month and year.
     */
    private final int THIRTY_MIN_DELAY = 30 * 60 * 1000;

    @Autowired
    RedisSortedQueue redisSortedQueue;
    @Autowired
    private DeviceService deviceService;
    @Autowired
    private DoFactorSummaryService doFactorSummaryService;

    /**
     * Volatile so the polling thread sees stop() clearing it; it is checked before each poll and
     * before each key in a batch.
     */
    private volatile boolean running;
    private ExecutorService executorService;
    private Thread mainThread;

    @PostConstruct
    public void start() {
        running = true;
        // Core and maximum size are both twice the core count, e.g. 8 threads on 4 cores. A
        // SynchronousQueue holds nothing, so a task is accepted only when a thread can take it at
        // once.
        executorService = new ThreadPoolExecutor(cpuCoreNum * 2, cpuCoreNum * 2,
                120, TimeUnit.SECONDS, new SynchronousQueue<>(),
                new TaskThreadFactory("batch-task-worker", false, Thread.NORM_PRIORITY),
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        // 所有线程忙碌时阻塞等待空闲线程接收任务
                        try {
                            // When all workers are busy, this blocks the submitting polling thread
                            // in put() until a worker takes the task, which slows the loop instead
                            // of dropping work. An interrupt during the wait logs the error and
                            // that task is lost.
                            executor.getQueue().put(r);
                        } catch (InterruptedException e) {
                            log.error("put back to queue error", e);
                        }
                    }
                });

        // A single polling thread feeds the pool, and start() returns right away.
        mainThread = new BatchTaskMainThread();
        mainThread.start();

    }

    @PreDestroy
    public void stop() {
        // The flag is cleared first so the loop exits at its next check. The interrupt then cuts
        // short a sleep or a blocking put, and shutdownNow interrupts running workers.
        running = false;
        // The null checks cover stop() being called when start() never ran or failed before these
        // were assigned.
        if (mainThread != null) {
            mainThread.interrupt();
        }
        if (executorService != null) {
            executorService.shutdownNow();
        }
    }

    class BatchTaskMainThread extends Thread {

        public BatchTaskMainThread() {
            super("batch-task-main-thread");
        }

        @Override
        public void run() {
            while (running) {
                try {
                    // Passes the current time to the queue and takes the keys it removes; because
                    // they are removed, a key whose task fails is not picked up again here.
                    Set<String> deviceKeys = redisSortedQueue.acquireAndRemove(System.currentTimeMillis());
                    if (CollectionUtils.isEmpty(deviceKeys)) {
                        // Waits one second when nothing is returned. An interrupt from stop() ends
                        // the sleep through the catch below, and the loop then sees running false.
                        Thread.sleep(1000);
                        continue;
                    }
                    log.info("acquireAndRemove from redis,count:{}", deviceKeys.size());
                    for (String deviceKey : deviceKeys) {
                        // Stops handing out keys mid-batch once stop() has cleared the flag; the
                        // remaining keys were already removed from the queue.
                        if (!running) {
                            break;
                        }
                        List<String> items = DeviceQueueKeyUtil.getItems(deviceKey);
                        // Keys with fewer than four parts are skipped; parts after the fourth are
                        // ignored.
                        if (items.size() < 4) {
                            continue;
                        }
                        String deviceCode = items.get(0);
                        String factorCode = items.get(1);
                        // A non-numeric time or interval throws to the catch below, which also
                        // abandons the rest of this batch.
                        Long time = Long.parseLong(items.get(2));
                        int timeInterval = Integer.parseInt(items.get(3));
                        executorService.submit(new BatchTask(deviceCode, factorCode, time, timeInterval));
                    }
                } catch (Exception e) {
                    log.error("acquireAndRemove from redis or submit task error", e);
                }
            }
        }
    }

    /**
     * One summary job built from the queue key: device code, factor code, a time in milliseconds
     * and an interval code.
     */
    class BatchTask implements Runnable {
        private String deviceCode;
        private String factorCode;
        private long time;
        private int timeInterval;

        public BatchTask(String deviceCode, String factorCode, long time, int timeInterval) {
            this.deviceCode = deviceCode;
            this.factorCode = factorCode;
            this.time = time;
            this.timeInterval = timeInterval;
        }

        @Override
        public void run() {
            try {
                // A missing device or a failed lookup throws and is logged below, and no
                // next-level key is queued.
                String deviceType = deviceService.getDevice(deviceCode).getDeviceTypeCode();
                // Interval codes matched by none of these cases reach default and do nothing.
                switch (TimeIntervalType.getType(timeInterval)) {
                    case MIN:
                        summaryMin(deviceType);
                        break;
                    case MIN10:
                        summaryMin10(deviceType);
                        break;
                    case MIN30:
                        summaryMin30(deviceType);
                        break;
                    case HOUR:
                        summaryHour(deviceType);
                        break;
                    case DAY:
                        summaryDay(deviceType);
                        break;
                    case MONTH:
                        summaryMonth(deviceType);
                        break;
                    case YEAR:
                        summaryYear(deviceType);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Each level queues the next one only after doSummaryFactor returns, so an
                // exception logged here ends the chain for this key.
                log.error("day、month、year summary data error", e);
            }
        }

        private void summaryMin(String deviceType) {
            // The range passed to the summary runs from the minute start to the next minute start
            // of time, both as DateUtil computes them.
            long start = DateUtil.getMinStart(time);
            long nextStart = DateUtil.getNextMinStart(time);
            doFactorSummaryService.doSummaryFactor(deviceCode, deviceType, factorCode, TimeIntervalType.MIN.getValue(), start, nextStart);
            // The follow-up key carries the ten-minute start of the same time, so minute tasks
            // within one ten-minute span produce the same key.
            redisSortedQueue.add(DeviceQueueKeyUtil.getDeviceQueueKey(deviceCode, factorCode,
                    DateUtil.getMin10Start(time), TimeIntervalType.MIN10.getValue()), ONE_MIN_DELAY);
        }

        private void summaryMin10(String deviceType) {
            long start = DateUtil.getMin10Start(time);
            long nextStart = DateUtil.getNextMin10Start(time);
            doFactorSummaryService.doSummaryFactor(deviceCode, deviceType, factorCode, TimeIntervalType.MIN10.getValue(), start, nextStart);
            redisSortedQueue.add(DeviceQueueKeyUtil.getDeviceQueueKey(deviceCode, factorCode,
                    DateUtil.getMin30Start(time), TimeIntervalType.MIN30.getValue()), FIVE_MIN_DELAY);
        }

        private void summaryMin30(String deviceType) {
            long start = DateUtil.getMin30Start(time);
            long nextStart = DateUtil.getNextMin30Start(time);
            doFactorSummaryService.doSummaryFactor(deviceCode, deviceType, factorCode, TimeIntervalType.MIN30.getValue(), start, nextStart);
            redisSortedQueue.add(DeviceQueueKeyUtil.getDeviceQueueKey(deviceCode, factorCode,
                    DateUtil.getHourStart(time), TimeIntervalType.HOUR.getValue()), FIVE_MIN_DELAY);
        }

        private void summaryHour(String deviceType) {
            long start = DateUtil.getHourStart(time);
            long nextStart = DateUtil.getNextHourStart(time);
            doFactorSummaryService.doSummaryFactor(deviceCode, deviceType, factorCode, TimeIntervalType.HOUR.getValue(), start, nextStart);
            redisSortedQueue.add(DeviceQueueKeyUtil.getDeviceQueueKey(deviceCode, factorCode,
                    DateUtil.getDayStart(time), TimeIntervalType.DAY.getValue()), FIVE_MIN_DELAY);
        }

        private void summaryDay(String deviceType) {
            long start = DateUtil.getDayStart(time);
            // The day level's upper bound comes from getNextDayEnd, while the other levels use a
            // next-start helper.
            long nextStart = DateUtil.getNextDayEnd(time);
            doFactorSummaryService.doSummaryFactor(deviceCode, deviceType, factorCode, TimeIntervalType.DAY.getValue(), start, nextStart);
            // Month and year keys are queued with addIfNotExist rather than add, using the
            // 30-minute delay.
            redisSortedQueue.addIfNotExist(DeviceQueueKeyUtil.getDeviceQueueKey(deviceCode, factorCode,
                    DateUtil.getMonthStart(time), TimeIntervalType.MONTH.getValue()), THIRTY_MIN_DELAY);
        }

        private void summaryMonth(String deviceType) {
            long start = DateUtil.getMonthStart(time);
            long nextStart = DateUtil.getNextMonthStart(time);
            doFactorSummaryService.doSummaryFactor(deviceCode, deviceType, factorCode, TimeIntervalType.MONTH.getValue(), start, nextStart);
            redisSortedQueue.addIfNotExist(DeviceQueueKeyUtil.getDeviceQueueKey(deviceCode, factorCode,
                    DateUtil.getYearStart(time), TimeIntervalType.YEAR.getValue()), THIRTY_MIN_DELAY);
        }

        /**
         * Year is the last level: it summarises and queues nothing further.
         */
        private void summaryYear(String deviceType) {
            long start = DateUtil.getYearStart(time);
            long nextStart = DateUtil.getNextYearStart(time);
            doFactorSummaryService.doSummaryFactor(deviceCode, deviceType, factorCode, TimeIntervalType.YEAR.getValue(), start, nextStart);
        }
    }
}
