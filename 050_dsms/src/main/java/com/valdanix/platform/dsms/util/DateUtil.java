/*
 * Maps an epoch-millisecond time to the start of the minute, 10-minute, 30-minute, hour, day,
 * month or year that contains it. Joda DateTime built from a long uses the JVM default time zone,
 * so day, month and year boundaries follow that zone. Each "next" method rounds down with its
 * matching start method, then adds one unit. Together they give a half-open range [start, next)
 * for grouping times. main prints every boundary for the current time as a manual check.
 */
package com.valdanix.platform.dsms.util;

import java.util.Date;

import org.joda.time.DateTime;

public class DateUtil {

    public static long getMinStart(long time){
        return new DateTime(time).secondOfMinute().withMinimumValue().millisOfSecond().withMinimumValue().getMillis();
    }

    public static long getNextMinStart(long time){
        return new DateTime(getMinStart(time)).plusMinutes(1).getMillis();
    }

    public static long getMin10Start(long time){
        DateTime dateTime = new DateTime(time);
        // Integer division picks the 10-minute slot; for 10:47:33, 47 / 10 = 4.
        int count = dateTime.getMinuteOfHour() / 10;

        // Resets minutes to 0, adds count * 10 and clears seconds and millis, so 10:47:33 becomes
        // 10:40:00.000.
        return new DateTime(time).minuteOfHour().withMinimumValue().plusMinutes(count * 10).secondOfMinute()
                .withMinimumValue().millisOfSecond().withMinimumValue().getMillis();
    }

    public static long getNextMin10Start(long time){
        return new DateTime(getMin10Start(time)).plusMinutes(10).getMillis();
    }

    public static long getMin30Start(long time){
        DateTime dateTime = new DateTime(time);
        // Same rounding with 30-minute slots: 47 / 30 = 1, so 10:47 gives 10:30:00.000 and 10:12
        // gives 10:00.
        int count = dateTime.getMinuteOfHour() / 30;
        return new DateTime(time).minuteOfHour().withMinimumValue().plusMinutes(count * 30).secondOfMinute()
                .withMinimumValue().millisOfSecond().withMinimumValue().getMillis();
    }

    public static long getNextMin30Start(long time){
        return new DateTime(getMin30Start(time)).plusMinutes(30).getMillis();
    }

    public static long getHourStart(long time){
        return new DateTime(time).minuteOfHour().withMinimumValue()
                .secondOfMinute().withMinimumValue().millisOfSecond().withMinimumValue().getMillis();
    }

    public static long getNextHourStart(long time) {
        return new DateTime(getHourStart(time)).plusHours(1).getMillis();
    }

    public static long getDayStart(long time){
        // Setting millis-of-day to its minimum gives midnight at the start of that day.
        return new DateTime(time).millisOfDay().withMinimumValue().getMillis();
    }

    public static long getNextDayEnd(long time) {
        // Returns the start of the following day, not a last instant, so it works as the exclusive
        // end of the day.
        return new DateTime(getDayStart(time)).plusDays(1).getMillis();
    }

    public static long getMonthStart(long time){
        // Moves to the 1st of the month and then to midnight.
        return new DateTime(time).dayOfMonth().withMinimumValue().millisOfDay().withMinimumValue().getMillis();
    }

    public static long getNextMonthStart(long time) {
        // Adding a month to the 1st avoids end-of-month day clamping, so the result is always the
        // 1st of the next month.
        return new DateTime(getMonthStart(time)).plusMonths(1).getMillis();
    }

    public static long getYearStart(long time){
        // Moves to 1 January at midnight of the same year.
        return new DateTime(time).dayOfYear().withMinimumValue().millisOfDay().withMinimumValue().getMillis();
    }

    public static long getNextYearStart(long time) {
        return new DateTime(getYearStart(time)).plusYears(1).getMillis();
    }


    /**
     * Date.toString also prints in the default time zone, so the output lines up with the computed
     * boundaries.
     */
    public static void main(String[] args) {
        long current = System.currentTimeMillis();

        System.out.println(new Date(getMinStart(current)));
        System.out.println(new Date(getNextMinStart(current)));
        System.out.println(new Date(getMin10Start(current)));
        System.out.println(new Date(getNextMin10Start(current)));
        System.out.println(new Date(getMin30Start(current)));
        System.out.println(new Date(getNextMin30Start(current)));
        System.out.println(new Date(getHourStart(current)));
        System.out.println(new Date(getNextHourStart(current)));
        System.out.println(new Date(getDayStart(current)));
        System.out.println(new Date(getNextDayEnd(current)));
        System.out.println(new Date(getMonthStart(current)));
        System.out.println(new Date(getNextMonthStart(current)));
        System.out.println(new Date(getYearStart(current)));
        System.out.println(new Date(getNextYearStart(current)));

    }

}
