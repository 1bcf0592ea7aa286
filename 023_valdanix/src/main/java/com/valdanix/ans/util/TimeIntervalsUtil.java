/*
 * Formats the gap between two millisecond timestamps as a Chinese string of days, hours, minutes
 * and seconds, leaving out zero parts.
 */
package com.valdanix.ans.util;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Interval;
import org.joda.time.Period;

/**
 * 时间工具类
 */
public class TimeIntervalsUtil {
	/**
	 * 获取时间差
	 */
	public String timeDifference (long beginTime, long endTime) {
		// Joda rejects an end before the begin here with IllegalArgumentException.
		Interval intervals = new Interval(beginTime, endTime);
		Period period = intervals.toPeriod();

		// Whole days are counted separately because the period splits longer spans into months and
		// weeks. Example: 90061000 ms gives "1天1小时1分1秒".
		String days = (Days.daysBetween(new DateTime(beginTime), new DateTime(endTime)).getDays() <= 0) ? "" : (Days.daysBetween(new DateTime(beginTime), new DateTime(endTime)).getDays() + "天");
		String hours = (period.getHours() <= 0) ? "" : period.getHours() + "小时";
		String minutes = (period.getMinutes() <= 0) ? "" : period.getMinutes() + "分";
		String seconds = (period.getSeconds() <= 0) ? "" : period.getSeconds() + "秒";
		// Equal times give an empty string.
		String date = days + hours + minutes + seconds;
		return date;
	}

}
