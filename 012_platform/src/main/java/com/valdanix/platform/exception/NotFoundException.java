/*
 * Concrete subclass with no behaviour of its own; its constructors forward to
 * AbstractErrorCodeException, which keeps the code and the message.
 */
package com.valdanix.platform.exception;

import com.valdanix.platform.error.ErrorCode;

/**
 * A looked-up object does not exist.
 */
public class NotFoundException extends AbstractErrorCodeException {

    public NotFoundException(ErrorCode errorCode, Object... args) {
        super(errorCode, args);
    }

    public NotFoundException(Integer code, String message) {
        super(code, message);
    }
}
