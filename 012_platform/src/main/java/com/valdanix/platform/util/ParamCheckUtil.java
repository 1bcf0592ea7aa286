/*
 * Static guards that throw ParamErrorException with the given code and message when a check fails.
 */
package com.valdanix.platform.util;

import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;

public class ParamCheckUtil {

    public static void isTrue(Boolean expression, ErrorCode errorCode, String msg) {
        // Unboxing a null Boolean here throws NullPointerException instead of ParamErrorException.
        if (!expression) {
            throw new ParamErrorException(errorCode, msg);
        }
    }

    public static void notNull(Object obj, ErrorCode errorCode, String msg) {
        isTrue(obj != null, errorCode, msg);
    }

    public static void notEmpty(String str, ErrorCode errorCode, String msg) {
        // The null check runs first so trim() never sees null, and a whitespace-only value such as
        // "  " trims to "" and is rejected.
        notNull(str, errorCode, msg);
        isTrue(!"".equals(str.trim()), errorCode, msg);
    }

    public static void notEmpty(String str, String msg) {
        notEmpty(str, ErrorCode.PARAM_EMPTY, msg);
    }

}
