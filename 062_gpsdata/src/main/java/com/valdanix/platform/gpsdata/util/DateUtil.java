/*
 * Converts epoch milliseconds through Joda-Time in the JVM default time zone into yyyyMM and
 * yyyyMMdd keys and into the first or last millisecond of a day or month. It also splits a time
 * range into pieces that each lie inside one calendar month.
 */
package com.valdanix.platform.gpsdata.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.springframework.data.domain.Sort;

public class DateUtil {
    public static String getYearMonth(Long time) {
        return DateTimeFormat.forPattern("yyyyMM").print(time);
    }

    public static String getDay(Long time) {
        return DateTimeFormat.forPattern("yyyyMMdd").print(time);
    }

    public static Integer getDayInt(Long time) {
        return Integer.parseInt(DateTimeFormat.forPattern("yyyyMMdd").print(time));
    }

    public static Long getMonthStart(Long time) {
        DateTime dateTime = new DateTime(time);
        return dateTime.dayOfMonth().withMinimumValue().millisOfDay().withMinimumValue().getMillis();
    }

    public static Long getMonthEnd(Long time) {
        DateTime dateTime = new DateTime(time);
        return dateTime.dayOfMonth().withMaximumValue().millisOfDay().withMaximumValue().getMillis();
    }

    /**
     * Moves to the month's last day, adds one day to land on the 1st of the next month, then goes
     * to midnight, so 2021-01-15 gives 2021-02-01 00:00:00.000.
     */
    public static Long getNextMonthStart(Long time) {
        DateTime dateTime = new DateTime(time);
        return dateTime.dayOfMonth().withMaximumValue().plusDays(1).millisOfDay().withMinimumValue().getMillis();
    }

    /**
     * Takes the same step into the next month, then its last day at 23:59:59.999, so 2021-01-15
     * gives 2021-02-28 23:59:59.999.
     */
    public static Long getNextMonthEnd(Long time) {
        DateTime dateTime = new DateTime(time);
        return dateTime.dayOfMonth().withMaximumValue().plusDays(1).dayOfMonth().withMaximumValue().millisOfDay()
                .withMaximumValue().getMillis();
    }

    /**
     * The 1st minus one day is the previous month's last day, whose 1st at midnight is returned;
     * getLastMonthEnd stops one step earlier, at that last day's 23:59:59.999.
     */
    public static Long getLastMonthStart(Long time) {
        DateTime dateTime = new DateTime(time);
        return dateTime.dayOfMonth().withMinimumValue().minusDays(1).dayOfMonth().withMinimumValue().millisOfDay()
                .withMinimumValue().getMillis();
    }

    public static Long getLastMonthEnd(Long time) {
        DateTime dateTime = new DateTime(time);
        return dateTime.dayOfMonth().withMinimumValue().minusDays(1).millisOfDay().withMaximumValue().getMillis();
    }

    public static Long getDayStart(Long time) {
        DateTime dateTime = new DateTime(time);
        return dateTime.millisOfDay().withMinimumValue().getMillis();
    }

    public static Long getDayEnd(Long time) {
        DateTime dateTime = new DateTime(time);
        return dateTime.millisOfDay().withMaximumValue().getMillis();
    }

    /**
     * 按月分割时间段
     * @param startTime
     * @param endTime
     * @param direction
     * @return
     */
    public static List<TimeInMonth> splitBetweenMonth(Long startTime, Long endTime, Sort.Direction direction) {
        // Only the first piece may start mid-month, at startTime itself; each later piece starts
        // at the first millisecond of a month.
        long start = startTime;
        long end = getMonthEnd(endTime);
        List<TimeInMonth> timeInMonths = new ArrayList<>();
        // For Jan 15 to Mar 10 the bound is Mar 31 23:59:59.999. Feb 1 and Mar 1 pass, adding Jan
        // 15 to end of Jan 31 and Feb 1 to end of Feb; Apr 1 fails, and the tail piece Mar 1 to
        // Mar 10 follows.
        while (getNextMonthStart(start) < end) {
            timeInMonths.add(new TimeInMonth(start, getMonthEnd(start)));
            start = getNextMonthStart(start);
        }
        // The tail piece ends at endTime itself, not at the month end, and it is added even when
        // startTime and endTime fall in the same month.
        timeInMonths.add(new TimeInMonth(start, endTime));
        if (timeInMonths.size() <= 1) {
            return timeInMonths;
        }

        // Pieces are built oldest first; DESC reverses them so the latest month comes first, and
        // any other direction keeps that order.
        switch (direction) {
        case DESC : {
            Collections.reverse(timeInMonths);
            break;
        }
        case ASC:
        default:
            break;
        }

        return timeInMonths;
    }

    /**
     * 是否在同一天
     * @param start
     * @param end
     * @return
     */
    public static boolean isInSameDay(long start, long end) {
        return DateTimeFormat.forPattern("yyyyMMdd").print(start).equals(DateTimeFormat.forPattern("yyyyMMdd").print(end));
    }

    /**
     * 从 day 天转换
     * @param day yyyyMMdd
     * @return 长整型时间戳
     */
    public static Long getTimeFromDay(int day) {
        // Parses the digits as a date at midnight in the default zone, so 20210315 gives the start
        // of 2021-03-15.
        return DateTimeFormat.forPattern("yyyyMMdd").parseMillis(String.valueOf(day));
    }

    public static class TimeInMonth implements Comparable<TimeInMonth> {
        private Long start;
        private Long end;

        public TimeInMonth(Long start, Long end) {
            this.start = start;
            this.end = end;
        }

        public Long getStart() {
            return start;
        }

        public void setStart(Long start) {
            this.start = start;
        }

        public Long getEnd() {
            return end;
        }

        public void setEnd(Long end) {
            this.end = end;
        }

        @Override
        public int compareTo(TimeInMonth o) {
            return this.start.compareTo( o.start );
        }
    }

}
