/*
 * Concrete subclass that adds nothing; its two constructors pass the error code, or the code and
 * message, straight to AbstractErrorCodeException.
 */
package com.valdanix.platform.exception;

import com.valdanix.platform.error.ErrorCode;

/**
 * A value names no known type.
 */
public class UnknownTypeException extends AbstractErrorCodeException {

    public UnknownTypeException(ErrorCode errorCode, Object... args) {
        super(errorCode, args);
    }

    public UnknownTypeException(Integer code, String message) {
        super(code, message);
    }
}
