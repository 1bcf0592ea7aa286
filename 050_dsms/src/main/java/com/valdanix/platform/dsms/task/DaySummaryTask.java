/*
 * Day variant of the summary task. run logs the clock before and after summary, the window is all
 * of yesterday in the JVM's default time zone, and the per-device lock and cache keys sit under
 * dsms:day.
 */
package com.valdanix.platform.dsms.task;

import com.valdanix.platform.dsms.constant.TimeIntervalType;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class DaySummaryTask extends AbstractSummaryTask {
    private final String lockKey = "dsms:day:lock:%s";
    private final String cacheKey = "dsms:day:cache:%s";
    private Logger log = LoggerFactory.getLogger(DaySummaryTask.class);

    public void run() {
        log.info("天汇总任务开始，开始时间{}", System.currentTimeMillis());
        summary();
        log.info("天汇总任务结束，结束时间{}", System.currentTimeMillis());
    }

    @Override
    protected TimeIntervalType getTimeInterval() {
        return TimeIntervalType.DAY;
    }

    @Override
    protected Long getEndTime() {
        // The last millisecond of yesterday: a run on day N gives day N-1 at 23:59:59.999, and
        // this is the value cached to mark the day done.
        return DateTime.now().minusDays(1).millisOfDay().withMaximumValue().getMillis();
    }

    @Override
    protected Long getStartTime() {
        // The first millisecond of yesterday, day N-1 at 00:00:00.000.
        return DateTime.now().minusDays(1).millisOfDay().withMinimumValue().getMillis();
    }

    @Override
    protected String getLockKey(String deviceCode) {
        return String.format(lockKey, deviceCode);
    }

    @Override
    protected String getCacheKey(String deviceCode) {
        return String.format(cacheKey, deviceCode);
    }
}
