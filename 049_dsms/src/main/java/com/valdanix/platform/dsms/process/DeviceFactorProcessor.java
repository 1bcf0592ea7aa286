/*
 * Runs the summary handler chain for each device and factor pair on a fixed thread pool, guarded
 * by one Redis lock per pair. process wraps the pair in a ProcessUnit and submits it. The unit
 * takes the lock with a single tryLock, builds a HandlerChain over all injected SummaryHandler
 * beans, and passes it a context carrying the pair and the data service. It releases the lock
 * afterwards. When every pool thread is busy, the submitting thread blocks rather than losing the
 * task.
 */
package com.valdanix.platform.dsms.process;

import com.valdanix.platform.dsms.handler.HandlerChain;
import com.valdanix.platform.dsms.handler.HandlerContext;
import com.valdanix.platform.dsms.handler.SummaryHandler;
import com.valdanix.platform.dsms.service.DeviceDataService;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DeviceFactorProcessor {
    @Autowired
    private RedisLock redisLock;
    @Resource(name = "tsdbDeviceDataService")
    private DeviceDataService deviceDataService;
    @Autowired
    List<SummaryHandler> handlers;
    
    /**
     * Filled with the device id, then the factor code; for example d1 and f2 give dsms:lock:d1:f2.
     */
    private String LOCK_KEY_FORMAT = "dsms:lock:%s:%s";
    /**
     * The pool below uses cpuCore * 2 for both core and maximum size, so 8 processors give 16
     * threads.
     */
    private int cpuCore = Runtime.getRuntime().availableProcessors();

    // 任务被拒绝时阻塞等待，直到有空闲线程接收
    Executor executor = new ThreadPoolExecutor(cpuCore * 2, cpuCore * 2, 120, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), new NamedThreadFactory("summary"), new RejectedExecutionHandler() {

                // A SynchronousQueue holds nothing, so put blocks until a pool thread takes the
                // task. This slows the submitting thread instead of dropping work. If the wait is
                // interrupted, the task is rejected and the interrupt status is kept.
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    try {
                        executor.getQueue().put(r);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new RejectedExecutionException("Interrupted while waiting for a pool thread", e);
                    }
                }

            });

    @PostConstruct
    public void init() {
        deviceDataService.getFirstData("3", "A0215C2");
    }

    public void process(String deviceId, String factorCode, String factorType) {
        // May block the caller until a pool thread is free, because of the rejection handler
        // above.
        executor.execute(new ProcessUnit(deviceId, factorCode));
    }

    private String getLockKey(String deviceId, String factorCode) {
        return String.format(LOCK_KEY_FORMAT, deviceId, factorCode);
    }

    private class ProcessUnit implements Runnable {
        private String deviceId;
        private String factorCode;

        public ProcessUnit(String deviceId, String factorCode) {
            this.deviceId = deviceId;
            this.factorCode = factorCode;
        }

        @Override
        public void run(){
            try {
                String key = getLockKey(deviceId, factorCode);
                // A pair whose lock is already held is skipped for this submission, not retried.
                if (redisLock.tryLock(key)) {
                    try {
                        HandlerChain chain = new HandlerChain(handlers);
                        HandlerContext context = new HandlerContext(deviceId,factorCode);
                        context.setDeviceDataService(deviceDataService);
                        chain.doHandle(context);
                    } finally {
                        // Runs even if the chain throws, so the lock is not left held until its
                        // stored expiry passes.
                        redisLock.release(key);
                    }
                }
            } catch(Exception e){
                // Catching here stops the exception from escaping run; it is printed and the unit
                // ends.
                e.printStackTrace();
            }

        }
    }
}
