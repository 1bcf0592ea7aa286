/*
 * Splits a millisecond range into consecutive pieces, one for each calendar day it touches, using
 * commons-lang DateUtils in the default time zone. separate is the only way to build instances,
 * since the constructor is private.
 */
package com.valdanix.platform.gpsdata.util;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public class DailyInterval {
    private Date startDateTime;
    private Date endDateTime;

    private DailyInterval(Date startDateTime, Date endDateTime) {
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
    }

    public static List<DailyInterval> separate(long startMillis, long endMillis) {
        // An empty or reversed range is rejected, so the result always holds at least one piece.
        if (startMillis >= endMillis) {
            throw new IllegalArgumentException("startMillis >= endMillis");
        }

        Date start = new Date(startMillis);
        Date end = new Date(endMillis);
        List<DailyInterval> days = new LinkedList<DailyInterval>();
        Date nextStartDate = start;
        // The first piece ends at the midnight after start, so it keeps start's own time of day.
        Date nextEndDate = DateUtils.ceiling(start, Calendar.DATE);

        // The strict comparison means an end that falls exactly on midnight closes the last full
        // day with no empty piece after it.
        while(nextEndDate.getTime() < end.getTime()) {
            days.add(new DailyInterval(nextStartDate, nextEndDate));

            // Truncating matters only on the first pass, where start may be mid-day; later pieces
            // begin at midnight. For example, day 1 10:00 to day 3 05:00 gives [d1 10:00, d2
            // 00:00], [d2 00:00, d3 00:00] and [d3 00:00, d3 05:00].
            nextStartDate = DateUtils.truncate(nextStartDate, Calendar.DATE);
            nextStartDate = DateUtils.addDays(nextStartDate, 1);
            nextEndDate = DateUtils.addDays(nextEndDate, 1);
        }

        days.add(new DailyInterval(nextStartDate, end));

        return days;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(Date endDateTime) {
        this.endDateTime = endDateTime;
    }
}
