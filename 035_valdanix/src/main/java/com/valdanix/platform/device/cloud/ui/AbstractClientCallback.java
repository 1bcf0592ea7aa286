/*
 * Builds one static failed Result from ErrorCode.API_ERROR, formatting a circuit-breaker note into
 * its message, for fallback subclasses to return.
 */
package com.valdanix.platform.device.cloud.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.error.ErrorCode;

public abstract class AbstractClientCallback {
	public static final Result callbackResult = Result.newFaild(ErrorCode.API_ERROR.getCode(), String.format(ErrorCode.API_ERROR.getMessage(), "触发熔断"));
}
