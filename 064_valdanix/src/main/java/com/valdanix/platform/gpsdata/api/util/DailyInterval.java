/*
 * Splits a millisecond time span into consecutive pieces that break at each midnight, so no piece
 * crosses a calendar day; separate builds the whole ordered list of start/end Date pairs, which
 * stay mutable through their setters.
 */
package com.valdanix.platform.gpsdata.api.util;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

/**
 * 将传入的开始时间与结束时间按照天数进行分割
 */
public class DailyInterval {

	/**
	 * 开始时间
	 */
	private Date startDateTime;

	/**
	 * 结束时间
	 */
	private Date endDateTime;

	private DailyInterval(Date startDateTime, Date endDateTime) {
		this.startDateTime = startDateTime;
		this.endDateTime = endDateTime;
	}

	/**
	 * 将开始时间与结束时间进行分割
	 * @param startMillis 精确到毫秒的开始时间
	 * @param endMillis 精确到豪秒的结束时间
	 * @return 返回分割的多个时间，每个时间间隔不大于24小时,从第一个到最后一个时间为时间上的先后
	 */
	public static List<DailyInterval> separate(long startMillis, long endMillis) {
		// Equal or reversed bounds are rejected, so the result always holds at least one piece.
		if (startMillis >= endMillis) {
			throw new IllegalArgumentException("startMillis >= endMillis");
		}

		Date start = new Date(startMillis);
		Date end = new Date(endMillis);

		List<DailyInterval> days = new LinkedList<DailyInterval>();

		Date nextStartDate = start;
		// The first cut is the next midnight after start; e.g. 10:00 day 1 to 08:00 day 3 gives
		// [10:00 d1, 00:00 d2], [00:00 d2, 00:00 d3], [00:00 d3, 08:00 d3], neighbours sharing
		// each boundary instant.
		Date nextEndDate = DateUtils.ceiling(start, Calendar.DATE);
		while (nextEndDate.getTime() < end.getTime()) {
			days.add(new DailyInterval(nextStartDate, nextEndDate));
			nextStartDate = DateUtils.addDays(DateUtils.truncate(nextStartDate, Calendar.DATE), 1);
			nextEndDate = DateUtils.addDays(nextEndDate, 1);
		}

		// If end lands exactly on a midnight the loop stops before it, so the last piece is never
		// zero-length.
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
