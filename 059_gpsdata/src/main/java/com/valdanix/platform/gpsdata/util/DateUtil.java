/*
 * Calendar boundary arithmetic on epoch milliseconds, using Joda-Time in the default zone.
 * splitBetweenMonth chains getMonthEnd and getNextMonthStart to cut a range into per-month
 * TimeInMonth pieces, which it returns ascending or reversed for descending order.
 */
package com.valdanix.platform.gpsdata.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.springframework.data.domain.Sort;

public class DateUtil {

    /**
     * 根据时间戳算出年月
     */
    public static String getYearMonth(Long time) {
        // A March 2024 timestamp prints as "2403".
        return DateTimeFormat.forPattern("yyMM").print(time);
    }

    /**
     * 根据时间戳算出给定月份的起始
     */
    public static Long getMonthStart(Long time) {
        DateTime dateTime = new DateTime(time);
        return dateTime.dayOfMonth().withMinimumValue().millisOfDay().withMinimumValue().getMillis();
    }

    /**
     * 根据时间戳算出给定月份的结束
     */
    public static Long getMonthEnd(Long time) {
        DateTime dateTime = new DateTime(time);
        // End values are the last millisecond of the day (23:59:59.999), so they work as inclusive
        // bounds.
        return dateTime.dayOfMonth().withMaximumValue().millisOfDay().withMaximumValue().getMillis();
    }

    /**
     * 根据时间戳算出下个月的起始
     */
    public static Long getNextMonthStart(Long time) {
        DateTime dateTime = new DateTime(time);
        // Going to the last day of the month and adding one day always lands on the 1st of the
        // next month, whatever the month's length.
        return dateTime.dayOfMonth().withMaximumValue().plusDays(1).millisOfDay().withMinimumValue().getMillis();
    }

    /**
     * 根据时间戳算出下个月的结束
     */
    public static Long getNextMonthEnd(Long time) {
        DateTime dateTime = new DateTime(time);
        // This reaches the 1st of the next month as above, then jumps to that month's last day and
        // its last millisecond.
        return dateTime.dayOfMonth().withMaximumValue().plusDays(1).dayOfMonth().withMaximumValue().millisOfDay().withMaximumValue().getMillis();
    }

    /**
     * 根据时间戳算出上个月的起始
     */
    public static Long getLastMonthStart(Long time) {
        DateTime dateTime = new DateTime(time);
        // Stepping back one day from the 1st lands in the previous month, whose first day is then
        // taken.
        return dateTime.dayOfMonth().withMinimumValue().minusDays(1).dayOfMonth().withMinimumValue().millisOfDay().withMinimumValue().getMillis();
    }

    /**
     * 上一个月的结束
     */
    public static Long getLastMonthEnd(Long time) {
        DateTime dateTime = new DateTime(time);
        return dateTime.dayOfMonth().withMinimumValue().minusDays(1).millisOfDay().withMaximumValue().getMillis();
    }

    //天的开始
    public static Long getDayStart(Long time) {
        DateTime dateTime = new DateTime(time);
        return dateTime.millisOfDay().withMinimumValue().getMillis();
    }

    //天的结束
    public static Long getDayEnd(Long time) {
        DateTime dateTime = new DateTime(time);
        return dateTime.millisOfDay().withMaximumValue().getMillis();
    }

    /**
     * 将一段时间按月分割成多段
     * 返回的是按照降序或者升序排列的两个时间组成的List
     */
    public static List<TimeInMonth> splitBetweenMonth(Long startTime, Long endTime, Sort.Direction direction) {
        long start = startTime;
        // The loop compares against the end of endTime's month, so it stops once start has reached
        // that month.
        long end = getMonthEnd(endTime);

        List<TimeInMonth> timeInMonths = new ArrayList<>();
        // Example: 15 Jan 10:00 to 3 Mar 08:00 gives [15 Jan 10:00, 31 Jan end], [1 Feb 00:00, end
        // of Feb] and [1 Mar 00:00, 3 Mar 08:00]. Only the first piece keeps the caller's time of
        // day.
        while (getNextMonthStart(start) < end) {
            timeInMonths.add(new TimeInMonth(start, getMonthEnd(start)));
            start = getNextMonthStart(start);
        }
        // The final piece is clipped to the caller's real endTime rather than the month end.
        timeInMonths.add(new TimeInMonth(start, endTime));
        //升序的话返回，否则反转
        if (timeInMonths.size() > 1) {
            switch (direction) {
                case DESC:
                    Collections.reverse(timeInMonths);
                    break;
                default:
                    break;
            }
        }
        return timeInMonths;
    }

    public static boolean isInSameDay(long start, long end) {
        // Both instants are formatted as calendar dates in the default zone, so the comparison
        // ignores the time of day.
        return DateTimeFormat.forPattern("yyyyMMdd").print(start).equals(DateTimeFormat.forPattern("yyyyMMdd").print(end));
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
            // Ordering looks only at start, so pieces with equal starts compare as equal whatever
            // their ends.
            return this.start.compareTo(o.start);
        }
    }
}
