/*
 * Holds one failed Result, built from the API_ERROR code and its message formatted with a fixed
 * text.
 */
package com.valdanix.platform.ans.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.error.ErrorCode;

public abstract class AbstractClientCallback {
	public static final Result callbackResult = Result.newFaild(ErrorCode.API_ERROR.getCode(),
            String.format(ErrorCode.API_ERROR.getMessage(), "触发熔断"));
}
