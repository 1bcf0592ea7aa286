/*
 * Error codes numbered by their declaration position, with a message defined by each constant.
 */
package com.valdanix.platform.ans.exception;

import java.util.concurrent.atomic.AtomicInteger;

public enum ExceptionCode {


    NO_DISPOSE_TYPE() {
        @Override
        public String message() {
            return "";
        }
    };


    private static final AtomicInteger CODE_COUNTER = new AtomicInteger(1);


    /**
     * NO_DISPOSE_TYPE is declared first and gives 0, so reordering the constants renumbers the
     * codes.
     */
    public int code() {
        return this.ordinal();
    }


    public abstract String message();

}
