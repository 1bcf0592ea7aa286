/*
 * Static helpers that format millisecond timestamps as yyyyMM or yyyyMMdd with Joda-Time in the
 * JVM default zone and find month boundaries. splitBetweenMonth cuts a time range into slices of
 * one calendar month each, using the private getMonthEnd and getNextMonthStart, and returns them
 * as TimeInMonth pairs.
 */
package com.valdanix.platform.gpsdata.api.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.springframework.data.domain.Sort;

/**
 * Day and month helpers for GPS timestamps (JVM default time zone), as in com.valdanix.platform.gpsdata.util.DateUtil.
 */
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

    /**
     * Moves to day 1 of the month, steps back one day and sets the last millisecond of that day;
     * for any time on 10 March this gives 23:59:59.999 on the last day of February.
     */
    public static Long getLastMonthEnd(Long time) {
        DateTime dateTime = new DateTime(time);
        return dateTime.dayOfMonth().withMinimumValue().minusDays(1).millisOfDay().withMaximumValue().getMillis();
    }

    /**
     * 按月分割时间段
     */
    public static List<TimeInMonth> splitBetweenMonth(Long startTime, Long endTime, Sort.Direction direction) {
        // The Long arguments are unboxed here and below, so a null startTime or endTime throws
        // NullPointerException.
        long start = startTime;
        long end = getMonthEnd(endTime);
        List<TimeInMonth> timeInMonths = new ArrayList<>();
        // Example: 15 Jan 10:00 to 3 Mar gives (15 Jan 10:00, 31 Jan 23:59:59.999), (1 Feb 00:00,
        // last millisecond of February), then (1 Mar 00:00, 3 Mar) from the line after the loop.
        while (getNextMonthStart(start) < end) {
            timeInMonths.add(new TimeInMonth(start, getMonthEnd(start)));
            start = getNextMonthStart(start);
        }
        // The last slice ends at endTime itself, not at the end of its month; a range within one
        // month gives this single slice.
        timeInMonths.add(new TimeInMonth(start, endTime));
        if (timeInMonths.size() <= 1) {
            return timeInMonths;
        }
        // DESC reverses the order so that the latest month comes first; a single slice is returned
        // before this step since reversing it would change nothing.
        if (direction == Sort.Direction.DESC) {
            Collections.reverse(timeInMonths);
        }
        return timeInMonths;
    }

    /**
     * 是否在同一天
     */
    public static boolean isInSameDay(long start, long end) {
        // Compares the yyyyMMdd text in the default zone, so two times count as one day only if
        // they fall between the same local midnights.
        return getDay(start).equals(getDay(end));
    }

    private static Long getMonthEnd(Long time) {
        DateTime dateTime = new DateTime(time);
        return dateTime.dayOfMonth().withMaximumValue().millisOfDay().withMaximumValue().getMillis();
    }

    private static Long getNextMonthStart(Long time) {
        DateTime dateTime = new DateTime(time);
        // Goes to the last day of the month, adds one day and sets 00:00:00.000, which gives the
        // first millisecond of the next month.
        return dateTime.dayOfMonth().withMaximumValue().plusDays(1).millisOfDay().withMinimumValue().getMillis();
    }

    public static class TimeInMonth {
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
    }

}
