package com.valdanix.platform.exception;

import com.valdanix.platform.error.ErrorCode;

/**
 * Base of the platform's unchecked exceptions: a numeric code and a message, either given or
 * formatted from an {@link ErrorCode} template with the caller's arguments.
 */
public abstract class AbstractErrorCodeException extends RuntimeException {

    private final Integer code;

    protected AbstractErrorCodeException(ErrorCode errorCode, Object... args) {
        this(errorCode.getCode(), args == null || args.length == 0
                ? errorCode.getMessage() : String.format(errorCode.getMessage(), args));
    }

    protected AbstractErrorCodeException(Integer code, String message) {
        super(message);
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
