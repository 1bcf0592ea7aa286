/*
 * Defines sliding-window units by code: minute, hour and day. It converts a count of those units
 * to milliseconds. It can step a window back from its end, forward from its start, or return its
 * length alone. Each method resolves the unit code first, so an unknown code throws
 * UnknownTypeException.
 */
package com.valdanix.platform.ams.constant;

import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.UnknownTypeException;

import java.util.concurrent.TimeUnit;

public enum SlipWindowTimeUnitTypeEnum {
	MINUTE(1, "分钟"),
	HOUR(2, "小时"),
	DAY(3, "天");
	
	private Integer value;
	private String name;
	
	private SlipWindowTimeUnitTypeEnum(Integer value, String name) {
		this.value = value;
		this.name = name;
	}

	public Integer getValue() {
		return value;
	}

	public String getName() {
		return name;
	}
	
	public static SlipWindowTimeUnitTypeEnum getType(Integer value) throws UnknownTypeException{
		for(SlipWindowTimeUnitTypeEnum type : values()){
			if(type.value.equals(value)){
				return type;
			}
		}
		throw new UnknownTypeException(ErrorCode.UNKNOWN_TYPE, new Object[]{value});
	}
	
	public static SlipWindowTimeUnitTypeEnum getType(String name) throws UnknownTypeException{
		for(SlipWindowTimeUnitTypeEnum type : values()){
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
		// The window ends at endTime and spans timeCycle units back; for example 5 MINUTE from
		// 600000 gives 300000. timeCycle is unboxed for TimeUnit.toMillis, so it must be non-null.
		SlipWindowTimeUnitTypeEnum type = getType(timeUnit);
		Long startTime = endTime;
		switch(type){
			case MINUTE:{
				startTime = endTime - TimeUnit.MINUTES.toMillis(timeCycle);
				break;
			}
			case HOUR:{
				startTime = endTime - TimeUnit.HOURS.toMillis(timeCycle);
				break;
			}
			case DAY:{
				startTime = endTime - TimeUnit.DAYS.toMillis(timeCycle);
				break;
			}
		}
		return startTime;
	}
	
	/**
	 * 获取窗口的结束时间
	 */
	public static Long getEndTime(Long startTime, Integer timeCycle, Integer timeUnit){
		// Mirrors getStartTime: 2 HOUR from 0 gives 7200000, so getStartTime of getEndTime(s)
		// returns s for the same cycle and unit.
		SlipWindowTimeUnitTypeEnum type = getType(timeUnit);
		Long endTime = startTime;
		switch(type){
			case MINUTE:{
				endTime = startTime + TimeUnit.MINUTES.toMillis(timeCycle);
				break;
			}
			case HOUR:{
				endTime = startTime + TimeUnit.HOURS.toMillis(timeCycle);
				break;
			}
			case DAY:{
				endTime = startTime + TimeUnit.DAYS.toMillis(timeCycle);
				break;
			}
		}
		return endTime;
	}
	
	/**
	 * 获取间距时间戳
	 */
	public static Long getTimestamp(Integer timeCycle, Integer timeUnit){
		// Returns only the window length; 1 DAY gives 86400000. The initial 0L is never returned,
		// because every constant has a case and an unknown code throws first.
		SlipWindowTimeUnitTypeEnum type = getType(timeUnit);
		Long timestamp = 0L;
		switch(type){
			case MINUTE:{
				timestamp = TimeUnit.MINUTES.toMillis(timeCycle);
				break;
			}
			case HOUR:{
				timestamp = TimeUnit.HOURS.toMillis(timeCycle);
				break;
			}
			case DAY:{
				timestamp = TimeUnit.DAYS.toMillis(timeCycle);
				break;
			}
		}
		return timestamp;
	}
}
