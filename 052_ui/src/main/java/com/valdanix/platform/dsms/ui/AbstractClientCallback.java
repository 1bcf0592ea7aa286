/*
 * Holds one shared failure Result, built from the API error code with a circuit-break message, for
 * fallback subclasses.
 */
package com.valdanix.platform.dsms.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.error.ErrorCode;

public abstract class AbstractClientCallback {


    public final static Result callbackResult = Result.newFaild(ErrorCode.API_ERROR.getCode(),
            String.format(ErrorCode.API_ERROR.getMessage(), "触发熔断"));
}
