package com.valdanix.tool.autotest.exception;

/**
 * A step of an autotest flow failed; the controller answers it as a failed Result.
 */
public class ApiErrorException extends RuntimeException {

    public ApiErrorException(String message) {
        super(message);
    }

    public ApiErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
