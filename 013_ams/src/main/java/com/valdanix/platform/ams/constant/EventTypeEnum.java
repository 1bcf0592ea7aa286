/*
 * Defines alarm event types by integer code and display name; only code 1, no data reported,
 * exists.
 */
package com.valdanix.platform.ams.constant;

import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.UnknownTypeException;

public enum EventTypeEnum {
	NO_DATA(1, "无数据上报");
	
	private Integer value;
	private String name;
	
	private EventTypeEnum(Integer value, String name) {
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
	 * Both lookups scan the constants, so any other code or name, null included, throws
	 * UnknownTypeException carrying the input.
	 */
	public static EventTypeEnum getType(Integer value) throws UnknownTypeException{
		for(EventTypeEnum type : values()){
			if(type.value.equals(value)){
				return type;
			}
		}
		throw new UnknownTypeException(ErrorCode.UNKNOWN_TYPE, new Object[]{value});
	}
	
	public static EventTypeEnum getType(String name) throws UnknownTypeException{
		for(EventTypeEnum type : values()){
			if(type.name.equals(name)){
				return type;
			}
		}
		throw new UnknownTypeException(ErrorCode.UNKNOWN_TYPE, new Object[]{name});
	}
}
