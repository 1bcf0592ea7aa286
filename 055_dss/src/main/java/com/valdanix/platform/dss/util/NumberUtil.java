package com.valdanix.platform.dss.util;

/**
 * Number conversions of values read back from the storage.
 */
public class NumberUtil {

    /**
     * A Number gives its long value (decimals truncated), a String is parsed as a number; null or
     * anything else that is not a number gives null.
     */
    public static Long longConvert(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return new java.math.BigDecimal(((String) value).trim()).longValue();
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
