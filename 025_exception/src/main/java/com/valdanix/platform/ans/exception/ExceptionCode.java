/*
 * Enumerates exception kinds, each constant overriding message() with its own text.
 */
package com.valdanix.platform.ans.exception;

import java.util.concurrent.atomic.AtomicInteger;

public enum ExceptionCode {
    NO_DISPOSE_TYPE() {
        @Override
        public String message() {
            return "";
        }
    },;

    private static final AtomicInteger CODE_COUNTER = new AtomicInteger(1);

    /**
     * Derived from declaration order, so NO_DISPOSE_TYPE returns 0; reordering constants changes
     * codes.
     */
    public int code() {
        return this.ordinal();
    }

    abstract public String message();
}
