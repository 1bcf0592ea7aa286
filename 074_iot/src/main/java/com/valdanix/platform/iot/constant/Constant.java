/*
 * Holds one shared failure Result, built once at class load from the API error code, with a
 * circuit-break note in its message.
 */
package com.valdanix.platform.iot.constant;

import com.valdanix.dto.Result;
import com.valdanix.platform.error.ErrorCode;

public class Constant {

    public static final Result callbackResult = Result.newFaild(ErrorCode.API_ERROR.getCode(), String.format(ErrorCode.API_ERROR.getMessage(),"触发熔断"));
}
