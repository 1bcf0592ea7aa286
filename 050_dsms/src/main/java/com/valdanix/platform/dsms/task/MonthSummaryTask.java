/*
 * Month variant of the summary task. run logs the clock before and after summary, the window is
 * the whole previous calendar month in the JVM's default time zone, and the per-device lock and
 * cache keys sit under dsms:month.
 */
package com.valdanix.platform.dsms.task;

import com.valdanix.platform.dsms.constant.TimeIntervalType;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class MonthSummaryTask extends AbstractSummaryTask {
    private final String lockKey = "dsms:month:lock:%s";
    private final String cacheKey = "dsms:month:cache:%s";

    private Logger log = LoggerFactory.getLogger(MonthSummaryTask.class);

    public void run() {
        log.info("月汇总任务开始，开始时间{}", System.currentTimeMillis());
        summary();
        log.info("月汇总任务结束，结束时间{}", System.currentTimeMillis());
    }

    @Override
    protected TimeIntervalType getTimeInterval() {
        return TimeIntervalType.MONTH;
    }

    @Override
    protected Long getEndTime() {
        // For a run in March, minusMonths(1) lands in February, the day moves to February's last
        // day (28 or 29) and the time to 23:59:59.999.
        return DateTime.now().minusMonths(1).dayOfMonth().withMaximumValue().millisOfDay().withMaximumValue().getMillis();
    }

    @Override
    protected Long getStartTime() {
        // The same month's first day at 00:00:00.000; a run on the 31st still lands in the
        // previous month, because Joda clamps the day to that month's length.
        return DateTime.now().minusMonths(1).dayOfMonth().withMinimumValue().millisOfDay().withMinimumValue().getMillis();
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
