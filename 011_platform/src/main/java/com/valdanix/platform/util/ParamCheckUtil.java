/*
 * Static guards that throw ParamErrorException with the given code and message when a check fails;
 * notEmpty calls notNull, which calls isTrue.
 */
package com.valdanix.platform.util;

import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;

/**
 * 校验参数不符合要求时抛出RuntimeException
 * 
 */
public class ParamCheckUtil {
	public static void isTrue(Boolean expression, ErrorCode errorCode, String msg) {
		// A null Boolean is unboxed here and throws NullPointerException instead.
		if (!expression) {
			throw new ParamErrorException(errorCode, msg);
		}
	}

	public static void notNull(Object obj, ErrorCode errorCode, String msg) {
		isTrue(obj != null, errorCode, msg);
	}

	public static void notEmpty(String str, ErrorCode errorCode, String msg) {
		notNull(str, errorCode, msg);
		// Trimming makes a blank string such as "  " fail like an empty one.
		isTrue(!"".equals(str.trim()), errorCode, msg);
	}

}
