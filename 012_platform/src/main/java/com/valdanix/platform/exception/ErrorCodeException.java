/*
 * Concrete AbstractErrorCodeException that adds nothing: both constructors pass straight to the
 * base, which formats the template only when arguments are given.
 */
package com.valdanix.platform.exception;

import com.valdanix.platform.error.ErrorCode;

/**
 * Any other failure with an error code.
 */
public class ErrorCodeException extends AbstractErrorCodeException {

    public ErrorCodeException(ErrorCode errorCode, Object... args) {
        super(errorCode, args);
    }

    public ErrorCodeException(Integer code, String message) {
        super(code, message);
    }
}
