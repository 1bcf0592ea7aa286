/*
 * Concrete subclass with no logic of its own: both constructors forward to the base class, which
 * formats the ErrorCode message only when arguments are given.
 */
package com.valdanix.platform.exception;

import com.valdanix.platform.error.ErrorCode;

/**
 * A request parameter is missing or invalid.
 */
public class ParamErrorException extends AbstractErrorCodeException {

    public ParamErrorException(ErrorCode errorCode, Object... args) {
        super(errorCode, args);
    }

    public ParamErrorException(Integer code, String message) {
        super(code, message);
    }
}
