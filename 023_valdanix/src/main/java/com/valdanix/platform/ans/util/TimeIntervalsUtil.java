/*
 * Formats the span between two millisecond timestamps as Chinese day, hour, minute and second
 * text, in two styles. timeDifference drops zero parts and returns an empty string when the end is
 * not after the start, while readablePeriod always prints all four parts.
 */
package com.valdanix.platform.ans.util;

import org.apache.commons.lang3.time.DurationFormatUtils;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

/**
 * 时间格式工具类
 */
public class TimeIntervalsUtil {

    private static final PeriodFormatter PERIOD_FORMATTER = new PeriodFormatterBuilder()
            .appendDays()
            .appendSuffix("天")
            .appendHours()
            .appendSuffix("小时")
            .appendMinutes()
            .appendSuffix("分")
            .appendSeconds()
            .appendSuffix("秒")
            .toFormatter();

    public static String timeDifference(long startTime, long endTime) {
        if (startTime >= endTime) {
            return "";
        }
        Interval interval = new Interval(startTime, endTime);
        Period period = interval.toPeriod();
        // Days count whole days between the two instants, while hours, minutes and seconds come
        // from the period. Zero parts are left out, so 0 to 90061000 gives "1天1小时1分1秒" and 0 to
        // 3600000 gives "1小时".
        String day = Days.daysBetween(new DateTime(startTime), new DateTime(endTime)).getDays() <= 0 ? "" : Days.daysBetween(new DateTime(startTime), new DateTime(endTime)).getDays() + "天";
        String hour = period.getHours() <= 0 ? "" : period.getHours() + "小时";
        String min = period.getMinutes() <= 0 ? "" : period.getMinutes() + "分";
        String s = period.getSeconds() <= 0 ? "" : period.getSeconds() + "秒";
        String date = day + hour + min + s;
        return date;
    }

    public static String readablePeriod(long startTime, long endTime) {
        // Zero parts are kept and not padded, so a span of 3600000 ms gives "0天1小时0分0秒".
        return DurationFormatUtils.formatDuration(endTime - startTime, "d'天'H'小时'm'分's'秒'", false);
    }
}
