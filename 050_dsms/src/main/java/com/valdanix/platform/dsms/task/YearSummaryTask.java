/*
 * Year variant of the summary task. run logs the clock before and after summary, the window is the
 * whole previous calendar year in the JVM's default time zone, and the per-device lock and cache
 * keys sit under dsms:year.
 */
package com.valdanix.platform.dsms.task;

import com.valdanix.platform.dsms.constant.TimeIntervalType;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class YearSummaryTask extends AbstractSummaryTask {
    private final String lockKey = "dsms:year:lock:%s";
    private final String cacheKey = "dsms:year:cache:%s";

    private Logger log = LoggerFactory.getLogger(YearSummaryTask.class);

    public void run() {
        log.info("年汇总任务开始，开始时间{}", System.currentTimeMillis());
        summary();
        log.info("年汇总任务结束，结束时间{}", System.currentTimeMillis());
    }

    @Override
    protected TimeIntervalType getTimeInterval() {
        return TimeIntervalType.YEAR;
    }

    @Override
    protected Long getEndTime() {
        // minusYears(1) moves into last year, then the month moves to December, the day to the
        // 31st and the time to 23:59:59.999. This instant is cached to mark the year done.
        return DateTime.now().minusYears(1).monthOfYear().withMaximumValue().dayOfMonth().withMaximumValue()
                .millisOfDay().withMaximumValue().getMillis();
    }

    @Override
    protected Long getStartTime() {
        // Last year's first instant, 1 January at 00:00:00.000, reached by taking the minimum
        // month, day and millisecond in turn.
        return DateTime.now().minusYears(1).monthOfYear().withMinimumValue().dayOfMonth().withMinimumValue()
                .millisOfDay().withMinimumValue().getMillis();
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
