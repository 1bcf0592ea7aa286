/*
 * Turns the inherited synchronous datapoint write into a queued one. writeDatapoints puts each
 * list on a bounded queue and returns at once, and a single sender thread drains that queue into a
 * batch and writes the batch through the parent client. The queue and the thread are created by
 * start or by the first write, so the queue size and the rate must be set before then. shutdown
 * sets a closing flag, waits for the sender to send everything still queued, then closes the
 * parent.
 */
package com.valdanix.platform.tsdb;

import com.baidubce.BceClientConfiguration;
import com.baidubce.services.tsdb.model.Datapoint;
import com.baidubce.services.tsdb.model.WriteDatapointsResponse;
import com.google.common.util.concurrent.RateLimiter;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheableBceTsdbClient extends BceTsdbClient implements Runnable {

    private Logger log = LoggerFactory.getLogger(CacheableBceTsdbClient.class);

    private static final int DEFAULT_MAX_QUEUE_SIZE = 5000;
    private static final int DEFAULT_LINER_MS = 1000;
    private static final int DEFAULT_MAX_BATCH_SIZE = 5000;

    /**
     * 1万
     */
    private static final int batchSizeTooBig = 10000;

    /**
     * Read only when start creates the queue. It counts lists, not points, and changing it later
     * has no effect.
     */
    private int maxQueueSize = DEFAULT_MAX_QUEUE_SIZE;
    private int linerMs = DEFAULT_LINER_MS;
    private int batchSize = DEFAULT_MAX_BATCH_SIZE;

    /**
     * Writers read this without the lock; start checks it again under its lock so that only one
     * queue and one thread are ever created.
     */
    private volatile boolean isStart = false;

    /**
     * Set by shutdown: the sender sends what is queued, then ends.
     */
    private volatile boolean isClosing = false;

    private Thread sender;

    private BlockingQueue<List<Datapoint>> queue;

    private Double permitsPerSecond;


    public CacheableBceTsdbClient(BceClientConfiguration config, Integer dbKey) {
        super(config, dbKey);
    }

    public CacheableBceTsdbClient(BceClientConfiguration config, String database, Integer dbKey) {
        super(config, database, dbKey);
    }

    public synchronized void start() {
        if (!isStart) {
            // the queue must exist before other threads can see isStart
            queue = new LinkedBlockingQueue<>(maxQueueSize);
            isStart = true;
            sender = new Thread(this, "Cacheable-handle-thread-" + getDbKey());
            sender.start();
        }
    }

    /**
     * Called when the bean is destroyed: waits until the sender has sent what was queued, then
     * closes the client.
     */
    @Override
    public void shutdown() {
        // From here on the sender sends any non-empty batch at once, and it exits when the queue
        // and the batch are both empty.
        isClosing = true;
        if (sender != null) {
            try {
                // Blocks until the sender has finished; super.shutdown must not run while it may
                // still be writing.
                sender.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        super.shutdown();
    }

    @Override
    public WriteDatapointsResponse writeDatapoints(List<Datapoint> datapoints) {
        try {
            // A fast check without the lock; several threads can get past it, but only one start
            // creates the queue.
            if (!isStart) {
                start();
            }
            // Blocks while the queue already holds maxQueueSize lists.
            queue.put(datapoints);
        } catch (InterruptedException e) {
            // On interrupt this list is not queued and is lost.
            e.printStackTrace();
        }
        // Always null, because the real write happens later on the sender thread.
        return null;
    }

    public void setPermitsPerSecond(Double permitsPerSecond) {
        this.permitsPerSecond = permitsPerSecond;
    }

    @Override
    public void run() {
        // One permit per datapoint. Unboxing throws if setPermitsPerSecond was never called before
        // start.
        RateLimiter rateLimiter = RateLimiter.create(permitsPerSecond);
        List<Datapoint> batchPoints = new LinkedList<>();
        long lastSaveTime = System.currentTimeMillis();
        // Runs until closing is requested and neither the queue nor the pending batch holds
        // points.
        while (!isClosing || !queue.isEmpty() || !batchPoints.isEmpty()) {
            try {
                // The one-second timeout lets the loop check the elapsed time and the closing flag
                // again even when no writes arrive.
                List<Datapoint> points = queue.poll(1, TimeUnit.SECONDS);
                if (points != null && points.size() > 0) {
                    batchPoints.addAll(points);
                }
                if (batchPoints.isEmpty()) {
                    continue;
                }
                // With the defaults, a batch is sent once it reaches 5000 points or 1000 ms have
                // passed since the last send, and at once while closing.
                if (batchPoints.size() >= batchSize || isClosing || System.currentTimeMillis() - lastSaveTime > linerMs) {
                    // Swaps in a new list so the batch being sent is no longer touched by the
                    // loop.
                    List<Datapoint> savePoints = batchPoints;
                    batchPoints = new LinkedList<>();
                    Integer size = savePoints.size();
                    // Blocks as needed so that, over time, no more than permitsPerSecond points
                    // are sent each second.
                    rateLimiter.acquire(size);
                    if (size >= batchSizeTooBig) {
                        log.info("the batch size too big,size:{}", size);
                        lastSaveTime = System.currentTimeMillis();
                        // Sends slices of at most 9999 points. For example, 25000 points go out as
                        // [0,9999), [9999,19998) and [19998,25000).
                        for (int i = 0; i < size; i += batchSizeTooBig - 1) {
                            int lastIndex = (i + batchSizeTooBig - 1) > size ? size : (i + batchSizeTooBig - 1);
                            List<Datapoint> datapoints = savePoints.subList(i, lastIndex);
                            super.writeDatapoints(datapoints);
                        }
                        continue;
                    }
                    lastSaveTime = System.currentTimeMillis();
                    super.writeDatapoints(savePoints);
                }
            } catch (Exception e) {
                // The batch was already swapped out, so the failed points are dropped. If a slice
                // fails, later slices of the same batch are dropped as well.
                log.error("批量保存失败", e);
            }
        }
    }


    public int getMaxQueueSize() {
        return maxQueueSize;
    }

    public void setMaxQueueSize(int maxQueueSize) {
        this.maxQueueSize = maxQueueSize;
    }

    public int getLinerMs() {
        return linerMs;
    }

    public void setLinerMs(int linerMs) {
        this.linerMs = linerMs;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }
}
