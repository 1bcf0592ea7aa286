/*
 * Maps integer codes 1 to 4, and their Chinese display names, to greater-than, less-than,
 * greater-or-equal and less-or-equal. It evaluates a value against a threshold with whichever
 * comparison a code selects.
 */
package com.valdanix.platform.ams.constant;

import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.UnknownTypeException;

import java.math.BigDecimal;

public enum ComparisionSymbolEnum{
	GT(1, "大于"),
	LT(2, "小于"),
	GTE(3, "大于等于"),
	LTE(4, "小于等于");
	
	private Integer value;
	private String name;
	
	private ComparisionSymbolEnum(Integer value, String name) {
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
	 * Scans the constants in order. An unmatched code, null included, throws UnknownTypeException
	 * carrying that code.
	 */
	public static ComparisionSymbolEnum getType(Integer value) throws UnknownTypeException{
		for(ComparisionSymbolEnum type : values()){
			if(type.value.equals(value)){
				return type;
			}
		}
		throw new UnknownTypeException(ErrorCode.UNKNOWN_TYPE, new Object[]{value});
	}
	
	public static ComparisionSymbolEnum getType(String name) throws UnknownTypeException{
		for(ComparisionSymbolEnum type : values()){
			if(type.name.equals(name)){
				return type;
			}
		}
		throw new UnknownTypeException(ErrorCode.UNKNOWN_TYPE, new Object[]{name});
	}
	
	/**
	 * Resolves the code first, so an unknown code throws rather than returning false; threshold
	 * and value must be non-null. BigDecimal.compareTo returns only -1, 0 or 1 and ignores scale,
	 * so for GTE a threshold of 2.0 and a value of 2.00 compare equal and the result is true.
	 */
	public static boolean compare(Integer comparisionSymbol, BigDecimal threshold, BigDecimal value){
		boolean result = false;
		ComparisionSymbolEnum type = getType(comparisionSymbol);
		switch(type){
			case GT:{
				if(value.compareTo(threshold) == 1){
					result = true;
				}
				break;
			}
			case LT:{
				if(value.compareTo(threshold) == -1){
					result = true;
				}
				break;
			}
			case GTE:{
				if(value.compareTo(threshold) == 1 || value.compareTo(threshold) == 0){
					result = true;
				}
				break;
			}
			case LTE:{
				if(value.compareTo(threshold) == -1 || value.compareTo(threshold) == 0){
					result = true;
				}
				break;
			}
		}
		return result;
	}
}
