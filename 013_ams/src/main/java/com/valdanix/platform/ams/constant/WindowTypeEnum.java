/*
 * Defines the two window kinds, sliding and fixed, and computes a window's start time by
 * delegating to the unit enum that matches the kind.
 */
package com.valdanix.platform.ams.constant;

import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.UnknownTypeException;

public enum WindowTypeEnum {
	SLIP(1, "滑动窗口"),
	FIXED(2, "固定窗口");
	
	private Integer value;
	private String name;
	
	WindowTypeEnum(Integer value, String name) {
		this.value = value;
		this.name = name;
	}

	public Integer getValue() {
		return value;
	}

	public String getName() {
		return name;
	}
	
	public static WindowTypeEnum getType(Integer value) throws UnknownTypeException{
		for(WindowTypeEnum type : values()){
			if(type.value.equals(value)){
				return type;
			}
		}
		throw new UnknownTypeException(ErrorCode.UNKNOWN_TYPE, new Object[]{value});
	}
	
	public static WindowTypeEnum getType(String name) throws UnknownTypeException{
		for(WindowTypeEnum type : values()){
			if(type.name.equals(name)){
				return type;
			}
		}
		throw new UnknownTypeException(ErrorCode.UNKNOWN_TYPE, new Object[]{name});
	}
	
	/**
	 * 获取窗口的起始时间
	 */
	public static Long getStartTime(Integer windowType, Long endTime, Integer timeCycle, Integer timeUnit){
		// Example with endTime 10:37, timeCycle 1 and unit 2 (hour): SLIP gives 09:37 and FIXED
		// gives 10:00. Unit 4 (month) resolves only for FIXED; the sliding unit enum throws for
		// it.
		WindowTypeEnum type = getType(windowType);
		Long startTime = endTime;
		switch(type){
			case SLIP:{
				startTime = SlipWindowTimeUnitTypeEnum.getStartTime(endTime, timeCycle, timeUnit);
				break;
			}
			case FIXED:{
				startTime = FixedWindowTimeUnitTypeEnum.getStartTime(endTime, timeCycle, timeUnit);
				break;
			}
		}
		return startTime;
	}
}
