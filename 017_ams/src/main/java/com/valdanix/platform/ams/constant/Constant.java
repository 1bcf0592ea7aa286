/*
 * Holds one shared failure Result, built once from ErrorCode.API_ERROR, which the Feign fallback
 * classes return.
 */
package com.valdanix.platform.ams.constant;

import com.valdanix.dto.Result;
import com.valdanix.platform.error.ErrorCode;

public class Constant {

    public static final Result callbackResult = Result.newFaild(ErrorCode.API_ERROR.getCode(), String.format(ErrorCode.API_ERROR.getMessage(), "触发熔断"));

}
