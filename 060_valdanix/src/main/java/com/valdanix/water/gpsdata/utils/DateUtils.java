/*
 * Formats epoch-millisecond timestamps as six-digit year-month text, in the JVM default time zone,
 * for naming monthly collections.
 */
package com.valdanix.water.gpsdata.utils;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public abstract class DateUtils {

    private static final DateTimeFormatter YEAR_MONTH_FORMATTER = DateTimeFormat.forPattern("yyyyMM");

    /**
     * 获取传入时间的yyyyMM格式
     */
    public static String yearMonth(long timestamp) {
        return YEAR_MONTH_FORMATTER.print(timestamp);
    }


}
