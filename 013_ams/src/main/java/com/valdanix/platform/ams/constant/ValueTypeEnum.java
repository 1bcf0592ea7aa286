/*
 * Defines how a value is aggregated. The choices are real-time value, sum, average or difference,
 * coded 1 to 4, each with a display name.
 */
package com.valdanix.platform.ams.constant;

import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.UnknownTypeException;

public enum ValueTypeEnum {
	REAL(1, "实时值"),
	SUM(2, "和值"),
	AVG(3, "平均值"),
	DIFF(4, "差值");
	
	private Integer value;
	private String name;
	
	private ValueTypeEnum(Integer value, String name) {
		this.value = value;
		this.name = name;
	}

	public Integer getValue() {
		return value;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Lookup by code or by name scans the constants. Anything unmatched, null included, throws
	 * UnknownTypeException carrying the input.
	 */
	public static ValueTypeEnum getType(Integer value) throws UnknownTypeException{
		for(ValueTypeEnum type : values()){
			if(type.value.equals(value)){
				return type;
			}
		}
		throw new UnknownTypeException(ErrorCode.UNKNOWN_TYPE, new Object[]{value});
	}
	
	public static ValueTypeEnum getType(String name) throws UnknownTypeException{
		for(ValueTypeEnum type : values()){
			if(type.name.equals(name)){
				return type;
			}
		}
		throw new UnknownTypeException(ErrorCode.UNKNOWN_TYPE, new Object[]{name});
	}
}
