/*
 * Splits a real-time alarm run into one task per tenant on a worker pool. init stores the tenant
 * list and time, looks up the alarm service bean and creates the pool; run then submits a task per
 * tenant that calls the service; shutdown stops the pool. init must complete with a non-empty list
 * before run, since run reads the list and executor it sets.
 */
package com.valdanix.platform.dis.util.thread;

import com.valdanix.platform.dis.service.IDisCommonService;
import com.valdanix.platform.dis.util.SpringContextUtils;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 实时报警 任务分解 多线程处理
 */
public class RealTimeAlarmThread implements Runnable {
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	private AtomicBoolean isRunning = new AtomicBoolean(false);
	private ExecutorService executor;
	private List<String> _tenantIdList;
	private Date _nowTime;
	private IDisCommonService disCommonService;

	/**
	 * 初始化进程数量
	 * @param tenantIdList
	 * @param nowTime
	 */
	 public void init(List<String> tenantIdList,Date nowTime){
		if(CollectionUtils.isEmpty(tenantIdList)){
			logger.error("no tenantIdList");
			return;
		}
		this.disCommonService=(IDisCommonService) SpringContextUtils.getBean("disCommonService");
		this._tenantIdList=tenantIdList;
		this._nowTime=nowTime;
        // The pool is built only when not already running, so repeated init calls swap the tenants
        // and time but reuse the pool; after shutdown the next init builds a new one.
        if (isRunning.compareAndSet(false, true)) {
            // 产生报警处理线程
            initExecutor(5);
        }
	 }

    private void initExecutor(int threadPoolSize) {

        // A non-positive size falls back to twice the processor count, e.g. 4 cores give 8
        // threads; init passes 5.
        if (threadPoolSize <= 0) {
            threadPoolSize = Runtime.getRuntime().availableProcessors() * 2;
        }
        executor = Executors.newFixedThreadPool(threadPoolSize, new NamedThreadFactory("realTimeAlarm worker"));

    }

    @PreDestroy
    public void shutdown() {

        // The flag check means repeated calls shut the pool down only once.
        if (isRunning.compareAndSet(true, false)) {
            if (executor != null) {
                executor.shutdown();
            }
        }
    }


  @Override
  public void run() {
      // 派发任务
      final Date nowTime = this._nowTime;
      for (String tenantId:this._tenantIdList) {
          executor.submit(new Runnable() {
              @Override
              public void run() {
                  try {
                      process(tenantId,nowTime);
                  } catch (Exception e) {
                      logger.error("realTimeAlarm failed for tenant {}", tenantId, e);
                  }
              }
          });

          // The fixed pool's queue is unbounded, so submissions are never rejected. Backlogs of
          // 501 to 1000 are only logged; above 1000 the loop sleeps 100 ms after each submit to
          // let workers catch up.
          int queueSize = ((ThreadPoolExecutor) executor).getQueue().size();
          if (queueSize > 500 && queueSize <= 1000) {
              logger.info("the realTimeAlarmWorker could not work quickly，the local queue size is {}", queueSize);
          } else if (queueSize > 1000) {
              logger.info("the realTimeAlarmWorker could not work quickly，the local queue size is {}, waiting for 100ms to handle", queueSize);
              try {
                  Thread.sleep(100);
              } catch (InterruptedException e) {
                  // ignore the exception
              }
          }
      }
  }
  public void process(String tenantId,Date nowTime){
	  disCommonService.doRealTimeAlarm(tenantId,nowTime);
  }
}
