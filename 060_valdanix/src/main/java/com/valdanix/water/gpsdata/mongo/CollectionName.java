/*
 * Maps a month or a date to the Mongo collection holding that month's GPS data. A month gets its
 * own "raw_data_yyyyMM" collection only inside a window that starts at the configured start month
 * and ends maxMonthExceed months after the current month. Months outside the window go to one
 * shared fallback collection. The span methods list the monthly collections for a range.
 */
package com.valdanix.water.gpsdata.mongo;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.YearMonth;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.util.Assert;

public class CollectionName {
    private YearMonth yearMonthStart;
    private int maxMonthExceed;
    private String otherCollection;
    private final static DateTimeFormatter YEAR_MONTH_FORMATTER = DateTimeFormat.forPattern("yyyyMM");
    public static final String GPS_COLLECTION_RAW = "raw_data";
    public static final String GPS_COLLECTION_PREFIX = GPS_COLLECTION_RAW + "_";
    /**
     * Supplies the current month for the upper bound of the window; the default reads the system
     * clock each time it is called.
     */
    private Supplier<YearMonth> nowYearMonthProvider = YearMonth::now;

    public CollectionName(String yearMonthStart, int maxMonthExceed, String otherCollection) {
        // An empty or null start falls back to the current month. Otherwise the text must match
        // yyyyMM; "201901" parses to January 2019.
        this.yearMonthStart = StringUtils.isEmpty(yearMonthStart) ? YearMonth.now() : YearMonth.parse(yearMonthStart, YEAR_MONTH_FORMATTER);
        // A negative value throws IllegalStateException; zero means only months up to the current
        // one get their own collection.
        Assert.state(maxMonthExceed >= 0, "max month exceed should be equal or greater than 0");
        this.maxMonthExceed = maxMonthExceed;
        Assert.hasText(otherCollection, "Should specified other collection name");
        this.otherCollection = otherCollection;
    }

    /**
     * 获取某一个月份对应的集合名
     *
     * @param yearMonth 年月
     * @return 集合名字
     */
    public String collectionOf(YearMonth yearMonth) {
        // With the start month at 201901, the month 201812 is before it and maps to the fallback
        // collection.
        if (yearMonth.isBefore(yearMonthStart)) {
            // 还未到支持运行的其他集合
            return otherCollection;
        }

        // Recomputed on every call, so the window moves with the clock. With now at 2024-03 and
        // maxMonthExceed 2, the last own month is 2024-05, and 2024-06 goes to the fallback.
        YearMonth maxYearMonth = nowYearMonthProvider.get().plusMonths(maxMonthExceed);
        if (yearMonth.isAfter(maxYearMonth)) {
            // 超出最大可接受月份的其他集合
            return otherCollection;
        }
        return GPS_COLLECTION_PREFIX + YEAR_MONTH_FORMATTER.print(yearMonth);
    }

    /**
     * 根据日期获取对应的的集合
     *
     * @param date 日期时间
     * @return 集合名
     */
    public String collectionOf(Date date) {
        // Joda reads the Date's year and month in the JVM default time zone.
        YearMonth yearMonth = YearMonth.fromDateFields(date);
        return collectionOf(yearMonth);
    }

    /**
     * 跨度年月内的集合名
     *
     * @param start 开始年月
     * @param end   结束月份
     * @return 结果列表
     */
    public List<String> collectionSpanOf(YearMonth start, YearMonth end) {
        // 开始最早开始月份
        YearMonth actualStart = start.isBefore(yearMonthStart) ? yearMonthStart : start;
        // 结束月份为当前月加maxMonthExceed
        YearMonth maxEnd = nowYearMonthProvider.get().plusMonths(maxMonthExceed);
        // Clamping both ends keeps every month in the loop inside the window, so out-of-window
        // months are dropped rather than listed as the fallback collection. If the clamped start
        // is after the clamped end, the list is empty.
        YearMonth actualEnd = end.isAfter(maxEnd) ? maxEnd : end;

        List<String> collectionNames = new LinkedList<>();
        YearMonth tmp = actualStart;
        // Both ends are inclusive: 2024-01 to 2024-03 gives three names.
        while (!tmp.isAfter(actualEnd)) {
            String name = this.collectionOf(tmp);
            collectionNames.add(name);

            tmp = tmp.plusMonths(1);
        }

        return collectionNames;
    }

    /**
     * 计算日期span范围内的集合名
     *
     * @param start 开始日期
     * @param end   结束日期
     * @return 结果列表
     */
    public List<String> collectionSpanOf(Date start, Date end) {
        YearMonth ymStart = YearMonth.fromDateFields(start);
        YearMonth ymEnd = YearMonth.fromDateFields(end);
        return collectionSpanOf(ymStart, ymEnd);
    }
}
