package com.valdanix.platform.dsms.task;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

/**
 * Runs the day, month and year summary tasks over all devices after each day, month and year has
 * ended (times in dsms.task.*.cron, server time zone).
 */
@Configuration
@EnableScheduling
public class SummaryTaskSchedule {

    @Autowired
    private DaySummaryTask daySummaryTask;

    @Autowired
    private MonthSummaryTask monthSummaryTask;

    @Autowired
    private YearSummaryTask yearSummaryTask;

    @Scheduled(cron = "${dsms.task.day.cron:0 30 0 * * ?}")
    public void day() {
        daySummaryTask.run();
    }

    @Scheduled(cron = "${dsms.task.month.cron:0 0 1 1 * ?}")
    public void month() {
        monthSummaryTask.run();
    }

    @Scheduled(cron = "${dsms.task.year.cron:0 0 2 1 1 ?}")
    public void year() {
        yearSummaryTask.run();
    }
}
