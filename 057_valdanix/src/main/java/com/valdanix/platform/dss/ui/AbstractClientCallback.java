/*
 * Holds the one failure Result, an API_ERROR with a fixed note, that every fallback class here
 * returns.
 */
package com.valdanix.platform.dss.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.error.ErrorCode;

/**
 * feign 服务调用回调 公用类
 */
public abstract class AbstractClientCallback {

	public static final Result callbackResult = Result.newFaild(ErrorCode.API_ERROR.getCode(),
			String.format(ErrorCode.API_ERROR.getMessage(), "触发熔断"));

}
