/*
 * Defines fixed-window time units by code: minute, hour, day and month. It truncates a millisecond
 * timestamp to the start of the unit that contains it.
 */
package com.valdanix.platform.ams.constant;

import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.UnknownTypeException;

import org.joda.time.DateTime;

public enum FixedWindowTimeUnitTypeEnum {
	MINUTE(1, "分钟"),
	HOUR(2, "小时"),
	DAY(3, "天"),
	MONTH(4, "月");
	
	private Integer value;
	private String name;
	
	private FixedWindowTimeUnitTypeEnum(Integer value, String name) {
		this.value = value;
		this.name = name;
	}

	public Integer getValue() {
		return value;
	}

	public String getName() {
		return name;
	}
	
	public static FixedWindowTimeUnitTypeEnum getType(Integer value) throws UnknownTypeException{
		for(FixedWindowTimeUnitTypeEnum type : values()){
			if(type.value.equals(value)){
				return type;
			}
		}
		throw new UnknownTypeException(ErrorCode.UNKNOWN_TYPE, new Object[]{value});
	}
	
	public static FixedWindowTimeUnitTypeEnum getType(String name) throws UnknownTypeException{
		for(FixedWindowTimeUnitTypeEnum type : values()){
			if(type.name.equals(name)){
				return type;
			}
		}
		throw new UnknownTypeException(ErrorCode.UNKNOWN_TYPE, new Object[]{name});
	}
	
	/**
	 * 获取窗口的起始时间
	 */
	public static Long getStartTime(Long endTime, Integer timeCycle, Integer timeUnit){
		// An unknown unit code throws UnknownTypeException. Joda's DateTime reads the timestamp in
		// the JVM default time zone, so day and month boundaries follow that zone.
		FixedWindowTimeUnitTypeEnum type = getType(timeUnit);
		DateTime startTime = new DateTime(endTime);
		switch(type){
			case MINUTE:{
				// Drops seconds and millis: 10:37:42.500 becomes 10:37:00.000.
				startTime = startTime.minusSeconds(startTime.getSecondOfMinute()).withMillisOfSecond(0);
				break;
			}
			case HOUR:{
				// Both getters read the untouched original, and subtracting minutes leaves seconds
				// intact, so 10:37:42.500 becomes 10:00:00.000.
				startTime = startTime.minusMinutes(startTime.getMinuteOfHour()).minusSeconds(startTime.getSecondOfMinute()).withMillisOfSecond(0);
				break;
			}
			case DAY:{
				// Sets time of day to its minimum, giving midnight of the same date.
				startTime = startTime.millisOfDay().withMinimumValue();
				break;
			}
			case MONTH:{
				// Moves to the first day of the month and then to midnight, so the 17th at 10:37
				// becomes the 1st at 00:00.
				startTime = startTime.dayOfMonth().withMinimumValue().millisOfDay().withMinimumValue();
				break;
			}
		}
		return startTime.getMillis();
	}
}
